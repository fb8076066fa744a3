package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Game;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Address;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChatContent;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LobbyInfo;
import ch.dorralia.dmi.dbis.cs108.example.protocol.MoveWithMetaInformation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class represents a Server that accepts and manages Connections from Clients (via Threads) to enhance communication and facilitate the Server-Client Game logic.
 *
 */
public class GameServer {
	/**
	 * Map with Client Ports as key and the queue of outgoing messages of each client as value.
	 */
	private static final ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues = new ConcurrentHashMap<>();

	/**
	 * Map with Nicknames as key and Integer (ClientPort as reference to a ClientInfos object) as values of currently logged-in users.
	 */
	private static final ConcurrentHashMap<String, Integer> loggedInUsers = new ConcurrentHashMap<>();
	/**
	 * Map with Client Ports as key and ClientInfos objects that contain all necessary information about one client.
	 * Servers keep track of all logged-in users via their ports.
	 */
	private static final ConcurrentHashMap<Integer, ClientInfos> clients = new ConcurrentHashMap<>();
	/**
	 * Map with lobby IDs as key and the Game of each lobby as value. Each key represents a game lobby.
	 */
	private static final ConcurrentHashMap<Integer, Game> games = new ConcurrentHashMap<>();
	/**
	 * Map with current user/player nicknames as key and an Integer that indicates the ID of their current lobby.
	 */
	private static final ConcurrentHashMap<String, Integer> nicknameToLobbyId = new ConcurrentHashMap<>();
	/**
	 * BlockingQueue to add game-relevant Moves that were proposed by clients to.
	 */
	private static final BlockingQueue<MoveWithMetaInformation> gameQueue = new LinkedBlockingQueue<>();
	/**
	 * BlockingQueue to add chat messages that were sent by clients to.
	 */
	private static final BlockingQueue<ChatContent> chatQueue = new LinkedBlockingQueue<>();
	/**
	 * Manager for the Highscore/leaderboard that stores all win results in a file (even after the closure of this Java program).
	 */
	private static final LeaderBoardManager leaderBoardManager = new LeaderBoardManager(LeaderBoardManager.suggestedPath());


	/**
	 * The main method of a server is responsible for creating a ServerSocket and continuously accepting incoming connections from clients.
	 * To be called like this: java GameServer server.example:1234
	 *
	 * @param args The arguments of the program. Should contain the host and port of the server.
	 * @throws IOException If an I/O error occurs when opening the socket
	 */
	public static void main(String[] args) throws IOException {

		// The worker threads share the static maps and queues by reference, so each sees clients
		// and games as they are added later.
		ChatThread chatThread = new ChatThread(userQueues, chatQueue, loggedInUsers, nicknameToLobbyId);
		GameThread gameThread = new GameThread(userQueues, gameQueue, loggedInUsers, games);
		LobbyActivatorThread lobbyActivatorThread = new LobbyActivatorThread(games, loggedInUsers, userQueues);
		GameEndingThread gameEndingThread = new GameEndingThread(loggedInUsers, games, nicknameToLobbyId, userQueues);
		LobbyInfoDispatcherThread lobbyInfoDispatcherThread = new LobbyInfoDispatcherThread(userQueues, clients, games);
		LeaderboardInfoThread leaderboardInfoThread = new LeaderboardInfoThread(userQueues, clients, leaderBoardManager);
		// The threads start before the leaderboard is loaded, so the leaderboard thread may
		// briefly see an empty board and send nothing.
		Thread.startVirtualThread(chatThread);
		Thread.startVirtualThread(gameThread);
		Thread.startVirtualThread(lobbyActivatorThread);
		Thread.startVirtualThread(gameEndingThread);
		Thread.startVirtualThread(lobbyInfoDispatcherThread);
		Thread.startVirtualThread(leaderboardInfoThread);
		// Ensure the leaderboard file exists
		leaderBoardManager.createHighscoreDatabaseIfNotExisting();
		// Load the leaderboard from the file
		leaderBoardManager.loadFromFile();


		// The argument check runs only after the worker threads are already started.
		if (args.length != 1) {
			throw new IllegalArgumentException("Usage: java GameServer <IP-Address>:<Port>");
		}

		// Parse the server address
		Address address = Address.parseAddress(args[0]);
		System.out.println("Waiting for connections on " + address.getHost() + ":" + address.getPort() + "...");

		// Create a server socket to accept connections on the specified port
		ServerSocket serverSocket = new ServerSocket(address.getPort(), 50, InetAddress.getByName(address.getHost()));

		// Accept incoming connections continuously
		while (true) {
			Socket socket = serverSocket.accept();
			// The client's remote port is the key in every client map, so two clients with the
			// same remote port from different hosts would share one entry.
			Integer clientPort = socket.getPort();
			addClient(clientPort, gameQueue, chatQueue, socket, loggedInUsers, clients);
		}
	}

	/**
	 * Builds the per-client state with its ping timer and starts its input thread; a previous
	 * entry under the same port is replaced in clients.
	 */
	public static void addClient(Integer clientPort, BlockingQueue<MoveWithMetaInformation> gameQueue, BlockingQueue<ChatContent> chatQueue, Socket socket, ConcurrentHashMap<String, Integer> loggedInUsers, ConcurrentHashMap<Integer, ClientInfos> clients) {

		ClientPingTimer pingTimer = new ClientPingTimer(clientPort, clients, loggedInUsers, userQueues, nicknameToLobbyId);
		ClientInfos clientInfos = new ClientInfos(userQueues, loggedInUsers, socket, gameQueue, chatQueue, pingTimer, games, nicknameToLobbyId, leaderBoardManager);
		// The entry is stored before start so that lookups by port already find it once the input
		// thread runs.
		clients.put(clientPort, clientInfos);
		// starting the Client/Input-Thread is done by the GameServer (this)
		clients.get(clientPort).start();
		Log.log("New ClientInfos added: " + socket.getRemoteSocketAddress().toString());
	}

	/**
	 * Returns one LobbyInfo per game, in the map's iteration order; an empty map yields an empty
	 * array, never null.
	 */
	public static LobbyInfo[] getLobbyInfoArray() {
		if (games.isEmpty()) {
			return new LobbyInfo[0];
		} else {
			// The games are copied first, so a game added or removed meanwhile cannot leave a null
			// slot or overrun the array.
			Game[] lobbies = games.values().toArray(new Game[0]);
			LobbyInfo[] lobbyInfos = new LobbyInfo[lobbies.length];
			int arrIndex = 0;
			for (Game game : lobbies) {
				lobbyInfos[arrIndex] = game.toLobbyInfo();
				arrIndex++;
			}
			return lobbyInfos;
		}
	}

	/**
	 * Draws four-digit IDs until one is unused; with 9000 possible IDs this loops forever once all
	 * are taken.
	 */
	public static int generateLobbyID() {
		int lobbyID;
		do {
			// Math.random() is in [0, 1), so for example 0.5 gives 4500 + 1000 = 5500, and the
			// range is 1000 to 9999 inclusive.
			lobbyID = (int) (Math.random() * 9000) + 1000;  // Generates a random number between 1000 and 9999
		} while (games.containsKey(lobbyID)); // If this ID exists, generate another one

		return lobbyID;
	}
}
