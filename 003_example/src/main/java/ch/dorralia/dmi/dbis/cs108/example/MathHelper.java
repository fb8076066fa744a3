/*
 * Integer helpers for circular ranges: moving a position with wraparound and testing membership in
 * a range that may wrap.
 */
package ch.dorralia.dmi.dbis.cs108.example;

public class MathHelper {

    public static Integer wrapPosition(Integer currentPose, Integer moves, Integer minInklusive, Integer maxExklusive) {
        Integer fieldRange = maxExklusive - minInklusive; // Range of valid positions
        Integer normalizedPos = currentPose + moves - minInklusive; // Normalized to 0 as the starting point

        // Adding fieldRange before the second modulo turns negative remainders positive: current
        // 1, moves -3, range 0..10 gives -2, then 8.
        return minInklusive + ((normalizedPos % fieldRange) + fieldRange) % fieldRange; // Revert modulo
    }

    public static boolean isBetween(Integer value, Integer startInclusive, Integer endInclusive) {
        if (startInclusive.equals(endInclusive)) {
            return startInclusive.equals(value);
        } else if(startInclusive < endInclusive) {
            return (value >= startInclusive && value <= endInclusive);
        } else {
            // A start above the end marks a wrapped range, so values near either end match.
            return (value >= startInclusive || value <= endInclusive);
        }
    }
}
