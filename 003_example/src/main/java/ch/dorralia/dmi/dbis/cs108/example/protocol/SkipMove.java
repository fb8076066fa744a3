/*
 * A move that plays nothing. It holds a card with a null sign and null value and figure 100, all
 * fixed in the constructor, so any two SkipMoves compare equal.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

public class SkipMove extends Move {

    public SkipMove() {
        this.card = new Card(Card.Sign.NULLSIGN, Card.Value.NULLVALUE);
        this.figure = 100;
    }

    @Override
    public Optional<Integer> desiredMoves() {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return card.toString() + ";" + figure;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SkipMove sm)
            return sm.card.equals(this.card) && sm.figure == this.figure;
        return false;
    }
}
