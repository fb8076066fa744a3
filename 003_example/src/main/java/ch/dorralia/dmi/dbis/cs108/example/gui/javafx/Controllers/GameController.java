package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Controllers;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.GameModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.LoginModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.Model;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.ResourceManager;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LobbyInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

/**
 * GameController class is the controller of the game screen. It builds the board, hands the
 * fields, figures and cards to the GameModel and turns the user's clicks into the GameModel's moves.
 */
public class GameController implements Initializable {

    public Pane board;

    public Label player1Name;
    public Label player2Name;
    public Label player3Name;
    public Label player4Name;

    public HBox player1Cards;
    public HBox player2Cards;
    public HBox player3Cards;
    public HBox player4Cards;

    public Label turnLabel;
    public Label lobbyIdLabel;
    public Label rulesIcon;

    public HBox handBox;
    public Button foldButton;

    public ListView<String> chatList;
    public TextField chatInput;

    private static final Color[] PLAYER_COLORS = {Color.CRIMSON, Color.ROYALBLUE, Color.FORESTGREEN, Color.GOLD};
    private static final int CENTER = 290;
    private static final int TRACK_RADIUS = 225;

    // Board fields in the server's order: goals 0-15, banks 16-31, track 32-95
    private final List<Circle> fields = new ArrayList<>();
    // Figures of player 0 to 3, four each
    private final List<Circle> figures = new ArrayList<>();
    private final List<ImageView> handViews = new ArrayList<>();
    // Face-down cards, six per player: player i has 6i..6i+5
    private final List<ImageView> visualCards = new ArrayList<>();

    // Own figures chosen for the next card (several for a Seven), and the enemy figure for a Jack
    private final List<Circle> selectedFigures = new ArrayList<>();
    private Circle enemyFigure;

    private GameModel gameModel;
    private LoginModel loginModel;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        gameModel = Model.getInstance().getGameModel();
        loginModel = Model.getInstance().getLoginModel();
        ResourceManager resourceManager = Model.getInstance().getRessourceManager();

        for (int field = 0; field < 96; field++) {
            Circle circle = new Circle(10, field < 32 ? PLAYER_COLORS[(field % 16) / 4].deriveColor(0, 1, 1, 0.3) : Color.WHITE);
            circle.setStroke(Color.GRAY);
            int[] point = fieldPoint(field);
            circle.setTranslateX(point[0]);
            circle.setTranslateY(point[1]);
            fields.add(circle);
        }
        for (int i = 0; i < 16; i++) {
            Circle figure = new Circle(7, PLAYER_COLORS[i / 4]);
            figure.setOnMouseClicked(event -> figureClicked(figure));
            figures.add(figure);
        }
        board.getChildren().addAll(fields);
        board.getChildren().addAll(figures);

        for (int i = 0; i < 6; i++) {
            ImageView cardView = new ImageView();
            cardView.setFitHeight(110);
            cardView.setPreserveRatio(true);
            cardView.setVisible(false);
            cardView.setOnMouseClicked(event -> cardClicked(cardView));
            handViews.add(cardView);
        }
        handBox.getChildren().addAll(0, handViews);

        for (HBox seatCards : List.of(player1Cards, player2Cards, player3Cards, player4Cards)) {
            for (int i = 0; i < 6; i++) {
                ImageView back = new ImageView(resourceManager.getImage("BACK"));
                back.setFitHeight(26);
                back.setPreserveRatio(true);
                back.setVisible(false);
                seatCards.getChildren().add(back);
                visualCards.add(back);
            }
        }

        gameModel.initializeCirclePositions(fields);
        gameModel.AdjustStartPositions(figures, handViews);

        // The model's properties are set from the network thread
        gameModel.currentGameStateProperty.addListener((observable, oldState, newState) ->
                Platform.runLater(() -> showGameState(newState)));
        gameModel.currentPhaseProperty.addListener((observable, oldPhase, newPhase) -> {
            if (newPhase == GameState.Phase.TRADE) {
                gameModel.showTradePhaseBanner(fields.get(0), "Trade phase: click a card to give it to your partner");
            }
        });
        loginModel.currentLobbyList.addListener((ListChangeListener<LobbyInfo>) change ->
                Platform.runLater(this::showPlayers));
        // A state that came before this screen was loaded
        if (gameModel.gameReadyProperty().get()) {
            showGameState(gameModel.currentGameStateProperty.get());
        }
        showPlayers();

