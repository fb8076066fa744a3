package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui.FXClientGUI;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui.GameController;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.NetworkDecoder;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.util.Arrays;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the class which handles protocols from the server side.
 */
public class ClientActions {

    /* The logger for this class */
    static final Logger clientActionsLog = LogManager.getLogger(ClientActions.class);

    /**
     * Switch statement which handles the part of the client from the server side.
     * It reads what protocol is sent to the client and performs the corresponding action.
     *
     * @param command which represents the command which comes from the protocol.
     * @param data represents the data
     *
     */
    public void receive(Protocol command, String data) {
        // Every command the server sends is routed here; PONG does nothing in this class, and the
        // ping timeout is cleared in ClientThread instead.
        switch (command) {
            case CHAT -> chat(data);
            case GETUSERNAME -> getUsername(data);
            case PING -> ping();
            case PONG -> {
                break;
            }
            case GETPLAYERLIST -> getPlayerList(data);
            case GETLOBBYPLAYERLIST -> getLobbyPlayerList(data);
            case LOBBYCHAT -> lobbyChat(data);
            case PRIVATECHAT -> privateChat(data);
            case JOINLOBBY -> joinLobby(data);
            case CREATELOBBY -> createLobby(data);
            case REMOVEFROMLOBBY -> removeFromLobby();
            case GETCURRENTLOBBY -> getCurrentLobby(data);
            case LOBBYSTATUS -> getLobbies(data);
            case REMOVELOBBY -> removeLobby(data);
            // The game screen redraws from these lists, so they change on the FX thread.
            case DISTRIBUTECARD -> Platform.runLater(() -> getCards(data));
            case TURN -> turn(data);
            case OVER -> over(data);
            case HIGHSCORELIST -> highScoreList(data);
            case ORDEROFPLAYERS -> orderOfPlayers(data);
            case  NUMBEROFCARDS -> Platform.runLater(() -> numberOfCards(data));
            case NEWGAME -> newGame();
            case MIDDLECARDS -> Platform.runLater(() -> middleCards(data));
            // Commands without a case are only logged, so adding a Protocol value needs a matching
            // case here to have any effect.
            default -> {
                clientActionsLog.info(command + " command");
                clientActionsLog.info(data + " data");
                clientActionsLog.info("Not a commandC");
            }
        }
    }

    /**
     * Prints the message which was sent from the server.
     * The text on the server looks differently on the text written on the client.
     * @param data represents the data
     */
    private void chat(String data) {

        clientActionsLog.info(data);
        FXClientGUI.addChatMessage(data);
        GameController.addGameChatList(data);
    }

    /**
     * Logs the username the server has sent to the client.
     * @param data represents the data which contains the username.
     */
    private void getUsername(String data) {
        clientActionsLog.info("Your current username is " + data);
    }

    /**
     * Answers a ping from the server with a pong.
     */
    private void ping() {
        ClientMain.clientThread.sendMessage(Protocol.PONG, "");
    }

    /**
     * Decodes the Playerlist message from the server and displays it.
     * @param data represents the data
     */
    private void getPlayerList(String data) {
        // The list is cleared and rebuilt on every message, so each message must carry the full
        // player list, not a change.
        String[] playerNames = data.split(",");

        clientActionsLog.info("The players connected to this server are: ");
        FXClientGUI.resetPlayerList();
        GameController.resetGamePlayerList();

        for (String playerName: playerNames) {
            FXClientGUI.addToPlayerList(playerName);
            GameController.addToGamePlayerList(playerName);
        }
    }

    /**
     * Decodes the Playerlist message from the server and displays it.
     * @param data represents the data
     */
    private void getLobbyPlayerList(String data) {
        clientActionsLog.info("The players in this lobby are: " + data);

        // As with the player list, the lobby list is replaced entirely by each message.
        String[] playerNames = data.split(",");
        FXClientGUI.resetLobbyPlayerList();
        GameController.resetGameLobbyPlayerList();

        for (String playerName: playerNames) {
            FXClientGUI.addToLobbyPlayerList(playerName);
            GameController.addToGameLobbyPlayerList(playerName);
        }
    }

