package gui;

import client.ClientContext;
import client.WizardClient;

import protocol.WizardCommand;

/**
 * This class provides a utility method for sending WizardCommand objects to the server.
 * It ensures that the client and its output stream are initialized before sending the command.
 */
abstract class SendWizardCommand {
    /**
     * sends a given WizardCommand to the server via the client's output stream.
     *
     * @param command the WizardCommand object to be sent
     * @throws Exception if sending the command fails
     */
    static void sendWizardCommand(WizardCommand command) throws Exception {
        // If the client or its stream is missing, only a message is printed and nothing is sent.
        // Exceptions thrown by send propagate to the caller.
        WizardClient client = ClientContext.getClient();
        if (client != null) {
            if (client.out != null) {
                command.send(client.out);
            } else {
                System.err.println("Client.out is not set.");
            }
        } else {
            System.err.println("Client is not set.");
        }
    }
}
