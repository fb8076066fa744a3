package logic;

import java.util.Comparator;

/**
 * Represents a player in the game.
 */
public class Player {
    private String name;
    private Hand hand;
    private int prediction;
    private int score;
    private  Card playedCard = null;
    private Card.Suit leadSuit; // lead suit of the cards last offered with PLCA
    private int playerId;

    /**
     * Constructs a Player with the specified name.
     * @param name the name of the player
     */
    public Player(String name, int playerId) {
        this.name = name;
        this.hand = new Hand();
        this.prediction = 0;
        this.score = 0;
        this.playerId = playerId;
    }

    /**
     * Returns the name of the player.
     * @return the name of the player
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the player.
     * @param newName, the new name of the player to be set
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Returns the player id of the player.
     * @return the id of the player
     */
    public int getPlayerId() {
        return playerId;
    }

    /**
     * Returns the hand of the player.
     * @return the hand of the player
     */
    public Hand getHand() {
        return hand;
    }

    /**
     * Returns the prediction of the player.
     * @return the prediction of the player
     */
    public int getPrediction() {
        return prediction;
    }

    /**
     * Sets the prediction of the player.
     * @param prediction the prediction to set
     */
    public void setPrediction(int prediction) {
        this.prediction = prediction;
    }

    /**
     * Returns the score of the player.
     * @return the score of the player
     */
    public int getScore() {
        return score;
    }

    /**
     * Adds points to the player's score.
     * @param points the points to add
     */
    public void addScore(int points) {
        this.score += points;
    }

    /**
     * Receives a card to the player's hand.
     * @param card the card to receive
     */
    public void receiveCard(Card card) {
        hand.add(card);
    }

    /**
     * Plays a card at the specified index.
     * @param index the index of the card to play
     */
    public void playCard(int index) {
        // An out-of-range index is ignored, and playedCard keeps whatever card was played before, so
        // a caller can read a stale card.
        if (index < 0 || index >= hand.size()) {
        } else {
            playedCard = hand.remove(index);
        }
    }

    /**
     * Returns the card played by the player.
     * @return the card played by the player
     */
    public Card getPlayedCard() {
        return playedCard;
    }
    public Card.Suit getLeadSuit() {
        return leadSuit;
    }

    public void setLeadSuit(Card.Suit leadSuit) {
        this.leadSuit = leadSuit;
    }

    /**
     * Plays a card at the specified index with restriction based on lead suit.
     * @param index the index of the card to play
     * @param leadSuit the suit of the lead card
     * @return the card played by the player
     */
    public Card playCardRestricted(int index, Card.Suit leadSuit) {
        if (index < 0 || index >= hand.size()) {
            return null;
        }

        Hand playableCards = getPlayableCards(leadSuit);
        Card chosenCard = hand.get(index);

        // Membership is by card equality, so this accepts the chosen card whenever an equal card
        // is playable.
        if (playableCards.contains(chosenCard)) {
            return hand.remove(index);
        } else {
            System.out.println("Error: Must play card that follows lead suit. Playable cards are: " + playableCards);
            return null;
        }
    }

    /**
     * Returns the playable cards based on the lead suit.
     * @param leadSuit the suit of the lead card
     * @return the hand of playable cards
     */
    public Hand getPlayableCards(Card.Suit leadSuit) {
        // With no lead suit, such as the first card of a trick, every card is playable. The live
        // hand itself is returned, not a copy.
        if (leadSuit == null) {
            return hand;
        }
        boolean hasLeadSuit = false;
        for (Card card : hand.cards) {
            // Only number cards can establish that the player holds the lead suit. Wizards and
            // jesters never force following.
            if (card.getType() == Card.Type.NUMBER && card.getSuit() == leadSuit) {
                hasLeadSuit = true;
                break;
            }
        }
        Hand playable = new Hand();
        if (hasLeadSuit) {
            for (Card card : hand.cards) {
                // When following is forced, lead-suit numbers plus any NONE-suited card are
                // allowed, so cards with suit NONE can always be played.
                if ((card.getType() == Card.Type.NUMBER && card.getSuit() == leadSuit) ||
                        card.getSuit() == Card.Suit.NONE) {
                    playable.add(card);
                }
            }
        } else {
            // Without a lead-suit number the whole hand is playable, and this aliases the real
            // hand.
            playable = hand;
        }
        return playable;
    }
    /**
     * Clears the player's hand.
     */
    public void clearHand() {
        hand.clear();
    }
    /**
     * Sorts the player's hand.
     */
    public void sortHand() {
        // Orders by enum declaration order: JESTER, NUMBER, WIZARD, then RED, BLUE, GREEN, BLACK,
        // NONE, then value. Jesters come first and wizards last.
        hand.sort(Comparator.comparing(Card::getType)
                .thenComparing(Card::getSuit)
                .thenComparing(Card::getValue));
    }

    /**
     * Prints the player's hand.
     */
    public void printHand() {
        System.out.println(name + ", Hand: " + hand);
    }
    /**
     * Returns a string representation of the player.
     * @return the string representation of the player
     */
    @Override
    public String toString() {
        return "logic.Player: " + name + ", Score: " + score +
                ", Prediction: " + prediction + ", Hand: " + hand;
    }





}
