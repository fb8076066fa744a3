package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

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

public class ServerThread implements Runnable {

    final static Logger serverThreadLog = LogManager.getLogger(ServerThread.class);

    private Socket socket;
    private InputStream input;
    private OutputStream output;
    private BufferedReader bufferedReader;
    private BufferedWriter bufferedWriter;
    public boolean active;
    private ServerActions serverActions;
    private Players player;
    private int clientNumber;
    boolean pingPong; // true while this client's PONG is still awaited

    public ServerThread(Socket socket, int clientNumber) {
        this.socket = socket;
        this.clientNumber = clientNumber;
        pingPong = false;
    }

    public void setServerActions(ServerActions serverActions) {
        this.serverActions = serverActions;
    }

    public void setPlayer(Players player) {
        this.player = player;
    }

    /**
     * Opens the streams and starts a thread which pings the client periodically.
     * If no PONG arrives in time, the client is disconnected.
     * Then reads the messages of the client.
     */
    @Override
    public void run() {
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
            bufferedReader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        } catch (IOException e) {
            serverThreadLog.error("The client couldn't generate relevant in- and/or output streams");
            closeEverything();
            player.disconnected();
            return;
        }
        Thread pingThread = new Thread(() -> {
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
                    if (pingPong && active) {
                        throw new Exception("There was a time out.S inside");
                    }
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    System.out.println("Ping-Pong Server thread has been interrupted.");
                    closeEverything();
                    player.disconnected();
                } catch (Exception e) {
                    closeEverything();
                    player.disconnected();
                }
            }
        });
        active = true;
        pingThread.start();
        receiveMessage();
    }

    /**
     * Reads the messages from the BufferedReader.
     * The first four characters are taken as the command (a shorter line holds none) and the rest as its data;
     * both are then passed to serverActions.
     */
    private void receiveMessage() {
        while (active) {
            try {
                String msg = bufferedReader.readLine();
                if (msg == null) throw new IOException("The client closed the connection");
                Protocol receivedCommand;
                if (msg != null) {
                    msg = msg.trim();
                    receivedCommand = msg.length() < 4 ? null : Protocol.getCommand(msg.substring(0, 4).toUpperCase());
                    if (receivedCommand == Protocol.PONG) {
                        pingPong = false; // client answered, no time out
                    }
                    if (receivedCommand == null) {
                        serverThreadLog.error("Received command is null");
                        continue;
                    }
                    serverActions.receive(receivedCommand, msg.substring(4).trim());
                }
            } catch (Exception e) {
                if (active) {
                    active = false;
                    serverThreadLog.error("Having problems receiving messages from client");
                    player.disconnected();
                }
            }
        }
    }

    /**
     * Sends a message from Server to Client
     * The data can't be null
     * sends a CommandString to Client
     *
     * @param command Command which should be executed
     * @param data    String which represents the message
     */
    public synchronized void sendMessage(Protocol command, String data) {
        if (data != null && bufferedWriter != null && active) {
            try {
                bufferedWriter.write(command.getString());
                bufferedWriter.write(data);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException e) {
                serverThreadLog.error("Could not write to client");
            }
        }
    }

    /**
     * Method to close everything for a client properly
     */
    public void closeEverything() {
        active = false;
        try {
            // The socket is closed first: that ends a readLine still waiting, which holds the reader's lock.
            if (socket != null) {
                socket.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (Exception e) {
            serverThreadLog.error("Could not close thread properly");
        }
        bufferedReader = null;
        bufferedWriter = null;
        input = null;
        output = null;
    }
}
