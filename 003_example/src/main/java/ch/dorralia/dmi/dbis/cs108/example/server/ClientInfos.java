package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChatContent;
import ch.dorralia.dmi.dbis.cs108.example.protocol.MoveWithMetaInformation;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Represents client information and manages read and write threads for a client connection.
 */
public class ClientInfos {

    /**
     * Represents the read thread responsible for handling incoming messages from the client.
     */
    ClientReadThread readThread;

    /**
     * Represents the write thread responsible for sending messages to the client.
     */
    ClientWriteThread writeThread;

    /**
     * Represents the socket used for the client connection.
     */
    Socket socket;

    /**
     * Constructs an instance of ClientInfos for managing read and write threads for a client connection.
     *
     * @param userQueues      The concurrent hash map containing blocking queues for distributing messages to clients.
     * @param loggedInUsers   The concurrent hash map containing logged-in users.
     * @param socket          The socket established for the client connection.
     * @param gameQueue       The thread-safe blocking queue containing game moves received from the clients.
     * @param chatQueue       The thread-safe blocking queue containing chat contents received from the clients.
     * @param pingTimer       The timer responsible for checking client's responsiveness.
     * @param games           The concurrent hash map of active games, mapping lobby IDs to game instances.
     * @param nicknameToLobbyId    The concurrent hash map of player nicknames mapped to their lobby IDs.
     * @param leaderBoardManager   The manager responsible for managing the leaderboard.
     */

    public ClientInfos(ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues,
                       ConcurrentHashMap<String, Integer> loggedInUsers,
                       Socket socket,
                       BlockingQueue<MoveWithMetaInformation> gameQueue,
                       BlockingQueue<ChatContent> chatQueue,
                       ClientPingTimer pingTimer,
                       ConcurrentHashMap<Integer, Game> games,
                       ConcurrentHashMap<String, Integer> nicknameToLobbyId,
                       LeaderBoardManager leaderBoardManager) {

        BlockingQueue<String> messageQueue = new LinkedBlockingQueue<>();
        this.socket = socket;

        writeThread = new ClientWriteThread(messageQueue, this.socket);
        readThread = new ClientReadThread(gameQueue, chatQueue, messageQueue, this.socket, loggedInUsers, pingTimer, games, nicknameToLobbyId, leaderBoardManager, userQueues);

        userQueues.put(socket.getPort(), messageQueue);
    }
    /**
     * Stops the read and write threads and frees resources from the client.
     *
     * @throws RuntimeException If closing the socket fails.
     */
    public void stopAndFreeRessourcesFromClient() {
        this.readThread.stop();
        this.writeThread.stop();
        try {
            if (!socket.isClosed()) {
                System.out.println("We are ending the socket!");
                socket.close();
            }
        } catch (IOException e) {
            System.out.println("Could not close the socket!");
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts the read and write threads.
     */
    public void start() {
        Thread.startVirtualThread(readThread);
        Thread.startVirtualThread(writeThread);
    }

    /**
     * Closes the client socket.
     *
     * @throws IOException If an I/O error occurs.
     */
    public void close() throws IOException {
        socket.close();
    }
}
