package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.NicknameHelper;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameEndNotification;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class handles the distribution of GameState and GameEndNotification  - especially for the GameThread.
 */
public class GameStateSender {
	private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");
	
	/**
	 * This method sends the current GameState to the queues of all players that are currently in this Game.
	 * 
	 * @param game is the game thats players are informed by the methods encoded Message.
	 * @param loggedInUsers table that allocates nicknames with socket ports
	 * @param userQueues map that allocates the outgoing message queues with Socket ports
	 */
	public static void sendGameStateToLobby(Game game, ConcurrentHashMap<String, Integer> loggedInUsers,
			ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues) {
		// Queues are looked up by nickname; a player who is no longer logged in may yield a null
		// entry in this list.
		List<BlockingQueue<String>> queues = getBlockingQueues(game, loggedInUsers, userQueues);

		generalLogger.info("[GameThread] Sending out GameState to all players in the lobby.");

		Protocol p = new Protocol();
		GameState newGameState = game.getGameState();
		String encodedGameState = p.encodeGameState(newGameState);
		// An interrupted put skips that player's queue and restores the interrupt flag, so the
		// calling thread can still see that it is to stop.
		queues.forEach(queue -> {
			try {
				// Players who have logged out have no queue, so null entries are skipped here.
				if (queue != null) {
					queue.put(encodedGameState);
				}
			} catch (InterruptedException e) {
				generalLogger.error("[GameThread] Message with the new GameState could not be sent!");
				Thread.currentThread().interrupt();
			}
		});
	}

	/**
	 * This method sends the GameEndNotification to the queues of all players that are currently in this Game.
	 * Formally this is a copy from the same method above BUT additionally we check if the GameEndNotification exists. 
	 * 
	 * @param game consists all the information for the players nicknames
	 * @param loggedInUsers allocates nicknames with the socket ports
	 * @param userQueues a map that allocates the outgoing message queues with socket ports
	 */
	public static void sendGameEndNotificationToLobby(Game game, ConcurrentHashMap<String, Integer> loggedInUsers, 
			ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues) {
		// Send out a GameEndNotification if successful with all Scores
		Optional<GameEndNotification> maybeGameEndNotification = game.createGameEndNotification();
		// Without a notification, for example while the game is not finished, nothing is sent.
		if (maybeGameEndNotification.isEmpty()) {
			return;
		}
		
		List<BlockingQueue<String>> queues = getBlockingQueues(game, loggedInUsers, userQueues);

		generalLogger.info("[GameThread] Game is finished. Sending out GameEndNotification.");

		Protocol p = new Protocol();
		String encodedNotification = p.encodeGameEndNotification(maybeGameEndNotification.get());
		queues.forEach(queue -> {
			try {
				// Players who have logged out have no queue, so null entries are skipped here.
				if(queue!= null){
					queue.put(encodedNotification);
				}
			} catch (InterruptedException e) {
				generalLogger.error("[GameThread] GameEndNotification could not be sent!");
				Thread.currentThread().interrupt();
			}
		});
	}
	
	/**
	 * Maps each player nickname to its outgoing queue, in the order given by the game.
	 */
	private static List<BlockingQueue<String>> getBlockingQueues(Game game, ConcurrentHashMap<String, Integer> loggedInUsers, 
			ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues) {
		
		String[] usersInThisGame = game.getPlayerNicknames();
		return Arrays.stream(usersInThisGame).map(name -> NicknameHelper.getQueueByNickname(name, userQueues, loggedInUsers)).toList();
	}
}
