package gui;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import logic.Card;

/**
 * The table: the opponents' hands along the top, the trump card on the left, the cards of the
 * current trick in the middle and whose turn it is below.
 */
public class GameBoardView extends BorderPane {
    /**
     * All names, the local player's at index 0.
     */
    String[] playerNames;
    /**
     * The opponents' hands, keyed by their index in playerNames (1..n-1).
     */
    Map<Integer, OpponentHandView> opponentHands = new HashMap<>();
    private final StackPane table;
    private final HBox opponentRow = new HBox(10);
    private final VBox trumpBox = new VBox(5);
    private final HBox trickArea = new HBox(10);
    private final Label turnLabel = new Label();
    private int cardCount; // cards in every opponent's hand at the start of the trick

    public GameBoardView(String[] playerNames, StackPane table) {
        this.playerNames = playerNames;
        this.table = table;
    }

    /**
     * Builds the layout: opponent seats, trump area, trick area and turn indicator.
     */
    public void initialize() {
        prefWidthProperty().bind(table.widthProperty());
        prefHeightProperty().bind(table.heightProperty());
        setPadding(new Insets(10));

        opponentRow.setAlignment(Pos.CENTER);
        opponentRow.setMinHeight(100);
        setTop(opponentRow);

        Label trumpTitle = new Label("Trump");
        trumpTitle.setStyle("-fx-font-weight: bold; -fx-text-fill: #fcf5ce;");
        trumpBox.setAlignment(Pos.CENTER);
        trumpBox.getChildren().add(trumpTitle);
        setLeft(trumpBox);

        trickArea.setAlignment(Pos.CENTER);
        setCenter(trickArea);

        turnLabel.setStyle("-fx-font-size: 14px; -fx-font-weight: bold; -fx-text-fill: #fcf5ce;");
        setBottom(turnLabel);
        BorderPane.setAlignment(turnLabel, Pos.CENTER);
    }

    /**
     * Seats the opponents playerNames[1..playerCount-1] along the top, each with the current number
     * of cards.
     */
    public void arrangeOpponentHands(int playerCount) {
        opponentRow.getChildren().clear();
        opponentHands.clear();
        for (int i = 1; i < Math.min(playerCount, playerNames.length); i++) {
            OpponentHandView hand = new OpponentHandView(playerNames[i], 0);
            hand.setPrefSize(140, 100);
            hand.setAlignment(Pos.TOP_CENTER); // the name above its fan of cards
            hand.setPlayerName(playerNames[i]);
            hand.updateCards(cardCount);
            opponentHands.put(i, hand);
            opponentRow.getChildren().add(hand);
        }
    }

    /**
     * Shows count card backs for every opponent.
     */
    public void updateOpponentHands(int count) {
        cardCount = count;
        for (OpponentHandView hand : opponentHands.values()) {
            hand.updateCards(count);
        }
    }

    /**
     * Removes the cards of the trick; the trump card stays.
     */
    public void clearTable() {
        trickArea.getChildren().clear();
    }

    public void setTurnIndicator(String playerName) {
        opponentHands.forEach((i, hand) -> hand.setHighlighted(playerNames[i].equals(playerName)));
        turnLabel.setText(playerName.equals(playerNames[0]) ? "Your turn" : playerName + "'s turn");
    }

    /**
     * Puts the card into the trick and takes it out of the player's hand.
     */
    public void playCard(String playerName, Card card) {
        if (card == null) {
            return;
        }
        Label name = new Label(playerName);
        name.setStyle("-fx-text-fill: #fcf5ce;");
        VBox played = new VBox(3, new CardView(card), name);
        played.setAlignment(Pos.CENTER);
        trickArea.getChildren().add(played);

        if (playerName.equals(playerNames[0])) {
            // removeCard redraws the hand and sets every opponent to its size, so the opponents'
            // counts are kept around it.
            Map<Integer, Integer> counts = new HashMap<>();
            opponentHands.forEach((i, hand) -> counts.put(i, hand.cardRow.getChildren().size()));
            GameController.getInstance().playerHandView.removeCard(card);
            counts.forEach((i, count) -> opponentHands.get(i).updateCards(count));
        } else {
            opponentHands.forEach((i, hand) -> {
                if (playerNames[i].equals(playerName)) {
                    hand.updateCards(Math.max(0, hand.cardRow.getChildren().size() - 1));
                }
            });
        }
    }

    public void setTrumpCard(Card card) {
        trumpBox.getChildren().retainAll(trumpBox.getChildren().get(0));
        if (card != null) {
            trumpBox.getChildren().add(new CardView(card));
        }
    }
}
