package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * The JackMove class represents a move operation in the game using a Jack card.
 * The Jack move can switch two figures positions on the board.
 * The Move contains the index of the own figure moved and the index of the other figure that should be swapped.
 */
public class JackMove extends Move{
    // @pure
    public int otherFigure;

	/**
	 * Constructs a JackMove with the specified card, target figure, and the index of the other figure that should be swapped.
	 * 
	 * @param card The card to be played.
	 * @param figure The index of the target figure.
     * @param otherFigure The index of the other figure that should be swapped.
	 * @require figure >= 0 && figure < 4
     * @require otherFigure >= 0 && otherFigure < 4
	 * @require card != null
	 */
    public JackMove(Card card, int figure, int otherFigure)
    {
        this.card = card;
        this.figure = figure;
        this.otherFigure = otherFigure;
    }
    
    @Override
    public Optional<Integer> desiredMoves()
    {
        // A swap has no step count, so no offset is given.
        return Optional.empty();
    }

	/**
	 * @return the card, the index of the target figure and the index of the other figure that should be swapped.
	 */
    @Override
    public String toString()
    {
        // Encoded as card;figure;otherFigure.
        return card + ";" + figure + ";" + otherFigure;
    }

	/**
	 * @return True if the other JackMove has the same card, figure and other figure, false otherwise
	 */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof JackMove jm)
        {
            return 	jm.card.equals(this.card)
                    && jm.figure == this.figure
                    && jm.otherFigure == this.otherFigure;
        }
        else return false;
    }
}
