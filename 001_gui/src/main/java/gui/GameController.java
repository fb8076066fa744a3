package gui;

import client.WizardClient;

import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

import protocol.WizardCommand;

/**
 * The {@code GameController} class serves as the main controller for the game's user interface.
 * It is responsible for managing the game board, player interactions, chat functionality,
 * and the overall state of the game from the user's perspective.
 * It handles events such as sending and receiving chat messages, displaying scores,
 * managing player names, and transitioning between different game states.
 */
public class GameController {

    /**
     * Singleton instance of the {@code GameController}.
     */
    private static GameController instance;

    /**
     * Label to display the current player's name in the UI.
     */
    @FXML
    private Label playerNameLabel;

    /**
     * Pane that holds the visual representation of the player's hand.
     */
    @FXML
    Pane handPane = new Pane();

    /**
     * AnchorPane representing the area of the table where game elements are displayed.
     */
    @FXML
    AnchorPane tableArea = new AnchorPane();

    /**
     * StackPane representing the table center where game elements are layered.
     */
    @FXML
    StackPane table = new StackPane();

    /**
     * Button to open a dialog allowing the player to change their name.
     */
    @FXML
    private Button changeNameButton;

    /**
     * VBox container for displaying chat messages.
     */
    @FXML
    private VBox chatBox;

    /**
     * TextField for the player to type chat messages.
     */
    @FXML
    private TextField chatInput;

    /**
     * Button to send chat messages.
     */
    @FXML
    private Button sendButton;

    /**
     * ScrollPane that holds the {@link #chatBox} to enable scrolling through messages.
     */
    @FXML
    private ScrollPane chatMessage;

    /**
     * Button to insert the "@" symbol into the chat input for targeted messages.
     */
    @FXML
    private Button atButton;

    /**
     * The {@code GameBoardView} instance representing the visual game board.
     */
    public GameBoardView gameBoardView;

    /**
     * The name of the local player.
     */
    public String playerName;

    /**
     * The container for displaying score-related information.
     */
    private VBox scoreBox;

    /**
     * The {@code PlayerHandView} instance managing the local player's hand of cards.
     */
    public PlayerHandView playerHandView = new PlayerHandView(this);

