/*
 * Pairs a user with a mutable Vector of cards. It lets one joker be exchanged for another card in
 * place. Hands compare by user and by their cards in order.
 */
package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

import ch.dorralia.dmi.dbis.cs108.example.protocol.User;

import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;
import java.util.stream.Collectors;

public class Hand {
    User user;
    public Vector<Card> cards;
    public Hand(User user, Card[] cards) {
        this.user = user;
        // Copy the cards into a Vector so single cards can be replaced
        this.cards = Arrays.stream(cards).collect(Collectors.toCollection(Vector::new));
    }
    public Card getCardAt(int i) {
        return this.cards.get(i);
    }
    public Vector<Card> getCards() {
        return this.cards;
    }
    public boolean hasJoker() {
        return this.cards.stream().anyMatch(Card::isJokerCard);
    }

    /**
     * Only the first joker is replaced, at its own index, so the other cards keep their positions;
     * without a joker the hand is unchanged.
     */
    public void swapJokerWithCard(Card otherCard) {
        if (!this.hasJoker()) return;
        for (int i = 0; i < this.cards.size(); i++) {
            if (this.cards.get(i).isJokerCard()) {
                this.cards.set(i, otherCard);
                return;
            }
        }
    }
    public User getUser() {
        return this.user;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Hand hand = (Hand) o;
        // Vector.equals compares element by element using Card.equals, so the same cards in a
        // different order make an unequal hand.
        return Objects.equals(this.user, hand.user) && this.cards.equals(hand.cards);
    }
}
