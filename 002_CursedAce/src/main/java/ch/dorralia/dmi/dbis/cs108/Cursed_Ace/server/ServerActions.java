package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.NetworkEncoder;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerActions {

  private final Players player;

  final static Logger serverActionsLog = LogManager.getLogger(ServerActions.class);

  public ServerActions(Players player) {
    this.player = player;
  }

  public void receive(Protocol command, String data) {
    switch (command) {
      case GETUSERNAME -> getUserName();
      case USERNAME -> name(data);
      case CHAT -> chat(data);
      case PONG -> {}
      case PING -> ping();
      case PRIVATECHAT -> privateChat(data);
      case GETPLAYERLIST -> getPlayerList();
      case LOBBYCHAT -> lobbyChat(data);
      case JOINLOBBY -> joinLobby(data);
      case CREATELOBBY -> createLobby();
      case GETCURRENTLOBBY -> getCurrentLobby();
      case GETLOBBYPLAYERLIST -> getLobbyPlayerList();
      case REMOVEFROMLOBBY -> removeFromLobby();
      case LOGIN -> login(data);
      case LOGOUT -> logout();
      case LOBBYSTATUS -> getLobbies();
      case NEWGAME -> startGame();
      case CHANGESTATUS -> changePlayerStatus(data);
      case LAYCARD -> layCard(data);
      case DISTRIBUTECARD -> getCardInHand();
      case HIGHSCORELIST -> getHighScoreList();
      case OVER -> over();
      case SPECTATOR -> spectator();
      default -> serverActionsLog.info("Not a commandS");
    }
  }

  /**
   * Player chooses a username and it is then forwarded to the server. If username is already in use,
   * a counter is appended to make it unique
   *
   * @param data a string containing the name of a player
   */
  private void login(String data) {
    data = ServerMain.uniqueName(data);
    player.setName(data);
    ServerMain.sendAll(Protocol.CHAT, "Server: " + player.getName() + " has entered the server.");
  }

  /**
   * Logs off player and disconnects him
   */
  private void logout() {
    player.disconnect();
  }

  /**
   * The player can change their name. They will have a message displayed showing that they have
   * changed their name
   *
   * @param data a string containing the new name of a player
   */
  public void name(String data) {
    if (data.trim().equals("")) {
      player.send(Protocol.USERNAME, "Invalid username, please try again.");
      return;
    }
    if (player.cheat) {
      ServerMain.sendAll(Protocol.CHAT, data.split("-")[0] + " tried to change their cheater title.");
      return;
    }
    data = ServerMain.uniqueName(data);
    if (data != null) {
      ServerMain.sendAll(Protocol.CHAT, player.getName() + " has changed their name to " + data + ".");
    }
    player.setName(data);
  }

  /**
   * This method returns the username of a player to a player
   */
  public void getUserName() {
    if (player != null) {
      player.send(Protocol.GETUSERNAME, player.getName());
    }
  }

  /**
   * This method is used for the communication between players. It broadcasts a chat message of
   * this player to all players
   *
   * @param data the text message the player wants to send
   */
  private void chat(String data) {
    ServerMain.chatToAll.add(data);
    ServerMain.sendAll(Protocol.CHAT, player.getName() + ": " + data);
  }

  /**
   * Method that sends a PONG command to the player
   */
  public void ping() {
    player.send(Protocol.PONG, "");
  }

  /**
   * This method is used to communicate to a specific player by writing "player-name" + "$" +
   * message and only the specified player can see this message.
   *
   * @param data a string containing a player name, a dollar sign and a message
   */
  public void privateChat(String data) {
    if (data.contains("$")) {
      String[] byParts = data.split("\\$", 2); // split the string at the first $, the message may be empty
      String[] identified = {player.getName(), byParts[0], byParts[1]};
      if (player.getName().equals(byParts[0])) {
        player.send(Protocol.CHAT,"You sent a message to yourself");
      } else {
        ServerMain.identifyPvP(identified);
      }
    } else {
      player.send(Protocol.CHAT, "Message sent unsuccessfully, need to have a $.");
    }
  }

  /**
   * Returns the names of all connected players
   */
  public void getPlayerList() {
    ServerMain.sendAll(Protocol.GETPLAYERLIST, ServerMain.getAllPlayers());
  }

  /**
   * Returns the playerlist of a lobby
   */
  private void getLobbyPlayerList() {
    for (int i = 0; i < ServerMain.lobbyList.size(); i++) {
      Lobby lobby = ServerMain.lobbyList.get(i);
      if (lobby.lobbyName.equals(player.inLobby)) {
        for (Players players : lobby.lobbyPlayers) {
          players.send(Protocol.GETLOBBYPLAYERLIST, lobby.getAllLobbyPlayers());
        }
      }
    }
  }

  /**
   * This method is used to communicate with all the players in the same lobby
   *
   * @param data the text message the player wants to send
   */
  private void lobbyChat(String data) {
    if (player.inLobby == null) {
      return;
    }
    Lobby lobby = player.getPlayerLobby();
    if (data.equals("DCHS") && lobby.lobbyState.equals("InAGame")) {
      if (lobby.cheated) {
        lobby.lobbyChat("Sorry someone has already cheated");
      } else {
        player.getPlayerLobby().victory.add("1st:" + player.getName() + "-CHEATER");
        name(player.getName() + "-CHEATER");
        lobby.cheated = player.cheat = true;
        over();
      }
    } else {
      lobby.lobbyChat(player.getName() + ": " + data);
    }
  }

  /**
   * Method used to join a lobby
   *
   * @param data a string containing the name of the lobby the player wants to join
   */
  private void joinLobby(String data) {
    for (Lobby lobby : ServerMain.lobbyList) {
      if (lobby.lobbyName.equals(data)) {
        lobby.joinLobby(player);
        return;
      }
    }
    getLobbies(); //update lobby list
    player.send(Protocol.JOINLOBBY, "Server: The lobby you are trying to join does not exist.");
  }

  /**
   * Creates a lobby with the playerName of the first player in the lobby. Also Broadcasts that a
   * lobby has been created.
   */
  private void createLobby() {
    if (player.getPlayerLobby() != null) {
      player.send(Protocol.JOINLOBBY, "Server: You are already in a lobby: " + player.inLobby);
      return;
    }
    Lobby lobby = new Lobby(player);
    ServerMain.lobbyList.add(lobby);
    player.ready = true;
    ServerMain.sendAll(Protocol.CHAT, player.getName() + " has created a lobby.");
    getLobbies();
  }

  /**
   * Send all relevant/important information about all the lobbies to all players
   */
  public void getLobbies() {
    NetworkEncoder s = new NetworkEncoder();
    s.appendNumber(ServerMain.lobbyList.size());
    for (int i = 0; i < ServerMain.lobbyList.size(); i++) {
      Lobby lobby = ServerMain.lobbyList.get(i);
      s.appendSentence(lobby.lobbyName);
      if (Objects.equals(lobby.lobbyState, "StandBy")) {
        s.appendSentence("StandBy with " + lobby.numberOfPlayers);
      } else if (Objects.equals(lobby.lobbyState, "Full")) {
        s.appendSentence("Full");
      } else if (Objects.equals(lobby.lobbyState, "InAGame")) {
        s.appendSentence("InAGame");
      } else {
        s.appendSentence("Terminated");
      }
    }
    ServerMain.sendAll(Protocol.LOBBYSTATUS, s.getString());
  }

  /**
   * Removes a player from his lobby if he is in a lobby and changes the lobbyName if the player
   * who created the lobby leaves and if there are still people left in the lobby. If nobody is left
   * in the lobby, remove that lobby from the global list
   */
  public void removeFromLobby() {
    if (player.getPlayerLobby() == null) {
      player.send(Protocol.CHAT, "You are not in a lobby.");
      return;
    }
    Lobby lobby = player.getPlayerLobby();
    lobby.removePlayers(player);
    player.ready = false;
    lobby.lobbyChat(player.getName() + " left the lobby.");
    if (lobby.numberOfPlayers == 0) {
      ServerMain.lobbyList.remove(lobby);
      ServerMain.sendAll(Protocol.REMOVELOBBY, player.getName());
      return;
    }
    //if the player is creator of the lobby, change it to the next player
    if (player.getName().equals(lobby.lobbyName)) {
      try {
        String oldLobbyName = lobby.lobbyName;
        if (lobby.numberOfPlayers == 0) {
          return;
        }
        lobby.lobbyName = lobby.lobbyPlayers.get(0).getName();
        for (Players players : lobby.lobbyPlayers) {
          players.inLobby = lobby.lobbyName;
        }
        getLobbies();
        ServerMain.sendAll(Protocol.CHAT, "Lobby " + oldLobbyName + " has been changed to " + lobby.lobbyName);
      } catch (Exception e) {
        serverActionsLog.error("Could not change lobby name");
      }
    }
    getLobbies();
    getLobbyPlayerList();
    player.send(Protocol.REMOVEFROMLOBBY, "");
  }

  /**
   * Returns the lobby where a player is part of
   */
  private void getCurrentLobby() {
    if (player.inLobby != null) {
      player.send(Protocol.GETCURRENTLOBBY, "You are in lobby " + player.inLobby);
    } else {
      player.send(Protocol.GETCURRENTLOBBY, "You are not in a lobby.");
    }
  }

  /**
   * Changes the status of a player depending if the player wants to get ready or not. Inverses the
   * statement held by the player.
   *
   * @param data a string containing "0" or "1"; "1" announces in the lobby that the player is ready
   */
  public void changePlayerStatus(String data) {
    if (player.inLobby == null) {
      return;
    }
    player.ready = !player.ready;
    Lobby lobby = player.getPlayerLobby();
    if (data.equals("1")) {
      lobby.lobbyChat(player.getName() + " is ready");
    }
  }

  /**
   * Starts the game of the player's lobby, but only if the lobby is full or its previous game has
   * been terminated
   */
  private void startGame() {
    if (player.inLobby == null) {
      return;
    }
    if (player.getPlayerLobby().lobbyState.equals("Full") || player.getPlayerLobby().lobbyState.equals("Terminated")) {
      for (Players players : ServerMain.allPlayers) {
        if (players.getName().equals(player.getName())) {
          players.getPlayerLobby().startLobbyGame();
        }
      }
    }
  }

  /**
   * Cardnumber is exchanged between client and server
   *
   * @param data a string whose second word is the number of the card in the hand which is played
   */
  public void layCard(String data) {

    try {
      if (player.getNumOfCards() == 0) {
        return;
      }
      String[] byParts = data.split(" ");
      if (Integer.parseInt(byParts[1]) >= player.getNumOfCards()) {
        player.send(Protocol.LOBBYCHAT,"Your choice of card is invalid, try again");
        player.send(Protocol.TURN,"true");
        return;
      }
      Lobby lobby = player.getPlayerLobby();
      if (!player.getName().equals(lobby.currentPlayer.getName())) {
        player.send(Protocol.LOBBYCHAT,"Not your turn.");
      } else {
        lobby.validCard(player.getName() + " " + byParts[1]);
      }
    } catch (Exception e) {
      serverActionsLog.error("Could not lay a card");
    }
  }

  /**
   * Send the cards in the hand of the player to the player
   */
  private void getCardInHand() {
    player.send(Protocol.DISTRIBUTECARD, player.getCardsInHand().toString());
  }

  /**
   * Send the HighScoreList to all players
   */
  public void getHighScoreList() {
    ServerMain.sendAll(Protocol.HIGHSCORELIST, ServerMain.highScoreList.toString());
  }

  /**
   * A player without cards left in an ongoing game is added to the spectators of his lobby and is
   * sent the cards of the current player
   */
  private void spectator() {
    if (player.inLobby == null) {
      return;
    }
    if (player.getNumOfCards() <= 0 && player.getPlayerLobby().lobbyState.equals("InAGame")) {
      player.getPlayerLobby().spectators.add(player);
      player.send(Protocol.DISTRIBUTECARD, player.getPlayerLobby().currentPlayer.getCardsInHand().toString());
    }
  }

  /**
   * Player is removed from the players of the running game and the number of players in the game
   * is decreased. When only 2 players are left in game, the game is interrupted.
   */
  void over() {
    if (player.inLobby == null) {
      return;
    }
    Lobby lobby = player.getPlayerLobby();
    System.out.println(lobby.gamePlayers + " gameplayersbefore");
    System.out.println(lobby.playersInGame + " numplayersbefore");
    lobby.gamePlayers.remove(player);
    lobby.playersInGame--;
    System.out.println(lobby.gamePlayers + " gameplayersafter");
    System.out.println(lobby.playersInGame + " numplayersafter");
    if (lobby.playersInGame == 2) {
      lobby.gameInterrupted();
    } else if (player.equals(lobby.currentPlayer)) { // his turn passes on as after a laid card
      if (lobby.cardOnTable.isEmpty()) lobby.highestCard = null; // the next leads freely, also in place of the Ace of Spades
      lobby.count--; // he lays no card in this trick
      lobby.nextPlayer();
    }
  }
}
