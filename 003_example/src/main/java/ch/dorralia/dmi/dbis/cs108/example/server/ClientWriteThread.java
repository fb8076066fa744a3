package ch.dorralia.dmi.dbis.cs108.example.server;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The ClientWriteThread class is responsible for continuously sending messages to the client
 * through the associated socket's output stream.
 */
public class ClientWriteThread implements Runnable {
    /**
     * A logger instance used for logging messages.
     */
    private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");

    /**
     * A BlockingQueue that stores outgoing messages to be sent to the client.
     */
    private final BlockingQueue<String> messageQueue;

    /**
     * The Socket associated with the client's connection.
     */
    private final Socket  socket;

    /**
     * A flag indicating whether the client thread has been stopped.
     */
    private volatile boolean stopped = false;

    /**
     * Constructs a ClientWriteThread instance responsible for sending messages to the client.
     *
     * @param messageQueue The blocking queue containing messages to be sent to the client.
     * @param socket       The socket associated with the client's connection.
     */
    public ClientWriteThread(BlockingQueue <String> messageQueue, Socket socket) {
        this.messageQueue = messageQueue;
        this.socket = socket;
    }

    /**
     * Stops the thread responsible for sending to users.
     */
    public void stop() {
        this.stopped = true;
    }

    /**
     * Starts the ClientWriteThread's operation.
     *
     * This method continuously listens for messages in the messageQueue and sends them to the client
     * using the sendMessageToClient method.
     */
    public void run() {
        try {
            while (!this.stopped) {
                String message = messageQueue.take();
                sendMessageToClient(message);
            }
        } catch (InterruptedException | IOException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends a message to the client over the client socket.
     *
     * This method sends the provided message to the client via the associated socket.
     *
     * @param message The message to be sent to the client.
     * @throws IOException If an I/O error occurs while sending the message to the client.
     */
    private void sendMessageToClient(String message) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        generalLogger.info("[SEND_MESSAGE] sending message to client: {}", message);
        out.write(message + "\r\n");
        out.flush();
    }
}
