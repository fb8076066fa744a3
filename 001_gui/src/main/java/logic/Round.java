package logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import protocol.WizardCommand;

import server.Lobby;
import server.WizardClientThread;

/**
 * Represents a round in the game
 */
public class Round {
    private int roundNumber;
    private List<Player> players;
    private Deck deck;
    public Card trumpCard;
    private Map<Player, Integer> tricksWon;
    public Lobby lobby;
    private Player lastTrickWinner;
    /**
     * Constructs a Round with the specified round number and players.
     * @param roundNumber the round number
     * @param players the list of players in the round
     */
    public Round(int roundNumber, List<Player> players, Lobby lobby) {
        // Constructor for Round
        this.roundNumber = roundNumber;
        // The caller's list is stored, not copied, so the rotation in playRound reorders the
        // caller's list too.
        this.players = players;
        this.deck = new Deck();
        this.tricksWon = new HashMap<>();
        this.lobby = lobby;
        for (Player player : players) {
            tricksWon.put(player, 0);
        }

        dealCards();
        // Redraws until a number card turns up, so jesters and wizards never set trump. This runs
        // after dealing, so the trump card comes from the remaining deck.
        do {
            determineTrumpSuit();
        } while(trumpCard == null);
        lastTrickWinner = null;
    }

    /**
     * Deals cards to each player.
     * each player gets as many cards as the round number.
     * the hand is sorted after dealing.
     */
    private void dealCards() {
        for (Player player : players) {
            player.clearHand();
            for (int i = 0; i < roundNumber; i++) {
                player.receiveCard(deck.drawRandomCard());
            }
            player.sortHand();
        }
    }

    /**
     * Determines the trump suit for the round.
     */
    private void determineTrumpSuit() {
        trumpCard = deck.drawCard();
        if(trumpCard.getType() == Card.Type.JESTER) {
            trumpCard = null;
        }else if(trumpCard.getType() == Card.Type.WIZARD) {
            trumpCard = null;
        }
    }

