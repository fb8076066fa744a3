package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;

/**
 * The KingMove class represents a move operation in the game using an King card.
 */
public class KingMove extends Move{
    // @pure
    int oneOrThirteen;

    /**
     * Constructs a KingMove with the specified card, target figure, and oneOrThirteen value.
     * 
     * @param card The card to be played.
     * @param figure The index of the target figure.
     * @param oneOrThirteen The target position (1 or 13) for the move.
     * @require figure >= 0 && figure < 4
     * @require oneOrThirteen == 1 || oneOrThirteen == 13
     * @require card != null
     */
    public KingMove(Card card, int figure, int oneOrThirteen)
    {
        this.card = card;
        this.figure = figure;
        this.oneOrThirteen = oneOrThirteen;
    }

    /**
     * Computes the offset of the move based on the desired moves.
     * 
     * @return The offset of the move.
     */
    @Override
    public Optional<Integer> desiredMoves()
    {
        // Returns the chosen step value as is, 1 or 13.
        return Optional.of(oneOrThirteen);
    }
    /**
     * Returns a string representation of the KingMove.
     * 
     * @return A string representation of the KingMove.
     */
    @Override
    public String toString()
    {
        return card+";"+figure+";"+oneOrThirteen;
    }

    /**
     * Checks if this KingMove is equal to another object.
     * 
     * @param obj The object to compare.
     * @return true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Only an exact KingMove matches, never an AceMove with the same fields.
        if(obj instanceof KingMove km)
        {
            return 	km.card.equals(this.card)
                    && km.figure == this.figure
                    && km.oneOrThirteen == this.oneOrThirteen;
        }
        else return false;
    }
}
