package server;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import protocol.ServerCommandHandler;
import protocol.WizardCommand;

// Thread für die Clientverbindung
public class WizardClientThread implements Runnable {
    public int id;
    private Socket socket;
    InputStreamReader in;
    public OutputStreamWriter out;
    public WizardServer server;
    public Lobby lobby; 
    long lastPingSend;                    // Zeitpunkt des letzten Pings in Millisekunden
    public long lastPongReceived;
    boolean connected = true;
    public Object lock = new Object();      // Lock-Objekt zur Synchronisation
    public boolean responseReceived = false;

    // Konstruktor
    public WizardClientThread(int id, Socket socket, WizardServer server) {
        this.id = id;
        this.socket = socket;
        this.server = server;      
        SendPingThread pingthread = new SendPingThread(this);
        Thread thread = new Thread(pingthread);
        thread.start();
    }

    public void setPlayerName(String name) {
        server.playerNames.remove(this.id);
        server.playerNames.put(this.id, name);
    }

    public void printPlayerNames() {
        server.printPlayerNames();
    }

    @Override
    public void run() {
        try {
            socket.setSoTimeout(10000); //10s Lese-Timeout, danach wird eine SocketTimeoutException geworfen
            in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            System.out.println("WizardServer: Verbindung "+ id + " hergestellt");
            String incomingMessage = "";
            while (connected) {                
                int c;                          // liest Nachrichten ein, so lange eine Command-Verbindung besteht
                try {
                    c = in.read();
                    if (c == -1) break;                  // Ende des Streams: Verbindung beenden
                    if (c != '\n') {            // wenn Char c != \n --> es handelt sich um noch um eine Nachricht, welche an incomingMessage gehangen wird
                        incomingMessage += (char) c;
                    } else {                    // wenn char c == \n --> neuer Befehl mit message = incomingMessage
                        try {
                            ServerCommandHandler command = new ServerCommandHandler(incomingMessage, this);
                            Thread commandThread = new Thread(command);
                            commandThread.start();
                        } catch (Exception e) {
                            sendMessage("Unknown command:" + incomingMessage);      // Ausgabe für einen unbekannten Befehl
                        }
                        incomingMessage = "";   // reset message for next command
                    }
                } catch (SocketTimeoutException e) {
                    System.out.println("WizardServer: Socket timed out");
                }
            }
            System.out.println("Terminate connection " + id);
            disconnect();
        } catch (Exception e) {
            disconnect();
        }
    }
    public void sendMessage(String message) {
        try {                               // handled den Versand von Text-Nachrichten an Client
            WizardCommand messageCommand = new WizardCommand(WizardCommand.Command.MESG, message);   // nutzt Commands zur Identifikation der Nachricht als Text
            messageCommand.send(out);
        } catch (Exception e) {
            System.err.println("Error sending message to client: " + id + e.getMessage());
        }
    }
    public int getId() {
        return id;
    }

    public void disconnect() {
        connected = false;
        try {
            if (socket != null && !socket.isClosed()) {
            socket.close();
        }
        System.out.println("Disconnected client " + id);
        } catch(Exception e) {
         System.err.println("Error while disconnecting client " + id + ": " + e.getMessage());
        }
        if (lobby != null) {
            lobby.removePlayer(this.id);
        }
        server.removeClient(this);
    }
}
