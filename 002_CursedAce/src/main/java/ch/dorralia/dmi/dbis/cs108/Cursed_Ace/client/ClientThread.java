package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the class which handles protocols from the server side.
 */
public class ClientThread implements Runnable {


    /** The logger of the class*/
    static final Logger clientThreadLog = LogManager.getLogger(ClientThread.class);

    /** The socket of the client that will be assigned in the constructor */
    private final Socket socket;

    /** The input variable of the Clientthread which will be used from the socket*/
    private InputStream input;

    /** The outputvariable of the Clientthread which will be used from the socket*/
    private OutputStream output;

    /** Sends messages to the server */
    private BufferedWriter bufferedWriter;

    /** Reads messages from the server */
    private BufferedReader bufferedReader;

    /** Returns if the thread is still running */
    public volatile boolean active;

    /** The list of clientactions from which the clientthreat performs the corresponding action*/
    private final ClientActions clientactions = new ClientActions();

    /** The bool for checking if the server is still up or not*/
    private volatile boolean pingPong;


    /**
     * The constructor of the class.
     * @param socket which represents the socket of the client.
     */
    public ClientThread(Socket socket) {

        this.socket = socket;
        // pingPong is true while a PONG is still awaited and is reset to false in receiveMessage.
        pingPong = false;
    }


    /**
     * Sends a ping every three seconds that the server can answer with a pong.
     * If no pong has come from the server after four pings,
     * the client disconnects from the server.
     */
    @Override
    public void run() {
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
            // Both directions use UTF-8, so the server must also use UTF-8.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
            bufferedReader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));

            //Four pings are sent three seconds apart, then the answer is checked
            //and 5 seconds are waited before the next round
            Thread pingThread = new Thread(() -> {
                // Each round sends four pings 3 s apart, checks, then waits 5 s: 3000 × 4 + 5000
                // gives a 17 s cycle. One PONG anywhere in the 12 s window is enough to keep the
                // connection.
                while (active) {
                    pingPong = true;
                    try {
                        sendMessage(Protocol.PING, "");
                        Thread.sleep(3000);
                        sendMessage(Protocol.PING, "");
                        Thread.sleep(3000);
                        sendMessage(Protocol.PING, "");
                        Thread.sleep(3000);
                        sendMessage(Protocol.PING, "");
                        Thread.sleep(3000);
                        if(pingPong){
                            // Any exception other than an interrupt disconnects, and disconnect
                            // exits the JVM.
                            throw new Exception("There was a time out.C inside");
                        }
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        clientThreadLog.error("Ping-Pong Server thread has been interrupted.");
                    } catch (Exception e1) {
                        disconnect();
                        clientThreadLog.error(e1.getMessage());
                    }
                }
            });
            // active is set only now, so the loop in this thread sees it true when it starts.
            active = true;
            pingThread.start();

            try {
                //Continous listening to commands from the server
                receiveMessage();
            } catch (Exception e){
                clientThreadLog.error("Could not receive messages");
            }
        } catch (Exception e) {
            clientThreadLog.error("Client couldn't connect to a server");
            disconnect();
        }
    }

    /**
     * Continuously waits for a command from the server. Depending on the command it will perform various tasks like
     * printing messages or forming responses back to the server.
     */
    private void receiveMessage() {
        while (active) {
            try {
                // readLine returns null at end of stream, when the server has closed the connection:
                // the client is then no longer active, and the following substring throws and ends up
                // in the catch below, which disconnects.
                String msg = bufferedReader.readLine();
                if (msg == null) active = false;

                // Commands are the first four characters, and the rest, trimmed, is the data; a
                // line shorter than four characters throws.
                Protocol receivedCommand = Protocol.getCommand(msg.substring(0, 4));
                if (receivedCommand != null) {
                    clientactions.receive(receivedCommand, msg.substring(4).trim());
                    // Cleared after dispatch, so this happens for any PONG, whichever ping it
                    // answers.
                    if(receivedCommand == Protocol.PONG){
                        pingPong = false;
                    }
                } else {
                    clientThreadLog.error("Received null command");
                    // A line with an unknown command is skipped, and receiving goes on.
                    continue;
                }

            } catch (Exception e) {
                // Errors while active are ignored and the loop keeps reading; only once inactive
                // does it disconnect.
                if(!active){
                    clientThreadLog.error("There was an error, connecting to the server.");
                    disconnect();
                    clientThreadLog.info("Disconnection successful.");
                }
            }
        }
    }

    /**
     * Sends a command and its message from the client to the server.
     * @param command which represents the command the client sends to the server.
     * @param data which represents the message the client sends to the server.
     */
    public synchronized void sendMessage(Protocol command, String data) {
        try {
            // The command text is written directly in front of the data, with no separator, and
            // one line makes one message.
            bufferedWriter.write(command.getString());
            bufferedWriter.write(data);
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (IOException e) {
            //Logger will log the error
            clientThreadLog.error("There was an error trying to send '" + data + "' with the protocol command of '" + command.getString() + "' from the client to the server.");
        }
    }

    /**
     * Closes the input and outputstream and exits the system.
     */
    public void disconnect(){

        //Thread is not running anymore
        active = false;

        try{
            //Closes the input and output stream and exits the system
            input.close();
            output.close();
            socket.close();
            // Exits the whole JVM, including the GUI, once the socket has closed.
            System.exit(0);

        } catch (IOException e){

            // Logger will log the error
            clientThreadLog.error("Connected cannot be closed correctly.");
        }

    }

}
