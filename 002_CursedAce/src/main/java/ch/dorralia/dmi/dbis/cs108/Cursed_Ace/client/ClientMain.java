package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui.FXClientGUI;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class provides the clients connection to the server
 * Its instantiated from the main method
 */

public class ClientMain {

    // Logger
    static final Logger clientLog = LogManager.getLogger(ClientMain.class);

    // PortNumber
    private static int port;

    // Host Adress
    private static String host;

    // username of client
    public static String name;

    // Thread of client
    public static ClientThread clientThread;

    // Terminal of client (for testing purposes and console output)
    public static Terminal terminal;

    // General BufferedReader
    BufferedReader bufferedReader;


    /**
     * Constructor: Assigns new values for the client
     * @param host Host Adress
     * @param port Port
     * @param name Username
     */
    public ClientMain(String host, int port, String name){

        // Assign values
        ClientMain.host = host;
        // Static fields, so one client per JVM; a second ClientMain overwrites them.
        ClientMain.port = port;
        ClientMain.name = name;

        // Try to connect to server
        try {


            //Socket
            Socket socket = new Socket(host, port);

            // Create a new Thread of this client
            clientThread = new ClientThread(socket);
            // The reader thread is started before LOGIN is sent, so replies to the login are not
            // missed.
            Thread thread = new Thread(clientThread);
            thread.start();

            // Start BufferedReader for console input
            bufferedReader = new BufferedReader(new InputStreamReader(System.in));

            // If no name was given use the user.name
            if (name == null){
                // This changes only the local parameter, not ClientMain.name, which stays null
                // when no name was given.
                name = System.getProperty("user.name");
            }


            // New terminal
            terminal = new Terminal();
            // Thread that runs the terminal
            Thread terminalThread = new Thread (terminal);
            terminalThread.start();

            // Waits until the reader thread has opened the streams that sendMessage writes to
            while (!clientThread.active) Thread.sleep(10);

            // Send Login command to server with the username
            clientThread.sendMessage(Protocol.LOGIN, name);
            clientLog.info("You have logged onto the server.");


        } catch (Exception e) {
            // Will log the error and exit the client
            clientLog.error("Client could not log onto server.", e);
            // Any failure to connect ends the whole process before the GUI starts.
            System.exit(0);
        }

        // The GUI is created
        FXClientGUI.main(new String[0]);

    }

    /**
     * Main function.
     * Testing purposes
     * @param args unused
     */
    public static void main(String[] args){

        clientLog.info("Trying to connect to server.");

        // Create new client with host, port and username
        new ClientMain("localhost", 8080, null);

    }
}
