package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * Represents a move operation made by a person deemed the cheater
 */
public class CheatMove extends Move{

    public CheatMove()
    {
        // The null sign and null value mark the move as not tied to a real card.
        this.card = new Card(Card.Sign.NULLSIGN, Card.Value.NULLVALUE);
        // 100 lies outside the figure range 0 to 3, which keeps it from matching any real figure.
        this.figure = 100;
    }


    /**
     * Computes the desired offset of the move.
     * 
     * @return Always an empty Optional.
     */
    @Override
    public Optional<Integer> desiredMoves()
    {
        return Optional.empty();
    }

	/**
	 * @return Always returns a generalised string
     * @post return == "CHEAT:CHEAT;"
	 */
    @Override
    public String toString()
    {
        return "CHEAT:CHEAT;";
    }

    @Override
    public boolean equals(Object o)
    {
        // Every CheatMove equals every other, since they carry no distinguishing data.
        if(o instanceof CheatMove)
        {
            return true;
        }
        return false;
    }


}
