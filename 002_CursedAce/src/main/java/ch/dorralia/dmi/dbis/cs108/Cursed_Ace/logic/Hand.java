package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic;

import java.util.ArrayList;

/**
 * A set of cards held or played by a player
 */
public abstract class Hand extends CardList {

    private GamePlayer player;
    private int numOfCards;
    /**
     * List of all types this hand can play on
     */
    protected ArrayList<String> playableList;

    /**
     * Constructor of Hand Class
     * @param player the player who gets this hand
     * @param cards list of cards for the hand
     */
    public Hand(GamePlayer player, CardList cards) {
        this.player = player;
        playableList = new ArrayList<>();
        if(cards != null) {
            // The count is fixed here from the given list and never changes after, even if cards
            // are added or removed later.
            this.numOfCards = cards.size();
            for(int i = 0; i < cards.size(); i++) {
                addCard(cards.getCard(i));
            }
        }
        else {
            this.numOfCards = 0;
        }
    }

    /**
     * Getter for the player
     * @return player
     */
    public GamePlayer getPlayer() {
        return player;
    }

    /**
     * Sorts the hand and returns its first card
     * @return the first card after sorting
     */
    public Card getTopCard() {
        // Sorting changes the order of the hand itself, so index 0 is the first card in sorted
        // order; an empty hand makes getCard(0) fail.
        sort();
        return getCard(0);
    }

    /**
     * Getter for the number of cards
     * @return numOfCards
     */
    public int getNumOfCards() {
        return numOfCards;
    }

    /**
     * Checks whether this hand can be played on the given hand
     * @param hand played hand
     * @return true if can play
     */
    public boolean playable(Hand hand) {
        // A null hand means nothing has been played yet, so any hand may be played.
        if(hand == null) {
            return true;
        }
        // Types are compared with ==, so this only matches when both return the same String
        // instance; equal text built separately is caught by the playableList check only if listed
        // there.
        if(this.getType() == hand.getType()) {
            return true;
        }
        // Subclasses fill playableList with the other types this hand may be played on.
        if(playableList.contains(hand.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Determines if the hand is valid or not
     * @return true if it is valid
     */
    public abstract boolean isValid();

    /**
     * Getter for the type
     * @return the type
     */
    public abstract String getType();
}
