package gui;

import client.ClientContext;
import client.WizardClient;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import logic.Card;
import logic.Hand;

/**
 * Displays and manages the graphical representation of the player's hand in the GUI.
 * It is responsible for creating, updating, and handling the visual interactions with the player's cards,
 * including making predictions, highlighting playable cards, and arranging the cards visually.
 */
public class PlayerHandView extends Pane {
    private Hand hand; // the player's current hand

    // reference to the game controller, which provides access to the game's UI and logic
    private final GameController gameController;

    /**
     * constructor for PlayerHandView
     *
     * @param gameController the game controller managing the game logic and UI
     */
    public PlayerHandView(GameController gameController) {
        this.gameController = gameController;
    }

    /**
     * displays the player's hand by adding the card views to the hand pane
     *
     * @param hand the player's current hand to display
     */
    public void displayHand(Hand hand) {
        this.hand = hand;
        // All card views are rebuilt in hand order. centerHand and playableCards rely on child
        // index i matching hand index i.
        gameController.handPane.getChildren().clear();

        for (int i = 0; i < hand.size(); i++) {
            Card card = hand.get(i);
            CardView cardView = new CardView(card);
            gameController.handPane.getChildren().add(cardView);
        }
        centerHand();
        gameController.handPane.widthProperty().addListener((obs, oldVal, newVal) -> centerHand());
        gameController.handPane.heightProperty().addListener((obs, oldVal, newVal) -> centerHand());
        // Opponent hands are drawn with the same card count as this player's hand.
        gameController.gameBoardView.updateOpponentHands(hand.size());
    }

    /**
     * centers the player's hand and arranges the cards in a fan layout based on the pane size
     */
    private void centerHand() {
        // Nothing is arranged before a hand has been displayed.
        if (hand == null || gameController.handPane == null) return;

        double angleStep = 15;
        double radius = 150;

        double paneWidth = gameController.handPane.getWidth();
        double paneHeight = gameController.handPane.getHeight();
        double centerX = paneWidth / 2.0;
        // The fan's pivot sits at a quarter of the pane height, not at its vertical center.
        double centerY = paneHeight / 4.0;
        int numCards = hand.size();
        // Example: 3 cards at a 15° step give -15, 0, 15.
        double startAngle = -angleStep * (numCards - 1) / 2.0;

        for (int i = 0; i < numCards; i++) {
            Node node = gameController.handPane.getChildren().get(i);
            OpponentHandView.cardFan(angleStep, radius, centerX, centerY, startAngle, i, node);
        }
    }

    /**
     * updates the visual representation of playable cards by highlighting them
     *
     * @param playableCards hand containing the cards that can be played
     */
    public void playableCards(Hand playableCards) {
        // This counter runs only over playable cards, in hand order. The number sent on a click is
        // the card's position among the playable cards, not its position in the whole hand.
        int playableCardIndex = 0;
        for (int i = 0; i < hand.size(); i++) {
            Card card = hand.get(i);
            if (gameController.handPane.getChildren().get(i) instanceof CardView cardView) {
                boolean isPlayable = playableCards.contains(card);
                if (isPlayable) {
                    // highlight playable cards and send their index among the playable cards on click

                    DropShadow glow = new DropShadow(20, Color.GOLD);
                    cardView.setEffect(glow);
                    cardView.setScaleX(1.1);
                    cardView.setScaleY(1.1);
                    int index = playableCardIndex++;

                    cardView.setOnMouseClicked(event -> {
                        WizardClient client = ClientContext.getClient();
                        if (client != null && client.out != null && client.inputCallback != null) {
                            client.inputCallback.accept(Integer.toString(index));
                            // The callback is cleared after the first click. Further clicks send
                            // nothing until a new callback is set.
                            client.inputCallback = null;
                        }
                        System.out.println("Card played: " + card);
                    });
                } else {
                    // Cards that cannot be played are dimmed, lose the highlight and ignore
                    // clicks.
                    cardView.setOpacity(0.5);
                    cardView.setEffect(null);
                    cardView.setScaleX(1.0);
                    cardView.setScaleY(1.0);
                    cardView.setOnMouseClicked(null);
                }
            }
        }
    }

    /**
     * shows a prediction dialog for the player to input how many tricks they think they will win
     *
     * @param roundNumber             the current round number, used to determine the max prediction value
     * @param onPredictionConfirmed a consumer that handles the confirmed prediction value
     */
    public void showPredictionDialog(int roundNumber, Consumer<Integer> onPredictionConfirmed) {
        gameController.gameBoardView.clearTable();
        GameUI gameUI = GameUI.getInstance();
        Stage mainStage = gameUI.primaryStage;

        Stage dialogStage = new Stage();
        dialogStage.setTitle("🃏 Make Your Prediction");
        dialogStage.initOwner(mainStage);

        Label label = new Label("🔮 How many tricks will you win?");
        label.setStyle("-fx-font-size: 16px; -fx-text-fill: #1b100b; -fx-font-weight: bold;");

        // Predictions range from 0 to roundNumber inclusive, starting at 0.
        Spinner<Integer> spinner = new Spinner<>(0, roundNumber, 0);
        spinner.setEditable(true);
        spinner.setStyle("-fx-font-size: 14px; -fx-text-fill: #1b100b;");

        Button confirmButton = new Button("Confirm");
        confirmButton.getStyleClass().add("button");

        VBox layout = new VBox(15, label, spinner, confirmButton);
        layout.setAlignment(Pos.CENTER);
        layout.setPadding(new Insets(25));
        layout.getStyleClass().add("root");

        Scene scene = new Scene(layout);
        scene.getStylesheets().add(getClass().getResource("/GUIresources/wizard-style.css").toExternalForm());
        dialogStage.setScene(scene);
        confirmButton.setOnAction(e -> {
            int prediction = spinner.getValue();
            onPredictionConfirmed.accept(prediction); // pass the prediction to the callback
            dialogStage.close();
        });
        scene.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                confirmButton.fire();
            }
        });
        // Closing the window is suppressed, so the dialog can only end through Confirm and a
        // prediction is always delivered.
        dialogStage.setOnCloseRequest(event -> {
            event.consume();
        });
        dialogStage.setOnShown(e -> {
            double mainX = mainStage.getX();
            double mainY = mainStage.getY();
            double mainWidth = mainStage.getWidth();
            double mainHeight = mainStage.getHeight();

            double dialogWidth = dialogStage.getWidth();
            double dialogHeight = dialogStage.getHeight();

            dialogStage.setX(mainX + (mainWidth - dialogWidth) / 2);
            dialogStage.setY(mainY + (mainHeight - dialogHeight) / 2);
        });
        dialogStage.showAndWait();
    }

    /**
     * removes a card from the player's hand and updates the hand display
     *
     * @param card the card to remove from the player's hand
     */
    public void removeCard(Card card) {
        for (int i = 0; i < hand.size(); i++) {
            // Cards are matched with equals. Only the first equal card is removed, even if there
            // are duplicates.
            if (hand.get(i).equals(card)) {
                hand.remove(i);
                break; // remove the first matching card
            }
        }
        // The whole hand view is rebuilt from the changed hand.
        updateHandDisplay();
    }

    /**
     * updates the player's hand view to reflect any changes made to the hand
     */
    private void updateHandDisplay() {
        displayHand(hand);
    }
}
