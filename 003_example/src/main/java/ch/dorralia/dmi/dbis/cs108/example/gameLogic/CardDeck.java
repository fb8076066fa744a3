/*
 * Holds a draw pile from Card.createCardDeck, removes a random card on each draw, and rebuilds a
 * fresh 56-card deck once the pile is empty.
 */
package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

import java.util.Random;
import java.util.Vector;

public class CardDeck {
    Vector<Card> cards;
    public CardDeck() {
        this.cards = Card.createCardDeck();
    }
    public int getDeckSize() {
        return this.cards.size();
    }
    public Card popRandomCard() {
        // Refilling first keeps nextInt from getting a zero bound, which would throw.
        if (this.cards.isEmpty()) {
            this.cards = Card.createCardDeck();
        }
        Random random = new Random();
        int randomIndex = random.nextInt(this.cards.size());
        return this.cards.remove(randomIndex);
    }

    public void addCardToDeck(Card card) {
        this.cards.add(card);
    }
}
