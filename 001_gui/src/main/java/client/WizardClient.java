/*
 * Starts a game client from the command line. Its network input and console input run on two
 * daemon threads, while the JavaFX interface holds the main thread. connect must run before either
 * reader starts, because both readers write through out and the command handlers find the client
 * through ClientContext. inputCallback and lastPingReceived are volatile because more than one
 * thread reads and writes them. When the window closes, launch returns and the process ends.
 */
package client;

import gui.GameUI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javafx.application.Application;

import protocol.ClientCommandHandler;
import protocol.WizardCommand;

/**
 * The client's connection: started with "host:port [name]", it connects, sends NAME, hands every
 * line from the server to a ClientCommandHandler and every console line to inputCallback (or, when
 * none is set, to the server as it is), then shows the GUI.
 */
public class WizardClient {
    /**
     * Writer to the server, shared by the console thread and the command handlers; it stays null
     * until connect runs.
     */
    public OutputStreamWriter out;
    /**
     * When set, this callback takes every console line in place of the server; the tests show game
     * prompts setting it and clearing it to null once they are answered.
     */
    public volatile Consumer<String> inputCallback;
    /**
     * Time in milliseconds of the last ping; connect starts it at the moment of connecting.
     */
    public volatile long lastPingReceived;
    private Socket socket;

    public static void main(String[] args) {
        // The first argument must contain a colon, as in "localhost:4000"; anything else prints
        // the usage line and returns.
        if (args.length == 0 || !args[0].contains(":")) {
            System.out.println("Usage: client <host>:<port> [<name>]");
            return;
        }
        // Splits at the last colon, so "localhost:4000" gives the host "localhost" and the port
        // 4000; only the text after the final colon is the port.
        String host = args[0].substring(0, args[0].lastIndexOf(':'));
        int port = Integer.parseInt(args[0].substring(args[0].lastIndexOf(':') + 1));
        // Without a second argument, the user's login name is used.
        String name = args.length > 1 ? args[1] : getComputerName();

        WizardClient client = new WizardClient();
        try {
            client.connect(host, port, name);
        } catch (IOException e) {
            System.err.println("Couldn't connect to " + args[0] + ": " + e.getMessage());
            return;
        }
        // Daemon, so a console blocked on reading does not keep the process alive after the window
        // closes.
        Thread console = new Thread(client::readConsole, "console");
        console.setDaemon(true);
        console.start();

        // Blocks the main thread until the JavaFX application exits.
        Application.launch(GameUI.class);
        client.close();
        System.exit(0);
    }

    /**
     * Connects, registers in ClientContext, starts the reader thread and sends NAME.
     */
    public void connect(String host, int port, String name) throws IOException {
        socket = new Socket(host, port);
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        // Registered before the reader starts, so a handler for the first server line can already
        // find this client.
        ClientContext.setClient(this);
        lastPingReceived = System.currentTimeMillis();
        Thread reader = new Thread(this::readServer, "server-reader");
        reader.setDaemon(true);
        reader.start();
        // For the name Alice, this puts "!NAME;Alice;" on the wire, as the test checks.
        new WizardCommand(WizardCommand.Command.NAME, name).send(out);
    }

    private void readServer() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // Blank lines are skipped, so the charAt(0) below never sees an empty string.
                if (line.isEmpty()) {
                    continue;
                }
                // A plain text line is handled in the constructor; a command runs on its own thread.
                ClientCommandHandler handler = new ClientCommandHandler(line, this);
                if (line.charAt(0) == '!') {
                    new Thread(handler).start();
                }
            }
        } catch (IOException e) {
            System.err.println("Connection error: " + e.getMessage());
        }
        // Reached at end of stream or after an error; nothing reconnects.
        System.out.println("Connection to the server closed.");
    }

    private void readConsole() {
        try {
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = console.readLine()) != null) {
                // Read once into a local, so a callback cleared by another thread between the
                // check and the call is never invoked as null.
                Consumer<String> callback = inputCallback;
                if (callback != null) {
                    // Callbacks get trimmed lines, empty ones included; the server gets lines
                    // untrimmed and never empty.
                    callback.accept(line.trim());
                } else if (!line.isEmpty()) {
                    out.write(line + "\n");
                    out.flush();
                }
            }
        } catch (IOException e) {
            System.err.println("Console error: " + e.getMessage());
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            System.err.println("Couldn't close the connection: " + e.getMessage());
        }
    }

    /**
     * The default player name: the user's login name.
     */
    public static String getComputerName() {
        // Semicolons are removed because they separate the fields of a command; an empty result
        // falls back to "Player".
        String name = System.getProperty("user.name", "").replace(";", "").trim();
        return name.isEmpty() ? "Player" : name;
    }
}
