package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models;

import ch.dorralia.dmi.dbis.cs108.example.GuiChatContent;
import ch.dorralia.dmi.dbis.cs108.example.client.GameClientNonBlocking;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Hand;
import ch.dorralia.dmi.dbis.cs108.example.protocol.AceMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.FigurePositions;
import ch.dorralia.dmi.dbis.cs108.example.protocol.FourMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.JackMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.JokerMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.KingMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LobbyInfo;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Move;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;
import ch.dorralia.dmi.dbis.cs108.example.protocol.SevenMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.SimpleMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.SkipMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.TradeMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Function;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.ParallelTransition;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Popup;
import javafx.stage.Screen;
import javafx.stage.Window;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The GameModel class is responsible for managing the game state,
 * the positions of the figures, the cards,
 * and the UI elements related to the game logic.
 * It also handles the communication with the server to send moves
 */
public class GameModel {

    private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");
    private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");

    private final ObservableList<String> messages = FXCollections.observableArrayList();

    private static GameModel instance;
    /**
     * List of Point2D objects representing the positions of the field circles on the game board.
     * These positions are used to determine the current location of game figures during game updates.
     * The list should be initialized before any game state updates occur.
     */
    private final List<Point2D> circlePositions = new ArrayList<>();

    /**
     * List of Circle objects representing the game figures on the board.
     * These figures are dynamically moved based on game state updates received from the server.
     * The list should be initialized via the {@code AdjustStartPositions} method.
     */
    private final List<Circle> figures = new ArrayList<>();

    /**
     * List of ImageView objects representing the cards in the player's hand.
     * These cards are updated on the UI during real-time game state changes.
     * The list should be initialized via the {@code AdjustStartPositions} method.
     */
    private final List<ImageView> cardViews = new ArrayList<>();
    
    // Current game state
    public final ObjectProperty<GameState> currentGameStateProperty = new SimpleObjectProperty<>(null);
    public final ObjectProperty<GameState.Phase> currentPhaseProperty = new SimpleObjectProperty<>(null);
    private final BooleanProperty gameReady = new SimpleBooleanProperty(false);

    private boolean tradePhase = true;

    private Popup infoPopup;

    private PauseTransition hideDelay = new PauseTransition(Duration.millis(200));

    private Node popupAnchor;

    private Popup optionsPopup;

    public static GameModel getInstance() {
        // Lazy creation is not synchronized; getInstance is expected to be called from a single
        // thread such as the JavaFX application thread.
        if (instance == null) {
            instance = new GameModel();
        }
        return instance;
    }

    private GameModel() {
        // After the delay, the popup hides unless showInfoPopup or a mouse-enter on the popup
        // content stopped the timer first. This gives the pointer 200 ms to move from the anchor
        // onto the popup.
        hideDelay.setOnFinished(event -> {
            if (infoPopup != null && infoPopup.isShowing()) {
                hideInfoPopup();
            }
        });
    }


