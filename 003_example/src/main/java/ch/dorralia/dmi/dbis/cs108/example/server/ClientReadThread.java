package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.NicknameHelper;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChangeNickname;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChatContent;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LoginMessage;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Move;
import ch.dorralia.dmi.dbis.cs108.example.protocol.MoveWithMetaInformation;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;
import ch.dorralia.dmi.dbis.cs108.example.protocol.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The ClientReadThread class is responsible for handling incoming messages from the client,
 * including game moves, chat messages, login requests, and more.
 * It continuously reads messages from the client, processes them, and responds accordingly.
 */
public class ClientReadThread implements Runnable {
    /**
     * Represents the queue where all incoming game moves are stored.
     */
    private final BlockingQueue<MoveWithMetaInformation> gameQueue;

    /**
     * Represents the queue where all chat contents are stored.
     */
    private final BlockingQueue<ChatContent> chatQueue;

    /**
     * Represents the queue where all outgoing messages are stored.
     */
    private final BlockingQueue<String> messageQueue;

    /**
     * Represents the ping timer of the client.
     */
    ClientPingTimer pingTimer;

    /**
     * An instance of the ConcurrentHashMap containing the logged-in users.
     */
    ConcurrentHashMap<String, Integer> loggedInUsers;

    /**
     * An instance of the ConcurrentHashMap containing all the games, mapped to the corresponding lobby ID.
     */
    ConcurrentHashMap<Integer, Game> games;

    /**
     * An instance of the ConcurrentHashMap containing the players and their Lobby ID.
     */
    ConcurrentHashMap<String, Integer> nicknameToLobbyId = new ConcurrentHashMap<>();
    /**
     * An instance of LeaderBoardManager class, passed on to newly created games.
     */
    LeaderBoardManager leaderBoardManager;

    /**
     * An instance of the ConcurrentHashMap containing mappings of user server ports to their message queues.
     */
    ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues;

    /**
     * A flag indicating whether the client thread has been stopped.
     */
    private volatile boolean stopped = false;

    /**
     * The socket associated with the client's connection.
     */
    private final Socket socket;

    /**
     * A logger instance used for logging messages.
     */
    private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");

    /**
     * A logger instance used for logging error messages.
     */
    private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");

    /**
     * Constructs a ClientReadThread instance responsible for handling incoming messages from clients.
     *
     * @param gameQueue   The blocking queue containing game-related messages.
     * @param chatQueue   The queue where all chat contents are stored.
     * @param messageQueue The blocking queue to send messages to the client.
     * @param socket      The socket associated with the client's connection.
     * @param loggedInUsers The concurrent hash map tracking user nicknames and their associated port numbers.
     * @param pingTimer    The ping timer responsible for pinging the client.
     * @param games        The concurrent hash map of active games.
     * @param nicknameToLobbyId The concurrent hash map associating user nicknames with lobby IDs.
     * @param leaderBoardManager The manager responsible for managing the leaderboard.
     * @param userQueues   The concurrent hash map for managing user queues.
     */
    public ClientReadThread(
            BlockingQueue<MoveWithMetaInformation> gameQueue,
            BlockingQueue<ChatContent> chatQueue,
            BlockingQueue<String> messageQueue,
            Socket socket,
            ConcurrentHashMap<String, Integer> loggedInUsers,
            ClientPingTimer pingTimer,
            ConcurrentHashMap<Integer, Game> games,
            ConcurrentHashMap<String, Integer> nicknameToLobbyId,
            LeaderBoardManager leaderBoardManager,
            ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues) {
        this.gameQueue = gameQueue;
        this.chatQueue = chatQueue;
        this.socket = socket;
        this.messageQueue = messageQueue;
        this.loggedInUsers = loggedInUsers;
        this.pingTimer = pingTimer;
        this.games = games;
        this.nicknameToLobbyId = nicknameToLobbyId;
        this.leaderBoardManager = leaderBoardManager;
        this.userQueues = userQueues;
    }

    /**
     * Stops the thread responsible for reading from the client.
     */
    public void stop() {
        this.stopped = true;
    }

