package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.NicknameHelper;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChatContent;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The ChatThread class represents a thread responsible for processing and broadcasting chat messages to clients.
 * It runs as a separate thread and manages the distribution of chat messages based on sender and recipient information.
 * The class listens for incoming chat messages from a shared BlockingQueue and broadcasts them to the appropriate clients
 * by using blocking queues associated with specific client ports.
 */
public class ChatThread implements Runnable {
    /**
     * A logger instance used for logging messages.
     */
    private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");
    /**
     * A concurrent hash map that associates a user's port with their specific message queue.
     * This shared map enables the Chat Thread to manage message queues for different users.
     */
    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;
    /**
     * A concurrent hash map that associates a user's nickname with their port.
     * It is a shared resource used by various threads, including the client corresponding to that nickname.
     */
    private final ConcurrentHashMap<String, Integer> loggedInUsers;
    /**
     * A shared resource containing information about chat messages received by the server.
     */
    private final BlockingQueue<ChatContent> chatQueue;
    /**
     * A concurrent hash map that associates a user's nickname with the Lobby ID they are in.
     */
    private final ConcurrentHashMap<String, Integer> nicknamesToLobbyId;

    /**
     * Creates a new ChatThread object, used to broadcast chatMessages received from clients.
     *
     * @param userQueues        The ConcurrentHashMap that associates port to queues of messages which will be send to the client.
     * @param chatQueue         The thread-safe blocking queue containing chat contents received from the clients.
     * @param loggedInUsers     The ConcurrentHashMap that associates a nickname to its corresponding port.
     * @param nicknamesToLobbyId The ConcurrentHashMap that associates a players nickname with the lobby they are in.
     */
    public ChatThread(ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues,
                      BlockingQueue<ChatContent> chatQueue,
                      ConcurrentHashMap<String, Integer> loggedInUsers,
                      ConcurrentHashMap<String, Integer> nicknamesToLobbyId) {
        this.userQueues = userQueues;
        this.chatQueue = chatQueue;
        this.loggedInUsers = loggedInUsers;
        this.nicknamesToLobbyId = nicknamesToLobbyId;
    }

    /**
     * A utility method to log informational messages with a prefix.
     *
     * This method logs informational messages to the general logger with a "[CHAT THREAD]" prefix
     * to identify logs from the Chat Thread.
     *
     * @param message The message to be logged.
     */
    private void log (String message) {
        generalLogger.info("[CHAT THREAD] " + message);
    }

    /**
     * The method that runs in a thread to handle chat messages.
     *
     * This method continuously listens for chat messages in the chatQueue and broadcasts them to the
     * appropriate recipients based on their nicknames, their lobby or to all clients. It manages the distribution of
     * messages to clients through blocking queues corresponding to specific client ports.
     *
     * @throws RuntimeException If an InterruptedException occurs during message processing.
     */
    public void run(){
        try {
            Protocol p = new Protocol();
            while(true){
                ChatContent chatContent;
                chatContent = chatQueue.take();
                generalLogger.info("Receive chat message: " + chatContent);
                String recipient = chatContent.getRecipient();

                if (recipient.equals("ALL")) {
                    /* This means that the chat contend should be broadcast to all users
                       who are currently logged in. */

                    generalLogger.info("Broadcast: " + chatContent);
                    for (Map.Entry<String, Integer> entry : this.loggedInUsers.entrySet()) {
                        if (entry.getKey().equals(chatContent.getSender())){
                            continue;
                        }
                        BlockingQueue<String> queue = userQueues.get(entry.getValue());
                        queue.put(p.encodeChat(chatContent));
                    }
                } else if (recipient.matches("LOBBY\\d+")) {
                    /* This means that the chat contents should be broadcast to all users
                       of the lobby named in the recipient, except the sender. */
                    Integer lobbyId = LobbyHelper.parseLobbyId(recipient);
                    if (lobbyId == null) {
                        continue;
                    }
                    generalLogger.info("Lobby: " + chatContent);

                    List<BlockingQueue<String>> queues = LobbyHelper.getNicknamesFromLobbyId(this.nicknamesToLobbyId, lobbyId)
                            .stream()
                            .filter(nickname -> !nickname.equals(chatContent.sender))
                            .map(nickname -> NicknameHelper.getQueueByNickname(nickname, this.userQueues, this.loggedInUsers))
                            // players who have logged out have no queue
                            .filter(queue -> queue != null)
                            .toList();
                    queues.forEach(queue -> {
                        try {
                            queue.put(p.encodeChat(chatContent));
                        } catch (InterruptedException e) {
                            generalLogger.info("Sending the lobby message did not work: " + chatContent);
                            throw new RuntimeException(e);
                        }
                    });
                } else {
                    /* The user gets a specific message from another user.
                       That user is recorded in the HashMap loggedInUsers. */
                    Integer recipientPort = this.loggedInUsers.get(recipient);
                    if (recipientPort != null) {
                        BlockingQueue<String> queue = userQueues.get(recipientPort);
                        queue.put(p.encodeChat(chatContent));
                    }
                }
            }

        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
