package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;
import ch.dorralia.dmi.dbis.cs108.example.protocol.MoveWithMetaInformation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GameThread is a Runnable that handles game logic for all games.
 * The intended use is to instantiate such a thread once and use it for all games by using the currentMove.getGameId()
 */
public class GameThread implements Runnable {
    /**
     * A single instance serves every game, so moves across all lobbies are applied one at a time
     * in queue order.
     */
    private static final Logger logger = LogManager.getLogger(GameThread.class);
    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;
    private final BlockingQueue<MoveWithMetaInformation> gameQueue;
    private final ConcurrentHashMap<String, Integer> loggedInUsers;
    private final ConcurrentHashMap<Integer, Game> games;

    public GameThread(ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues, BlockingQueue<MoveWithMetaInformation> gameQueue, ConcurrentHashMap<String, Integer> loggedInUsers, ConcurrentHashMap<Integer, Game> games) {
        this.userQueues = userQueues;
        this.gameQueue = gameQueue;
        this.loggedInUsers = loggedInUsers;
        this.games = games;
    }

    @Override
    public void run() {

        while (true) {
            //wait for a message that some player made a move
            try {
                // Blocks until a move arrives; interruption restores the flag and ends the loop.
                MoveWithMetaInformation currentMove = gameQueue.take();

                //calculate the game update
                Game game = games.get(currentMove.getGameId());
                // Moves whose lobby has already been removed, or whose game has not started yet,
                // are dropped instead of failing the thread.
                if (game == null || !game.isActive()) {
                    logger.warn("[GameThread] Move for unknown or not started game ignored. Game ID: {}", currentMove.getGameId());
                    continue;
                }
                game.proceedGame(currentMove);

                //tell the users the game was updated by sending out the game state
                GameStateSender.sendGameStateToLobby(game, loggedInUsers, userQueues);

                logger.info("[GameThread] Game state distributed! Game ID: {}", currentMove.getGameId());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
