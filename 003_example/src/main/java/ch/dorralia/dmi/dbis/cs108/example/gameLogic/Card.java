/*
 * Models a playing card as a sign plus a value and sorts it into the game's card roles: sevens,
 * kings and aces as out-of-house cards, jacks as swap cards, jokers, and folding cards. moves()
 * turns a value into a step count. createCardDeck() builds the unshuffled full deck that CardDeck
 * draws from.
 */
package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

import java.util.Vector;

public class Card {

    public enum Sign {
        SPADE,
        HEART,
        CLUB,
        DIAMOND,
        JOKERSIGNRED,
        NULLSIGN
    }

    /* JOKERVALUE marks a joker card, NULLVALUE marks a folding card */
    public enum Value {
        ACE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        EIGHT,
        NINE,
        TEN,
        JACK,
        QUEEN,
        KING,
        JOKERVALUE,
        NULLVALUE
    }
    Card.Sign sign;
    Card.Value value;
    public Card(Card.Sign sign, Card.Value value) {
        this.sign = sign;
        this.value = value;
    }
    public Card.Value getValue() {
        return this.value;
    }
    public Card.Sign getSign() {
        return this.sign;
    }
    public boolean isSeven() {
        return this.value == Value.SEVEN;
    }

    public boolean isOutOfHouseCard() {
        return this.value == Value.KING || this.value == Value.ACE;
    }
    public boolean isJokerCard() {
        return this.value == Value.JOKERVALUE;
    }
    public boolean isSwapCard() {
        return this.value == Value.JACK;
    }
    public boolean isFoldingCard() {
        // A card is folding if either half is a null marker, so SPADE:NULLVALUE and NULLSIGN:ACE
        // both qualify.
        return this.value == Value.NULLVALUE || this.sign == Sign.NULLSIGN;
    }
    /**
     * Ace, king, jack and joker each give 1, numbered cards give their face number, the queen
     * gives 12 and the folding value gives 0. The switch covers every constant, so a null value
     * throws NullPointerException.
     */
    public Integer moves() {
        return switch (value) {
            case KING -> 1;
            case ACE -> 1;
            case JACK -> 1;
            case JOKERVALUE -> 1;
            case TWO -> 2;
            case THREE -> 3;
            case FOUR -> 4;
            case FIVE -> 5;
            case SIX -> 6;
            case SEVEN -> 7;
            case EIGHT -> 8;
            case NINE -> 9;
            case TEN -> 10;
            case QUEEN -> 12;
            case NULLVALUE -> 0;
        };
    }
    /**
     * Four playable signs times thirteen values make 52 cards, and the jokers bring the total to
     * 56. Cards are in sign-then-value order; CardDeck draws at a random index instead of
     * shuffling.
     */
    public static Vector<Card> createCardDeck() {
        Vector<Card> deck = new Vector<>();
        // Creates a deck (Vector) with one card per value per sign,
        // excluding the JOKERVALUE and NULLVALUE values and the JOKERSIGNRED and NULLSIGN signs.
        // Four red jokers are added afterwards.
        for (Sign s: Sign.values()) {
            if (s != Sign.NULLSIGN && s != Sign.JOKERSIGNRED) {
                for (Value v: Value.values()) {
                    if (v != Value.NULLVALUE && v != Value.JOKERVALUE) {
                        deck.add(new Card(s, v));
                    }
                }
            }
        }
        for (int j = 0; j < 4; j++)
            deck.add(new Card(Sign.JOKERSIGNRED, Value.JOKERVALUE));
        return deck;
    }

    /**
     * Produces text such as HEART:SEVEN.
     */
    public String toString() {
        return this.sign.toString() + ":" + this.value.toString();
    }

    /**
     * Cards are equal when sign and value match, so two separately created jokers are equal;
     * Hand.equals relies on this through Vector.equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Card card = (Card) obj;
        return this.sign == card.sign && this.value == card.value;
    }
}