    private Node createPopupContent() {
        VBox contentBox = new VBox(15);
        contentBox.setPadding(new Insets(20));
        contentBox.setStyle("""
            -fx-background-color: white;
            -fx-border-radius: 10;
            -fx-background-radius: 10;
            -fx-effect: dropshadow(two-pass-box, rgba(0,0,0,0.1), 8, 0, 0, 4);
        """);
        contentBox.setMaxWidth(480);

        // Helper to style section headings
        Function<String, Label> sectionTitle = (String titleText) -> {
            Label label = new Label(titleText);
            label.setFont(Font.font("Arial", FontWeight.BOLD, 16));
            label.setTextFill(Color.web("#333"));
            return label;
        };

        // Helper to style paragraph text
        Function<String, Label> bodyText = (String text) -> {
            Label label = new Label(text);
            label.setWrapText(true);
            label.setMaxWidth(440); // ensures readability
            label.setStyle("-fx-font-size: 13px; -fx-text-fill: #555;");
            return label;
        };

        contentBox.getChildren().addAll(
                sectionTitle.apply("Überblick"),
                bodyText.apply("DOG ist ein team-basiertes Brettspiel, das ähnlich wie \"Eile mit Weile\" funktioniert, jedoch durch den Einsatz von Karten taktischer gestaltet wird. Ziel ist es, alle 8 Spielfiguren eines Teams als erstes ins Ziel zu bringen."),

                sectionTitle.apply("Spielziel"),
                bodyText.apply("Die gegenübersitzenden Spieler/innen bilden ein Team und arbeiten zusammen. Jedes Team muss seine 8 Spielfiguren durch den geschickten Einsatz von Karten im Gegenuhrzeigersinn vom Start- in den Zielraum bringen. Eine Einzelperson kann nicht gewinnen – nur das Team, das alle 8 Figuren ins Ziel bringt."),

                sectionTitle.apply("Spielablauf"),
                bodyText.apply("1. Zu Beginn erhält jede/r Spieler/in 6 Karten.\n"+
                        "2. Vor jeder Runde tauschen die Partner verdeckt je eine Karte.\n"+
                        "3. Spieler/innen legen der Reihe nach eine Karte offen ab und bewegen ihre Spielfigur entsprechend des Kartenwertes.\n"+
                        "4. Kann eine Person nicht ziehen, legt sie alle ihre Karten ab und setzt die restliche Runde aus.\n"+
                        "5. Eine Runde endet, wenn alle Karten gespielt wurden.\n"+
                        "6. In den nächsten Runden reduziert sich die Kartenanzahl (6, 5, 4, 3, 2), bevor der Zyklus erneut beginnt.\n"+
                        "7. Das Spiel endet, wenn ein Team alle 8 Figuren ins Ziel gebracht hat."),

                sectionTitle.apply("Startbedingungen"),
                bodyText.apply("- Nur mit Ass, König oder Joker kann eine Figur aus dem Startraum auf das Startfeld gesetzt werden.\n" +
                        "- Eine Figur auf dem Startfeld ist geschützt und kann nicht geschlagen oder getauscht werden."),

                sectionTitle.apply("Besondere Regeln"),
                new VBox(5,
                        new Label("Heimschicken:") {{ setFont(Font.font("Arial", FontWeight.BOLD, 14)); setTextFill(Color.web("#444")); }},
                        bodyText.apply("- Treffen zwei Spielfiguren auf das gleiche Feld, wird die eingeholte Figur in den Startraum zurückgeschickt.\n" +
                                "- Wird eine Figur von einer \"Sieben\" überholt, muss sie zurück in den Startraum.\n" +
                                "- Eine Figur auf einer fremden Startposition wird zurückgesetzt, wenn die Person, der die Startposition gehört, eine neue Figur ins Spiel bringt."),
                        new Label("Zugzwang:") {{ setFont(Font.font("Arial", FontWeight.BOLD, 14)); setTextFill(Color.web("#444")); }},
                        bodyText.apply("- Jede Karte muss ausgespielt werden. Z.B. auch dann, wenn unmittelbar vor dem Ziel eine zu hohe Karte übrig ist, wodurch man erneut eine ganze Runde auf dem Spielbrett zurücklegen muss."),
                        new Label("Zielraum:") {{ setFont(Font.font("Arial", FontWeight.BOLD, 14)); setTextFill(Color.web("#444")); }},
                        bodyText.apply("- Der Zielraum darf nur vorwärts betreten werden.\n" +
                                "- Um in den Zielraum zu gelangen, muss die Startposition mindestens zwei Mal berührt werden.\n" +
                                "- Rückwärtsfahren in den Zielraum ist nicht erlaubt.\n" +
                                "- Innerhalb des Zielraums darf nicht überholt oder zurückgezogen werden."),

                sectionTitle.apply("Kartenwerte im Spiel DOG"),
                new Label("Allgemeine Regeln") {{ setFont(Font.font("Arial", FontWeight.BOLD, 14)); setTextFill(Color.web("#444")); }},
                bodyText.apply("Jede Karte im Spiel DOG hat eine spezifische Bedeutung und erlaubt unterschiedliche Spielzüge. Die Spieler müssen ihre Karten taktisch nutzen, um ihre Spielfiguren vorwärts zu bewegen, gegnerische Steine zurückzuschicken oder spezielle Aktionen durchzuführen."),

                new Label("Kartenwerte und ihre Effekte") {{ setFont(Font.font("Arial", FontWeight.BOLD, 14)); setTextFill(Color.web("#444")); }},
                new Label("""
                    ASS: 1 oder 11 Punkte vorwärts oder vom Startraum starten
                    KÖNIG: 13 Punkte vorwärts oder vom Startraum starten
                    DAME: 12 Punkte vorwärts
                    BUBE: Figurentausch
                    ZEHN: 10 Punkte vorwärts
                    NEUN: 9 Punkte vorwärts
                    ACHT: 8 Punkte vorwärts
                    SIEBEN: Aufteilbar, überholte Figuren heim
                    SECHS: 6 Punkte vorwärts
                    FÜNF: 5 Punkte vorwärts
                    VIER: 4 vorwärts oder rückwärts
                    DREI: 3 Punkte vorwärts
                    ZWEI: 2 Punkte vorwärts
                    JOKER: Beliebiger Kartenwert
                """) {{
                    setFont(Font.font("Monospaced", 12));
                    setStyle("-fx-text-fill: #444;");
                    setWrapText(true);
                    setMaxWidth(440);
                }}
                )
        );

        ScrollPane scrollPane = new ScrollPane(contentBox);
        scrollPane.setPrefHeight(500);
        scrollPane.setFitToWidth(true);
        scrollPane.setStyle("-fx-background-color: transparent; -fx-border-color: transparent;");

        // Leaving the scroll area hides at once, with no delay.
        scrollPane.setOnMouseExited(e -> hideInfoPopup());

        return scrollPane;
    }

