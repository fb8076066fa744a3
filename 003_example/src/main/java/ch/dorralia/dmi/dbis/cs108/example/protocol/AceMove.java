package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * The AceMove class represents a move operation in the game using an Ace card.
 */
public class AceMove extends Move{
	// @pure
	int oneOrEleven;
	
	/**
	 * Constructs an AceMove with the specified card, target figure, and oneOrEleven value.
	 * 
	 * @param card The card to be played.
	 * @param figure The index of the target figure.
	 * @param oneOrEleven The target position (1 or 11) for the move.
	 * @require figure >= 0 && figure < 4
	 * @require oneOrEleven == 1 || oneOrEleven == 11
	 * @require card != null
	 */
	public AceMove(Card card, int figure, int oneOrEleven)
	{
		this.card = card;
		this.figure = figure;
		this.oneOrEleven = oneOrEleven;
	}

	/**
	 * Computes the offset of the move based on the desired moves.
	 * 
	 * @return The offset of the move.
	 */
	@Override
	public Optional<Integer> desiredMoves()
	{
		// Returns the chosen step value as is, 1 or 11.
		return Optional.of(oneOrEleven);
	}

	/**
	 * Returns a string representation of the AceMove.
	 * 
	 * @return A string representation of the AceMove.
	 */
	@Override
	public String toString()
	{
		// Encoded as card;figure;value, so the ace of a card moving figure 2 by 11 ends in
		// ";2;11".
		return card+";"+figure+";"+oneOrEleven;
	}

	/**
	 * Checks if this AceMove is equal to another object.
	 * 
	 * @param obj The object to compare.
	 * @return true if the objects are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Only an exact AceMove matches, so a KingMove with the same fields is never equal to it.
		if(obj instanceof AceMove am)
		{
			return 	am.card.equals(this.card) 
					&& am.figure == this.figure
					&& am.oneOrEleven == this.oneOrEleven;
		}
		else return false;
	}
}
