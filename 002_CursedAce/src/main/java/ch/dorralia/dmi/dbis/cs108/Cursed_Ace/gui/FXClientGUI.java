/*
 * A JavaFX client front end for a card game. start() asks the server for the username, player
 * list, lobby status and high scores, then plays an intro animation that swaps the primary stage
 * to the main page after 3.75 s. Creating or joining a lobby puts the lobby screen into that same
 * stage, and leaving the lobby rebuilds the main page there; showGame opens a separate window from
 * an FXML layout. The ListViews are built over shared static observable lists. The static setters
 * at the end change those lists through Platform.runLater, so callers on other threads can feed
 * them. The static flags inLobby and readyClicks carry lobby state from one screen to the next.
 */
package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientMain;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientThread;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

import java.io.IOException;
import java.util.Objects;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Background;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main class of the client GUI of this game
 */
public class FXClientGUI extends Application {

    /**
     * ##########  Attributes  ###########
     */

    //General attributes
    public static StringProperty username = new SimpleStringProperty("");
    /**
     * Copied once, when this class is initialized. ClientMain.clientThread must already be set by
     * then, because a later reassignment there is not seen here, and every handler in this class
     * sends through this reference.
     */
    public static ClientThread clientThread = ClientMain.clientThread;
    public static GameController gameController = new GameController();

    //Lobby Attributes
    public static ObservableList<Object> chatList = FXCollections.observableArrayList();
    /**
     * Lobby entries are parsed by the join handlers in setChatStage as a name, then " - ", then a
     * status, then seven more characters at the end. removeFromLobbyList removes only an entry
     * that is exactly the given name plus "'s lobby".
     */
    public static ObservableList<Object> lobbyList = FXCollections.observableArrayList();
    public static ObservableList<Object> lobbyChatList = FXCollections.observableArrayList();
    public static ObservableList<Object> playerList = FXCollections.observableArrayList();
    public static ObservableList<Object> lobbyPlayerList = FXCollections.observableArrayList();
    public static ObservableList<Object> highScoreList = FXCollections.observableArrayList();
    /**
     * Set to true when a lobby is joined or created, and to false when the lobby screen is left or
     * closed. Join and create do nothing while it is true, so one client never opens two lobby
     * screens.
     */
    public static boolean inLobby = false;

    //Window attributes
    public static Stage lobbyWindow;
    /**
     * Each private Stage field holds the latest sub-window of its kind. Button handlers check
     * isShowing() and bring an open window to the front instead of building a second one; each
     * show method overwrites its field with a new Stage.
     */
    private Stage tutorialWindow;
    private Stage changeUsernameWindow;
    private Stage playerListWindow;
    private Stage lobbyPlayerListWindow;
    private Stage highScoreWindow;
    private Stage whisperWindow;
    /**
     * Assigned only after the FXML has loaded, so a failed load leaves the previous value in
     * place.
     */
    public static Stage gameStageWindow;

    //Others
    public static int readyClicks = 0;

    //Sound
    public static Audio backgroundMusic = new Audio(FXClientGUI.class.getResource("/Audio/CursedAceSoundtrack.wav"));


    //Logger
    static final Logger fxClientGUILog = LogManager.getLogger(FXClientGUI.class);


    /**
     * ##########  Methods  ###########
     */

    public static void main(String[] args){
        // launch blocks until the JavaFX runtime shuts down and calls start on the FX application
        // thread.
        launch(args);
    }

    /**
     *
     * Creates and shows the window for the start-up page.
     *
     * @param primaryStage Window that is first shown when starting the gameController
     */
    @Override
    public void start(Stage primaryStage) throws Exception{
        // Starts at 1152x648 with a minimum of 768x432, both at a 16:9 ratio. setChatStage later
        // switches this stage to full screen.
        primaryStage.setHeight(648);
        primaryStage.setWidth(1152);
        primaryStage.setMinHeight(432);
        primaryStage.setMinWidth(768);
        // Screens change by closing one window and showing the next in separate runLater calls; the
        // toolkit must not exit in between, when no window is showing. Quit and close exit the program.
        Platform.setImplicitExit(false);


        //To set lists up properly to load up the start-up window
        clientThread.sendMessage(Protocol.GETUSERNAME, "");
        // The username, player list, lobby status and high scores are requested before the intro
        // plays, so the replies have the intro's 3.75 s to fill the bound label and lists.
        clientThread.sendMessage(Protocol.GETPLAYERLIST, "");
        clientThread.sendMessage(Protocol.LOBBYSTATUS,"");
        clientThread.sendMessage(Protocol.HIGHSCORELIST, "");
        // showIntro returns at once. The main page is built later by the intro's own timeline, not
        // here.
        showIntro(primaryStage);
    }

