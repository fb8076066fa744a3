package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of cards.
 */
public class CardList {

    private final List<Card> cards = new ArrayList<>();

    public void addCard(Card card) {
        cards.add(card);
    }

    /**
     * @return the card at the index, or null past the end
     */
    public Card getCard(int index) {
        if (index < 0 || index >= cards.size()) return null;
        return cards.get(index);
    }

    /**
     * Removes the card at the index; does nothing past the end.
     */
    public void removeCard(int index) {
        if (index >= 0 && index < cards.size()) cards.remove(index);
    }

    public int size() {
        return cards.size();
    }

    public void sort() {
        Collections.sort(cards);
    }

    public boolean contains(Card card) {
        return cards.contains(card);
    }

    public void removeAllCards() {
        cards.clear();
    }

    protected void shuffleCards() {
        Collections.shuffle(cards);
    }

    /**
     * @return "[c1] [c2] ... [cn]", or "[Empty]" without cards
     */
    @Override
    public String toString() {
        if (cards.isEmpty()) return "[Empty]";
        StringBuilder s = new StringBuilder();
        for (Card card : cards) {
            if (s.length() > 0) s.append(' ');
            s.append('[').append(card).append(']');
        }
        return s.toString();
    }
}
