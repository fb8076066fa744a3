/*
 * Counts the cards dealt per round down from 6 to 2, then wraps back to 6.
 */
package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

public class CardsPerRoundTracker {
    Integer cardsPerRound;
    static final Integer MAX_CARDS_PER_ROUND = 6;
    static final Integer MIN_CARDS_PER_ROUND = 2;

    public CardsPerRoundTracker() {
        this.cardsPerRound = MAX_CARDS_PER_ROUND;
    }

    /**
     * Gives the sequence 6, 5, 4, 3, 2, 6 again, because stepping to 1 falls below the minimum.
     */
    public void decreaseCardsForNextRound() {
        this.cardsPerRound--;
        if (this.cardsPerRound < MIN_CARDS_PER_ROUND) {
            // reset cycle
            this.cardsPerRound = MAX_CARDS_PER_ROUND;
        }
    }
    public Integer getCurrentCardsPerRound() {
        return this.cardsPerRound;
    }
}
