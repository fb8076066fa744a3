/*
 * A move that offers one card for trade and sets no figure. Its text is "TRADE;<card>;", which
 * parseMove reads through its TRADE branch after the "MOVE;" prefix. Equality depends only on the
 * card.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

public class TradeMove extends Move {

    public TradeMove(Card tradeCard) {
        this.card = tradeCard;
    }

    @Override
    public Optional<Integer> desiredMoves() {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return "TRADE;" + this.card + ";";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TradeMove tm)
            return tm.card.equals(this.card);
        return false;
    }
}
