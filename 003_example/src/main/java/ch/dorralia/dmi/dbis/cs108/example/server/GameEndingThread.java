package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GameEndingThread class is responsible for managing the end of a game and ensuring that
 * all players are logged out from the server when a game has finished.
 */
public class GameEndingThread implements Runnable {
    /**
     * A logger instance used for logging error messages.
     */
    private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");

    /**
     * Represents the list of currently logged-in users in the system.
     */
    private final ConcurrentHashMap<String, Integer> loggedInUsers;

    /**
     * Represents a map of active games, where the key is the lobby ID.
     */
    private final ConcurrentHashMap<Integer, Game> games;

    /**
     * Represents a map that associates player nicknames with their respective lobby IDs.
     */
    private final ConcurrentHashMap<String, Integer> nicknamesToLobbyId;

    /**
     * Represents a map of user queues, where the key is the client's port number.
     */
    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;

    /**
     * Constructs a GameEndingThread with the specified parameters.
     *
     * @param loggedInUsers     A concurrent hash map of logged-in users where the key is the user's nickname.
     * @param games             A concurrent hash map of active games, where the key is the lobby ID.
     * @param nicknamesToLobbyId    A concurrent hash map of player nicknames and their corresponding lobby IDs.
     * @param userQueues        A concurrent hash map of user queues, where the key is the client's port number.
     *
     */
    GameEndingThread(ConcurrentHashMap<String, Integer> loggedInUsers,
                     ConcurrentHashMap<Integer, Game> games,
                     ConcurrentHashMap<String, Integer> nicknamesToLobbyId,
                     ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues){
        this.loggedInUsers = loggedInUsers;
        this.games = games;
        this.nicknamesToLobbyId = nicknamesToLobbyId;
        this.userQueues = userQueues;
    }

    /**
     * The run method for the GameEndingThread, responsible for monitoring and managing the end of games.
     *
     * This method continuously iterates through the active games and performs the following actions:
     * 1. Checks if a game has finished and its users have not been kicked yet.
     * 2. Logs out players from a finished game:
     *    - Removes players from the nicknamesToLobbyId map.
     *    - Removes players from the loggedInUsers map.
     *    Marks the game's users as kicked using setUsersKicked().
     * 3. Checks for players who left a game and sets the game's preemptive finish status.
     *
     * After a game finishes, the thread waits 2000 milliseconds before logging out its players.
     */
    @Override
    public void run() {
        while(true) {
            java.util.concurrent.locks.LockSupport.parkNanos(100_000_000L); // polls every 100 ms, frees the carrier thread
            for (Game game: this.games.values()){
                if (game.isFinished() && !game.usersHaveBeenKicked()){

                    GameStateSender.sendGameEndNotificationToLobby(game, this.loggedInUsers, this.userQueues);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        errorLogger.error("[GameEndingThread]: Thread sleep interrupted!");
                        throw new RuntimeException(e);
                    }
                    System.out.println("The lobby number " + game.getLobbyID() + " has been finished. Players will be logged out.");
                    for (String player: game.getPlayerNicknames()){
                        this.nicknamesToLobbyId.remove(player);
                        this.loggedInUsers.remove(player);
                    }

                    game.setUsersKicked();
                }

                // Detect lobbies whose number of players no longer matches the game state
                Integer gameId = game.getLobbyID();
                long lobbySize = this.nicknamesToLobbyId.values().stream()
                        .filter(lobbyId -> lobbyId.equals(gameId)).count();
                if (lobbySize != 4) {
                    if (game.isActive() && !game.isFinished()) {
                        game.setGamePreemptivelyFinished();
                    }
                    if (!game.isActive() && lobbySize != game.getWaitingUsersCount()) {
                        
                        if (lobbySize != game.getWaitingUsersCount()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                errorLogger.error("[GameEndingThread]: Thread sleep interrupted!");
                                throw new RuntimeException(e);
                            }
                        }
                        lobbySize = this.nicknamesToLobbyId.values().stream()
                                .filter(lobbyId -> lobbyId.equals(gameId)).count();
                        if (lobbySize != game.getWaitingUsersCount()) {
                            game.setGamePreemptivelyFinished();
                        }
                    }
                }
            }
        }
        
    }
}
