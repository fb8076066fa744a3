package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * The JokerMove class represents a move operation in the game using a Joker card.
 * The Move contains the card with which the player wants to replace the Joker.
 * The Move has no target Figure, because the valid target figure depends on the desired card.
 */
public class JokerMove extends Move{
	
	/**
	 * Constructs a JokerMove with the specified card.
	 * 
	 * @param desiredCard The card that is wanted to replace the Joker.
	 * @require card != null
	 */
    public JokerMove(Card desiredCard)
    {
        this.card = desiredCard;
    }
    
    @Override
    public Optional<Integer> desiredMoves()
    {
        // The step count depends on the substituted card, so none is given here.
        return Optional.empty();
    }

	/**
	 * @return Always returns the string: JOKERSIGNRED:JOKERVALUE;(desiredcard);
	 */
    @Override
    public String toString()
    {
        // The fixed prefix encodes the joker itself, and the desired card follows it.
        return "JOKERSIGNRED:JOKERVALUE;"+card+";";
    }

	/**
	 * @return True if the other joker move has the same desired card as this and false otherwise.
	 */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof JokerMove jm)
        {
            return 	jm.card.equals(this.card);
        }
        else return false;
    }
    
}