    /**
     * Plays the round.
     * executing the plays till each player gets rid of all of their cards.
     */
    public void playRound() {
        for (Player player : players) {
            requestPrediction(player);
        }

        for (int i = 0; i < roundNumber; i++) {
            playTrick();
            if (lastTrickWinner != null) {
                int winnerIndex = players.indexOf(lastTrickWinner);
                // Rotates so the trick winner sits at index 0 and leads the next trick. For
                // example, a winner at index 2 of [A,B,C,D] gives [C,D,A,B].
                Collections.rotate(players, -winnerIndex);
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                System.err.println("Failed to sleep");
            }
            try {
                // Send CLTA command to all clients
                for (Integer playerId : lobby.playerid) {
                    WizardCommand clearTable = new WizardCommand(WizardCommand.Command.CLTA, "");
                    // Any send failure aborts the whole round with a RuntimeException, unlike the
                    // other sends here, which only log.
                    clearTable.send(lobby.server.clients.get(playerId).out);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        calculateScores();
    }

    /**
     * play one trick of the game.
     */
    private void playTrick() {
        Map<Player, Card> playedCards = new LinkedHashMap<>();
        Card leadCard = null;

        Player firstPlayer = players.get(0);
        WizardCommand turnFirstCommand = new WizardCommand(WizardCommand.Command.TURN, firstPlayer.getName());
        lobby.sendCommandToAllPlayers(turnFirstCommand);
        // Nothing checks the returned card before it becomes the lead card, so a null lead card
        // would break the lead-suit checks in determineTrickWinner.
        leadCard = requestPlayerCard(firstPlayer, leadCard);
        playedCards.put(firstPlayer, leadCard);

        for (int j = 1; j < players.size(); j++) {
            Player currentPlayer = players.get(j);
            WizardCommand turnCommand = new WizardCommand(WizardCommand.Command.TURN, currentPlayer.getName());
            lobby.sendCommandToAllPlayers(turnCommand);
            Card playedCard = requestPlayerCard(currentPlayer, leadCard);
            playedCards.put(currentPlayer, playedCard);
        }

        Player winner = determineTrickWinner(playedCards, leadCard);
        lastTrickWinner = winner;
        tricksWon.put(winner, tricksWon.get(winner) + 1);
        System.out.println("\u001B[34m" + "Lobby(" + lobby.lobbyName + "):" + winner.getName() + " wins the trick" + "\u001B[0m");

        try {
            WizardCommand trickWinner = new WizardCommand(WizardCommand.Command.SEMA, winner.getName() + " has won his " + String.valueOf(tricksWon.get(winner)) + " trick!");
            lobby.sendCommandToAllPlayers(trickWinner);
        } catch (Exception e) {
            System.err.println("Failed to send trick winner");
        }
    }

    /**
     * Determines the winner of the trick.
     * @param playedCards the map of played cards with their corresponding players
     * @param leadCard the lead card of the trick
     * @return the player who won the trick
     */
    public Player determineTrickWinner(Map<Player, Card> playedCards, Card leadCard) {
        // The first wizard played wins, because the map keeps play order.
        for (Map.Entry<Player, Card> entry : playedCards.entrySet()) {
            if (entry.getValue().getType() == Card.Type.WIZARD) {
                return entry.getKey();
            }
        }

        boolean allJesters = true;
        for (Card card : playedCards.values()) {
            if (card.getType() != Card.Type.JESTER) {
                allJesters = false;
                break;
            }
        }

        if (allJesters) {
            // If every card is a jester, the first player, who led, wins.
            return playedCards.entrySet().iterator().next().getKey();
        }

        Card.Suit trumpSuit = (trumpCard != null) ? trumpCard.getSuit() : null;
        Player winner = null;
        Card winningCard = null;

        for (Map.Entry<Player, Card> entry : playedCards.entrySet()) {
            Card card = entry.getValue();

            if (winner == null) {
                winner = entry.getKey();
                winningCard = card;
            } else {
                // Trump is judged by suit alone, so a wizard or jester with the trump suit would
                // count as trump. Wizards have already returned above, though.
                boolean cardIsTrump = (trumpSuit != null && card.getSuit() == trumpSuit);
                boolean winningIsTrump = (trumpSuit != null && winningCard.getSuit() == trumpSuit);

                if (cardIsTrump && !winningIsTrump) {
                    winner = entry.getKey();
                    winningCard = card;
                } else if (cardIsTrump && winningIsTrump) {
                    if (card.getValue() > winningCard.getValue()) {
                        winner = entry.getKey();
                        winningCard = card;
                    }
                } else if (!cardIsTrump && !winningIsTrump) {
                    // The lead card is the first card played. Only number cards of its suit follow
                    // the lead, so after a jester lead none does and the highest number wins. A card
                    // that does not follow never beats one that does.
                    boolean cardFollowsLead = (card.getType() == Card.Type.NUMBER && card.getSuit() == leadCard.getSuit());
                    boolean winningFollowsLead = (winningCard.getType() == Card.Type.NUMBER && winningCard.getSuit() == leadCard.getSuit());

                    if (cardFollowsLead && !winningFollowsLead) {
                        winner = entry.getKey();
                        winningCard = card;
                    } else if (cardFollowsLead == winningFollowsLead && card.getValue() > winningCard.getValue()) {
                        winner = entry.getKey();
                        winningCard = card;
                    }
                }
            }
        }

        return winner;
    }

    /**
     * Requests a card from the player and with it sends all the information if the player is allowed to play the card.
     * @param player the player to request the card from
     * @param leadCard the lead card of the trick
     * @return the card played by the player
     */
    public Card requestPlayerCard(Player player, Card leadCard) {
        int playerId = player.getPlayerId();
        WizardClientThread clientThread = lobby.server.clients.get(playerId);
        Card.Suit leadSuit = (leadCard != null) ? leadCard.getSuit() : null;
        // Clears responseReceived after sending, inside the lock, then waits until the client
        // thread sets it and notifies. Holding the lock keeps a fast reply from being lost between
        // the send and the wait.
        synchronized (clientThread.lock) {
            player.setLeadSuit(leadSuit);
            String playableCards = player.getPlayableCards(leadSuit).exportCards();
            WizardCommand playCard = new WizardCommand(WizardCommand.Command.PLCA, playableCards);
            try {
                playCard.send(clientThread.out);
                clientThread.responseReceived = false;
            } catch (Exception e) {
                System.err.println("Couldn't send play card command");
            }

            while (!clientThread.responseReceived) {
                try {
                    clientThread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Relies on the client handler having called player.playCard, so this returns the last
        // card stored there.
        return player.getPlayedCard();
    }

    /**
     * Requests a prediction for the number of tricks from the player.
     * @param player the player to request the prediction from
     */
    public void requestPrediction(Player player) {
        int playerId = player.getPlayerId();
        WizardClientThread clientThread = lobby.server.clients.get(playerId);

        synchronized (clientThread.lock ) {

            WizardCommand makePrediction = new WizardCommand(WizardCommand.Command.MAPR, player.getHand().exportCards());
            try {
                makePrediction.send(lobby.server.clients.get(playerId).out);
                clientThread.responseReceived = false;
            } catch (Exception e) {
                System.err.println("Couldn't send make prediction");
            }

            while (!clientThread.responseReceived) {
                try {
                    clientThread.lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    /**
     * calculates how much points the player got.
     * If the player won exactly the amount of tricks predicted, he gets 20 points plus 10 per trick won.
     * if the player didn't hit his prediction, he gets -10 points per trick off the predicted amount.
     */
    private void calculateScores() {
        for (Player player : players) {
            int tricks = tricksWon.get(player);
            int predictedTricks = player.getPrediction();

            if (tricks == predictedTricks) {
                // An exact hit scores 20 plus 10 per trick, e.g. 2 predicted and 2 won gives 40. A
                // miss costs 10 per trick of difference, e.g. 3 predicted and 1 won gives -20.
                player.addScore(20 + tricks * 10);
            } else {
                player.addScore(-(Math.abs(tricks - predictedTricks)) * 10);
            }
        }
    }

    /**
     * Returns the number of tricks won by the player.
     *
     * @param player the player
     * @return the number of tricks won
     */
    public int getTricksWon(Player player) {
        return tricksWon.get(player);
    }

    public void printRoundResults() {
        System.out.println("\n" + "logic.Round " + roundNumber + " Results:");
        for (Player player : players) {
            System.out.println(player.getName() + " - Tricks Won: " + tricksWon.get(player) + ", Score: " + player.getScore());
        }
    }

}
