package client;

/**
 * Holds the one connected client for the GUI.
 */
public class ClientContext {
    private static volatile WizardClient client;

    public static WizardClient getClient() {
        return client;
    }

    public static void setClient(WizardClient client) {
        ClientContext.client = client;
    }
}
