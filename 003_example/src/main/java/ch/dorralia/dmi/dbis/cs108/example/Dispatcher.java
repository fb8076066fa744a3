/*
 * Entry point that reads a mode from the first argument and passes the remaining arguments to the
 * server or client main method.
 */
package ch.dorralia.dmi.dbis.cs108.example;

import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.GameClient;
import ch.dorralia.dmi.dbis.cs108.example.server.GameServer;

import java.io.IOException;
import java.util.Arrays;

public class Dispatcher {

    public static void main(String[] args) throws IOException {
        // With no arguments, only the usage text is printed and nothing starts.
        if (args.length == 0) {
            System.out.println("Please specify what you want to start:");
            System.out.println("Options:");
            System.out.println("  server <port>       - Starts Server with <port> as Port");
            System.out.println("  client <port>       - Starts the Game Client, which connects with Port <port>");
            return;
        }

        // Drops the mode word so each main method sees only its own arguments, e.g.
        // {"server","8080"} becomes {"8080"}.
        String[] remainingArguments = Arrays.copyOfRange(args, 1, args.length);

        switch (args[0]) {
            case "server" -> {
                GameServer.main(remainingArguments);
            }

            case "client" -> {
                GameClient.main(remainingArguments);
            }

            default ->  {
                System.out.println("Unknown Option: " + args[0]);
                System.out.println("Available Alternatives: server, client");
            }
        }
    }
}
