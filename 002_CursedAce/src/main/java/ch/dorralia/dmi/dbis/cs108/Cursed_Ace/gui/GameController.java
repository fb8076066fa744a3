/*
 * Runs the game screen of a card-game client as a JavaFX controller. Static observable lists
 * (hand, opponent card counts, middle pile, player names, chats, victory list) are filled from
 * outside through the static add/reset helpers. Listeners registered in initialize redraw the
 * hand, the opponent stacks and the middle pile from them. The 30 hand slots card00 to card29 are
 * reached by reflection, with names built by padLeft. A clicked slot is dimmed as the selection,
 * and playCard sends its position over clientThread. Static flags such as cardSelectable,
 * spectating, gameOver and turns are shared between the static handlers and the live controller.
 */
package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientMain;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientThread;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GameController implements Initializable {
    // not listener related
    public static ClientThread clientThread = ClientMain.clientThread;

    // ObservableList for Handcards
    public static ObservableList<String> hand = FXCollections.observableArrayList();
    /**
     * Opponent names in seat order: index 0, 1 and 2 feed opponent1, opponent2 and opponent3 in
     * assignOpponentNames and somebodyWon.
     */
    public static ObservableList<String> playerTurn = FXCollections.observableArrayList();
    /**
     * Card counts of the three opponents as decimal strings, read at indices 0 to 2 and parsed by
     * opponentCard.
     */
    public static ObservableList<String> numberOtherCards = FXCollections.observableArrayList();
    /**
     * Codes of the cards on the pile, oldest first; each code is used unchanged as an image file
     * name, and changeMiddleForAll draws at most four.
     */
    public static ObservableList<String> cardInMiddle = FXCollections.observableArrayList();

    // ObservableList for Chats
    public static ObservableList<String> lobbyChatItems = FXCollections.observableArrayList();
    /**
     * Backing list of every Global Chat window opened by showGameChat; filled on the FX thread by
     * addGameChatList.
     */
    public static ObservableList<Object> gameChatList = FXCollections.observableArrayList();
    /**
     * Shown by the Player List window; a double-click on an entry opens a whisper to that player.
     */
    public static ObservableList<Object> gamePlayerList = FXCollections.observableArrayList();
    /**
     * Shown by the Lobby Player List window, with the same double-click whisper behaviour as
     * gamePlayerList.
     */
    public static ObservableList<Object> gameLobbyPlayerList = FXCollections.observableArrayList();
    /**
     * Lines shown in the list at the bottom of the end-game window.
     */
    public static ObservableList<Object> victoryList = FXCollections.observableArrayList();

    // Windows for GUI functionality
    public static Stage endGameWindow;

    // Checks if a card is selected and its ID
    public String chosenCard = "";
    /**
     * fx:id of the last clicked node, for example "card07"; chosenCard holds the position derived
     * from it, here "7".
     */
    public String cardID = "";

    // If the Music is currently mute
    public boolean audioMuted = false;

    // If game is over (spectator mode then returns to the lobby)
    public static boolean gameOver = false;

    // Boolean turn and changeTurn
    public static StringProperty turns = new SimpleStringProperty();

    /**
     * Shared selection gate. getCard sets it to false once a card is picked. deselect,
     * changeTurnButton("true") and a playCard call without a chosen card set it back to true.
     */
    public static boolean cardSelectable = true;

    // boolean if user is spectating
    public static boolean spectating;

    // number of endGame variables
    public static int endGameWindows = 0;

    // number of whispers
    public static int openWhisperWindows = 0;

    /**
     * Receives the error and info messages of every method here, including per-slot reflection
     * failures.
     */
    static final Logger gameControllerLog = LogManager.getLogger(GameController.class);

    // Our cardImages
    @FXML
    public ImageView card00, card01,card02,card03,card04,card05,card06,card07,card08,card09,card10,
            card11,card12,card13,card14,card15,card16,card17,card18,card19,card20,card21,card22,
            card23,card24,card25,card26,card27,card28,card29;

    //General Chat available in the game
    @FXML
    public Button globalChat;

    // Opens up window for player list
    @FXML private Button playerList;

    // Opens up player list
    @FXML
    public Button lobbyPlayerList;

    //Chat-Items
    @FXML
    public ListView<String> lobbyChat;  //Display messages
    /**
     * Enter in this field sends its text as a lobby chat message, see lobbyChatMessage.
     */
    @FXML
    public TextField lobbyChatInput; //Type message
    /**
     * Heading label of the lobby chat area.
     */
    @FXML
    public Label lobbyChatLabel;

    // Currently 3 opponents
    @FXML
    public Text opponent1; //Each players has a name
    /**
     * Up to three stacks per opponent: Card1 holds the first 13 cards, Card2 the next 13 and Card3
     * the rest, see opponentCard.
     */
    @FXML
    public ImageView opponent1Card1, opponent1Card2, opponent1Card3;

    /**
     * Seat two: name text and its three stacks, filled from index 1 of playerTurn and
     * numberOtherCards.
     */
    @FXML
    public Text opponent2;
    @FXML
    public ImageView opponent2Card1,opponent2Card2,opponent2Card3;

    /**
     * Seat three: name text and its three stacks, filled from index 2 of playerTurn and
     * numberOtherCards.
     */
    @FXML
    public Text opponent3;
    @FXML
    public ImageView opponent3Card1,opponent3Card2,opponent3Card3;

    // Our Play card sends choice to server
    @FXML
    public Button playCard;
    // Removes card from choice and toggle
    @FXML
    public Button deSelect;

    // Images of the cards laid in the middle, playedMiddle shows the latest one
    @FXML
    public ImageView playedMiddle0;
    /**
     * Older pile cards run from playedMiddle2 (just below the newest) back to playedMiddle0
     * (oldest of four).
     */
    @FXML
    public ImageView playedMiddle1;
    @FXML
    public ImageView playedMiddle2;

    /**
     * Always receives the last entry of cardInMiddle, the newest card.
     */
    @FXML
    public ImageView playedMiddle;

    // Button to go back to the lobby (nav)
    @FXML
    public Button quit;

    // How much time is left
    @FXML
    public Text secondsLeft;

    // Progress bar
    @FXML
    public ProgressBar timer;

    //  Option to mute background music
    @FXML
    public Button mute;

    // Whose turn it is
    @FXML
    public Text turn;

    // Pane in GUI
    @FXML
    public Pane pane;

    //Background in GUI
    @FXML
    public ImageView backgroundGame;


    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

        // Use the items of the lobby chat view as lobby chat items
        lobbyChatItems = lobbyChat.getItems();

        // Hide the timer
        timer.setVisible(false);
        // The timer bar and its seconds text start hidden.
        secondsLeft.setVisible(false);

        // distribute cards to player
        clientThread.sendMessage(Protocol.DISTRIBUTECARD, "");

        // block for handcards
        assignHand();

        // block for changeTurn
        changeTurn(turns.get());
        // turns may be set from any thread through changeTurnButton, so the label and button
        // updates are queued on the FX thread.
        turns.addListener((observable,oldValue,newValue) -> {
            Platform.runLater(() -> changeTurn(newValue));
        });
        // Only additions trigger a redraw, and replacing the list with setAll counts as one. The
        // order matters: clear every slot, draw the new hand, then make all slots visible. Without
        // the clear, a hand that shrinks from 5 to 3 cards would keep showing old images in slots
        // 3 and 4.
        hand.addListener((ListChangeListener<Object>) change -> {
            while (change.next()) {
                if (change.wasAdded()) {
                    clearVisibleHand();
                    assignHand();
                    setVisibleHand();
                }
            }
        });
        // Any added count redraws all three opponents' stacks.
        numberOtherCards.addListener((ListChangeListener<Object>) change -> {
            while (change.next()) {
                if (change.wasAdded()) {
                    opponentCard();
                }
            }
        });
        // An addition to the pile redraws the whole pile from the list.
        cardInMiddle.addListener((ListChangeListener<Object>) change -> {
            while (change.next()) {
                if (change.wasAdded() && cardInMiddle != null) {
                    changeMiddleForAll();
                }
            }
        });

        // assignOpponentNames reads indices 0 to 2, so it is skipped when no names have arrived
        // yet.
        if(playerTurn.size() != 0) {
            assignOpponentNames();
        } else {
            gameControllerLog.error("There are no players in this game.");
        }
    }


    /**
     * For chosenCard "7", the server receives "Move 7". cardSelectable is left false after
     * sending, so no new card can be picked until deselect or changeTurnButton("true") resets it.
     */
    @FXML
    void playCard() {
        // Without a chosen card (none picked, or deselected to "") no move is sent.
        if(chosenCard == null || chosenCard.isEmpty()) {
            cardSelectable = true;
            return;
        }
        clientThread.sendMessage(Protocol.LAYCARD, "Move " + chosenCard);
        unHighlight();
    }

    /**
     * Shared click handler of the card00 to card29 images.
     */
    @FXML
    void getCard(MouseEvent event) {   // gets the imageID on click
        // A click only selects a card while cardSelectable is true. Once a card is chosen, further clicks
        // are ignored until deselect or changeTurnButton("true") resets it.
        if(cardSelectable) {
            try {
                // Here the fx:id of the clicked image, for example "card12", which getCardPosition
                // reduces to "12".
                cardID = ((Node)event.getSource()).getId();
                // A source without an id still sets cardSelectable to false, so no card can be picked until
                // the selection is reset.
                if(cardID != null) {
                    chosenCard = getCardPosition(cardID);
                    highlightCard(chosenCard);
                    cardSelectable = false;
                } else {
                    cardSelectable = false;
                }
            } catch (Exception e) {
                // Reached, for example, when the source is not a Node or its id is shorter than
                // two characters; the selection stays blocked as in the null case.
                cardSelectable = false;
                gameControllerLog.error("Could not get Node");
            }
        }
    }

    /**
     * when a card has been laid (only laying card)
     */
    void changeMiddleForAll() {
        // get number of cards
        int numberCardsLaid = cardInMiddle.size();
        // The newest card (last entry) always goes to playedMiddle, and older ones fill
        // playedMiddle2, then 1, then 0. Example with three entries: get(0) goes to playedMiddle1,
        // get(1) to playedMiddle2, get(2) to playedMiddle. An empty list makes get(0) throw, which
        // is logged as "Invalid image" and leaves the pile as it was.
        try {
            // if the value in middle card is null
            if(cardInMiddle.get(0) == null) {
                return;
            }
            // Clearing first keeps no image from an earlier, longer pile in a slot this call does
            // not set.
            clearVisualMiddle();
            // if only 1 cardsLaid
            if(numberCardsLaid == 1) {
                // Unlike hand entries, pile codes are not stripped of brackets before building
                // "/Images/Card/<code>.png". A missing file makes requireNonNull throw, and slots
                // already set in this branch keep their new images.
                playedMiddle.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(0) + ".png")).toExternalForm()));
            } else if(numberCardsLaid == 2) {
                playedMiddle2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(0) + ".png")).toExternalForm()));
                playedMiddle.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(1) + ".png")).toExternalForm()));
            } else if(numberCardsLaid == 3) {
                playedMiddle1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(0) + ".png")).toExternalForm()));
                playedMiddle2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(1) + ".png")).toExternalForm()));
                playedMiddle.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(2) + ".png")).toExternalForm()));
            } else if(numberCardsLaid == 4) {
                playedMiddle0.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(0) + ".png")).toExternalForm()));
                playedMiddle1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(1) + ".png")).toExternalForm()));
                playedMiddle2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(2) + ".png")).toExternalForm()));
                playedMiddle.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource("/Images/Card/" + cardInMiddle.get(3) + ".png")).toExternalForm()));
            } else {
                // More than four entries leave the pile blank, since it was already cleared above.
                gameControllerLog.info("Too many cards in the middle !");
            }
        } catch (Exception e) {
            gameControllerLog.error("Invalid image");
        }
    }

    /**
     * clear the visual middle hand
     */
    void clearVisualMiddle() {
        // Empties all four pile slots without hiding them.
        playedMiddle.setImage(null);
        playedMiddle0.setImage(null);
        playedMiddle1.setImage(null);
        playedMiddle2.setImage(null);
    }

    /**
     * gets the cards position
     * @param cardIdentity get card identity
     * @return cardPosition
     */
    String getCardPosition(String cardIdentity) {
        // Takes the last two characters of the id and drops a leading zero: "card07" gives "07",
        // then "7"; "card12" gives "12". An id shorter than two characters makes substring throw,
        // and getCard catches that.
        String cardPosition = cardIdentity.substring(cardIdentity.length()-2);
        if(cardPosition.charAt(0) == '0') {
            gameControllerLog.info(cardPosition.charAt(1) + "cardPosition");
            return "" + cardPosition.charAt(1);
        } else {
            gameControllerLog.info(cardPosition + "cardPosition");
            return cardPosition;
        }
    }

    /**
     * change the image when opponent has won
     * @param opponentPosition opponent position
     */
    void somebodyWon(int opponentPosition) {
        // Marks seat 0, 1 or 2 as finished: the name becomes "<name> has won!" and the first two
        // stacks are hidden, while the third is left unchanged. Any other position does nothing.
        if(opponentPosition == 0) {
            String opponent1Name = playerTurn.get(opponentPosition);
            opponent1.setText(opponent1Name + " has won!");
            opponent1Card1.setVisible(false);
            opponent1Card2.setVisible(false);
        } else if(opponentPosition == 1) {
            String opponent2Name = playerTurn.get(opponentPosition);
            opponent2.setText(opponent2Name + " has won!");
            opponent2Card1.setVisible(false);
            opponent2Card2.setVisible(false);
        } else if(opponentPosition == 2) {
            String opponent3Name = playerTurn.get(opponentPosition);
            opponent3.setText(opponent3Name + " has won!");
            opponent3Card1.setVisible(false);
            opponent3Card2.setVisible(false);
        }
    }

    /**
     * on mouse input
     * @param imageCode image code
     */
    void highlightCard(String imageCode) {
        // Resetting every slot first keeps at most one card dimmed.
        unHighlight();
        // An opacity of 0.7 marks the selected card; unHighlight restores 1.
        double highlightValue = 0.7;
        Class<?> c = getClass();
        try {
            // getField finds only public fields, which the card slots are. imageCode "7" is padded
            // to "07" and resolves to card07.
            ImageView curImage = (ImageView) c.getField("card" + padLeft(imageCode,2,'0')).get(this);
            curImage.setOpacity(highlightValue);
        } catch (Exception e) {
            gameControllerLog.error("Could not get image in highLightCard with card " + padLeft(imageCode,2,'0'));
        }
    }

    /**
     * de-selects all images
     */
    void unHighlight() {
        Class<?> c = getClass();
        // 30 iterations cover card00 to card29; the same bound is used in assignHand,
        // clearVisibleHand and setVisibleHand.
        for (int i = 0; i < 30; i++) {
            try {
                ImageView curImage = (ImageView) c.getField("card" + padLeft(String.valueOf(i),2,'0')).get(this);
                curImage.setOpacity(1);
            } catch (Exception e) {
                // Prints the padded index of the slot that failed in addition to logging the
                // error.
                System.out.println(padLeft(String.valueOf(i),2,'0'));
                gameControllerLog.error("Could not get image in unHighLight");
            }
        }
    }

    /**
     * left-pads a string with a character up to a length
     * @param s string
     * @param l length
     * @param c character
     * @return stringBuilder
     */
    public String padLeft(String s, int l, char c){
        // Strings already longer than l are rejected rather than cut.
        if(l < s.length()) throw new IllegalArgumentException();
        StringBuilder stringBuilder = new StringBuilder(s);
        // Inserts l minus s.length() copies of c at the front: padLeft("7", 2, '0') gives "07",
        // and padLeft("12", 2, '0') gives "12" unchanged.
        for(int i = 0; i < l - s.length(); i ++){
            stringBuilder.insert(0, c);
        }
        return stringBuilder.toString();
    }

    /**
     * the method of assigning hand to each player
     */
    public void assignHand(){
        // Draws hand entries into slots card00 upward and leaves later slots untouched, which is
        // why the listener clears them first.
        try {
            int numberCards = hand.size();
            String beginURL = "/Images/Card/";
            Class<?> c = getClass();
            // At most 30 cards are drawn; further entries are ignored.
            for(int i = 0; i < 30; i++){
                // Stops at the end of the hand, at a null entry, or when the first entry is
                // "[Empty]". Testing numberCards == i first means an empty hand returns before
                // hand.get(0) is reached.
                if(numberCards == i || hand.get(i) == null || hand.get(0).equals("[Empty]")) {
                    return;
                }
                try {
                    ImageView curImage = (ImageView) c.getField("card" + padLeft(String.valueOf(i), 2, '0')).get(this);
                    // Entries are bracketed codes: "[abc]" loads "/Images/Card/abc.png" through
                    // getCardCode.
                    curImage.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + getCardCode(hand.get(i)) + ".png")).toExternalForm()));
                } catch (Exception e) {
                    // A failing slot is logged and the loop moves on to the next card.
                    gameControllerLog.error("Could not get image in assignHand with card " + padLeft(String.valueOf(i),2,'0'));
                }
            }
        } catch(Exception e) {
            // Catches failures outside the per-slot block, such as an exception from hand.get.
            gameControllerLog.error("Assign hands");
        }
    }

    /**
     * record opponents names
     */
    public void assignOpponentNames(){
        // Needs at least three entries in playerTurn; with fewer, get throws
        // IndexOutOfBoundsException to the caller.
        opponent1.setText(playerTurn.get(0));
        opponent2.setText(playerTurn.get(1));
        opponent3.setText(playerTurn.get(2));
    }

    /**
     * shows the opponents' hand sizes as stacks of up to 13 cards each
     * (full stacks show 13, the last one the remaining number)
     */
    public void opponentCard(){
        // All three counts are parsed before anything is drawn. A non-numeric entry throws
        // NumberFormatException, and fewer than three entries throw IndexOutOfBoundsException;
        // neither is caught here.
        int opponent1Hand = Integer.parseInt(numberOtherCards.get(0));
        int opponent2Hand = Integer.parseInt(numberOtherCards.get(1));
        int opponent3Hand = Integer.parseInt(numberOtherCards.get(2));
        // Image names are the count plus a suffix: "t" for seats one and three, "c" for seat two,
        // for example "7c.png".
        String beginURL = "/Images/Opponentcard/";
        // Taken only when every count is at most 26. Example: 20 shows "13t" in Card1 and "7t" in
        // Card2, and 5 shows "5t" in Card1. A count of 0, or a negative one, goes to somebodyWon
        // for that seat.
        if(opponent1Hand <= 26 && opponent2Hand <= 26 && opponent3Hand <= 26) {
            // Stacks left over from a larger hand are cleared first; the branches below draw the
            // stacks each hand needs now.
            opponent1Card2.setImage(null);
            opponent1Card3.setImage(null);
            opponent2Card2.setImage(null);
            opponent2Card3.setImage(null);
            opponent3Card2.setImage(null);
            opponent3Card3.setImage(null);
            if(opponent1Hand <= 13 && opponent1Hand != 0) {
                opponent1Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent1Hand + "t.png")).toExternalForm()));
            } else if(opponent1Hand > 13){
                opponent1Hand = opponent1Hand - 13;
                opponent1Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13t.png")).toExternalForm()));
                opponent1Card2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent1Hand + "t.png")).toExternalForm()));
            } else {
                somebodyWon(0);
            }

            if(opponent2Hand <= 13 && opponent2Hand != 0) {
                opponent2Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent2Hand + "c.png")).toExternalForm()));
            } else if(opponent2Hand > 13){
                opponent2Hand = opponent2Hand - 13;
                opponent2Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13c.png")).toExternalForm()));
                opponent2Card2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent2Hand + "c.png")).toExternalForm()));
            } else {
                somebodyWon(1);
            }

            if(opponent3Hand <= 13 && opponent3Hand != 0) {
                opponent3Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent3Hand + "t.png")).toExternalForm()));
            } else if(opponent3Hand > 13){
                opponent3Hand = opponent3Hand - 13;
                opponent3Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13t.png")).toExternalForm()));
                opponent3Card2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent3Hand + "t.png")).toExternalForm()));
            } else {
                somebodyWon(2);
            }
        } else if(opponent1Hand > 26 && opponent1Hand < 39) {
            opponent1Hand = opponent1Hand - 26;
            opponent1Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13t.png")).toExternalForm()));
            opponent1Card2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13t.png")).toExternalForm()));
            opponent1Card3.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent1Hand + "t.png")).toExternalForm()));
        } else if(opponent2Hand > 26 && opponent2Hand < 39) {
            opponent2Hand = opponent2Hand - 26;
            opponent2Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13c.png")).toExternalForm()));
            opponent2Card2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13c.png")).toExternalForm()));
            opponent2Card3.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent2Hand + "c.png")).toExternalForm()));
        } else if(opponent3Hand > 26 && opponent3Hand < 39) {
            opponent3Hand = opponent3Hand - 26;
            opponent3Card1.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13t.png")).toExternalForm()));
            opponent3Card2.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + "13t.png")).toExternalForm()));
            opponent3Card3.setImage(new Image(Objects.requireNonNull(FXClientGUI.class.getResource(beginURL + opponent3Hand + "t.png")).toExternalForm()));
        } else {
            // Reached when some count exceeds 26 but none lies in 27 to 38, i.e. a count of 39 or
            // more; nothing is redrawn.
            gameControllerLog.info("There aren't that many cards in the game");
        }
    }

    @FXML
    void deselect(){
        // Clears the selection so getCard accepts the next click.
        unHighlight();
        cardSelectable = true;
        chosenCard = "";
        cardID = "";
    }

    /**
     * audioMuted belongs to this controller and starts false, so the first click always stops the
     * music and shows "Unmute".
     */
    @FXML
    void toggleMusic() {
        //if the music is already playing
        if(!audioMuted) {
            mute.setText("Unmute");
            FXClientGUI.backgroundMusic.stop();
            audioMuted = true;
        } else {
            mute.setText("Mute");
            audioMuted = false;
            FXClientGUI.backgroundMusic.play();
        }
    }

    /**
     * get card code
     * @param bracketCode bracketCode
     * @return bracket code
     */
    public String getCardCode(String bracketCode){
        // Drops the first and last character: "[abc]" gives "abc". Needs at least two characters.
        return bracketCode.substring(1, bracketCode.length() - 1);
    }

    @FXML
    void quitGame() {
        // Tells the server first, then queues the close of the game stage and the show of the
        // lobby on the FX thread, in that order.
        clientThread.sendMessage(Protocol.OVER, "");
        Platform.runLater(() -> FXClientGUI.gameStageWindow.close());
        Platform.runLater(() -> FXClientGUI.lobbyWindow.show());
    }

    /**
     * Empties the image of every slot but keeps it visible; assignHand refills from slot 0.
     */
    public void clearVisibleHand() {
        Class<?> c = getClass();
        for (int i = 0; i < 30; i++) {
            try {
                ImageView curImage = (ImageView) c.getField("card" + padLeft(String.valueOf(i),2,'0')).get(this);
                curImage.setImage(null);
            } catch (Exception e) {
                gameControllerLog.error("Could not get image in clearVisibleHand with card " + padLeft(String.valueOf(i),2,'0'));
            }
        }
    }

    /**
     * the method to set visible hand
     */
    public void setVisibleHand() {
        // Makes all 30 slots visible again, including empty ones, after a redraw.
        Class<?> c = getClass();
        for (int i = 0; i < 30; i++) {
            try {
                ImageView curImage = (ImageView) c.getField("card" + padLeft(String.valueOf(i),2,'0')).get(this);
                curImage.setVisible(true);
            } catch (Exception e) {
                gameControllerLog.error("Could not get image in setVisibleHand with card " + padLeft(String.valueOf(i),2,'0'));
            }
        }
    }

    @FXML
    void lobbyChatMessage(KeyEvent event) {
        // Only Enter sends; an empty field is ignored, but text of spaces is sent.
        if(event.getCode().equals(KeyCode.ENTER)) {
            if(!lobbyChatInput.getText().equals("")) {
                clientThread.sendMessage(Protocol.LOBBYCHAT, lobbyChatInput.getText());
                lobbyChatInput.clear();
            }
        }
    }

    /**
     * add to lobby list G-U-I
     * @param data data
     */
    public void addLobbyChatListGUI(String data) {
        // After initialize, lobbyChatItems is the lobby chat view's own item list, so each queued
        // add shows up in the view.
        Platform.runLater(() -> lobbyChatItems.add(data));
    }

    /**
     * reset lobby Chat List
     */
    public void resetLobbyChatList() {
        // Queued on the FX thread like the add above.
        Platform.runLater(() -> lobbyChatItems.clear());
    }

    /**
     * change the turn with button
     * @param data data
     */
    public static void changeTurnButton(String data) {
        // Only "true" reopens card selection; any other value leaves cardSelectable unchanged.
        if(data.equals("true")) {
            cardSelectable = true;
        }
        // Setting the property fires the listener registered in initialize, which updates the
        // label and the play and deselect buttons on the FX thread. Setting the same value twice does not fire it
        // again.
        turns.set(data); // changes turn
    }
    /**
     * "true" shows "Your Turn" and the play and deselect buttons. Any other string is shown as is
     * in the turn label and hides both buttons; a null value makes equals throw.
     */
    public void changeTurn(String isTurn) {
        if(isTurn.equals("true")) {
            turn.setText("Your Turn");
            playCard.setVisible(true);
            deSelect.setVisible(true);
        } else {
            turn.setText(isTurn);
            playCard.setVisible(false);
            deSelect.setVisible(false);
        }
    }

    @FXML
    private void showGameChat() {
        // Each click builds a new window; all open ones share gameChatList, so they show the same
        // messages.
        Stage gameChatWindow = new Stage(); //Create Stage for GlobalChat
        gameChatWindow.setTitle("Global Chat");

        ListView<Object> chatView = new ListView<>(gameChatList); //Display messages
        TextField input = new TextField(); //Type message

        GridPane layout = new GridPane();

        input.setPromptText("Enter messages here"); //Input is recognized when Enter is pressed
        input.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                String inputString = input.getText();
                if(!inputString.equals("")) {
                    // Non-empty text is sent to the server as a CHAT message; the list is filled
                    // only through addGameChatList.
                    clientThread.sendMessage(Protocol.CHAT, inputString);
                    input.clear(); //Reset input field
                }
            }
        });

        // The X button closes only this window; the list it showed keeps its messages.
        gameChatWindow.setOnCloseRequest(e -> gameChatWindow.close()); //Close chat when X is clicked

        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(chatView, 0, 0);
        layout.add(input, 0, 1);

        gameChatWindow.setHeight(400);
        gameChatWindow.setWidth(500);
        gameChatWindow.setMinHeight(200);
        gameChatWindow.setMinWidth(400);

        Scene scene = new Scene(layout);
        // A missing stylesheet makes requireNonNull throw before the window is shown.
        String css = Objects.requireNonNull(FXClientGUI.class.getResource("/css/ClientGUIStyle.css")).toExternalForm();
        scene.getStylesheets().add(css);
        gameChatWindow.setScene(scene);
        gameChatWindow.show();

    }

    /**
     * Can be called from any thread; the add runs later on the FX thread.
     */
    public static void addGameChatList(String data) {
        Platform.runLater(() -> gameChatList.add(data));
    }

    @FXML
    private void getGamePlayer() {
        // Each call opens a new window backed by the shared gamePlayerList.
        Stage gamePlayerWindow = new Stage();
        gamePlayerWindow.setTitle("Player List");

        ListView<Object> gamePlayerListView = new ListView<>(gamePlayerList);
        GridPane layout = new GridPane();

        gamePlayerListView.setOnMouseClicked(e -> {
            String selectedPlayer = (String)gamePlayerListView.getSelectionModel().getSelectedItem();
            // A double-click opens a whisper only while openWhisperWindows is 0, so at most one
            // whisper window is open at a time through these lists.
            if(e.getClickCount() == 2 && selectedPlayer != null) {
                if(openWhisperWindows == 0) {
                    openWhisperWindows++;
                    showGameWhisperChat(selectedPlayer);
                }
            }
        });

        // Closing this list window does not change openWhisperWindows.
        gamePlayerWindow.setOnCloseRequest(e -> gamePlayerWindow.close());

        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(gamePlayerListView, 0, 2);

        gamePlayerWindow.setHeight(400);
        gamePlayerWindow.setWidth(500);
        gamePlayerWindow.setMinHeight(200);
        gamePlayerWindow.setMinWidth(400);

        Scene scene = new Scene(layout);
        String css = Objects.requireNonNull(FXClientGUI.class.getResource("/css/ClientGUIStyle.css")).toExternalForm();
        scene.getStylesheets().add(css);
        gamePlayerWindow.setScene(scene);
        gamePlayerWindow.show();
    }

    /**
     * Queued on the FX thread, like resetGamePlayerList below.
     */
    public static void addToGamePlayerList(String data) {
        Platform.runLater(() -> gamePlayerList.add(data));
    }

    public static void resetGamePlayerList() {
        Platform.runLater(() -> gamePlayerList.clear());
    }

    /**
     * Sends "partner$text" as PRIVATECHAT, for example "Bob$hi" for partner "Bob" and text "hi".
     */
    private void showGameWhisperChat(String partnerName) {
        Stage whisperWindow = new Stage(); //Create Stage for private chat
        whisperWindow.setTitle("Private Chat");

        TextField input = new TextField(); //Type message
        Button submit = new Button("Submit");

        GridPane layout = new GridPane();

        input.setPromptText("Enter messages here"); //Input is recognized when Enter is pressed
        input.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                String inputString = input.getText();
                if(!inputString.equals("")) {
                    String s = partnerName + "$" + inputString;
                    clientThread.sendMessage(Protocol.PRIVATECHAT, s);
                    input.clear(); //Reset input field
                }
            }
        });

        // The Submit button does exactly what Enter does in the input field.
        submit.setOnAction(e -> {
            String inputString = input.getText();
            if(!inputString.equals("")) {
                String s = partnerName + "$" + inputString;
                clientThread.sendMessage(Protocol.PRIVATECHAT, s);
                input.clear(); //Reset input field
            }
        });

        // The counter is decremented only here, on the window's close request, which reopens the
        // whisper gate.
        whisperWindow.setOnCloseRequest(e -> {
            openWhisperWindows--;
            whisperWindow.close();
        });

        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(input, 0, 2);
        layout.add(submit, 0, 3);

        whisperWindow.setHeight(400);
        whisperWindow.setWidth(500);
        whisperWindow.setMinHeight(200);
        whisperWindow.setMinWidth(400);

        Scene scene = new Scene(layout);
        String css = Objects.requireNonNull(FXClientGUI.class.getResource("/css/ClientGUIStyle.css")).toExternalForm();
        scene.getStylesheets().add(css);
        whisperWindow.setScene(scene);
        whisperWindow.show();
    }

    @FXML
    private void getGameLobbyPlayer() {
        Stage gameLobbyPlayerWindow = new Stage();
        gameLobbyPlayerWindow.setTitle("Lobby Player List");

        // Each call opens a new window backed by the shared gameLobbyPlayerList.
        ListView<Object> gameLobbyPlayerListView = new ListView<>(gameLobbyPlayerList);
        GridPane layout = new GridPane();

        gameLobbyPlayerListView.setOnMouseClicked(e -> {
            String selectedPlayer = (String)gameLobbyPlayerListView.getSelectionModel().getSelectedItem();
            if(e.getClickCount() == 2 && selectedPlayer != null) {
                if(openWhisperWindows == 0) {
                    openWhisperWindows++;
                    showGameWhisperChat(selectedPlayer);
                }
            }
        });

        gameLobbyPlayerWindow.setOnCloseRequest(e -> gameLobbyPlayerWindow.close());

        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        // The list spans one column and two rows of the grid.
        layout.add(gameLobbyPlayerListView, 0, 0, 1, 2);

        gameLobbyPlayerWindow.setHeight(400);
        gameLobbyPlayerWindow.setWidth(500);
        gameLobbyPlayerWindow.setMinHeight(200);
        gameLobbyPlayerWindow.setMinWidth(400);

        Scene scene = new Scene(layout);
        String css = Objects.requireNonNull(FXClientGUI.class.getResource("/css/ClientGUIStyle.css")).toExternalForm();
        scene.getStylesheets().add(css);
        gameLobbyPlayerWindow.setScene(scene);
        gameLobbyPlayerWindow.show();
    }

    /**
     * the method to show end game Window
     */
    public static void showEndGame() {

        // endGameWindow is overwritten with each new stage, so both close handlers below close the
        // stage most recently opened by this method.
        Pane pane = new Pane();
        Stage endGameStage = new Stage();
        endGameWindow = endGameStage;
        ImageView endGame = new ImageView();
        endGameStage.setTitle("Game Finished");


        // add victory list
        ListView<Object>victoryListView = new ListView<>(victoryList);


        // return to lobby or spectate
        Button returnToLobby = new Button();
        Button spectate = new Button("Spectator Mode");
        GridPane layout = new GridPane();

        endGameStage.setHeight(648);
        endGameStage.setWidth(1152);
        endGameStage.setMinHeight(432);
        endGameStage.setMinWidth(768);

        // Requires hand to hold at least one entry; get(0) throws otherwise.
        gameControllerLog.info(hand.get(0) + " hand");
        gameControllerLog.info(hand.get(0) + " size");

        // The win image is chosen when the first entry is "[Empty]", when fewer than four cards
        // remain, or when spectating; otherwise the lose image. Example: a hand of 3 cards shows
        // win, and a hand of 5 shows lose.
        if(hand.get(0).equals("[Empty]") || hand.size() < 4 || spectating) { //Victory / Defeat Image
            String imageString = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/win.png")).toExternalForm();
            Image endGameImage = new Image(imageString);
            endGame.setImage(endGameImage);
        } else {
            String imageString = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/lose.png")).toExternalForm();
            Image endGameImage = new Image(imageString);
            endGame.setImage(endGameImage);
        }
        // The image size is bound to the stage, so it follows resizing.
        endGame.fitHeightProperty().bind(endGameStage.heightProperty());
        endGame.fitWidthProperty().bind(endGameStage.widthProperty());
        pane.getChildren().add(endGame);

        // When gameOver is set, only the lobby is shown and this window stays open. Otherwise
        // SPECTATOR is sent, spectating is set, this window is hidden and the game stage is shown
        // again.
        spectate.setOnAction(e -> {      //Watch the running game, or go back to the lobby if it is over
            if(gameOver) {
                Platform.runLater(() -> FXClientGUI.lobbyWindow.show());
            } else {
                clientThread.sendMessage(Protocol.SPECTATOR, "");
                spectating = true;
                endGameStage.hide();
                Platform.runLater(() -> FXClientGUI.gameStageWindow.show());
            }
        });
        returnToLobby.setText("Return to Lobby");
        // Closing with the button and closing with the window's X do the same things: leave
        // spectator mode, show the lobby, ask for the lobby status and decrement endGameWindows.
        returnToLobby.setOnAction(e -> {
                    // Mirrors the close-request handler below.
                    spectating = false;
                    Platform.runLater(() -> endGameWindow.close());
                    Platform.runLater(() -> FXClientGUI.lobbyWindow.show());
                    clientThread.sendMessage(Protocol.LOBBYSTATUS, "");
                    // endGameWindows is only decremented here; showEndGame itself never increments
                    // it.
                    endGameWindows--;
                });
        endGameStage.setOnCloseRequest(e -> {
            spectating = false;
            Platform.runLater(() -> endGameWindow.close());
            Platform.runLater(() -> FXClientGUI.lobbyWindow.show());
            clientThread.sendMessage(Protocol.LOBBYSTATUS, "");
            endGameWindows--;
        });

        // Grid rows: the image pane in row 0, the two buttons in rows 1 and 2, and the victory
        // list in row 3 across two columns.
        layout.setAlignment(Pos.TOP_LEFT);
        layout.setVgap(10);
        layout.setHgap(10);
        layout.add(pane, 0, 0);
        layout.add(returnToLobby, 0, 1);
        layout.add(spectate, 0, 2);
        layout.add(victoryListView, 0, 3, 2, 1);

        Scene scene = new Scene(layout);
        endGameStage.setScene(scene);
        endGameStage.show();
    }

    /**
     * Queued on the FX thread; the victory list is never cleared here.
     */
    public static void addToVictoryList(String data) {
        Platform.runLater(() -> victoryList.add(data));
    }

    /**
     * Queued on the FX thread, like the reset below.
     */
    public static void addToGameLobbyPlayerList(String data) {
        Platform.runLater(() -> gameLobbyPlayerList.add(data));
    }

    public static void resetGameLobbyPlayerList() {
        Platform.runLater(() -> gameLobbyPlayerList.clear());
    }
}
