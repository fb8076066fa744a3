/*
 * Drives the main menu: a rules dialog, a lobby-list request to the server, a switch of the main
 * window to the lobby-join screen, and a dialog that sends a create-lobby request. The constructor
 * stores the newest instance in a static field, so code outside the FXML-built controller can
 * reach it through getInstance, for example to call displayLobbies. Both dialogs are owned by
 * GameUI's primary stage, are centred over it once shown, and block their caller in showAndWait
 * until they close.
 */
package gui;

import client.ClientContext;
import client.WizardClient;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import protocol.WizardCommand;

/**
 * This is the {@code MenuController} class.
 * It handles user interactions in the main menu of the Wizard game.
 * It allows players to open game rules, view and join available lobbies, or create a new lobby.
 */
public class MenuController {
    // buttons used in the main menu interface
    @FXML
    private Button howToPlay;
    @FXML
    private Button joinLobby;
    @FXML
    private Button createLobby;

    /**
     * static reference to the current instance of this controller
     */
    private static MenuController instance;

    /**
     * constructor stores current instance for global access
     */
    public MenuController() {
        // Each new controller replaces the stored reference, so if the menu FXML is loaded twice,
        // getInstance returns the last one built.
        instance = this;
    }

    /**
     * opens a dialog window displaying the rules of the game
     */
    @FXML
    private void openRules() {
        GameUI gameUI = GameUI.getInstance();
        Stage mainStage = gameUI.primaryStage;
        Stage dialogStage = new Stage();
        dialogStage.setTitle("📜 Spielregeln");
        // initOwner must be called before the stage is shown; it links the dialog to the main
        // window rather than making it a free-standing top-level window.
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
        // The width cap is what makes setWrapText take effect; lines longer than 600 pixels wrap
        // instead of widening the dialog.
        textLabel.setMaxWidth(600);

        VBox layout = new VBox(20, textLabel);
        layout.setAlignment(Pos.CENTER);
        layout.setPadding(new Insets(50));
        layout.getStyleClass().add("root");

        Scene scene = new Scene(layout);
        scene.getStylesheets().add(getClass().getResource("/GUIresources/menuStyle.css").toExternalForm());
        dialogStage.setScene(scene);
        // The stage takes the preferred size of the padded layout, so the dialog's size follows
        // the text length.
        dialogStage.sizeToScene();

        // Centring waits for onShown because the dialog's width and height are only real once the
        // window exists. With the main window at x=100, width 1000, and a dialog 600 wide: x = 100
        // + (1000 - 600) / 2 = 300.
        dialogStage.setOnShown(e -> {
            dialogStage.setX(mainStage.getX() + (mainStage.getWidth() - dialogStage.getWidth()) / 2);
            dialogStage.setY(mainStage.getY() + (mainStage.getHeight() - dialogStage.getHeight()) / 2);
        });

        // Blocks the calling menu handler until the rules window is closed.
        dialogStage.showAndWait();
    }

    /**
     * sends the command to retrieve the lobby list from the server
     */
    @FXML
    public void getLobbyList() {
        WizardClient client = ClientContext.getClient();

        // With no client or no output stream, the request is silently skipped and the screen stays
        // as it is.
        if (client != null && client.out != null) {
            try {
                // The lobby-list request carries an empty argument.
                WizardCommand getLobbyList = new WizardCommand(WizardCommand.Command.LOLI, "");
                getLobbyList.send(client.out);
            } catch (IOException e) {
                System.out.println("couldn't set name");
            }
        }
    }

    /**
     * displays the list of available lobbies by loading the corresponding FXML screen
     *
     * @param lobbies array of lobby names to display
     */
    public void displayLobbies(String[] lobbies) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/GUIresources/joinLobbies.fxml"));
            // load() builds the scene graph and the controller named in the FXML; getController
            // returns that controller only after load has run.
            Parent root = loader.load();

            JoinLobbyController controller = loader.getController();
            // Lobbies are handed over before the scene is shown, so the screen opens already
            // filled.
            controller.setLobbies(lobbies);

            GameUI gameUI = GameUI.getInstance();
            gameUI.primaryStage.setTitle("Join a Lobby");
            // A new Scene replaces the menu's scene in the main window, so the menu controls are
            // dropped from view.
            gameUI.primaryStage.setScene(new Scene(root));
            gameUI.primaryStage.show();

        } catch (IOException e) {
            // On a load failure the stack trace is printed and the main window keeps its current
            // scene.
            e.printStackTrace();
        }
    }

    /**
     * gets the singleton instance of the MenuController
     *
     * @return the current instance
     */
    public static MenuController getInstance() {
        // Returns null until a MenuController has been constructed.
        return instance;
    }

    /**
     * opens a dialog to allow the user to enter a name for a new lobby and sends the command to the server to create it
     */
    public void createLobby() {
        GameUI gameUI = GameUI.getInstance();
        Stage mainStage = gameUI.primaryStage;

        Stage dialogStage = new Stage();
        dialogStage.setTitle("🏗️ Create a Lobby");
        dialogStage.initOwner(mainStage);
        Label promptLabel = new Label("Enter a name for your new lobby:");
        promptLabel.setStyle("-fx-font-size: 16px; -fx-text-fill: #1b100b; -fx-font-weight: bold;");
        TextField nameField = new TextField();
        nameField.setPromptText("Lobby Name");
        nameField.setStyle("-fx-font-size: 14px; -fx-text-fill: #1b100b;");
        Button confirmButton = new Button("Create");
        confirmButton.getStyleClass().add("button");
        VBox layout = new VBox(15, promptLabel, nameField, confirmButton);
        layout.setAlignment(Pos.CENTER);
        layout.setPadding(new Insets(25));
        layout.getStyleClass().add("root");
        Scene scene = new Scene(layout);
        // Both stylesheets are looked up on the classpath; getResource returns null if the file is
        // absent, which makes toExternalForm throw.
        scene.getStylesheets().add(getClass().getResource("/GUIresources/wizard-style.css").toExternalForm());
        dialogStage.setScene(scene);
        confirmButton.setOnAction(e -> {
            // Trimming rejects blank names: "  " becomes "" and nothing is sent, so the dialog
            // stays open.
            String lobbyName = nameField.getText().trim();
            if (!lobbyName.isEmpty()) {
                WizardClient client = ClientContext.getClient();
                if (client != null && client.out != null) {
                    try {
                        WizardCommand createLobbyCommand = new WizardCommand(WizardCommand.Command.LOCR, lobbyName);
                        createLobbyCommand.send(client.out);
                        // The dialog closes only after a successful send; if the client is missing
                        // or sending throws, it stays open so the user can try again.
                        dialogStage.close();
                    } catch (IOException ex) {
                        System.err.println("Couldn't send CreateLobby command");
                    }
                }
            }
        });
        // Enter anywhere in the dialog fires the button, so it follows the same checks as a click.
        scene.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                confirmButton.fire();
            }
        });
        // Same centring as the rules dialog; the sizes are read once the window is shown so the
        // dialog's real dimensions are used.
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
}