    public void showInfoPopup(Node anchorNode) {
        // Cancels any pending hide so that re-entering the anchor keeps the popup open.
        hideDelay.stop();
        popupAnchor = anchorNode;

        // The popup and its content are built once and reused on later calls.
        if (infoPopup == null) {
            infoPopup = new Popup();
            infoPopup.setAutoHide(false);
            infoPopup.setHideOnEscape(true);

            infoPopup.getContent().add(createPopupContent());

            infoPopup.getContent().get(0).setOnMouseEntered(event -> hideDelay.stop());
        }

        if (!infoPopup.isShowing()) {
            Window window = anchorNode.getScene().getWindow();
            Bounds bounds = anchorNode.localToScreen(anchorNode.getBoundsInLocal());

            double popupX = bounds.getMinX();
            double popupY = bounds.getMaxY() + 5;

            // 500 is the popup's height (its scroll pane's); if the popup would run past the
            // bottom of the primary screen, it opens above the anchor instead, 5 px away on
            // either side.
            if (popupY + 500 > Screen.getPrimary().getVisualBounds().getHeight()) {
                popupY = bounds.getMinY() - 500 - 5;
            }

            infoPopup.show(window, popupX, popupY);
        }
    }

    public void hideInfoPopup() {
        hideDelay.stop();
        if (infoPopup != null && infoPopup.isShowing()) {
            infoPopup.hide();
        }
    }

    public void startHidePopupTimer() {
        hideDelay.playFromStart();
    }

    /**
     *Getter for the gameReady property, which indicates whether the game state has been updated
     *
     */
    public BooleanProperty gameReadyProperty() {
        return gameReady;
    }

    /**
     * Method to update game state on client side
     * @param newState the new Gamestate from the server
     */
    public void updateGameState(GameState newState) {
        currentGameStateProperty.set(newState);
        // Set before the phase property, so listeners on gameReady run while currentPhaseProperty
        // still holds the previous phase.
        gameReady.setValue(true);
        currentPhaseProperty.setValue(newState.getPhase());
        // Only PLAY and TRADE change tradePhase; any other phase keeps the previous value.
        if (newState.getPhase() == GameState.Phase.PLAY){
            this.tradePhase = false;
        }
        if(newState.getPhase() == GameState.Phase.TRADE){
            this.tradePhase = true;
        }
    }

    public void updateGameReadyToFalse() {
        gameReady.setValue(false);
    }

    /**
     * Method to handle the special case for a card with an Ace in it
     * It shows the user a popup to choose if he wants to move his figure one or eleven spaces forward.
     * @param card image of used card
     * @param chosenCard the card which is going to be played
     * @param playerFigureId int id of the figure which wants to move
     */
    private void handleAce(ImageView card, Card chosenCard,int playerFigureId) {
        PopupManager popupManager = new PopupManager();
        popupManager.showChoicePopup(card,  "Move 1", "Move 11",
                () -> sendMoveToServer(new AceMove(chosenCard, playerFigureId, 1)),  // Option 1 callback
                () -> sendMoveToServer(new AceMove(chosenCard, playerFigureId, 11))  // Option 2 callback
        );
    }

    /**
     * Method to handle the special case for a card with a Four in it
     * It shows the user a popup to choose if he wants to move his figure four spaces forward or four spaces backwards.
     * @param card image of used card
     * @param chosenCard the card which is going to be played
     * @param playerFigureId int id of the figure which wants to move
     */
    private void handleFour(ImageView card, Card chosenCard,int playerFigureId){
        PopupManager popupManager = new PopupManager();
        popupManager.showChoicePopup(card,  "Forward (+4)", "Backward (-4)",
                () -> sendMoveToServer(new FourMove(chosenCard, playerFigureId, FourMove.Direction.FORWARD)),  // Option 1 callback
                () -> sendMoveToServer(new FourMove(chosenCard, playerFigureId, FourMove.Direction.BACKWARD))  // Option 2 callback
        );
    }