    /**
     * Creates window with main chat page.
     */
    public void setChatStage(Stage primaryStage){
        // Builds fresh controls and handlers on every call and replaces the stage's scene. It is
        // called once after the intro and again each time a lobby is left. The ListViews wrap the
        // static lists, so chat, lobby and high score entries carry over between calls.
        Pane pane = new Pane();
        ImageView loginPage = new ImageView();
        ListView<Object> chatView = new ListView<>(chatList);
        ListView<Object> lobbyListView = new ListView<>(lobbyList);
        ListView<Object> highScoreListView = new ListView<>(highScoreList);
        // chatList is static and shared, so the welcome line is added only the first time this
        // page is shown.
        if (!chatList.contains("Welcome to Cursed Ace")) chatView.getItems().add("Welcome to Cursed Ace");
        chatView.setBackground(Background.EMPTY);

        Button changeName = new Button("Change Username");
        Button joinLobby = new Button("Join Selected Lobby");
        Button createLobby = new Button("Create Lobby");
        Button playerList = new Button("Get Player List");
        Button tutorial = new Button("Tutorial");
        Button highScore = new Button("HighScore");
        Button quit = new Button("Quit");

        Label titleLabel = new Label();
        Label chatListLabel = new Label();


        TextField sendChatMessage = new TextField();
        GridPane chatBox = new GridPane();
        chatBox.setBackground(Background.EMPTY);

        GridPane lobbyButtons = new GridPane();
        GridPane lobbyCenter = new GridPane();
        GridPane lobbyLeft = new GridPane();

        GridPane root = new GridPane();
        // requireNonNull makes a missing resource fail here with a NullPointerException instead of
        // failing later inside Image.
        String imageString = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/lobby_choice.png")).toExternalForm();
        Image loginImage = new Image(imageString);
        Scene scene = new Scene(root);

        // NO_MATCH removes the built-in exit key, so only the ALT handler below leaves or
        // re-enters full screen.
        primaryStage.setFullScreen(true);
        primaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);

        loginPage.setImage(loginImage);
        // The background image is bound to the stage size, so it stretches to fill the window at
        // any size or in full screen.
        loginPage.fitHeightProperty().bind(primaryStage.heightProperty());
        loginPage.fitWidthProperty().bind(primaryStage.widthProperty());

        pane.getChildren().add(loginPage);

        // It is ALT, not ESC, that toggles full screen here.
        scene.setOnKeyPressed(key -> {
            if (key.getCode() == KeyCode.ALT) {
                primaryStage.setFullScreen(!primaryStage.isFullScreen());
            }
        });