    /**
     * Displays the messages that have been sent in the lobbychat.
     * @param data represents the data which contains the lobbychat message
     */
    private void lobbyChat(String data) {
        clientActionsLog.info(data);
        FXClientGUI.addToLobbyChatList(data);
        // This goes through the gameController instance, unlike chat, which uses static methods,
        // so gameController must be set before lobby chat arrives.
        FXClientGUI.gameController.addLobbyChatListGUI(data);
    }

    /**
     * Displays the messages that have been sent in the private chat.
     * @param data represents the data which contains the private chat message
     */
    private void privateChat(String data) {
        System.out.println(data);
        FXClientGUI.addToPrivateChatList(data);
    }

    /**
     * Notifies the user which player has joined their lobby and displays them in the lobby's playerlist.
     * @param data represents the data
     */
    private void joinLobby(String data) {
        clientActionsLog.info(data);
        FXClientGUI.addToLobbyPlayerList(data);
    }

    /**
     * Creates a new lobby from the server from one of the clients.
     * @param data represents the username of the person which is the owner of the lobby
     */
    private void createLobby(String data) {
        clientActionsLog.info(data + " has created a lobby");
        FXClientGUI.addToLobbyChatList("Welcome to " + data + "'s lobby");
    }

    /**
     * Called when the server has removed the current user from the lobby; clears the lobby chat.
     */
    private void removeFromLobby() {
        clientActionsLog.info("You have been removed");
        FXClientGUI.resetLobbyChatList();
        FXClientGUI.gameController.resetLobbyChatList();
    }

    /**
     * Removes the lobby name from the lobbylist in the mainmenu, lets the current user know the lobby has been removed
     * and receives a command from the server to remove the selected lobby.
     * @param data represents the name of the lobby the people are in.
     */
    private void removeLobby(String data) {
        clientActionsLog.info(data + "'s Lobby no longer exists.");
        FXClientGUI.removeFromLobbyList(data);
    }

    /**
     * Logs the name of the lobby the player is currently in.
     * @param data represents the data which contains the name lobby the user is currently in.
     */
    private void getCurrentLobby(String data) {

        clientActionsLog.info(data);
    }

    /**
     * Sends an encoded message of how many lobbies there are and decodes it.
     * @param data represents the data which contains all of the currently existing lobbies.
     */
    private void getLobbies(String data) {
        // Clearing runs later on the FX thread while the adds below run at once, so the order of
        // the clear and the adds depends on how addToLobbyList schedules its work.
        Platform.runLater(() -> FXClientGUI.lobbyList.clear());
        NetworkDecoder msg = new NetworkDecoder(data);
        // The message starts with a count, followed by two sentences per lobby: the name and then
        // the status.
        int number = msg.readNumber();

        for (int i = 0; i < number; i++) {
            String lobbyName = msg.readSentence();
            String lobbyStatus = msg.readSentence();
            FXClientGUI.addToLobbyList(lobbyName + " - " + lobbyStatus);
        }
    }

    /**
     * Replaces the cards of the hand with the cards sent from the server.
     * @param data represents the cards held by the client
     */
    private void getCards(String data) {

        // Cards are separated by single spaces, and the hand is replaced rather than added to.
        try {
            clientActionsLog.info("Your cards are: " + data);
            String[] cardCodes = data.split(" ");
            GameController.hand.clear();
            GameController.hand.addAll(Arrays.asList(cardCodes));
        } catch (Exception e) {
            clientActionsLog.error("getCards");
        }

    }

    /**
     * Gets the currently playing player on the server and displays who is playing each turn on the client.
     * @param data represents the client which is currently playing.
     */
    public void turn(String data) {

        try {
            GameController.changeTurnButton(data);
        } catch (Exception e) {
            clientActionsLog.error("turn");
        }

    }

