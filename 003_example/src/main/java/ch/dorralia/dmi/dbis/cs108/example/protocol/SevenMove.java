/*
 * Represents a seven card split into steps for several figures. It is parsed from a
 * comma-separated "<figure>:<steps>" list whose steps must add up to exactly seven, and it is
 * written by joining each FigureMove's text with commas.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;

import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

public class SevenMove extends Move {
    /**
     * Steps are kept in the order given. Vector.equals compares them in that order, so the same
     * steps listed in a different order are not equal.
     */
    Vector<FigureMove> figureMoves;

    public SevenMove(Vector<FigureMove> figureMoves) {
        // The card is set to a diamond seven and figure to -1; the moved figures are kept in
        // figureMoves instead.
        this.card = new Card(Card.Sign.DIAMOND, Card.Value.SEVEN);
        this.figure = -1;
        this.figureMoves = figureMoves;
    }

    public static SevenMove fromString(String sevenString) {
        Vector<FigureMove> figureMoves = new Vector<>();
        // An empty string yields a move with no steps and skips the total check.
        if (sevenString.isEmpty()) return new SevenMove(figureMoves);
        String[] figuresWithMoves = sevenString.split(",");
        Integer accumulatedMoves = 0;
        for (String figureMove : figuresWithMoves) {
            String[] split = figureMove.split(":");
            if (split.length != 2) {
                throw new RuntimeException("SevenMove string must contain two fields separated by ;");
            }
            Integer figure = Integer.parseInt(split[0]);
            Integer moves = Integer.parseInt(split[1]);
            figureMoves.add(new FigureMove(figure, moves));
            accumulatedMoves += moves;
        }
        // For example, "0:3,2:4" adds up to 7 and passes, while "0:3" throws. Negative step counts
        // also count toward the total.
        if (accumulatedMoves != 7) {
            throw new RuntimeException("SevenMove needs exactly 7 moves - otherwise it's wrong!");
        }
        return new SevenMove(figureMoves);
    }


    @Override
    public Optional<Integer> desiredMoves() {
        return Optional.empty();
    }

    public Vector<FigureMove> getFigureMoves() {
        return figureMoves;
    }

    @Override
    public String toString() {
        return figureMoves.stream().map(FigureMove::toString).collect(Collectors.joining(","));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SevenMove sm)
            return sm.figureMoves.equals(this.figureMoves);
        return false;
    }
}
