package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic;

/**
 * A playing card: suit 0-3 (clubs, diamonds, hearts, spades) and value 0-12 in rank order
 * (0 is the Two, 12 the Ace).
 */
public class Card implements Comparable<Card> {

    private final int suit;
    private final int value;

    public Card(int suit, int value) {
        this.suit = suit;
        this.value = value;
    }

    public int getSuit() {
        return suit;
    }

    public int getValue() {
        return value;
    }

    /**
     * Orders by suit, then by value; 0 only for the same card.
     */
    @Override
    public int compareTo(Card other) {
        if (suit != other.suit) return Integer.compare(suit, other.suit);
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card card && card.suit == suit && card.value == value;
    }

    @Override
    public int hashCode() {
        return suit * 13 + value;
    }

    /**
     * Compact code, suit letter and face value 2-14: "S14" is the Ace of Spades. The client loads
     * the image /Images/Card/&lt;code&gt;.png.
     */
    @Override
    public String toString() {
        return "CDHS".charAt(suit) + String.valueOf(value + 2);
    }
}
