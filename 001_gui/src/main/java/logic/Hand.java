package logic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Represents a hand of cards in the game.
 */
public class Hand {
    /**
     * List of cards in the hand.
     */
    public List<Card> cards;

    /**
     * Constructs an empty hand.
     */
    public Hand() {
        cards = new ArrayList<>();
    }

    /**
     * Adds a card to the hand.
     * @param card the card to add
     */
    public void add(Card card) {
        cards.add(card);
    }

    /**
     * Sorts the cards in the hand using the specified comparator.
     * @param comparator the comparator to determine the order of the cards
     */
    public void sort(Comparator<Card> comparator) {
        cards.sort(comparator);
    }

    /**
     * Simpler check to see if the hand contains a specific card, based on the card equality defined in Card.
     * @param card the card to check
     * @return true if the hand contains the card, false otherwise
     */
    public Boolean contains(Card card) {
        // Uses Card.equals, so a different object with the same suit, value and type counts as
        // contained.
        for (Card c : cards) {
            if (card.equals(c)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the number of cards in the hand.
     * @return the number of cards
     */
    public int size() {
        return cards.size();
    }
    /**
     * Removes and returns the card at the specified index.
     * @param index the index of the card to remove
     * @return the removed card
     */
    public Card remove(int index) {
        return cards.remove(index);
    }
    /**
     * Returns the card at the specified index.
     * @param index the index of the card
     * @return the card at the specified index
     */
    public Card get(int index) {
        return cards.get(index);
    }
    /**
     * Clears all cards from the hand.
     */
    public void clear() {
        cards.clear();
    }
    /**
     *simmilar to pervious export/import cards actions, this method imports cards into the hand.
     */
    public void importCards(String serverInput) {
        // Replaces the list instead of clearing it, so any reference to the old list obtained
        // earlier keeps the old cards.
        cards = new ArrayList<>();

        // Null or blank input yields an empty hand, the same as exporting an empty hand.
        if (serverInput == null || serverInput.trim().isEmpty()) {
            return;
        }
        String[] splitServerInput = serverInput.split(",");
        for (String cardString : splitServerInput) {
            // Skips empty entries, so a trailing or doubled comma does not throw. Each nonempty
            // entry must have three parts or indexing throws.
            if (!cardString.isEmpty()) {
                String[] splitInputByValues = cardString.split(":");
                Card.Suit suit = Card.Suit.valueOf(splitInputByValues[0]);
                int value = Integer.parseInt(splitInputByValues[1]);
                Card.Type type = Card.Type.valueOf(splitInputByValues[2]);
                cards.add(new Card(suit, value, type));
            }
        }
    }
    /**
     * sinmillar to import cards this method exports the cards that the player has in his hand.
     */
    public String exportCards() {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            Card card = cards.get(i);
            output.append(card.getSuit())
                    .append(":")
                    .append(card.getValue())
                    .append(":")
                    .append(card.getType());
            // The comma is only a separator, so one card exports with no comma and an empty hand
            // exports as an empty string, e.g. "RED:3:NUMBER,NONE:0:WIZARD".
            if (i < size() - 1) {
                output.append(",");
            }
        }
        return output.toString();
    }
    /**
     * Returns a string representation of the hand.
     * @return the string representation of the hand
     */
    @Override
    public String toString() {
        return exportCards();
    }
}
