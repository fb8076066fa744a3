/*
 * Pairs a figure index with a step count, compares two pairs by value and prints them as
 * figurePosition:moves, e.g. 2:5.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

public class FigureMove
{
    public FigureMove(Integer figureIndex, Integer moves)
    {
        figurePosition = figureIndex;
        this.moves = moves;
    }

    public Integer figurePosition;
    public Integer moves;

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj instanceof FigureMove other)
        {
            // Integer.equals compares values, so 300:4 matches another 300:4 even when the boxed
            // objects are different instances.
            return figurePosition.equals(other.figurePosition) && moves.equals(other.moves);
        }
        return false;
    }

    @Override
    public String toString()
    {
        return figurePosition + ":" + moves;
    }
}