        foldButton.setOnAction(event -> gameModel.foldCardsSelection());

        chatList.setItems(gameModel.getMessages());
        chatInput.setOnAction(event -> {
            if (!chatInput.getText().isBlank()) {
                gameModel.sendChatContent(chatInput.getText(), false);
                chatInput.clear();
            }
        });

        rulesIcon.setOnMouseEntered(event -> gameModel.showInfoPopup(rulesIcon));
        rulesIcon.setOnMouseExited(event -> gameModel.startHidePopupTimer());
    }

    /**
     * Screen position of a board field, in whole pixels so that a figure moved onto a field stands
     * exactly on it. The track runs counter-clockwise from player 0's start at the bottom; each
     * bank lies outside the track at its player's start, each goal leads inwards from the field
     * before that start.
     */
    static int[] fieldPoint(int field) {
        double angle;
        double radius;
        if (field >= 32) {
            angle = 90 - (field - 32) * 5.625;
            radius = TRACK_RADIUS;
        } else if (field >= 16) {
            angle = 90 - ((field - 16) / 4) * 90 + ((field % 4) - 1.5) * 7;
            radius = TRACK_RADIUS + 34;
        } else {
            angle = 90 - (field / 4) * 90 + 5.625;
            radius = TRACK_RADIUS - 29 * (field % 4 + 1);
        }
        return new int[] {
                (int) Math.round(CENTER + radius * Math.cos(Math.toRadians(angle))),
                (int) Math.round(CENTER + radius * Math.sin(Math.toRadians(angle)))};
    }

    private void showGameState(GameState state) {
        clearSelection();
        gameModel.updateGameDisplay(state, player1Name, player2Name, player3Name, player4Name,
                turnLabel, loginModel.getNickname(), visualCards);
    }

    private void showPlayers() {
        gameModel.updatePlayerLabels(player1Name, player2Name, player3Name, player4Name,
                loginModel.currentLobbyList, lobbyIdLabel);
    }

    /**
     * A click on an own figure selects or deselects it, a click on another player's figure
     * chooses it as the Jack's target.
     */
    private void figureClicked(Circle figure) {
        String nickname = loginModel.getNickname();
        if (gameModel.GiveUserCorrespondingFigures(figures, loginModel.currentLobbyList, nickname).contains(figure)) {
            if (selectedFigures.remove(figure)) {
                figure.setStroke(null);
            } else {
                selectedFigures.add(figure);
                figure.setStroke(Color.BLACK);
                figure.setStrokeWidth(3);
            }
        } else if (gameModel.GiveOtherUserFigures(figures, loginModel.currentLobbyList, nickname).contains(figure)) {
            if (enemyFigure != null) {
                enemyFigure.setStroke(null);
            }
            enemyFigure = figure == enemyFigure ? null : figure;
            if (enemyFigure != null) {
                enemyFigure.setStroke(Color.MAGENTA);
                enemyFigure.setStrokeWidth(3);
            }
        }
    }

    /**
     * A card click trades the card in the trade phase; else it plays the card with the selected
     * figures: a Seven with all of them, a Jack with the first one and the enemy figure, any other
     * card with the first one (a Joker needs none).
     */
    private void cardClicked(ImageView card) {
        if (gameModel.isTradePhase()) {
            gameModel.handleTrade(card);
            return;
        }
        Card.Value value = gameModel.getCardValue(card);
        if (value == Card.Value.SEVEN) {
            gameModel.handleSeven(card, selectedFigures, this::clearSelection);
            return;
        }
        Circle ownFigure = selectedFigures.isEmpty() ? null : selectedFigures.getFirst();
        if (ownFigure == null && value == Card.Value.JOKERVALUE) {
            ownFigure = figures.getFirst();
        }
        if (ownFigure == null || (value == Card.Value.JACK && enemyFigure == null)) {
            return;
        }
        gameModel.cardSelector(card, ownFigure, enemyFigure);
        clearSelection();
    }

    private void clearSelection() {
        for (Circle figure : figures) {
            figure.setStroke(null);
        }
        selectedFigures.clear();
        enemyFigure = null;
    }
}
