/*
 * Starts either the client or the server, chosen by the first argument with case ignored, and
 * hands the remaining arguments to that side's main method.
 */
package server;

import client.WizardClient;

import java.util.Arrays;

public class Launcher {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("Please specify what should be started: 'client' or 'server'.");
            return;
        }

        switch (args[0].toLowerCase()) {
            case "client":
                // Start the client with the remaining arguments
                WizardClient.main(Arrays.copyOfRange(args, 1, args.length));
                break;
            case "server":
                // Start the server with the remaining arguments
                WizardServer.main(Arrays.copyOfRange(args, 1, args.length));
                break;
            default:
                System.out.println("Invalid argument. Use 'client' or 'server'.");
                break;
        }
    }
}
