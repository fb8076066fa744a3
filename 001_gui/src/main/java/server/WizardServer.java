/*
 * Accepts TCP connections on the port given as the first argument and gives each one a sequential
 * id and its own WizardClientThread, stored in the clients map. Lobby and the client threads use
 * the shared client, name and lobby collections to reach other connections' output streams. Chat
 * goes either to all clients or to one lobby's members and always skips the sender. removeClient
 * drops a connection's entries when it disconnects.
 */
package server;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import protocol.WizardCommand;

public class WizardServer {
    public List<Lobby> lobbies = new CopyOnWriteArrayList<>();                          // Liste, in der Lobbies dem Server zugeordnet sind
    public Map<Integer, WizardClientThread> clients = new ConcurrentHashMap<>();       // Map, in der Clients dem Server zugeordnet sind
    public List<Thread> clientThreads = new ArrayList<>();
    /**
     * Maps client id to chosen name; WizardClientThread.setPlayerName fills it, and Lobby reads it
     * when a player joins.
     */
    public Map<Integer, String> playerNames = new ConcurrentHashMap<>();

    private void run(String[] args) {
        int cnt = 0;
        // This is parsed outside the try, so a missing or non-numeric argument ends main with that
        // exception instead of the exit code 1 below.
        int port = Integer.parseInt(args[0]);
        try {
            System.out.println(
                    "\u001b[35m\u001b[1m" +
                            "+-----------------------------------------------+\n" +
                            "|         [ WIZARD GAME SERVER STARTED ]        |\n" +
                            "+-----------------------------------------------+" +
                            "\u001b[0m"
            );

            System.out.println("\u001b[36m" + "Waiting for connections on port " + port + "..." + "\u001b[0m");
            ServerSocket serverSocket = new ServerSocket(port);
            // aktive server/client verbindung
            while (!clients.isEmpty() || cnt == 0) {
                // accept blocks until a client connects, so the loop condition is checked again
                // only after each accepted connection; cnt == 0 keeps the loop running before the
                // first client.
                Socket socket = serverSocket.accept();
                // cnt serves as both client id and map key; ids start at 0 and are not reused
                // after a disconnect.
                WizardClientThread newClient = new WizardClientThread(cnt, socket, this);
                clients.put(cnt, newClient);                   // ordne client im Server der clientlist zu
                new Thread(newClient).start();                 // für current Client ein neuen Thread erstellen
                cnt++;
            }
        } catch (Exception e) {
            System.err.println("Error in WizardServer: " + e);
            // Any error after startup, such as the port already being in use, stops the whole
            // process.
            System.exit(1);
        }
            
        System.out.println("Server closed as all connections were terminated.");
    
    
    }

    // Print player names and their corresponding IDs
    public void printPlayerNames() {
        System.out.println("\u001b[32m" + "Current players: ");
        for (Map.Entry<Integer, String> entry : playerNames.entrySet()) {
            System.out.println("ID: " + entry.getKey() + ", Name: " + entry.getValue());
        }
        System.out.print("\u001b[0m");
    }

    public static void main(String[] args) {
        WizardServer server = new WizardServer();
        server.run(args);
    }

    /**
     * Synchronized on the server like removeClient, so a server-wide broadcast and a removal do
     * not overlap. The sender is skipped by reference comparison, and each other client gets the
     * sender's name with the text.
     */
    public synchronized void broadcastMessage(String message, WizardClientThread sender) {
        System.out.println("Broadcast von Client:" + sender.getId() + ":" + message);
        String playerName = playerNames.get(sender.getId());

        WizardCommand chat = new WizardCommand(WizardCommand.Command.CHAT, new String[]{playerName, message});
        for (WizardClientThread client : clients.values()) {
            if (client != sender) {     // Sende an alle outputstreams, außer dessen, der an den Server sein Command geschickt hat
                try {
                    chat.send(client.out);
                } catch (Exception e) {
                    System.out.println("Error sending chat message to" + playerNames.get(client.getId()));
                }
            }
        }
    }
                  
    public void broadcastChatToLobby(String message, Lobby lobby, WizardClientThread sender) {
        
        // A null lobby means the sender has not joined one, so only the sender gets a hint from
        // "Server:".
        if(lobby != null){
            String playerName = playerNames.get(sender.getId());
            WizardCommand chat = new WizardCommand(WizardCommand.Command.CHAT, new String[]{playerName, message});
            for (int playerId : lobby.playerid) {
                if (playerId != sender.getId()) {
                    WizardClientThread client = clients.get(playerId);
                    try{
                        chat.send(client.out);
                    }catch (Exception e) {
                        System.err.println("Error sending chat message to" + playerNames.get(client.getId()));
                    }
                }
           }
        } else {
            try{
                WizardCommand chat = new WizardCommand(WizardCommand.Command.CHAT, new String[] {"Server:", "Please Create or Join a Lobby or use @All to Broadcast over the whole Server."});
                chat.send(sender.out);
            }catch(Exception e){
                System.err.println("Error sending chat message to" + playerNames.get(sender.getId()));
            }
             
        }
        
    }

    /**
     * Works like broadcastChatToLobby but sends a plain MESG without the sender's name, and it
     * iterates the lobby directly, so the lobby must not be null.
     */
    public void broadcastToLobby(String message, Lobby lobby, WizardClientThread sender) {
        WizardCommand chat = new WizardCommand(WizardCommand.Command.MESG, new String[] {message});
        for (int playerId : lobby.playerid) {
            if (playerId != sender.getId()) {
                WizardClientThread client = clients.get(playerId);
                try{
                    chat.send(client.out);
                }catch (Exception e) {
                    System.err.println("Error sending message to" + playerNames.get(client.getId()));
                }
            }
       }
    }

    public Map<Integer, WizardClientThread> getClients() {
        return clients;
    }

    public synchronized void removeClient(WizardClientThread client) {
        try {
            clients.remove(client.getId());
            // Each removal also clears finished threads out of clientThreads.
            this.clientThreads.removeIf(t -> !t.isAlive());
            this.playerNames.remove(client.getId());   // Ensure player names are also removed
        } catch (Exception e) {
            System.err.println("Error removing client: " + e.getMessage());
        }
    }

    /**
     * Uses an exact, case-sensitive match and returns the first id found in map iteration order,
     * or null when no client has that name.
     */
    public Integer findPlayerByName(String wantedName) {
        for (Map.Entry<Integer, String> entry : playerNames.entrySet()) {
            if (entry.getValue().equals(wantedName)) {
                return entry.getKey();
            }
        }
        return null; // Player not found
    }
    
}
