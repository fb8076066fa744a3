package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerMain {

  private static ServerSocket serverSocket;

  private static int port;

  private static Scanner x;

  static final Logger serverLog = LogManager.getLogger(ServerMain.class);
  // List Of All players
  public static List<Players> allPlayers = new CopyOnWriteArrayList<>();
  //Server broadcasting list for all chats
  public static List<String> chatToAll = Collections.synchronizedList(new ArrayList<>());
  //suffix counter used to make duplicate names unique
  public static int counter = 1;
  //List of all Lobbies
  public static List<Lobby> lobbyList = new CopyOnWriteArrayList<>();
  //The highscoreTable
  public static List<String> highScoreList = new ArrayList<>();

  /**
   * Starts the server and accepts connections.
   * Whenever a new Client connects a new instance of player is created and
   * a own Thread is started
   */
  public ServerMain(int port) {
    ServerMain.port = port;
    readHighScoreList();

    serverLog.info("Server waiting for connections on port: " + port);
    try {
      serverSocket = new ServerSocket(port);
      int count = 0;
      while (!serverSocket.isClosed()){
        Socket socket = serverSocket.accept();
        ServerThread serverThread = new ServerThread(socket, ++ count );
        Thread thread = new Thread(serverThread);
        allPlayers.add(new Players(serverThread));
        thread.start();
        serverLog.info("A new client has connected.");
      }
    } catch (IOException e) {
      serverLog.fatal("Server error");
      System.err.println();
      System.exit(1);
    }
  }

  public static void closeServerSocket() {
    try {
      if (serverSocket != null) {
        serverSocket.close();
      }
    } catch (IOException e) {
      serverLog.error("Couldn't close Server");
    }
  }

  /**
   * Sends a string which contains broadcasting text to all players.
   *
   * @param command Command which should be executed
   * @param data    String which represents the message
   */
  public static void sendAll(Protocol command, String data) {
    for (Players players : allPlayers) {
      players.send(command, data);
    }
  }

  /**
   * Is activated when a client disconnects unexpectedly.
   * Removes player and sends information to other players.
   *
   * @param players the player who disconnected.
   */
  public static void removedPlayer(Players players) {
    allPlayers.remove(players);
    sendAll(Protocol.CHAT, players.getName() + " has disconnected unexpectedly.");
    serverLog.info("A player has disconnected unexpectedly.");
    sendAll(Protocol.GETPLAYERLIST, getAllPlayers());
  }

  /**
   * Removes a player if he disconnects
   *
   * @param players which has been selected
   */
  public static void removePlayer(Players players) {
    allPlayers.remove(players);
    sendAll(Protocol.CHAT, players.getName() + " has left the server.");
    serverLog.info("A player has left the server.");
    sendAll(Protocol.GETPLAYERLIST, getAllPlayers());
  }

  /**
   * Checks if different player has the same username
   * If the name is the same, we create a new username with a counter to avoid duplication
   * of names.
   *
   * @param data the data string stores the playername
   */
  public static String uniqueName(String data) {
    for (Players players : allPlayers) {
      if (data.equals(players.getName())) {
        data = (data + counter);
        counter++;
        return data;
      }
    }
    return data;
  }

  /**
   * Sends a whisper to the recipient and a confirmation to the sender
   *
   * @param data array containing the sender name, the recipient name and the message
   */
  public static void identifyPvP(String[] data) {
    for (Players players : allPlayers) {
      if (data[1].equals(players.getName())) {
        players.send(Protocol.CHAT, data[0] + " whispered: " + data[2]);
      } else if (data[0].equals(players.getName())) {
        players.send(Protocol.CHAT, "You whispered to " + data[1] + ": " + data[2]);
      }
    }
  }

  /**
   * Method which returns All of the players
   *
   * @return String which stores all the playerNames in a String divided by comma
   */
  public static String getAllPlayers() {
    StringBuilder s = new StringBuilder();
    for (Players players : allPlayers) {
      s.append(players.getName()).append(",");
    }
    return s.toString();
  }

  /**
   * Reads the highScore.txt file and sorts its lines by points, highest first.
   */
  public static void readHighScoreList() {
    highScoreList = new ArrayList<>();
    try {
      File highScoreFile = new File("highScore.txt");
      if (highScoreFile.createNewFile()) {
        // the file did not exist yet and has been created empty
      }
      Scanner scanner = new Scanner(highScoreFile);
      while (scanner.hasNextLine()) {
        highScoreList.add(scanner.nextLine());
      }
      scanner.close();
      highScoreList.sort(Comparator.comparingInt(score -> Integer.parseInt(score.split("-")[0])));
      Collections.reverse(highScoreList);

    } catch (Exception e) {
      serverLog.error("Could not find file");
    }
  }

  /**
   * Updates the highscore in the highscore.txt File. And will be saved by this.
   *
   * @throws IOException to handle errors properly
   */
  public static void updateHighScore() throws IOException {
    File highScoreFile = new File("highScore.txt");
    if (highScoreFile.createNewFile()) {
      FileWriter fileWriter = new FileWriter(highScoreFile);
      for (String s : highScoreList) {
        fileWriter.write(s + "\n");
        fileWriter.flush();
      }
      fileWriter.close();
    } else {
      try {
        FileWriter fw = new FileWriter(highScoreFile);
        for (String s : highScoreList) {
          fw.write(s + "\n");
          fw.flush();
        }
        fw.close();
        highScoreList.sort(Comparator.comparingInt(score -> Integer.parseInt(score.split("-")[0])));
        Collections.reverse(highScoreList);
        sendAll(Protocol.HIGHSCORELIST, highScoreList.toString());
      } catch (IOException e) {
        serverLog.error("Could not update high score in updateHighscore");
      }
    }
  }

  public static void main(String[] args) {
    new ServerMain(1337);
  }
}
