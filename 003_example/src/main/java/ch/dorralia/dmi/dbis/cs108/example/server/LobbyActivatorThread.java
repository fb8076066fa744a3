package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class handles the active status of games.
 * If a lobby has four players and its game is not active yet, it starts the game and sends out the game state.
 */
public class LobbyActivatorThread implements Runnable {

    private final ConcurrentHashMap<Integer, Game> games;
    private final ConcurrentHashMap<String, Integer> loggedInUsers;
    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;

    public LobbyActivatorThread(ConcurrentHashMap<Integer, Game> games, ConcurrentHashMap<String, Integer> loggedInUsers, ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues) {
        this.games = games;
        this.loggedInUsers = loggedInUsers;
        this.userQueues = userQueues;
    }

    @Override
    public void run() {
        while (true) {
            java.util.concurrent.locks.LockSupport.parkNanos(100_000_000L); // polls every 100 ms, frees the carrier thread
            for (Game game : games.values()) {
                // A game starts only at exactly four players and only once, because startGame is
                // expected to make isActive true.
                if (game.numberOfPlayers() == 4 && !game.isActive()) {
                    game.startGame();

                    //artificial pause for loading in start of game
                    try {
                        // This sleep also delays checks for every other lobby, and an interrupt
                        // ends the thread with an exception.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }

                    //forward gameState to the players in the lobby
                    GameStateSender.sendGameStateToLobby(game, loggedInUsers, userQueues);
                }
            }
        }
    }
}
