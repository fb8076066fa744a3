package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * The FourMove class represents a move operation in the game using a Four card with a specified direction.
 */
public class FourMove extends Move{

	public enum Direction
	{
		FORWARD,
		BACKWARD
	}
	// @pure
	public Direction direction;
	
	/**
	 * Constructs a FourMove with the specified card, target figure, and direction.
	 * 
	 * @param card The card to be played.
	 * @param figure The index of the target figure.
	 * @param direction The direction of the move (FORWARD or BACKWARD).
	 * @require figure >= 0 && figure < 4
	 * @require direction != null
	 */
	public FourMove(Card card, int figure, Direction direction)
	{
		this.card = card;
		this.figure = figure;
		this.direction = direction;
	}

	/**
	 * Computes the offset of the move based on the desired moves.
	 * 
	 * @return The offset of the move.
	 */
	@Override
	public Optional<Integer> desiredMoves()
	{
		// Forward gives +4 and backward gives -4; a null direction also yields -4.
		if(direction == Direction.FORWARD) return Optional.of(4);
		else return Optional.of(-4);
	}

	/**
	 * Returns a string representation of the FourMove.
	 * 
	 * @return A string representation of the FourMove.
	 */
	@Override
	public String toString()
	{
		return card.toString()+";"+figure+";"+direction;
	}

	/**
	 * Checks if this FourMove is equal to another object.
	 * 
	 * @param obj The object to compare.
	 * @return true if the objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof FourMove fm)
		{
			// Direction is an enum, so comparing with == is exact.
			return 	fm.card.equals(this.card) 
					&& fm.figure == this.figure
					&& fm.direction == this.direction;
		}
		else return false;
	}
}