    /**
     * Method to handle the special case for a card with a Jack in it
     * It swaps the position of the player's figure with another figure of his choice
     * @param chosenCard the card which is going to be played
     * @param playerFigureId int id of the figure which wants to move
     * @param enemyFigure figure which is targeted
     */
    private void handleJack(Card chosenCard, int playerFigureId, Circle enemyFigure){
        Point2D pointEnemy = new Point2D(enemyFigure.getTranslateX(),enemyFigure.getTranslateY());
        // Figures are identified by the board field they stand on: the figure's translate
        // coordinates are looked up in circlePositions. This needs an exact Point2D match, so a
        // figure still mid-animation or off-grid yields -1.
        int enemyFigureId = this.circlePositions.indexOf(pointEnemy);
        sendMoveToServer(new JackMove(chosenCard,playerFigureId,enemyFigureId));
    }

    /**
     * Method to handle the special case for a card with a Joker in it
     * It shows the user a popup to choose what card the Joker is going to be replaced by
     * @param card image of the used Joker
     */
    private void handleJoker(ImageView card){
        // List of all available keys
        List<String> cardKeysToShow = List.of(
                "HEART:ACE",
                "DIAMOND:TWO",
                "CLUB:THREE",
                "SPADE:FOUR",
                "HEART:FIVE",
                "DIAMOND:SIX",
                "CLUB:SEVEN",
                "SPADE:EIGHT",
                "HEART:NINE",
                "DIAMOND:TEN",
                "CLUB:JACK",
                "SPADE:QUEEN",
                "HEART:KING"
        );

        PopupManager popupManager = new PopupManager();
        popupManager.showChoicePopup(
                card,
                cardKeysToShow,
                selectedKeys -> {
                    sendMoveToServer(new JokerMove(getCardFromString(selectedKeys)));
                }
        );
    }

    /**
     * Method to handle the special case for a card with a Seven in it
     * It shows the user a popup to choose how he wants the moves of the seven-card to be distributed
     * @param card image of used Seven
     * @param card7SelectionFigures List of related figures to the seven-card
     * @param afterCompletionCallback A callback to execute when the hightlights should be removed
     */
    public void handleSeven(ImageView card, List<Circle> card7SelectionFigures, Runnable afterCompletionCallback) {
        // Create and show the seven popup using the helper function
        PopupManager popupManager = new PopupManager();
        popupManager.showSevenPopup(
                card,
                card7SelectionFigures,
                afterCompletionCallback,
                vectorDistribution -> {
                    // Writes to standard output rather than the loggers.
                    System.out.println("VECTOR" + vectorDistribution);
                    sendMoveToServer(new SevenMove(vectorDistribution));
                }
        );
    }

    /**
     * Method to handle the cards while the game is in Trade-Phase
     * Creates a move of the card which the user wants to trade and afterwards sends it to the server
     * @param card card to be traded
     */
    public void handleTrade(ImageView card) {
        Card chosenCard = getCard(card);
        sendMoveToServer(new TradeMove(chosenCard));
    }

    /**
     * Method to handle the moving of cards on game board, which calls the special cases of certain cards
     * @param card the card the user chose which is going to be played
     * @param playerFigure the figure of the player that wants to move
     * @param enemyFigure figure of another player used for certain special cases
     */
    public void cardSelector(ImageView card, Circle playerFigure, Circle enemyFigure) {
        Point2D point = new Point2D(playerFigure.getTranslateX(),playerFigure.getTranslateY());
        // Same lookup as in handleJack; -1 is sent on to the server if the figure is not exactly
        // on a recorded field.
        int playerFigureId = this.circlePositions.indexOf(point);
        Card chosenCard = getCard(card);
        switch (chosenCard.getValue()){
            case ACE -> {
                handleAce(card,chosenCard,playerFigureId);
            }
            case KING -> {
                // The King is sent with a fixed distance of 13 and no popup, unlike the Ace and
                // the Four which let the user choose.
                sendMoveToServer(new KingMove(chosenCard,playerFigureId, 13));
            }
            case FOUR -> {
                handleFour(card,chosenCard,playerFigureId);
            }
            case JACK -> {
                handleJack(chosenCard, playerFigureId, enemyFigure);
            }
            case JOKERVALUE -> {
                handleJoker(card);
            }
            // A card with NULLVALUE is turned into a skip rather than a move.
            case NULLVALUE -> {
                sendMoveToServer(new SkipMove());
            }
            default -> {
                sendMoveToServer(new SimpleMove(chosenCard, playerFigureId));
            }
        }
    }

    public int getFigureIntPosition(Circle playerFigure){
        Point2D point = new Point2D(playerFigure.getTranslateX(),playerFigure.getTranslateY());
        return this.circlePositions.indexOf(point);
    }

