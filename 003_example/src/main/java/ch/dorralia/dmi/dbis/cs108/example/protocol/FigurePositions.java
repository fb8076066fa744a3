/*
 * Holds one user's figure positions as a boxed array and compares two instances by user and by
 * array contents.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

import java.util.Arrays;

/**
 * Represents the positions of all figures of a specific user.
 */
public class FigurePositions
{
    User user;

    public Integer[] pos;

    public FigurePositions(User user, Integer[] pos)
    {
        this.user = user;
        this.pos = pos;
    }

    public User getUser()
    {
        return this.user;
    }

    public int getPosAt(int i)
    {
        // Unboxes the stored Integer, so i must lie inside pos and that slot must not be null.
        return this.pos[i];
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        FigurePositions that = (FigurePositions) o;
        // Arrays.equals compares element by element, so {0,5,9,12} matches a separate array only
        // if it has the same values in the same order.
        return user.equals(that.user) && Arrays.equals(pos, that.pos);
    }
}