        //Chat:
        sendChatMessage.setPromptText("Enter Global Chat message here");
        // Enter sends only non-empty text, and the field is cleared only when something was sent.
        // The handler does not add the text to chatList; it shows up only when addChatMessage is
        // called.
        sendChatMessage.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                String message = sendChatMessage.getText();
                if (!message.equals("")) {
                    clientThread.sendMessage(Protocol.CHAT, message);
                    sendChatMessage.clear();
                }
            }
        });

        // Action to show player list
        playerList.setOnAction(e -> {
            //if Window is already open, just bring it to the front
            if (playerListWindow != null && playerListWindow.isShowing()) {
                playerListWindow.toFront();
            }
            // else open a new window of the playerList
            else {
                getPlayerList();
            }
        });
        // Action to manage username
        changeName.setOnAction(e -> {
            //if Window is already open, just bring it to the front
            if (changeUsernameWindow != null && changeUsernameWindow.isShowing()) {
                changeUsernameWindow.toFront();
            }
            // else open a new window of the username changing thing
            else {
                showChangeUsername();
            }
        });
        //Action to show highscore
        highScore.setOnAction(e -> {
            if (highScoreWindow != null && highScoreWindow.isShowing()) {
                highScoreWindow.toFront();
            } else {
                showHighScore();
            }
        });
        //Action to show the tutorial
        tutorial.setOnAction(e -> {
            //if Window is already open, just bring it to the front
            if (tutorialWindow != null && tutorialWindow.isShowing()) {
                tutorialWindow.toFront();
            }
            // else open a new window of the tutorial
            else {
                showTutorial();
            }
        });

        //Lobby
        lobbyListView.setOnMouseClicked(e -> {
            // A double click on a non-null selection runs the same join steps as the Join Selected
            // Lobby button.
            if (e.getClickCount() == 2 && lobbyListView.getSelectionModel().getSelectedItem() != null) {
                String selectedLobby = (String) lobbyListView.getSelectionModel().getSelectedItem();
                //status is the text after the first '-' of the entry
                String lobbyStatus = selectedLobby.substring(selectedLobby.indexOf('-') + 2, selectedLobby.length() - 7);
                // Joining is only allowed when this client is in no lobby and the lobby's status
                // is exactly "StandBy".
                if (!inLobby && lobbyStatus.equals("StandBy")) {
                    //parse string to get lobby name
                    String[] lobbyName = selectedLobby.split("-");
                    // lobbyName[0] is everything before the first '-', so its length equals
                    // indexOf('-'). Ending the cut at indexOf('-') - 1 drops the space before the
                    // dash. With "abc - StandBy...", indexOf('-') is 4, so this gives substring(0,
                    // 3) = "abc".
                    String s = lobbyName[0].substring(0, selectedLobby.indexOf('-') - 1);

                    // The join request goes first, followed by a lobby status and lobby player
                    // list refresh. showLobby then swaps the screen at once, without waiting for a
                    // server reply.
                    clientThread.sendMessage(Protocol.JOINLOBBY, s);
                    clientThread.sendMessage(Protocol.LOBBYSTATUS,"");
                    clientThread.sendMessage(Protocol.GETLOBBYPLAYERLIST, "");
                    showLobby(primaryStage);
                    inLobby = true;
                }
            }
        });
        // The same parsing and join sequence as the double click, started from the button on the
        // current selection.
        joinLobby.setOnAction(e -> {
            if (lobbyListView.getSelectionModel().getSelectedItem() != null) {
                String selectedLobby = (String) lobbyListView.getSelectionModel().getSelectedItem();
                String lobbyStatus = selectedLobby.substring(selectedLobby.indexOf('-') + 2, selectedLobby.length() - 7);
                if (!inLobby && lobbyStatus.equals("StandBy") ) {
                    //parse string to get lobby name
                    String[] lobbyName = selectedLobby.split("-");
                    String s = lobbyName[0].substring(0, selectedLobby.indexOf('-') - 1);
                    clientThread.sendMessage(Protocol.JOINLOBBY, s);
                    clientThread.sendMessage(Protocol.LOBBYSTATUS,"");
                    clientThread.sendMessage(Protocol.GETLOBBYPLAYERLIST, "");
                    showLobby(primaryStage);
                    inLobby = true;
                }
            }
        });
        // Create sends no name. It asks for the current lobby and its players and, unlike join,
        // does not request LOBBYSTATUS.
        createLobby.setOnAction(e -> {
            if (!inLobby) {
                clientThread.sendMessage(Protocol.CREATELOBBY, "");
                clientThread.sendMessage(Protocol.GETCURRENTLOBBY,"");
                clientThread.sendMessage(Protocol.GETLOBBYPLAYERLIST,"");
                showLobby(primaryStage);
                inLobby = true;
            }
        });

        // Sends LOGOUT before ending the JVM. The exit is needed because implicit exit is disabled
        // in start.
        quit.setOnAction(e-> {
            clientThread.sendMessage(Protocol.LOGOUT,"");
            primaryStage.close();
            System.exit(0);
        });

        // setOnCloseRequest replaces any earlier handler, so the one set by the most recent
        // setChatStage or showLobby call on this stage is the one that runs.
        primaryStage.setOnCloseRequest(e -> {
            clientThread.sendMessage(Protocol.LOGOUT,"");
            System.exit(0);
        });

        // Bound to the static username property, so a later GETUSERNAME reply that updates it also
        // updates this label.
        titleLabel.textProperty().bind(username);
        titleLabel.setId("Username");


        chatBox.setAlignment(Pos.CENTER_RIGHT);
        chatBox.setHgap(20);
        chatBox.setVgap(20);
        chatBox.add(chatListLabel, 0, 0);
        chatBox.add(chatView, 0, 1, 1, 2);
        chatBox.add(sendChatMessage, 0, 3);

        lobbyButtons.setAlignment(Pos.TOP_CENTER);
        lobbyButtons.setHgap(20);
        lobbyButtons.add(joinLobby, 2, 0);
        lobbyButtons.add(createLobby, 1, 0);

        lobbyCenter.setAlignment(Pos.TOP_CENTER);
        lobbyCenter.setHgap(20);
        lobbyCenter.setVgap(20);
        lobbyCenter.add(lobbyListView, 0, 0, 3, 1);
        lobbyCenter.add(lobbyButtons, 0, 1);

        lobbyLeft.setAlignment(Pos.TOP_LEFT);
        lobbyLeft.setHgap(20);
        lobbyLeft.setVgap(10);
        lobbyLeft.add(highScoreListView, 0, 0, 1, 2);
        lobbyLeft.add(playerList, 0, 2);
        lobbyLeft.add(changeName, 0, 3);
        lobbyLeft.add(tutorial, 0, 4);
        lobbyLeft.add(quit, 0, 5);


        // The background pane and chatBox share cell (0,0), and chatBox is added after the pane,
        // so the chat is drawn on top of the image. Rows 1 and 2 hold the left column and the
        // lobby list.
        root.add(pane, 0, 0);
        root.add(chatBox, 0, 0);
        root.add(lobbyCenter, 0, 2);
        root.add(lobbyLeft, 0, 1);

        // Called each time the main page is built, including on return from a lobby.
        backgroundMusic.play();

        primaryStage.setTitle("Main Page");
        primaryStage.setScene(scene);
        primaryStage.show();

    }

    /**
     * Creates a stage with the lobby
     * @param secondaryStage Lobby with configurations
     */
    private void showLobby(Stage secondaryStage) {
        // The lobby takes over the stage it is given, which the join and create handlers pass as
        // the primary stage. That stage is recorded in lobbyWindow.
        Pane pane = new Pane();
        ImageView lobbyPage = new ImageView();
        lobbyWindow = secondaryStage;
        lobbyWindow.setTitle("Lobby");
        ListView<Object> chatView = new ListView<>(chatList);
        ListView<Object> lobbyChatView = new ListView<>(lobbyChatList);


        Label lobbyLabel = new Label();
        Label chatListLabel = new Label();

        GridPane chatBox = new GridPane();
        TextField sendChatMessage = new TextField();
        TextField input = new TextField();
        Button leave = new Button();
        Button startGame = new Button();
        // The button starts as "Unready", matching the reset of readyClicks to 0 on the next line,
        // so the first click sends status 0.
        Button ready = new Button("Unready");
        readyClicks = 0; // a new lobby screen starts ready, as the server does on joining
        Button playerList = new Button("Get Player List");
        Button lobbyPlayerList = new Button("Get Lobby Player List");


        GridPane buttons = new GridPane();
        GridPane lobbyChatBox = new GridPane();
        GridPane layout = new GridPane();
        GridPane lobbyPlayer = new GridPane();

        String imageString = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/your_lobby.png")).toExternalForm();
        Image imageLobby = new Image(imageString);

        Scene scene = new Scene(layout);

        secondaryStage.setFullScreen(true);
        secondaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);

        lobbyPage.setImage(imageLobby);
        lobbyPage.fitHeightProperty().bind(secondaryStage.heightProperty());
        lobbyPage.fitWidthProperty().bind(secondaryStage.widthProperty());
        pane.getChildren().add(lobbyPage);


        scene.setOnKeyPressed(key -> {
            if (key.getCode() == KeyCode.ALT) {
                secondaryStage.setFullScreen(!secondaryStage.isFullScreen());
            }
        });

        // Action to show player list
        playerList.setOnAction(e -> {
            //if Window is already open, just bring it to the front
            if (playerListWindow != null && playerListWindow.isShowing()) {
                playerListWindow.toFront();
            }
            // else open a new window of the playerList
            else {
                getPlayerList();
            }
        });

        lobbyPlayerList.setOnAction(e -> {
            //if Window is already open, just bring it to the front
            if (lobbyPlayerListWindow != null && lobbyPlayerListWindow.isShowing()) {
                lobbyPlayerListWindow.toFront();
            }
            // else get lobbyPlayerList
            else {
                getLobbyPlayerList();

            }
        });

        sendChatMessage.setPromptText("Enter Global Chat message here");
        sendChatMessage.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                String message = sendChatMessage.getText();
                if (!message.equals("")) {
                    clientThread.sendMessage(Protocol.CHAT, message);
                    sendChatMessage.clear();
                }
            }
        });

        input.setPromptText("Enter Lobby Chat message here");
        input.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                if (!input.getText().equals("")) {
                    clientThread.sendMessage(Protocol.LOBBYCHAT, input.getText());
                    input.clear();
                }
            }
        });

        startGame.setText("Start Game");
        // Start sends NEWGAME and a status refresh. No game window is opened here; showGame is a
        // separate static method.
        startGame.setOnAction(e -> {
            clientThread.sendMessage(Protocol.NEWGAME,"");
            clientThread.sendMessage(Protocol.LOBBYSTATUS,"");
        });

        //alternates the sent status between 0 and 1 on every click
        ready.setOnAction(e -> {
            // readyClicks is reset with each lobby screen, so the first click sends 0 and relabels the
            // button "Ready", the second sends 1 and relabels it "Unready", and so on.
            int whichStatus = readyClicks%2;
            // The status is sent as the decimal string "0" or "1".
            clientThread.sendMessage(Protocol.CHANGESTATUS, whichStatus+"");
            if(whichStatus != 1) {
                ready.setText("Ready");
            }
            else{
                ready.setText("Unready");
            }
            readyClicks++;
        });

        leave.setText("Leave Lobby");
        // readyClicks % 2 decides the status: the first click sends 0 and shows "Ready", the
        // second sends 1 and shows "Unready".
        leave.setOnAction(e -> {
            // The order matters: leave the lobby, refresh its status, clear the flag, and queue
            // the lobby player list clear before asking for a new list. setChatStage then puts the
            // main page back into this same stage.
            clientThread.sendMessage(Protocol.REMOVEFROMLOBBY, "");
            clientThread.sendMessage(Protocol.LOBBYSTATUS,"");
            inLobby = false;
            resetLobbyPlayerList();
            clientThread.sendMessage(Protocol.GETLOBBYPLAYERLIST, "");
            setChatStage(secondaryStage);
        });

        // Closing the lobby window runs the full leave sequence, then sends LOGOUT and ends the
        // JVM. Returning to the main page replaces this handler with setChatStage's handler.
        secondaryStage.setOnCloseRequest(e -> {
            clientThread.sendMessage(Protocol.REMOVEFROMLOBBY, "");
            clientThread.sendMessage(Protocol.LOBBYSTATUS,"");
            inLobby = false;
            resetLobbyPlayerList();
            clientThread.sendMessage(Protocol.GETLOBBYPLAYERLIST,"");
            clientThread.sendMessage(Protocol.LOGOUT,"");
            System.exit(0);
        });


        chatBox.setAlignment(Pos.CENTER_LEFT);
        chatBox.setHgap(10);
        chatBox.setVgap(20);
        chatBox.add(chatListLabel, 0, 0);
        chatBox.add(chatView, 0, 0, 1, 1);
        chatBox.add(sendChatMessage, 0, 2);

        buttons.setAlignment(Pos.TOP_CENTER);
        buttons.setHgap(10);
        buttons.setVgap(30);
        buttons.add(leave, 0, 0);
        buttons.add(startGame, 1, 0);
        buttons.add(playerList, 2, 0);
        buttons.add(lobbyPlayerList, 3, 0);
        buttons.add(ready, 4, 0);

        lobbyChatBox.setAlignment(Pos.TOP_RIGHT);
        lobbyChatBox.setHgap(10);
        lobbyChatBox.setVgap(10);
        lobbyChatBox.add(lobbyLabel, 0, 0);
        lobbyChatBox.add(lobbyChatView, 0, 0, 1, 1);
        lobbyChatBox.add(input, 0, 2);
        // The global chat box sits inside the lobby chat column in row 3, so both chats are
        // visible in the lobby.
        lobbyChatBox.add(chatBox, 0, 3);

        layout.setAlignment(Pos.TOP_LEFT);
        // As on the main page, the background and the chat column share cell (0,0), and the chat
        // column is drawn above the background.
        layout.add(pane, 0, 0);
        layout.add(lobbyChatBox, 0, 0);
        layout.add(buttons, 0, 1);
        layout.add(lobbyPlayer, 0, 2);

        secondaryStage.setTitle("Lobby Page");
        secondaryStage.setScene(scene);
        secondaryStage.setFullScreen(true);
        secondaryStage.show();
    }

    /**
     * Window to create game in the lobby
     */
    public static void showGame() {
        // Each call creates a new stage. If the FXML fails to load, the IOException is only logged
        // as "showGame" and no window is shown.
        Stage tertiaryStage = new Stage();
        tertiaryStage.setTitle("Cursed Ace Game");
        try
        {
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(FXClientGUI.class.getResource("/Scenes/clientguidraft.fxml"));
            Parent root = loader.load();
            // Stored only after load() succeeds, so gameStageWindow never refers to a stage
            // without a scene.
            gameStageWindow = tertiaryStage;
            Scene scene = new Scene(root);

            tertiaryStage.setFullScreen(true);
            tertiaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);

            scene.setOnKeyPressed(key -> {
                if (key.getCode() == KeyCode.ALT) {
                    tertiaryStage.setFullScreen(!tertiaryStage.isFullScreen());
                }
            });

            tertiaryStage.setScene(scene);
            tertiaryStage.show();



        }
        catch (IOException e){
            fxClientGUILog.error("showGame");
        }

    }

    /**
     * Shows pretty Intro to the logo
     */
    private void showIntro(Stage primaryStage) {
        // The intro runs in its own 500x450 window. The logo drops in from 0 to 2 s and spins from
        // 0 to 1.5 s. The zoom starts at 3.5 s and would end at 4.0 s, but at 3.75 s the main page
        // is shown and this window closes, which is 0.25 s into the 0.5 s zoom.
        Stage stage = new Stage();
        Pane pane = new Pane();
        ImageView logo = new ImageView();
        ImageView bg = new ImageView();

        String imageStringBG = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/animation_background.png")).toExternalForm();
        Image backGroundImage = new Image(imageStringBG);
        bg.setImage(backGroundImage);
        String imageString = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/logo.png")).toExternalForm();
        Image logoImage = new Image(imageString);
        logo.setImage(logoImage);
        logo.setFitHeight(170);
        logo.setFitWidth(160);

        pane.getChildren().add(bg);
        pane.getChildren().add(logo);

        Scene scene = new Scene(pane);


        stage.setHeight(450);
        stage.setWidth(500);
        stage.setScene(scene);
        stage.show();


        TranslateTransition logoIn = new TranslateTransition();
        // Only Y has a target, so the logo stays at x = 165 while y moves from -100 to 140.
        logoIn.setFromX(165);
        logoIn.setFromY(-100);
        logoIn.setToY(140);
        logoIn.setDuration(Duration.seconds(2));
        logoIn.setNode(logo);
        logoIn.play();

        RotateTransition logoRotate = new RotateTransition();
        logoRotate.setByAngle(360);
        logoRotate.setDuration(Duration.seconds(0.75));
        // Two cycles of 0.75 s give two full turns about the Y axis in 1.5 s. The LINEAR
        // interpolator keeps the speed constant.
        logoRotate.setCycleCount(2);
        logoRotate.setInterpolator(Interpolator.LINEAR);
        logoRotate.setAxis(Rotate.Y_AXIS);
        logoRotate.setNode(logo);
        logoRotate.play();

        ScaleTransition logoZoom = new ScaleTransition();
        logoZoom.setFromX(1);
        logoZoom.setFromY(1);
        logoZoom.setToX(12);
        logoZoom.setToY(12);
        logoZoom.setDuration(Duration.seconds(0.5));
        logoZoom.setNode(logo);


        // Fires once at 3.75 s, the moment the intro hands over to the main page.
        Timeline time = new Timeline(new KeyFrame(Duration.seconds(3.75), new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                // The main page is shown on the primary stage before the intro window closes, so a
                // window is showing at every moment.
                setChatStage(primaryStage);
                stage.close();
            }
        }));
        time.setCycleCount(1);

        // Delays the zoom to 3.5 s. logoZoom is never played directly, only from this timeline.
        Timeline zoomDelay = new Timeline(new KeyFrame(Duration.seconds(3.5), new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                logoZoom.play();
            }
        }));

        time.play();
        zoomDelay.play();
    }

    /**
     * Each call builds a new 1152x648 stage with a 768x432 minimum. The tutorial image is bound to
     * the window size, so it stretches with the window.
     */
    private void showTutorial() {
        Pane pane = new Pane();
        ImageView tutorialPage = new ImageView();
        tutorialWindow = new Stage();
        tutorialWindow.setTitle("Tutorial");

        Button leave = new Button();

        GridPane buttons = new GridPane();
        GridPane layout = new GridPane();

        String imageString = Objects.requireNonNull(FXClientGUI.class.getResource("/Images/tutorial.png")).toExternalForm();
        Image imageLobby = new Image(imageString);

        tutorialPage.setImage(imageLobby);
        tutorialPage.fitHeightProperty().bind(tutorialWindow.heightProperty());
        tutorialPage.fitWidthProperty().bind(tutorialWindow.widthProperty());
        pane.getChildren().add(tutorialPage);

        tutorialWindow.setHeight(648);
        tutorialWindow.setWidth(1152);
        tutorialWindow.setMinHeight(432);
        tutorialWindow.setMinWidth(768);


        leave.setText("Close");
        leave.setOnAction(e -> { tutorialWindow.close(); });

        buttons.setAlignment(Pos.BOTTOM_RIGHT);
        buttons.setHgap(10);
        buttons.setVgap(30);
        buttons.add(leave, 0, 0);



        layout.setAlignment(Pos.TOP_LEFT);
        layout.add(pane, 0, 0);
        layout.add(buttons, 0, 1);

        Scene scene = new Scene(layout);
        tutorialWindow.setScene(scene);
        tutorialWindow.show();

    }

    /**
     * Subwindow to change your username
     */
    private void showChangeUsername() {
        // showAndWait blocks the calling button handler until this window is hidden. It does not
        // make the window modal.
        changeUsernameWindow = new Stage();
        changeUsernameWindow.setTitle("Change your Username");

        Label text = new Label();
        Button submit = new Button("Submit");
        Button cancel = new Button("Cancel");
        TextField usernameInput = new TextField();

        GridPane buttons = new GridPane();
        GridPane layout = new GridPane();

        //Adding text:
        text.setText("Please enter a username:");
        //Adding input:
        usernameInput.setPromptText("Enter a Username");

        usernameInput.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                String username = usernameInput.getText();
                if (!username.equals("")) {
                    // The player list is cleared before the refresh is requested, so the clear is
                    // queued ahead of the names the reply adds.
                    resetPlayerList();
                    // The name change goes first. The player list and username are then requested
                    // again, so the list and the bound title label show the new name.
                    clientThread.sendMessage(Protocol.USERNAME, username);
                    clientThread.sendMessage(Protocol.GETPLAYERLIST, "");
                    clientThread.sendMessage(Protocol.GETUSERNAME, "");
                }
                // The window closes on Enter even when the field is empty, in which case nothing
                // is sent.
                changeUsernameWindow.close();
            }
        });

        submit.setOnAction(e -> {
            String username = usernameInput.getText();
            if (!username.equals("")) {
                resetPlayerList();
                clientThread.sendMessage(Protocol.USERNAME, username);
                clientThread.sendMessage(Protocol.GETPLAYERLIST, "");
                clientThread.sendMessage(Protocol.GETUSERNAME, "");
            }
            // Submit behaves like Enter: it sends only non-empty text and always closes the
            // window.
            changeUsernameWindow.close();
        });

        //Canceling
        cancel.setOnAction(e -> { changeUsernameWindow.close(); });

        changeUsernameWindow.setOnCloseRequest(e -> { changeUsernameWindow.close(); });


        buttons.add(cancel, 0, 0);
        buttons.add(submit, 1, 0);
        buttons.setAlignment(Pos.CENTER);
        buttons.setHgap(10);

        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(text, 1, 0);
        layout.add(usernameInput, 1, 1);
        layout.add(buttons, 1, 2);

        changeUsernameWindow.setHeight(200);
        changeUsernameWindow.setWidth(300);
        // Equal minimum and maximum sizes fix the window at 300x200.
        changeUsernameWindow.setMaxHeight(200);
        changeUsernameWindow.setMaxWidth(300);
        changeUsernameWindow.setMinHeight(200);
        changeUsernameWindow.setMinWidth(300);
        Scene scene = new Scene(layout);
        changeUsernameWindow.setScene(scene);
        changeUsernameWindow.showAndWait();

    }

    /**
     * Subwindow to whisper
     */
    private void showWhisperChat(String partnerName) {
        // The partner's name is captured by both handlers. Callers bring an open whisper window to
        // the front instead of opening another, even when a different player was selected.
        whisperWindow = new Stage();
        whisperWindow.setTitle("Private Chat");

        TextField input = new TextField();
        Button submit = new Button("Submit");
        GridPane layout = new GridPane();

        //Adding input:
        input.setPromptText("Enter messages here");
        input.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                String inputString = input.getText();
                if (!inputString.equals("")) {
                    // The payload is the partner name, '$', then the text; partner "bob" and text
                    // "hi" give "bob$hi". The sent text is not added to any local list here.
                    String s = partnerName + "$" + inputString;
                    clientThread.sendMessage(Protocol.PRIVATECHAT, s);
                    input.clear();
                }
            }
        });

        submit.setOnAction(e -> {
            String inputString = input.getText();
            if (!inputString.equals("")) {
                String s = partnerName + "$" + inputString;
                clientThread.sendMessage(Protocol.PRIVATECHAT, s);
                input.clear();
            }
        });

        //closing
        whisperWindow.setOnCloseRequest(e -> { whisperWindow.close(); });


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
        whisperWindow.setScene(scene);
        whisperWindow.show();

    }

    /**
     * Shows the same static highScoreList as the main page in a fixed 300x200 window. showAndWait
     * blocks the handler until the window closes.
     */
    public void showHighScore() {
        highScoreWindow = new Stage();
        highScoreWindow.setTitle("HighScore");

        Label text = new Label();
        ListView<Object> highScoreView = new ListView<>(highScoreList);

        GridPane layout = new GridPane();

        //Adding text:
        text.setText("HighScore:");

        //closing
        highScoreWindow.setOnCloseRequest(e -> { highScoreWindow.close(); });


        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(highScoreView, 0, 0, 1, 2);

        highScoreWindow.setHeight(200);
        highScoreWindow.setWidth(300);
        highScoreWindow.setMaxHeight(200);
        highScoreWindow.setMaxWidth(300);
        highScoreWindow.setMinHeight(200);
        highScoreWindow.setMinWidth(300);
        Scene scene = new Scene(layout);
        highScoreWindow.setScene(scene);
        highScoreWindow.showAndWait();
    }

    /**
     * Subwindow to see all players online
     */
    private void getPlayerList() {
        // Opens a window over the static playerList. A double click on a name opens a whisper chat
        // to that player.
        playerListWindow = new Stage();
        playerListWindow.setTitle("Player List");



        ListView<Object> playerListView = new ListView<>(playerList);



        GridPane layout = new GridPane();
        playerListView.setOnMouseClicked(e -> {
            // The selection is read before the click count is checked, and a single click only
            // selects a row.
            String selectedPlayer = (String) playerListView.getSelectionModel().getSelectedItem();
            if (e.getClickCount() == 2 && selectedPlayer != null) {
                //if Window is already open, just bring it to the front
                if (whisperWindow != null && whisperWindow.isShowing()) {
                    whisperWindow.toFront();
                }
                // else open a new window for whisper chat
                else {
                    showWhisperChat(selectedPlayer);
                }
            }
        });



        //closing
        playerListWindow.setOnCloseRequest(e -> { playerListWindow.close(); });


        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(playerListView, 0, 2);

        playerListWindow.setHeight(400);
        playerListWindow.setWidth(500);
        playerListWindow.setMinHeight(200);
        playerListWindow.setMinWidth(400);
        Scene scene = new Scene(layout);
        playerListWindow.setScene(scene);
        playerListWindow.show();
    }

    /**
     * Subwindow to see all players in the current lobby
     */
    private void getLobbyPlayerList() {
        // Works like getPlayerList, but over lobbyPlayerList, which the lobby leave path clears
        // before requesting it again.
        lobbyPlayerListWindow = new Stage();
        lobbyPlayerListWindow.setTitle("Lobby Player List");

        ListView<Object> lobbyPlayerListView = new ListView<>(lobbyPlayerList);

        GridPane layout = new GridPane();
        lobbyPlayerListView.setOnMouseClicked(e -> {
            String selectedPlayer = (String) lobbyPlayerListView.getSelectionModel().getSelectedItem();
            if (e.getClickCount() == 2 && selectedPlayer != null) {
                //if Window is already open, just bring it to the front
                if (whisperWindow != null && whisperWindow.isShowing()) {
                    whisperWindow.toFront();
                }
                // else open a new window for whisper chat
                else {
                    showWhisperChat(selectedPlayer);
                }
            }
        });



        //closing
        lobbyPlayerListWindow.setOnCloseRequest(e -> { lobbyPlayerListWindow.close(); });


        layout.setPadding(new Insets(15, 15, 15, 5));
        layout.setVgap(10);
        layout.setHgap(10);
        layout.setAlignment(Pos.CENTER);
        layout.add(lobbyPlayerListView, 0, 0, 1, 2);

        lobbyPlayerListWindow.setHeight(400);
        lobbyPlayerListWindow.setWidth(500);
        lobbyPlayerListWindow.setMinHeight(200);
        lobbyPlayerListWindow.setMinWidth(400);
        Scene scene = new Scene(layout);
        lobbyPlayerListWindow.setScene(scene);
        lobbyPlayerListWindow.show();
    }


    /**
     * ##########  Setters  ###########
     */

    public static void addChatMessage(String data) {
        // Each setter queues its change on the FX thread with runLater. The changes apply in call
        // order, so a reset followed by adds shows only the new entries.
        Platform.runLater(() -> chatList.add(data)
        );
    }

    public static void addToPlayerList(String data) {
        Platform.runLater(() -> playerList.add(data));
    }

    public static void resetPlayerList() {
        Platform.runLater(() -> playerList.clear());
    }

    public static void addToLobbyList(String data) {
        Platform.runLater(() -> lobbyList.add(data));
    }

    public static void removeFromLobbyList(String data) {
        // ObservableList.remove(Object) removes the first equal entry and does nothing if none
        // matches. For example, data "abc" removes only the entry "abc's lobby".
        Platform.runLater(() -> lobbyList.remove(data + "'s lobby"));
    }

    public static void addToLobbyPlayerList(String data) {
        Platform.runLater(() -> lobbyPlayerList.add(data));
    }

    public static void resetLobbyPlayerList() {
        Platform.runLater(() -> lobbyPlayerList.clear());
    }

    public static void addToLobbyChatList(String data) {
        Platform.runLater(() -> lobbyChatList.add(data));
    }

    public static void addToPrivateChatList(String data) {
        // Private messages go into the same chatList as global chat, so they appear in the global
        // chat views on both the main page and the lobby screen.
        Platform.runLater(() -> chatList.add(data));
    }

    public static void addToHighScoreList(String data){
        Platform.runLater( () -> highScoreList.add(data));
    }


    /**
     * Clears the lobby chat through the same FX-thread queue as the other setters.
     */
    public static void resetLobbyChatList() {
        Platform.runLater(() -> lobbyChatList.clear());
    }

}
