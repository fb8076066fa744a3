package logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The 60 cards of the game: RED, BLUE, GREEN and BLACK from 1 to 13, four wizards and four jesters.
 * Wizards and jesters have no suit (NONE) and the value 0.
 */
public class Deck {
    private final List<Card> cards = new ArrayList<>();
    private final Random random = new Random();

    public Deck() {
        fill();
    }

    private void fill() {
        for (Card.Suit suit : new Card.Suit[]{Card.Suit.RED, Card.Suit.BLUE, Card.Suit.GREEN, Card.Suit.BLACK}) {
            for (int value = 1; value <= 13; value++) {
                cards.add(new Card(suit, value, Card.Type.NUMBER));
            }
        }
        for (int i = 0; i < 4; i++) {
            cards.add(new Card(Card.Suit.NONE, 0, Card.Type.WIZARD));
            cards.add(new Card(Card.Suit.NONE, 0, Card.Type.JESTER));
        }
        Collections.shuffle(cards, random);
    }

    /**
     * Removes and returns a random card (dealing).
     */
    public Card drawRandomCard() {
        if (cards.isEmpty()) {
            fill();
        }
        return cards.remove(random.nextInt(cards.size()));
    }

    /**
     * Removes and returns the top card of the shuffled deck (the trump). In the last round every card
     * has been dealt, so the trump then comes from a fresh deck.
     */
    public Card drawCard() {
        if (cards.isEmpty()) {
            fill();
        }
        return cards.remove(cards.size() - 1);
    }
}
