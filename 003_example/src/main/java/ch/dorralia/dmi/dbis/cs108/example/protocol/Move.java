package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * Base for card moves. Subclasses give the card, a figure index and an optional step count.
 */
public abstract class Move
{
    /**
     * @pure
     */
    public Card card;
    /**
     * @pure
     */
    public int figure;

    /**
     * @return The desired moves the figure should move by, if the user decides to.
     */
    public abstract Optional<Integer> desiredMoves();

    @Override
    public abstract String toString();

    /**
     * Declared abstract so each subclass must define its own equality.
     */
    @Override
    public abstract boolean equals(Object obj);
}
