package ch.dorralia.dmi.dbis.cs108.example.client;

import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.GameModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.LoginModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.Model;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.WinModel;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Address;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChangeNickname;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChatContent;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameEndNotification;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LobbyInfo;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LoginMessage;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Game Client which communicates with the server using separate reader, writer, worker and ping threads.
 *
 *
 */

public class GameClientNonBlocking {

    /**
     * Timer that shuts down the client if the server does not answer with a PONG in time.
     */
    private static Timer serverReplyTimer = new Timer();
    /**
     * Singleton instance of this class.
     */
    private static GameClientNonBlocking instance;

    /**
     * Creating blocking queues for communication between threads
     */
    private final BlockingQueue<String> queueA = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> queueB = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> writerQueue = new LinkedBlockingQueue<>();

    /**
     * Server address to connect to.
     */
    private final Address address;
    /**
     * Background thread for running client operations.
     */
    private Thread backgroundThread;

    /**
     * Constructor for GameClientNonBlocking
     * @param address The address of the server to connect to.
     */
    public GameClientNonBlocking(Address address) {
        this.address = address;
    }

    /**
     * Method to start ping-pong timer. Shuts down client after 30 sec. timeout.
     */
    public static void startPongTimer() {
        // Fires once after 30 seconds; each PONG cancels it and schedules a fresh one, so only
        // continued PONGs keep the client alive.
        serverReplyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                shutdownClient();
            }
        }, 30000);
    }

    /**
     * Reset the pongTimer. Gets called whenever PONG message is received from server.
     */
    public static void resetPongTimer() {
        // A cancelled Timer cannot take new tasks, so a new Timer is created here before
        // startPongTimer schedules on it again.
        serverReplyTimer.cancel();
        serverReplyTimer.purge();
        serverReplyTimer = new Timer();
    }

    /**
     * Exits the client if server is not responding for a certain amount of time.
     */
    private static void shutdownClient() {
        System.out.println("Server does not respond.");
        System.out.println("We are terminating this client.");
        // The JavaFX exit is only queued, and the System.exit right after it ends the JVM,
        // possibly before the queued exit runs.
        Platform.runLater(Platform::exit);
        System.exit(0);
    }

    /**
     * Retrieves the singleton instance of the GameClientNonBlocking class.
     * Throws an exception if the instance has not been initialized.
     *
     * @return The singleton instance of GameClientNonBlocking.
     */
    public static GameClientNonBlocking getInstance() {
        if (instance == null) {
            throw new IllegalStateException("GameClient has not yet been initialized. Please use GameClientNonBlocking.getInstance(Address address)");
        } else {
            return instance;
        }
    }

    /**
     * Retrieves the singleton instance of the GameClientNonBlocking class.
     * Initializes the instance if it has not been created yet.
     *
     * @param address The address of the server to connect to.
     * @return The singleton instance of GameClientNonBlocking.
     */
    public static GameClientNonBlocking getInstance(Address address) {
        // The check and creation are not synchronized, so only the first successful call's address
        // is used and later addresses are ignored.
        if (instance == null) {
            instance = new GameClientNonBlocking(address);
            // start connects in the background, so the instance is returned before the socket
            // exists; messages sent early wait in writerQueue.
            instance.start();
        }
        return instance;
    }


    /**
     * Sends a message to the server by putting it into the writer queue.
     *
     * @param message The message to send to the server.
     */
    public void sendToServer(String message) {
        try {
            writerQueue.put(message);
        } catch (InterruptedException e) {
            System.err.println("Error sending message: " + e.getMessage());
        }
    }

    /**
     * Starts the game client. Connects to the server
     * and starts the reader, worker, ping and writer threads.
     */
    public void start() {
        // The socket lives in try-with-resources inside this thread, so it closes once
        // handleUserInput returns, for example after QUIT or end of console input.
        this.backgroundThread = Thread.startVirtualThread(() -> {

            System.out.println("Starting Game Client...");

            try (Socket socket = new Socket(address.getHost(), address.getPort())) {
                OutputStream outputStream = socket.getOutputStream();


                // Create and start threads
                Thread.startVirtualThread(new InputProxyThread(socket, queueA, queueB));
                Thread.startVirtualThread(new WorkerThread(queueA));
                Thread.startVirtualThread(new WorkerThread(queueB));
                // PingThread calls getInstance without an address, which only works because
                // instance was assigned before start ran.
                Thread.startVirtualThread(new PingThread());
                Thread.startVirtualThread(new WriterThread(outputStream, writerQueue));

                handleUserInput(writerQueue);
            } catch (IOException e) {
                System.err.println("Error: " + e.getMessage());
                // Without a connection nothing can be sent or received, as when the server stops
                // answering, so the client ends.
                shutdownClient();
            }
        });
    }

    /**
     * Handles user input from the console and sends messages to the writer queue.
     *
     * @param writerQueue The blocking queue for writing messages to the server.
     */
    private void handleUserInput(BlockingQueue<String> writerQueue) {
        try (BufferedReader consoleReader = new BufferedReader(new InputStreamReader(System.in))) {
            System.out.println("Enter messages (type 'QUIT' to exit):");
            String input;
            // QUIT is matched case-insensitively and is not forwarded to the server; the loop
            // simply ends.
            while ((input = consoleReader.readLine()) != null && !input.equalsIgnoreCase("QUIT")) {
                writerQueue.put(input);
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("Error while reading user input: " + e.getMessage());
        }
    }


    /**
     * Input Proxy receives messages from the server and handles them according to their protocol type.
     */
    private static class InputProxyThread implements Runnable {

        private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");
        private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");

        private final Socket socket;
        private final BlockingQueue<String> queueA;
        private final BlockingQueue<String> queueB;

        /**
         * Constructor for the InputProxyThread.
         * @param socket The socket connected to the server.
         * @param queueA The first worker queue.
         * @param queueB The second worker queue.
         */
        public InputProxyThread(Socket socket, BlockingQueue<String> queueA, BlockingQueue<String> queueB) {
            this.socket = socket;
            this.queueA = queueA;
            this.queueB = queueB;
        }


        /**
         * Starts the input proxy thread. Receives messages from the server and processes them by protocol type.
         * Also handles ping-pong messages and updates the GUI accordingly.
         */
        @Override
        public void run() {
            // The timeout starts before the first line is read, so the first PONG must arrive
            // within 30 seconds of connecting.
            startPongTimer();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
                String message;
                while ((message = reader.readLine()) != null) {
                    // A new Protocol is built for each line, so no parsing state carries over
                    // between messages.
                    Protocol p = new Protocol();
                    Protocol.ProtocolType type = p.parseProtocol(message);

                    if (type == Protocol.ProtocolType.LOGIN) {
                        LoginMessage response = p.parseLoginMessage(message);
                        generalLogger.info("[LOGIN] I am logged in with the name {}", response.getNickname());
                        LoginModel loginModel = Model.getInstance().getLoginModel();
                        loginModel.setUsernameThreadSafe(response.getNickname());
                    } else if (type == Protocol.ProtocolType.CHAT) {
                        ChatContent response = p.parseChat(message);
                        System.out.println(response.getSender() + ": " + response.getMessage());
                        GameModel gameModel = Model.getInstance().getGameModel();
                        // The raw protocol line, not the parsed chat, is handed to the game model.
                        gameModel.addMessages(message);
                    } else if (type == Protocol.ProtocolType.PONG) {
                        System.out.println("Pong received");
                        // Reset must come before start, because the reset replaces the cancelled
                        // timer that start schedules on.
                        resetPongTimer();
                        startPongTimer();
                    } else if (type == Protocol.ProtocolType.CHANGE_NICKNAME) {
                        ChangeNickname response = p.parseChangeNickname(message);
                        generalLogger.info("[CHANGE_NICKNAME] Changing nickname from {} to {}", response.getOldNickname(), response.getNewNickname());
                        LoginModel loginModel = Model.getInstance().getLoginModel();
                        loginModel.setUsernameThreadSafe(response.getNewNickname());
                    } else if (type == Protocol.ProtocolType.GIVE_LOBBYINFO) {
                        LobbyInfo[] lobbyInfo = p.parseLobbyInfo(message);

                        LoginModel loginModel = Model.getInstance().getLoginModel();
                        loginModel.addLobbiesToList(lobbyInfo);

                        generalLogger.info("[GIVE_LOBBYINFO] Client received: \n{}", p.encodeLobbyInfoGiver(lobbyInfo));
                    }
                    // Send Gamestate to GUI when running
                    else if (type == Protocol.ProtocolType.STATE) {
                        GameModel gameModel = Model.getInstance().getGameModel();
                        GameState gamestate = p.parseGameState(message);
                        gameModel.updateGameState(gamestate);
                        System.out.println("UPDATING GAMEISREADY");
                    } else if (type == Protocol.ProtocolType.LEADERBOARD) {
                        LoginModel loginModel = Model.getInstance().getLoginModel();
                        loginModel.addLeaderBoard(p.parseLeaderBoard(message));
                        generalLogger.info("[LEADERBOARD] Client received: \n{}", message);
                    } else if(type == Protocol.ProtocolType.GAME_END_NOTIFICATION){
                        WinModel winModel = Model.getInstance().getWinModel();
                        GameEndNotification notification = p.parseGameEndNotification(message);
                        winModel.changeToWinScreen(notification);
                        generalLogger.info("[GAME_END_NOTIFICATION] Client received: \n{}", message);
                    }
                    // Error Handling - At the moment just log the error message and do nothing
                    else {
                        errorLogger.error("[Unknown protocol] An error occurred while processing the game: {}", message);
                    }
                }
            } catch (IOException e) {
                // Only a read error is logged here; a clean close by the server ends the loop
                // silently, and the pong timer then shuts the client down.
                errorLogger.error("The server has been terminated");
            }
        }

    }

    /**
     * A worker thread that continuously processes messages from a blocking queue.
     * Either can be started as Queue A or Queue B.
     */
    private static class WorkerThread implements Runnable {
        private final BlockingQueue<String> queue;
        private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");
        private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");

        /**
         * Constructs a WorkerThread instance.
         *
         * @param queue The blocking queue from which messages are processed.
         */
        public WorkerThread(BlockingQueue<String> queue) {
            this.queue = queue;
        }

        /**
         * Processes messages from the queue continuously. Logs the processed messages.
         */
        @Override
        public void run() {
            try {
                while (true) {
                    String message = queue.take();
                    System.out.println(Thread.currentThread().getName() + " processed message: " + message);
                    generalLogger.info("[WorkerThread] {} processed message: {}", Thread.currentThread().getName(), message);
                }
            } catch (InterruptedException e) {
                errorLogger.error("[WorkerThread] WorkerThread interrupted: {}", e.getMessage());
            }
        }
    }

    /**
     * A thread that periodically sends a ping message to the server.
     * Establishes a heartbeat between the client and the server to check if the connection is still alive.
     */
    private static class PingThread implements Runnable {
        private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");

        /**
         * Sends a ping message to the server every 7 seconds.
         */
        @Override
        public void run() {
            // The loop never ends; an interrupt is logged and the next ping is sent right away
            // rather than stopping.
            while (true) {
                GameClientNonBlocking.getInstance().sendToServer("PING;");
                System.out.println("Ping has been sent");

                try {
                    Thread.sleep(7000);
                } catch (Exception e) {
                    errorLogger.error("[PingThread] interrupted: {}", e.getMessage());
                }
            }
        }
    }

    /**
     * A thread that continuously sends messages from a blocking queue to the server.
     */
    private static class WriterThread implements Runnable {
        private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");
        private final OutputStream outputStream;
        private final BlockingQueue<String> writerQueue;

        /**
         * Constructs a WriterThread instance.
         *
         * @param outputStream The output stream for writing messages to the server.
         * @param writerQueue  The blocking queue from which messages are sent.
         */
        public WriterThread(OutputStream outputStream, BlockingQueue<String> writerQueue) {
            this.outputStream = outputStream;
            this.writerQueue = writerQueue;
        }

        /**
         * Sends messages from the writer queue to the server continuously.
         */
        @Override
        public void run() {
            // Autoflush makes println send each message at once; the writer's errors are swallowed
            // by PrintWriter, so a dead socket shows up here only as nothing happening.
            try (PrintWriter writer = new PrintWriter(outputStream, true)) {
                while (true) {
                    String message = writerQueue.take();
                    writer.println(message);
                }
            } catch (InterruptedException e) {
                errorLogger.error("[WriterThread] interrupted: {}", e.getMessage());
            }
        }
    }
}