    /**
     * The server sends the client everyone who finished with their cards.
     * This way the client does know who has won the game and who has more cards.
     * @param data represents which client has beaten the other clients
     */
    private void over (String data) {

        try {
            // Data of one character or less closes no game and records no winners; the game window
            // is only hidden and the end screen still shows.
            if (data.length() > 1) {
                String[] winners = data.split(" ");

                for (String winner: winners) {
                    GameController.addToVictoryList(winner);
                }

                GameController.gameOver = true;
                Platform.runLater(() -> FXClientGUI.gameStageWindow.close());
            } else {

                Platform.runLater(() -> FXClientGUI.gameStageWindow.hide());
            }

            // If the end window is already open it is brought to the front, so a repeated OVER
            // does not open a second one.
            if (GameController.endGameWindow != null && GameController.endGameWindow.isShowing()) {

                GameController.endGameWindow.toFront();
            } else {
                Platform.runLater(GameController::showEndGame);
            }
        } catch (Exception e) {

            clientActionsLog.error("over");
        }
    }

    /**
     * Once the game is over, there is the placement of every player.
     * @param data represents who places first, second, third or fourth in the game.
     */
    private void highScoreList (String data) {

        try {

            Platform.runLater(() -> FXClientGUI.highScoreList.clear());
            String[] highScores = data.split(" ");
            for (String highScore: highScores) {
                // Brackets and commas are stripped, so a list printed as "[a, b]" becomes the
                // entries "a" and "b".
                highScore = highScore.replaceAll("\\[", "").replaceAll("]", "");
                highScore = highScore.replaceAll(",", "");
                FXClientGUI.addToHighScoreList(highScore);
            }
        } catch (Exception e) {

            clientActionsLog.error("highScoreList");
        }

    }

    /**
     * At the beginning of the game the server sends the order the players in.
     * @param data represents the order of players in which they are playing
     */
    private void orderOfPlayers(String data) {

        try {

            String[] opponentPlayers = data.split(" ");
            // A new game replaces the order and clears the last game's results.
            GameController.playerTurn.setAll(Arrays.asList(opponentPlayers));
            GameController.gameOver = false;
            Platform.runLater(() -> GameController.victoryList.clear());
        } catch (Exception e) {

            clientActionsLog.error("orderOfPlayers");
        }

    }

    /**
     * When the lobbyowner starts the game from the lobby, the other clients change their scenes from the lobby to the game.
     */
    private void newGame() {

        try {
            // Both steps are queued on the FX thread and run in order: the lobby closes first,
            // then the game opens.
            Platform.runLater(() -> FXClientGUI.lobbyWindow.close());
            Platform.runLater(FXClientGUI::showGame);
        } catch (Exception e) {
            clientActionsLog.error("newGame");
        }

    }

    /**
     * Gets for every other player the number of cards they have.
     * @param data represents the number of cards the current player has
     */
    private void numberOfCards(String data) {

        try {

            clientActionsLog.info(data);
            // The counts stay strings separated by spaces, and the previous values are dropped
            // first.
            String[] counts = data.split(" ");
            GameController.numberOtherCards.clear();
            GameController.numberOtherCards.addAll(Arrays.asList(counts));
        } catch (Exception e) {
            clientActionsLog.error("numberOfCards");
        }

    }

    /**
     * The server sends the client cards it has played in the last round, and displays them in the middle for the player.
     * @param data represents the cards that have been played in the middle of the gametable
     */
    private void middleCards(String data) {
        try {
            // The middle is cleared even when data is empty, which leaves the table empty.
            GameController.cardInMiddle.clear();
            clientActionsLog.info(data + " data");
            // Several cards come as "[a, b]" and one card as "[a]"; the literal null marks an
            // empty slot and is skipped.
            if (!data.isEmpty()) {
                if (data.contains(" ")) {
                    String[] cardCodes = data.split(" ");
                    for (String card : cardCodes) {
                        card = card.replaceAll("\\[", "");
                        card = card.replaceAll("]", "");
                        card = card.replaceAll(",", "");
                        if (!card.equals("null")) {
                            GameController.cardInMiddle.add(card);
                        }
                    }
                } else {
                    // A single card without brackets makes indexOf return -1, and substring then
                    // throws, which the catch logs.
                    data = data.substring(data.indexOf("[")+1, data.indexOf("]"));
                    if (!data.equals("null")) {
                        GameController.cardInMiddle.add(data);
                    }
                }
            }
        } catch (Exception e) {
            clientActionsLog.error("middleCards");
        }

    }

}