    /**
     * Opens a dialog window allowing the user to change their player name.
     * The new name is sent to the server.
     */
    @FXML
    private void changePlayerName() {
        GameUI gameUI = GameUI.getInstance();
        Stage mainStage = gameUI.primaryStage;

        // Create the dialog window
        Stage dialogStage = new Stage();
        dialogStage.setTitle("✏️ Change Player Name");
        dialogStage.initOwner(mainStage);  // Set as child of the main window
        dialogStage.initModality(Modality.WINDOW_MODAL);

        // Layout elements
        Label promptLabel = new Label("Enter a new player name:");
        promptLabel.setStyle("-fx-font-size: 16px; -fx-text-fill: #1b100b; -fx-font-weight: bold;");

        // Strips the "Name: " prefix that setPlayerName writes, so the field starts with the bare
        // current name.
        TextField nameField = new TextField(playerNameLabel.getText().replace("Name: ", ""));
        nameField.setPromptText("New name");
        nameField.setStyle("-fx-font-size: 14px; -fx-text-fill: #1b100b;");
        nameField.getStyleClass().add("text-field");

        Button confirmButton = new Button("Change Name");
        confirmButton.getStyleClass().add("button");

        // Spacing and alignment
        VBox layout = new VBox(15, promptLabel, nameField, confirmButton);
        layout.setAlignment(Pos.CENTER);
        layout.setPadding(new Insets(25));
        layout.getStyleClass().add("root");

        Scene scene = new Scene(layout);
        scene.getStylesheets().add(getClass().getResource("/GUIresources/wizard-style.css").toExternalForm());
        dialogStage.setScene(scene);

        // Button action
        confirmButton.setOnAction(e -> {
            String newName = nameField.getText().trim();
            // An empty or all-blank entry never reaches the server as a name; the computer name is
            // sent instead.
            if (newName.isEmpty()) {
                // use computer name if nothing new was entered
                newName = WizardClient.getComputerName();
            }

            // The dialog closes only after the command was handed off without an exception; on
            // failure it stays open so the user can retry.
            try {
                WizardCommand setName = new WizardCommand(WizardCommand.Command.NAME, newName);
                SendWizardCommand.sendWizardCommand(setName);
                dialogStage.close();
            } catch (Exception ex) {
                System.out.println("Couldn't set new name");
            }
        });

        // Enter key shortcut
        scene.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                confirmButton.fire();
            }
        });

        // Center on main window after the dialog is shown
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

        // Blocks until the dialog closes; with window modality, input to the main window is held
        // back meanwhile.
        dialogStage.showAndWait();
    }

    /**
     * Sets the display name for the local player.
     *
     * @param name The new name of the player.
     */
    public void setPlayerName(String name) {
        // The label may still be unbound before the FXML is loaded; the field is updated either
        // way, so setPlayerNames can rotate on it later.
        if (playerNameLabel != null) {
            playerNameLabel.setText("Name: " + name);
        }
        // setPlayerNames matches against this value, so it must be set before the name list
        // arrives for the local player to be rotated to index 0.
        playerName = name;
    }

    /**
     * Initializes the {@code GameController} after its FXML components have been loaded.
     * Sets the singleton instance and initializes the chat system.
     */
    public void initialize() {
        // The instance is published only once the FXML is injected, so getInstance returns null
        // until this controller has been loaded.
        instance = this;
        initializeChat();
    }

    /**
     * Opens a dialog window displaying the game rules to the user.
     * The rules are presented in a styled text format.
     */
    @FXML
    private void openRules() {
        GameUI gameUI = GameUI.getInstance();
        Stage mainStage = gameUI.primaryStage;

        Stage dialogStage = new Stage();
        dialogStage.setTitle("📜 Spielregeln");
        dialogStage.initOwner(mainStage);

        String rulesText = """
        🎮 SPIELREGELN

        - Das Deck besteht aus 60 Spielkarten:
            - 52 Nummern (13 Karten in 4 Farben)
            - 4 Zauberer
            - 4 Narren

        - Jeder Spieler erhält eine bestimmte Anzahl Karten (abhängig von der Runde).

        - Eine Trumpffarbe wird zu Rundenbeginn aufgedeckt.

        - Spieler geben eine Vorhersage ab, wie viele Stiche sie in dieser Runde gewinnen werden.

        STICHABLAUF
        - Der erste Stich wird vom linken Nachbarn des Gebers begonnen und legt die ausgespielte Farbe fest.
        - Die folgenden Spieler spielen im Uhrzeigersinn.
        - Spieler müssen, wenn möglich, die ausgespielte Farbe bedienen.
        - Wizard- und Jester-Karten unterliegen Sonderregeln.

        STICHREGELN
        - Der erste gespielte Zauberer gewinnt den Stich.
        - Wenn kein Zauberer gespielt wurde:
            - Der höchste Trumpf gewinnt.
        - Wenn kein Zauberer und kein Trumpf gespielt wurde:
            - Die höchste Karte der als ersten ausgespielten Farbe gewinnt.
        - Haben alle Spieler einen Narren gespielt:
            - Der erste gespielte Narr gewinnt den Stich.

        PUNKTESYSTEM
        - Für jede richtige Vorhersage: 20 Punkte + 10 Punkte pro richtigem Stich.
        - Für falsche Vorhersagen: Abzug von 10 Punkten für jeden Stich zu viel oder zu wenig.

        SPIELENDE
        - Der Spieler mit den meisten Punkten gewinnt.
        """;

        Label textLabel = new Label(rulesText);
        textLabel.setWrapText(true);
        textLabel.setMaxWidth(600);

        VBox layout = new VBox(20, textLabel);
        layout.setAlignment(Pos.CENTER);
        layout.setPadding(new Insets(50));
        layout.getStyleClass().add("root");

        Scene scene = new Scene(layout);
        scene.getStylesheets().add(getClass().getResource("/GUIresources/menuStyle.css").toExternalForm());
        dialogStage.setScene(scene);
        dialogStage.sizeToScene();

        // Center on main window
        dialogStage.setOnShown(e -> {
            dialogStage.setX(mainStage.getX() + (mainStage.getWidth() - dialogStage.getWidth()) / 2);
            dialogStage.setY(mainStage.getY() + (mainStage.getHeight() - dialogStage.getHeight()) / 2);
        });

        dialogStage.showAndWait();
    }

    /**
     * Shows an error alert about the PDF manual with the given message.
     *
     * @param message The content text of the alert.
     */
    private void showError(String message) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Error");
        alert.setHeaderText("Could not open PDF Manual");
        alert.setContentText(message);
        alert.showAndWait();
    }

    /**
     * Inserts the "@" symbol into the chat input field to initiate a targeted message.
     * If the chat input is empty, it adds "@" and positions the cursor accordingly.
     */
    @FXML
    private void insertAtSymbol() {
        // Only acts on an empty input, so existing text is never overwritten; the field takes the
        // focus first (which selects its text), then the caret goes after the "@" so typing
        // continues the name.
        if (chatInput != null && chatInput.getText().isEmpty()) {
            chatInput.setText("@");
            chatInput.requestFocus();
            chatInput.positionCaret(1);
        }
    }


    /**
     * Initializes the chat functionality, including setting up event handlers for sending messages
     * and auto-completing player names when typing '@'.
     */
    private void initializeChat() {
        sendButton.setOnAction(event -> sendChatMessage());
        chatInput.setOnAction(event -> sendChatMessage());
        setupAutoCompletion();
    }

    /**
     * Sets up an auto-completion feature for the chat input field.
     * When the user types '@', a dropdown list of player names (and "All") appears,
     * allowing for easy targeted chat messages.
     */
    private void setupAutoCompletion() {
        ContextMenu autoCompleteMenu = new ContextMenu();
        autoCompleteMenu.getStyleClass().add("autocomplete-menu");

        // Runs on every text change. Only the last space-separated word is checked, so a mention
        // earlier in the message does not reopen the menu.
        chatInput.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.contains("@")) {
                // split(" ") drops trailing empty strings, so after a trailing space the last word
                // is the previous word, not "".
                String[] parts = newValue.split(" ");
                String lastWord = parts[parts.length - 1];

                if (lastWord.startsWith("@")) {
                    String search = lastWord.substring(1).toLowerCase();

                    autoCompleteMenu.getItems().clear();

                    // "All" in front, replacing the local player
                    String[] playerNames = new String[gameBoardView.playerNames.length];
                    playerNames[0] = "All";
                    System.arraycopy(gameBoardView.playerNames, 1, playerNames, 1, gameBoardView.playerNames.length - 1);

                    // Prefix match is case-insensitive; an empty search after a lone "@" lists
                    // every entry.
                    for (String player : playerNames) {
                        if (player.toLowerCase().startsWith(search)) {
                            MenuItem item = new MenuItem(player);
                            // Replaces only the last word in the captured parts array and adds a
                            // trailing space, which then hides the menu on the next text change.
                            item.setOnAction(e -> {
                                parts[parts.length - 1] = "@" + player;
                                chatInput.setText(String.join(" ", parts) + " ");
                                chatInput.positionCaret(chatInput.getText().length());
                                autoCompleteMenu.hide();
                            });
                            autoCompleteMenu.getItems().add(item);
                        }
                    }

                    if (!autoCompleteMenu.getItems().isEmpty()) {
                        // Screen position is the window origin plus the scene offset plus the
                        // field's scene position, shifted down by the field height so the menu
                        // opens just under the input.
                        autoCompleteMenu.show(
                                chatInput,
                                chatInput.getScene().getWindow().getX() +
                                        chatInput.localToScene(0, 0).getX()+chatInput.getScene().getX(),
                                chatInput.getScene().getWindow().getY() +
                                        chatInput.localToScene(0, 0).getY()+chatInput.getScene().getY()+chatInput.getHeight()
                        );
                    } else {
                        autoCompleteMenu.hide();
                    }
                } else {
                    autoCompleteMenu.hide();
                }
            } else {
                autoCompleteMenu.hide();
            }
        });

        // hide when focus is lost
        chatInput.focusedProperty().addListener((obs, oldVal, newVal) -> {
            if (!newVal) {
                autoCompleteMenu.hide();
            }
        });
    }

    /**
     * Sends the chat message entered in the {@link #chatInput} field.
     * Determines if it's a general chat message or a targeted message based on the starting character.
     * Sends the corresponding {@link protocol.WizardCommand} to the server.
     */
    @FXML
    private void sendChatMessage() {
        String message = chatInput.getText().trim();
        if (!message.isEmpty()) {
            try {

                WizardCommand chat;
                // A leading "@" selects the target: "@All" broadcasts, any other name whispers.
                // The full text, including the "@name" prefix, is sent as the message.
                if (message.charAt(0) == '@') {
                    // A bare "@" gives an empty target name, which is sent as a whisper to "".
                    String sendToName = message.split(" ")[0].substring(1);
                    if (sendToName.equals("All")) {
                        chat = new WizardCommand(WizardCommand.Command.BROD, message);
                    } else {
                        chat = new WizardCommand(WizardCommand.Command.WISP, new String[]{sendToName, message});
                    }
                } else {
                    chat = new WizardCommand(WizardCommand.Command.CHAT, message);
                }
                SendWizardCommand.sendWizardCommand(chat);
            } catch (Exception e) {
                System.err.println("couldn't send message: " + e.getMessage());
                // The text stays in the input and is not echoed, so the user can send it again.
                return;
            }
            // After a send the input is cleared and the message echoed locally as "You".
            chatInput.clear();
            displayChatMessage("You", message);
        }
    }

    /**
     * Displays a chat message in the chat window.
     *
     * @param sender  The name of the sender of the message.
     * @param message The content of the message.
     */
    @FXML
    public void displayChatMessage(String sender, String message) {
        Label msg = new Label(sender + ": " + message);
        msg.setWrapText(true);
        msg.setPrefWidth(chatMessage.getPrefWidth());
        msg.getStyleClass().add("chat-message");

        HBox wrapper = new HBox(msg);
        // Own messages align right, all others left; this depends on the literal sender "You" used
        // by sendChatMessage.
        wrapper.setAlignment(sender.equals("You") ? Pos.CENTER_RIGHT : Pos.CENTER_LEFT);
        wrapper.setPadding(new Insets(2, 10, 2, 10));

        chatBox.getChildren().add(wrapper);

        HBox.setHgrow(msg, Priority.ALWAYS);
        // Each call adds another height listener that is never removed, so the chat keeps
        // scrolling to the bottom whenever its height changes.
        chatBox.heightProperty().addListener((obs, oldVal, newVal) -> {
            chatMessage.setVvalue(1.0);
        });
    }

    /**
        * Displays a server message in the chat window.
        */
    public void displayServerMessage(String message) {
        Label msg = new Label(message);
        msg.setWrapText(true);
        msg.setPrefWidth(chatMessage.getPrefWidth());
        msg.getStyleClass().add("server-message");

        HBox wrapper = new HBox(msg);
        wrapper.setAlignment(Pos.CENTER);
        wrapper.setPadding(new Insets(2, 5, 2, 5));

        chatBox.getChildren().add(wrapper);

        HBox.setHgrow(msg, Priority.ALWAYS);
        // As in displayChatMessage, each message adds a listener that keeps the view pinned to the
        // bottom.
        chatBox.heightProperty().addListener((obs, oldVal, newVal) -> {
            chatMessage.setVvalue(1.0);
        });
    }

    /**
     * Sets the names of the players in the game and rotates the array
     * so that the local player is always at the index 0 position.
     *
     * @param playerNames An array of strings representing the names of all players.
     */
    public void setPlayerNames(String[] playerNames) {
        // rotate array
        int index = -1;
        // Uses the first exact match; if playerName is null or absent, the order is left as
        // received.
        for (int i = 0; i < playerNames.length; i++) {
            if (playerNames[i].equals(playerName)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            String[] rotated = new String[playerNames.length];
            for (int i = 0; i < playerNames.length; i++) {
                // Rotates left by index. Example: [A, B, C, D] with the local player C (index 2)
                // becomes [C, D, A, B], keeping the seating order.
                rotated[i] = playerNames[(index + i) % playerNames.length];
            }
            playerNames = rotated;
        }

        // With the same player count, only the names are swapped and the board is kept; a
        // different count rebuilds the board.
        if (gameBoardView != null && gameBoardView.playerNames.length == playerNames.length) {
            // players joins or leave not relevant
            gameBoardView.playerNames = playerNames;
        } else {
            createGameBoardView(playerNames);
        }
    }

    /**
     * Creates and initializes the {@link GameBoardView} for the current game,
     * clearing any existing game elements from the table and arranging opponent hands.
     *
     * @param playerNames An array of strings representing the names of all players.
     */
    public void createGameBoardView(String[] playerNames) {
        if (gameBoardView != null) {
            // Iterates keys 1 through size(), so opponentHands must be keyed from 1 with no gaps;
            // otherwise get returns null and clear() throws.
            for (int i = 1; i <= gameBoardView.opponentHands.size(); i++) {
                gameBoardView.opponentHands.get(i).getChildren().clear();
            }
        }
        // The table is emptied before the new board is built, so score boxes and old boards go
        // away.
        table.getChildren().clear();
        gameBoardView = new GameBoardView(playerNames, table);

        // put gameboard view on table
        if (!table.getChildren().contains(gameBoardView)) {
            table.getChildren().add(gameBoardView);
        }

        gameBoardView.initialize();
        // Deferred to a later pulse so arrangement runs after the new board is attached and laid
        // out.
        Platform.runLater(() -> gameBoardView.arrangeOpponentHands(playerNames.length));
    }

    /**
     * Sends a command to the server to leave the current lobby and returns the user to the main menu.
     */
    public void backToMenu() {
        try {
            // The lobby is left on the server first; the menu is shown only if sending did not
            // throw.
            WizardCommand leaveLobby= new WizardCommand(WizardCommand.Command.LOLE,"");
            SendWizardCommand.sendWizardCommand(leaveLobby);

            GameUI gameUI = GameUI.getInstance();
            gameUI.startMenuView();
        } catch (Exception e) {
            System.err.println("couldn't start menu view: "+e.getMessage());
        }
    }

    /**
     * Returns the singleton instance of the {@code GameController}.
     *
     * @return The {@code GameController} instance.
     */
    public static GameController getInstance() {
        return instance;
    }

    /**
     * Initiates the start of the game by sending a corresponding command to the server.
     */
    @FXML
    private void startGame() {
        try {
            WizardCommand startGame= new WizardCommand(WizardCommand.Command.STGA,"");
            SendWizardCommand.sendWizardCommand(startGame);
        } catch (Exception e) {
            System.err.println("Could not send start game command.");
        }
    }

    /**
     * Displays the highscores and current scores of the players in the table area.
     *
     * @param highScore    A map containing the all-time highscores (player name to score).
     * @param playerScores A map containing the current game scores of the players (player name to score).
     */
    public void displayScores(Map<String, Integer> highScore, Map<String, Integer> playerScores) {
        if (gameBoardView != null) {
            for (int i = 1; i <= gameBoardView.opponentHands.size(); i++) {
                gameBoardView.opponentHands.get(i).getChildren().clear();
            }
        }
        if (table == null) {
            return;
        }
        // The scores replace the whole table content; clearTable detects this by looking for
        // scoreBox.
        table.getChildren().clear();

        scoreBox = new VBox(12);
        scoreBox.setPadding(new Insets(30));
        scoreBox.setAlignment(Pos.CENTER_LEFT);
        scoreBox.setStyle("-fx-background-color: #fcf5ce;" +
                "-fx-border-color: #1b100b;" +
                "-fx-border-width: 2;" +
                "-fx-border-radius: 15;" +
                "-fx-background-radius: 15;" +
                "-fx-effect: dropshadow(gaussian, rgba(0,0,0,0.2), 6, 0.1, 2, 2);");

        Label highscoreTitle = new Label("🏆 All-Time Highscores");
        highscoreTitle.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-text-fill: #1b100b;");
        scoreBox.getChildren().add(highscoreTitle);

        if (!highScore.isEmpty()) {
            // Highscores appear in the map's own iteration order; current scores below are sorted
            // highest first.
            highScore.entrySet().forEach(entry -> {
                Label highScoreLabel = new Label("• " + entry.getKey() + ": " + entry.getValue());
                highScoreLabel.setStyle("-fx-font-size: 14px; -fx-text-fill: goldenrod;");
                scoreBox.getChildren().add(highScoreLabel);
            });
        } else {
            Label noHighscore = new Label("Noch kein Highscore vorhanden.");
            noHighscore.setStyle("-fx-font-size: 13px; -fx-text-fill: gray;");
            scoreBox.getChildren().add(noHighscore);
        }

        Region spacer = new Region();
        spacer.setMinHeight(15);
        scoreBox.getChildren().add(spacer);

        Label currentScoresTitle = new Label("🎮 Aktuelle Spielergebnisse");
        currentScoresTitle.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-text-fill: #1b100b;");
        scoreBox.getChildren().add(currentScoresTitle);

        playerScores.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(entry -> {
                    Label scoreLabel = new Label("• " + entry.getKey() + ": " + entry.getValue());
                    scoreLabel.setStyle("-fx-font-size: 14px; -fx-text-fill: #1b100b;");
                    scoreBox.getChildren().add(scoreLabel);
                });

        table.getChildren().add(scoreBox);
    }

    /**
     * Clears the table area. If the score information is displayed, it is removed and
     * the game board view is recreated; otherwise the game board view clears its own table.
     */
    public void clearTable() {
        // While scores are showing, the board was removed, so it is rebuilt from the stored names.
        // Otherwise the board clears itself, which requires gameBoardView to be non-null.
        if (table.getChildren().contains(scoreBox)) {
            if (gameBoardView != null) {
                for (int i = 1; i <= gameBoardView.opponentHands.size(); i++) {
                    gameBoardView.opponentHands.get(i).getChildren().clear();
                }
            }
            table.getChildren().clear();
            createGameBoardView(gameBoardView.playerNames);
        } else {
            gameBoardView.clearTable();
        }
    }

    /**
     * Displays a dialog window showing the top highscores to the user.
     * If no highscores are available, it displays a message indicating so.
     *
     * @param highscores An array of strings representing the highscores (e.g., "Player Name: Score").
     */
    public void showHighscores(String[] highscores) {
        Alert alert = new Alert(Alert.AlertType.NONE);
        alert.setTitle("🏆 Highscores");
        alert.setHeaderText(null);
        alert.setGraphic(null);

        // Title Label
        Label titleLabel = new Label("🏆 Top " + (highscores.length == 0 ? "" : highscores.length + " Players"));
        titleLabel.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-text-fill: #1b100b;");

        // Description Text
        Text content;
        if (highscores.length == 0) {
            content = new Text("No highscores yet — it's your turn to set one!");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < highscores.length; i++) {
                sb.append((i + 1)).append(". ").append(highscores[i]).append("\n");
            }
            content = new Text(sb.toString());
        }

        content.setWrappingWidth(260);
        content.setStyle("-fx-fill: #1b100b; -fx-font-size: 14px; -fx-font-family: 'Serif';");

        VBox vbox = new VBox(10);
        vbox.setPadding(new Insets(20));
        vbox.setAlignment(Pos.CENTER_LEFT);
        vbox.getChildren().addAll(titleLabel, content);

        DialogPane dialogPane = alert.getDialogPane();
        dialogPane.setContent(vbox);
        dialogPane.getStylesheets().add(getClass().getResource("/GUIresources/wizard-style.css").toExternalForm());
        dialogPane.getStyleClass().add("root");
        dialogPane.setPrefWidth(320);

        ButtonType closeButton = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
        alert.getButtonTypes().add(closeButton);

        // The button node exists only after its type is added to the alert, so the lookup must
        // come after add.
        Button okButton = (Button) dialogPane.lookupButton(closeButton);
        okButton.getStyleClass().add("button");

        alert.showAndWait();
    }

    /**
     * Sends a command to the server to request the current highscores.
     */
    @FXML
    private void requestHighscore() {
        try {
            WizardCommand requestHighscore= new WizardCommand(WizardCommand.Command.HIGH,"");
            SendWizardCommand.sendWizardCommand(requestHighscore);
        } catch (Exception e) {
            System.err.println("Could not send highscore command.");
        }
    }
}