    /**
     * Starts the ClientReadThread's operation.
     *
     * This method is the core of the ClientReadThread and handles the following:
     * - Listening for incoming messages from the client via the input stream.
     * - Parsing and processing messages using the Protocol class.
     * - Handling various message types, including chat messages, game moves, login, logout, and more.
     * - Logging relevant information and passing messages to appropriate queues.
     */
    public void run() {
        try {
            this.pingTimer.startPingTimer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            while (!this.stopped) {
                String messageFromClient = reader.readLine();

                if (messageFromClient == null) {
                    break; // the client closed the connection
                }
                Protocol p = new Protocol();
                Protocol.ProtocolType pType = p.parseProtocol(messageFromClient);
                if (pType == Protocol.ProtocolType.CHAT) {
                    ChatContent chatContent = p.parseChat(messageFromClient);
                    this.chatQueue.put(chatContent);
                } else if (pType == Protocol.ProtocolType.LOGIN) {
                    LoginMessage message = p.parseLoginMessage(messageFromClient);
                    generalLogger.info("Have received a login message: {}", message.toString());
                    // Generate a unique nickname and write it into the HashMap.

                    String nickname = NicknameHelper.makeNameUnique(message.getNickname(), this.loggedInUsers);
                    this.loggedInUsers.put(nickname, socket.getPort());
                    generalLogger.info("We have registered a new user with nickname {}", nickname);
                    Integer lobbyIDWish = message.getLobbyID(); // Store the lobby ID the player wants to join
                    LoginMessage response = new LoginMessage(nickname, lobbyIDWish);

                    boolean lobbyExists = false;

                    // 10000 stands for the wish to join a random lobby
                    if (lobbyIDWish!=10000){
                        for(Integer lobbyID: this.games.keySet()) {
                            if (lobbyID.equals(lobbyIDWish)) {
                                lobbyExists = true;
                                break;
                            }
                        }
                    }
                    // Check if the player wants to join an existing lobby or create a new lobby

                    if (lobbyExists) {
                        this.games.get(lobbyIDWish).addWaitingPlayer(nickname);
                        generalLogger.info("Player {} wants to join Lobby {}", nickname, lobbyIDWish);
                        nicknameToLobbyId.put(nickname, lobbyIDWish);
                        // Player wants to join an existing lobby

                    } else if (lobbyIDWish == 10000) {
                        generalLogger.info("Player {} wants to join a random lobby", nickname);

                        // Check for existing lobbies with available spots
                        boolean emptySpotsleft = false;

                        if (!(this.games.isEmpty())){
                            for (Game game : this.games.values()) {
                                if (!game.isActive()&&game.numberOfPlayers()<4) {
                                    emptySpotsleft = true;
                                }
                            }
                        }
                        // Player wants to join a random lobby
                        if (emptySpotsleft) {
                            for (Game game : this.games.values()) {
                                if ((game.numberOfPlayers() < 4)&&(!game.isActive())) {
                                    game.addWaitingPlayer(nickname);
                                    nicknameToLobbyId.put(nickname, game.getLobbyID());
                                    break;
                                }
                            }

                        }
                        // If there is a lobby with an empty spot, add the player to that lobby

                        else {
                            Game game = new Game(GameServer.generateLobbyID(), this.leaderBoardManager); // Create a new Game instance
                            this.games.put(game.getLobbyID(), game); // Store the game instance in the HashMap
                            game.addWaitingPlayer(nickname);
                            nicknameToLobbyId.put(nickname, game.getLobbyID());
                        }
                        // Else, create a new lobby and add the player to it

                    } else {
                        generalLogger.info("Player {} wants to create a new Lobby. Lobby with ID {} is being created.", nickname, lobbyIDWish);
                        Game game = new Game(lobbyIDWish, this.leaderBoardManager);
                        game.addWaitingPlayer(nickname);
                        this.games.put(game.getLobbyID(), game);
                        nicknameToLobbyId.put(nickname, game.getLobbyID());
                    }

                    // encode the login message
                    try {
                        this.messageQueue.put(p.encodeLogin(response));
                    } catch (InterruptedException e) {
                        errorLogger.error("An error occurred while processing the game: {}", e.getMessage());
                    }

                } else if (pType == Protocol.ProtocolType.MOVE) {
                    Move move = p.parseMove(messageFromClient);

                    String currentNickname = NicknameHelper.getCurrentNicknameFromPort(socket.getPort(), this.loggedInUsers);
                    if (currentNickname == null) {
                        continue; // not logged in, so there is no game to move in
                    }
                    Integer lobbyId = this.nicknameToLobbyId.get(currentNickname);
                    MoveWithMetaInformation metaMove = new MoveWithMetaInformation(move, currentNickname, lobbyId);
                    this.gameQueue.put(metaMove);
                } else if (pType == Protocol.ProtocolType.LOGOUT) {

                    LoginMessage message = p.parseLoginMessage(messageFromClient);
                    String nickname = NicknameHelper.getCurrentNicknameFromPort(socket.getPort(), this.loggedInUsers);
                    if (nickname == null) {
                        continue;
                    }
                    Integer lobbyId = this.nicknameToLobbyId.get(nickname);

                    if (lobbyId != null) {
                        Game game = this.games.get(lobbyId);
                        if (!game.isActive()) {
                            User toBeRemoved = new User(nickname);
                            game.removeWaitingUser(toBeRemoved);
                        } else {
                            game.setGamePreemptivelyFinished();
                        }
                    }
                    this.loggedInUsers.remove(nickname);
                    generalLogger.info("[LOGOUT] Logout of {}", nickname);
                } else if (pType == Protocol.ProtocolType.CHANGE_NICKNAME) {
                    ChangeNickname message = p.parseChangeNickname(messageFromClient);
                    ChangeNickname updatedChangeNickname = NicknameHelper.changeNickname(message, this.loggedInUsers, this.nicknameToLobbyId, this.games);
                    generalLogger.info("[CHANGE_NICKNAME] Change of Nicknames from {} to {}", updatedChangeNickname.getOldNickname(), updatedChangeNickname.getNewNickname());
                    this.messageQueue.put(p.encodeChangeNickname(updatedChangeNickname));
                } else if (pType == Protocol.ProtocolType.PING) {
                    generalLogger.info("[PING] Ping received");
                    this.pingTimer.resetPingTimer();
                    this.pingTimer.startPingTimer();
                    this.messageQueue.put("PONG;");
                    System.out.println("Pong sent");
                } else if (pType == Protocol.ProtocolType.GET_LOBBYINFO) {
                    this.messageQueue.put(p.encodeLobbyInfoGiver(GameServer.getLobbyInfoArray()));
                }
            }
        } catch (IOException e){
            errorLogger.error("Client with port: {} was terminated.", socket.getPort());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
