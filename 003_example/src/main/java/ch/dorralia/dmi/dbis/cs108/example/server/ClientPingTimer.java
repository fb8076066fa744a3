package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.NicknameHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ClientPingTimer class manages the timer for checking client responsiveness through PING messages.
 */
public class ClientPingTimer {
    public Timer clientPingTimer = new Timer(); // PingTimer to determine if Client can't be reached anymore
    private final ConcurrentHashMap<Integer,ClientInfos> clients;
    private final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues; // Shared resource
    private final ConcurrentHashMap<String, Integer> loggedInUsers; // Shared resource
    private final ConcurrentHashMap<String, Integer> nicknamesToLobbyId;
    private final Integer clientPort;

    /**
     * Constructs a ClientPingTimer instance for managing the timer for checking client responsiveness.
     *
     * @param clientPort                  The port associated with the client.
     * @param clients                     A concurrent hash map containing client information indexed by client port.
     * @param loggedInUsers               A concurrent hash map tracking user nicknames and their associated port numbers.
     * @param userQueues                  A concurrent hash map managing message queues for users based on their port.
     * @param nicknamesToLobbyId          A concurrent hash map associating user nicknames with lobby IDs.
     */
    public ClientPingTimer(Integer clientPort,
                           ConcurrentHashMap<Integer, ClientInfos> clients,
                           ConcurrentHashMap<String, Integer> loggedInUsers,
                           ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues,
                           ConcurrentHashMap<String, Integer> nicknamesToLobbyId){
        this.clientPort = clientPort;
        this.loggedInUsers = loggedInUsers;
        this.clients = clients;
        this.userQueues = userQueues;
        this.nicknamesToLobbyId = nicknamesToLobbyId;
    }

    /**
     * Starts a ping timer for the client to check for responsiveness.
     *
     * If the client does not respond within the specified time, it is considered unresponsive,
     * and its resources are freed.
     */
    public void startPingTimer(){
        clientPingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("The client is not responding.");
                System.out.println("We are freeing this client's resources.");
                freeRessourcesFromClient();
            }

        }, 30000);
    }

    /**
     * Finds and returns the current nickname associated with a client's port.
     *
     * @param clientPort The port of the client.
     * @return The nickname of the client, or null if none is found.
     */
    private String findCurrentNicknameOfClientPort(Integer clientPort) {
        return NicknameHelper.getCurrentNicknameFromPort(clientPort, this.loggedInUsers);
    }

    /**
     * Frees the resources associated with an unresponsive client.
     *
     * This involves removing the client from logged-in users, lobbies, and client management structures.
     * It stops client threads and closes the associated socket.
     */
    private void freeRessourcesFromClient(){
        System.out.println("Logging out the client");
        String clientNickname = findCurrentNicknameOfClientPort(this.clientPort);
        if (clientNickname != null){
            this.loggedInUsers.remove(clientNickname);
            System.out.println("Successfully logged out with nickname: " + clientNickname);

            this.nicknamesToLobbyId.remove(clientNickname);
            System.out.println("Successfully removed from lobby " + clientNickname);
        }

        System.out.println("Stopping client threads");
        ClientInfos infos = this.clients.remove(clientPort);
        if (infos != null) {
            infos.stopAndFreeRessourcesFromClient();
        }
        System.out.println("We remove the client queues");
        this.userQueues.remove(clientPort);
        // the timer's thread is not needed any more
        clientPingTimer.cancel();
        System.out.println("Client was removed");
    }

    /**
     * Resets the ping timer for the client.
     */
    public void resetPingTimer(){
        clientPingTimer.cancel();
        clientPingTimer.purge();
        clientPingTimer = new Timer();
    }

}