    /**
     * Method to encode and send the move which the user wants to make to the server.
     * @param move the move to send
     */
    public void sendMoveToServer(Move move) {
        GameClientNonBlocking client = GameClientNonBlocking.getInstance();
        Protocol p = new Protocol();
        // Every move travels through the shared client singleton as a string encoded by Protocol.
        client.sendToServer(p.encodeMove(move));

    }

    /**
     * Method to get the card class from an ImageView of a card
     * @param card image of card
     * @return a card class with a value and a sign
     */
    public Card getCard(ImageView card) {
        String path = card.getImage().getUrl();

        // The card is derived from the image file name "sign_value.ext": for ".../heart_seven.png"
        // this gives ["heart", "seven"]. A name without an underscore or with unknown words throws
        // from the array access or valueOf.
        String[] cardValues = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf(".")).split("_");

        // Parse into Sign and Value enums
        Card.Sign sign = Card.Sign.valueOf(cardValues[0].toUpperCase());
        Card.Value value = Card.Value.valueOf(cardValues[1].toUpperCase());

        return new Card(sign, value);
    }

    /**
     * Method to get a card from a string of the shape sign:value, used for the UI
     * @param imageName string of the shape sign:value
     * @return card the card class of the given string
     */
    public Card getCardFromString(String imageName) {

        // Expects "SIGN:VALUE", such as "CLUB:SEVEN"; a missing colon throws
        // ArrayIndexOutOfBoundsException and unknown words throw IllegalArgumentException from
        // valueOf.
        String[] cardValues = imageName.split(":");

        // Parse into Sign and Value enums
        Card.Sign sign = Card.Sign.valueOf(cardValues[0].toUpperCase());
        Card.Value value = Card.Value.valueOf(cardValues[1].toUpperCase());

        return new Card(sign, value);
    }

    /**
     * Method to just get the value of a card from an ImageView
     * @param card image of a card
     * @return value of the card class (enum)
     */
    public Card.Value getCardValue(ImageView card) {
        String path = card.getImage().getUrl();

        String[] cardValues = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf(".")).split("_");

        // Parse into Sign and Value enums
        Card.Value value = Card.Value.valueOf(cardValues[1].toUpperCase());
        Card.Sign sign = Card.Sign.valueOf(cardValues[0].toUpperCase());

        Card selectedCard = new Card(sign, value);
        return selectedCard.getValue();
    }

    /**
     * Method to send to the server that the user does not want to or cannot make another move
     */
    public void foldCardsSelection() {
        GameClientNonBlocking client = GameClientNonBlocking.getInstance();
        Protocol protocol = new Protocol();
        client.sendToServer(protocol.encodeMove(new SkipMove()));
    }

    /**
     * Method to initialize the position of the gameboard's circles, mostly used to set the initial position of a player's figure
     * @param circles list with gameboard's circles
     */
    public void initializeCirclePositions(List<Circle> circles) {
        // Cleared first so that repeated calls replace the positions rather than append to them.
        // With a null argument the list is left empty.
        circlePositions.clear();
        if (circles != null) {
            for (Circle circle : circles) {
                circlePositions.add(new Point2D(circle.getTranslateX(), circle.getTranslateY()));
            }
        }
    }

    /**
     * Getter for a position of a circles from the gameboard
     * @param index int index of circle to be returned
     * @return Point2D position of circle
     */
    public Point2D getCirclePosition(int index) {
        if (index >= 0 && index < circlePositions.size()) {
            return circlePositions.get(index);
        }
        return null;
    }

    /**
     * Getter, returns the value of the tradePhase boolean. True means the game is in trade phase, false means play phase.
     * @return value of tradePhase
     */
    public boolean isTradePhase() {
        return this.tradePhase;
    }

    public void sendChatContent(String content, boolean defaultToAll){
        Protocol protocol = new Protocol();
        LoginModel loginModel = Model.getInstance().getLoginModel();
        GameClientNonBlocking client = GameClientNonBlocking.getInstance();

        Optional<Integer> lobbyId = Optional.empty();

        // Without a lobby id the message is parsed for all users; otherwise it is scoped to the
        // sender's lobby.
        if (! defaultToAll)
            lobbyId = loginModel.getLobbyIdToUser(loginModel.getNickname());

        GuiChatContent chatContent = protocol.parseGuiChat(content, loginModel.getNickname(), lobbyId);

        String encodedChat = protocol.encodeGuiChatContent(chatContent);

        client.sendToServer(encodedChat);
        // The server does not send a chat line back to its sender, so it is shown here.
        addMessages(encodedChat);
    }

    public ObservableList<String> getMessages(){
        return messages;
    }

    public void clearChatMessages(){
        // List changes run on the JavaFX thread, because the list is likely bound to UI controls
        // and this method may be called from the network thread.
        Platform.runLater(messages::clear);
    }

    public void addMessages(String message){
        LoginModel loginModel = Model.getInstance().getLoginModel();
        Protocol protocol = new Protocol();
        GuiChatContent chatContent = protocol.GuiParseChatDisplay(message);
        String messageDisplay = chatContent.getFormattedMessage(loginModel.getNickname());
        // The text is formatted on the calling thread, and only the list mutation is deferred to
        // the FX thread.
        Platform.runLater(() -> {
            messages.add(messageDisplay);
        });
    }

    /**
     * Method that adjusts the positions of the figures to the starting positions on the game board
     * @param circles container with the figures
     * @param cardViewsL container with the user's cards
     */
    public void AdjustStartPositions(List<Circle> circles, List<ImageView> cardViewsL) {
        figures.clear();
        figures.addAll(circles);

        cardViews.clear();
        cardViews.addAll(cardViewsL);

        for (int i = 0; i < circles.size(); i++) {
            // Figures start at field 16 onward, one per field: the fourth circle (i = 3) goes to
            // field 19. circlePositions must be filled first, or every figure is logged as out of
            // bounds and left in place.
            int index = 16 + i;

            if (index < circlePositions.size()) {
                Point2D position = circlePositions.get(index);
                circles.get(i).setTranslateX(position.getX());
                circles.get(i).setTranslateY(position.getY());
            } else {
                errorLogger.error("Warning: Index {} is out of bounds for circlePositions", index);
            }

        }
    }

    /**
     * Method to update the visual game board, it updates the figures and card view
     * @param gameState current gameState with the new positions of the figures
     * @param player1Name Label of player 1
     * @param player2Name Label of player 2
     * @param player3Name Label of player 3
     * @param player4Name Label of player 4
     * @param turnLabel Label of the player who has currently the turn
     * @param nickname nickname of the client
     * @param visualCards container with the other players visual representation of their cards
     */
    public void updateGameDisplay(GameState gameState, Label player1Name, Label player2Name, Label player3Name, Label player4Name,
                                  Label turnLabel, String nickname, List<ImageView> visualCards) {
        LoginModel loginModel = Model.getInstance().getLoginModel();

        // Update the turn label and the players names
        User turnUser = gameState.getTurn();

        String turnText = "Current turn: -";
        if (turnUser != null) {
            turnText = "Current turn: " + turnUser.getNickname();
            if(turnUser.getNickname().equals(loginModel.getNickname())){
                turnText = "Current turn: You";
            }
        }
        turnLabel.setText(turnText);

        User[] players = gameState.getPlayers();
        Label[] nameLabels = {player1Name, player2Name, player3Name, player4Name};
        // Labels are assigned by seat index, so players must hold at least four entries; a null
        // player throws.
        for (int i = 0; i < nameLabels.length; i++) {
            if(players[i].getNickname().equals(loginModel.getNickname())){
                nameLabels[i].setText(players[i].getNickname() + " (You)");
            } else {
                nameLabels[i].setText(players[i].getNickname());
            }
        }

        // Update the figures according to the position of the pos array
        FigurePositions[] allPositions = gameState.getPositions();

        for (int playerIndex = 0; playerIndex < allPositions.length; playerIndex++) {
            FigurePositions playerPos = allPositions[playerIndex];

            for (int figureIndex = 0; figureIndex < playerPos.pos.length; figureIndex ++) {

                // A position off the board (e.g. -1) is logged and that figure is left where it
                // is, so the other figures and the cards are still updated.
                if (playerPos.pos[figureIndex] < 0 || playerPos.pos[figureIndex] >= circlePositions.size()) {
                    errorLogger.error("Warning: Index {} is out of bounds for pos", playerPos.pos[figureIndex]);
                    errorLogger.error(currentGameStateProperty.get().toString());
                    errorLogger.error(figures.toString());
                    continue;
                }
                Integer targetFieldIndex = playerPos.getPosAt(figureIndex);
                // Figures are laid out four per player in player order: player 2's third figure
                // (index 2) is figures[2 * 4 + 2] = figures[10]. This relies on the figures list
                // passed to AdjustStartPositions keeping that same order.
                int globalFigureIndex = playerIndex * 4 + figureIndex;
                Circle figureCircle = figures.get(globalFigureIndex);  // The figure to move
                // Server field indices map straight onto circlePositions, so the order of circles
                // given to initializeCirclePositions must match the server's board numbering.
                Point2D targetCoords = circlePositions.get(targetFieldIndex);  // The target field

                // Create the animation for moving the figure to the target field
                TranslateTransition tt = new TranslateTransition(Duration.millis(300), figureCircle);
                tt.setToX(targetCoords.getX());
                tt.setToY(targetCoords.getY());

                tt.play();
            }
        }

        // Update the card of the current player
        Hand[] hands = gameState.getHands();

        Hand localPlayerHand = null;

        // Matches the local player by nickname; if no player matches, localPlayerHand stays null
        // and the card loop below throws as soon as cardViews is non-empty.
        for (int i = 0; i < players.length; i++) {
            if (players[i].getNickname().equals(loginModel.getNickname())) {
                localPlayerHand = hands[i];
            }
        }

        ResourceManager resourceManager = ResourceManager.getInstance();

        // Loop through ImageViews and assign corresponding cards
        for (int i = 0; i < cardViews.size(); i++) {
            // Each ImageView i shows card i of the hand; views beyond the hand size are hidden
            // rather than removed so they can be reused next update.
            Vector<Card> cards = localPlayerHand.cards;
            ImageView cardView = cardViews.get(i);

            // If there are more ImageViews than cards, hide extras
            if (i < cards.size()) {

                String imageKey = cards.get(i).toString();
                Image cardImage = resourceManager.getImage(imageKey);
                if (cardImage != null) {
                    cardView.setImage(cardImage);
                    cardView.setVisible(true);
                } else {
                    cardView.setVisible(false); // Hide if image is missing
                }
            } else {
                cardView.setVisible(false); // Hide unused card views
            }
        }

        // Exactly four hands and six face-down slots per player are assumed: player 3's slots are
        // visualCards[18..23], and visualCards must hold at least 24 entries.
        for (int playerIndex = 0; playerIndex < 4; playerIndex++) {
            int cardCount = hands[playerIndex].cards.size();

            for (int cardIndex = 0; cardIndex < 6; cardIndex++) {
                int visualIndex = playerIndex * 6 + cardIndex; // 0-5, 6-11, 12-17, 18-23
                ImageView cardView = visualCards.get(visualIndex);

                if (cardIndex < cardCount) {
                    cardView.setVisible(true);
                } else {
                    cardView.setVisible(false);
                }
            }
        }
    }

    /**
     * Method to update the list of player labels.
     * @param player1Name Label of player 1
     * @param player2Name Label of player 2
     * @param player3Name Label of player 3
     * @param player4Name Label of player 4
     * @param currentLobbyList current available lobbies
     * @param lobbyIdLabel Label of the current lobby id
     */
    public void updatePlayerLabels(
            Label player1Name,
            Label player2Name,
            Label player3Name,
            Label player4Name,
            ObservableList<LobbyInfo> currentLobbyList,
            Label lobbyIdLabel) {

        List<Label> playerLabels = Arrays.asList(player1Name, player2Name, player3Name, player4Name);
        int index = 0;

        // Only the first lobby in the list is shown. More than four players in it would overrun
        // playerLabels.
        if (currentLobbyList != null && !currentLobbyList.isEmpty()) {
            // Display the players of the first lobby in the list
            LobbyInfo lobbyInfo = currentLobbyList.getFirst();

            for (User player : lobbyInfo.players) {
                // The " (You)" marker is set earlier by updateGameDisplay; here it is kept and the
                // player's box is highlighted.
                lobbyIdLabel.setText("Lobby ID: " + lobbyInfo.lobbyID);
                if (player == null) {
                    playerLabels.get(index).setText("Waiting...");
                } else {
                    // Update label with the player's nickname
                    if (playerLabels.get(index).getText().contains("(You)")) {
                        // Set the background color of the HBox for the player
                        Parent parent = playerLabels.get(index).getParent();
                        if (parent instanceof HBox playerBox) {
                            playerBox.setStyle("-fx-background-color: #8e9baf;");
                        }
                        playerLabels.get(index).setText(player.getNickname() + " (You)");
                    } else {
                        playerLabels.get(index).setText(player.getNickname());
                    }
                }
                index++;
            }
        }
    }


    /**
     * Method to give the user his own figures, they are searched in a list of figures
     * @param figures list of all the figures in a game
     * @param currentLobbyList current available lobbies
     * @param nickname the nickname of the client
     * @return new list of the client's figures
     */
    public List<Circle> GiveUserCorrespondingFigures(List<Circle> figures, ObservableList<LobbyInfo> currentLobbyList, String nickname) {
        if (currentLobbyList != null && !currentLobbyList.isEmpty()) {
            LobbyInfo lobbyInfo = currentLobbyList.getFirst();

            int index = 0;
            for (User player : lobbyInfo.players) {
                // Seat position in the lobby determines the figure block: seat 2 owns
                // figures[8..11]. A null seat throws here.
                if (player.getNickname().equals(nickname)) {
                    int fromIndex = index * 4;
                    int toIndex = fromIndex + 4;
                    if (fromIndex >= 0 && toIndex <= figures.size()) {
                        // Returns a subList view backed by the caller's list, not a copy.
                        return figures.subList(fromIndex, toIndex);
                    }
                }
                index++;
            }
        }
        // Reached only when nothing matched, and a null currentLobbyList throws
        // NullPointerException here.
        System.out.println(currentLobbyList.isEmpty());
        generalLogger.debug("CurrentLobbyList is empty: {} ", currentLobbyList.isEmpty());
        return Collections.emptyList(); // Fallback if not found
    }

    /**
     * Method to give the user the figures of all other players, they are searched in a list of figures
     * @param figures list of all the figures in a game
     * @param currentLobbyList current available lobbies
     * @param nickname the nickname of the client
     * @return new list of all figures except the client's own
     */
    public List<Circle> GiveOtherUserFigures(List<Circle> figures, ObservableList<LobbyInfo> currentLobbyList, String nickname) {
        if (currentLobbyList != null && !currentLobbyList.isEmpty()) {
            LobbyInfo lobbyInfo = currentLobbyList.getFirst();

            int index = 0;
            for (User player : lobbyInfo.players) {
                if (player.getNickname().equals(nickname)) {
                    int fromIndex = index * 4;
                    int toIndex = fromIndex + 4;
                    if (fromIndex >= 0 && toIndex <= figures.size()) {
                        // Create a copy of the list to remove figures from
                        List<Circle> otherFigures = new ArrayList<>(figures);
                        // Remove the current user's figures
                        otherFigures.subList(fromIndex, toIndex).clear();
                        return otherFigures;
                    }
                }
                index++;
            }
        }
        // Reached only when nothing matched, and a null currentLobbyList throws
        // NullPointerException here.
        System.out.println(currentLobbyList.isEmpty());
        generalLogger.debug("CurrentLobbyList is empty: {} ", currentLobbyList.isEmpty());
        return Collections.emptyList(); // Fallback if not found
    }

    /**
     * Method to show an animated banner at the top of the anchor node's parent
     * @param anchorNode Node where the banner should appear
     * @param message Message text to display
     */
    public void showTradePhaseBanner(Node anchorNode, String message) {
        Platform.runLater(() -> {
            // The anchor's parent must be a Pane; otherwise the cast throws inside the runLater.
            Pane parent = (Pane) anchorNode.getParent();
            Label banner = new Label(message);
            banner.setStyle("-fx-background-color: rgba(0,0,0,0.8); -fx-text-fill: white; -fx-padding: 10px 20px; -fx-font-size: 16px; -fx-background-radius: 10;");
            banner.setOpacity(0);
            banner.setTranslateY(-50);

            parent.getChildren().add(banner);

            // CSS and layout are applied before measuring, so that prefWidth reflects the styled
            // text and centerX is correct.
            banner.applyCss();
            banner.layout();

            double centerX = (parent.getWidth() - banner.prefWidth(-1)) / 2;
            banner.setLayoutX(centerX);
            banner.setLayoutY(0);

            // Slide down + fade in
            TranslateTransition slideIn = new TranslateTransition(Duration.millis(300), banner);
            slideIn.setFromY(-50);
            slideIn.setToY(20);
            slideIn.setInterpolator(Interpolator.EASE_OUT);

            FadeTransition fadeIn = new FadeTransition(Duration.millis(300), banner);
            fadeIn.setFromValue(0);
            fadeIn.setToValue(1);

            // Slide up + fade out
            TranslateTransition slideOut = new TranslateTransition(Duration.millis(300), banner);
            slideOut.setFromY(20);
            slideOut.setToY(-50);
            slideOut.setInterpolator(Interpolator.EASE_IN);

            FadeTransition fadeOut = new FadeTransition(Duration.millis(300), banner);
            fadeOut.setFromValue(1);
            fadeOut.setToValue(0);

            // Combine transitions
            PauseTransition pause = new PauseTransition(Duration.seconds(4));

            // Removal is tied to the end of the slide-out, so the banner leaves the scene after
            // roughly 4.6 s in total.
            slideOut.setOnFinished(e -> parent.getChildren().remove(banner));

            SequentialTransition sequence = new SequentialTransition(
                    new ParallelTransition(slideIn, fadeIn),
                    pause,
                    new ParallelTransition(slideOut, fadeOut)
            );

            sequence.play();
        });
    }
}
