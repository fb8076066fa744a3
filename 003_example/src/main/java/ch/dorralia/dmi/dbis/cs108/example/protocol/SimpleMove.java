/*
 * A move that plays one card on one figure. Its text is "<card>;<figure>", which encodeMove
 * prefixes with "MOVE;" and parseMove reads in its default branch. Two simple moves are equal when
 * both the card and the figure match.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

public class SimpleMove extends Move {

    public SimpleMove(Card card, int figure) {
        this.card = card;
        this.figure = figure;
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
        if (obj instanceof SimpleMove sm)
            return sm.card.equals(this.card) && sm.figure == this.figure;
        return false;
    }
}
