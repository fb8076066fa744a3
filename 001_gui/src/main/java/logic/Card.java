package logic;

/**
 * Represents a playing card with a suit, value, and type.
 */
public class Card {

    /**
     * Enum representing the suits of the cards.
     */
    public enum Suit {
        RED, BLUE, GREEN, BLACK, NONE
    }

    /**
     * Enum representing the type of card.
     */
    public enum Type {
        JESTER, NUMBER, WIZARD
    }

    private final Suit suit;
    private final int value;
    private final Type type;

    /**
     * Constructs a Card with the specified suit, value, and type.
     * @param suit the suit of the card
     * @param value the value of the card
     * @param type the type of the card
     */
    public Card(Suit suit, int value, Type type) {
        this.suit = suit;
        this.value = value;
        this.type = type;
    }


    /**
     * Returns the suit of the card.
     * @return the suit of the card
     */
    public Suit getSuit() {
        return suit;
    }

    /**
     * Returns the value of the card.
     * @return the value of the card
     */
    public int getValue() {
        return value;
    }
    /**
     * Returns the type of the card.
     * @return the type of the card
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns a string representation of the card.
     * @return the string representation of the card
     */

    @Override
    public String toString() {
        // Convert the card object to a string
        if (type == Type.WIZARD) {
            return "Wizard";
        } else if (type == Type.JESTER) {
            return "Jester";
        } else {
            // Only number cards show suit and value. Wizards and jesters print their type alone,
            // which makes toString lossy; use exportCard when the card must be rebuilt.
            return suit + "_" + value;
        }
    }

    /**
     * Converts a string representation back to a Card object.
     * @param input the string representation of the card
     * @return the Card object, or null if the string is invalid
     */
    public static Card toCard(String input) {
        // Convertieren Sie die Eingangszeichenkette in Objekte vom Typ "Card" zurück
        String[] split = input.split(":");
        // Returns null unless the input has exactly three colon-separated parts. An unknown enum
        // name or a non-numeric value still throws rather than returning null.
        Card card = null;
        if (split.length == 3) {
            Suit suit = Suit.valueOf(split[0]);
            int value = Integer.parseInt(split[1]);
            Type type = Type.valueOf(split[2]);
            card = new Card(suit, value, type);
        }
        return card;
    }
    /**
     * Exports the card as a string.
     * @return the string representation of the card
     */
    public String exportCard() {
        StringBuilder output = new StringBuilder();
            // Writes SUIT:VALUE:TYPE, the format that toCard and Hand.importCards parse back, so
            // changing the order or separator breaks both readers.
            return output.append(getSuit()).append(":").append(getValue()).append(":").append(getType()).toString();
    }

    /**
     * Simple check so, that proofes the equatility of the definition of a card. Note, this checks only the card identity
     * , not the physical object identity.
     * @param o the object to compare
     * @return true if the cards are equal, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Card) {
            // Compares all three fields, so two wizards with different suits or values are not
            // equal. hashCode is not overridden, so equal cards can land in different hash
            // buckets.
            return (this.suit == ((Card) o).getSuit()) && (this.value == ((Card) o).getValue()) && (this.type == ((Card) o).getType());
        }

        return false;
    }
}
