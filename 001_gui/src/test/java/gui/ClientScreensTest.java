/*
 * Drives the client's JavaFX screens the way the server and the user do. Command lines go through
 * ClientCommandHandler, clicks and key presses are fired as events, and whatever the client would
 * send is captured in a byte buffer. All tests share one GameUI and its stage, but each test gets
 * a fresh client that has no socket. Scene changes run on the FX thread through fx, and drainFx
 * waits until the updates posted from there have run before a test inspects the scene.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import client.ClientContext;
import client.WizardClient;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import logic.Hand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import protocol.ClientCommandHandler;

/**
 * The client's screens as the server's commands and the user's clicks drive them (JavaFX, run
 * under xvfb).
 */
class ClientScreensTest {
    /**
     * Created once on the FX thread, as a Stage must be, and shared by all tests.
     */
    private static GameUI ui;
    private WizardClient client;
    private ByteArrayOutputStream sent;

    @BeforeAll
    static void startFx() throws Exception {
        try {
            // startup throws IllegalStateException when the toolkit is already running, and the
            // catch absorbs it.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started the toolkit
        }
        // Keeps the toolkit alive when the last window closes, for example after a dialog is
        // dismissed.
        Platform.setImplicitExit(false);
        fx(() -> {
            ui = new GameUI();
            ui.primaryStage = new Stage();
        });
    }

    @BeforeEach
    void connect() {
        sent = new ByteArrayOutputStream();
        client = new WizardClient();
        // Points the writer at the buffer instead of a socket, so sent holds exactly the command
        // lines the UI wrote.
        client.out = new OutputStreamWriter(sent, StandardCharsets.UTF_8);
        // The screens find the client through ClientContext, so it is set again for each test.
        ClientContext.setClient(client);
    }

    @Test
    void titleScreenShowsTheArtAndGoesOnOnAKey() throws Exception {
        AtomicBoolean continued = new AtomicBoolean();
        fx(() -> TitleScreen.show(ui.primaryStage, () -> continued.set(true)));
        // A space pressed on the scene root is enough to leave the title screen.
        fx(() -> Event.fireEvent(ui.primaryStage.getScene().getRoot(),
                new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.SPACE, false, false, false, false)));
        assertTrue(continued.get());
    }

    @Test
    void joinScreenListsLobbiesAndAsksOnceForTheSelectedLobbysPlayers() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // System.err is captured to check that sending printed no error, and it is restored in
        // finally.
        System.setErr(new PrintStream(errors, true, StandardCharsets.UTF_8));
        try {
            fx(ui::startMenuView);
            assertNotNull(ui.primaryStage.getScene().lookup("#joinLobby"));
            // Runs directly on the test thread; drainFx then waits for the screen updates it
            // posted.
            new ClientCommandHandler("!LOLI;alpha;beta;", client).run();
            drainFx();
            Scene scene = ui.primaryStage.getScene();
            @SuppressWarnings("unchecked")
            ListView<String> lobbies = (ListView<String>) scene.lookup("#listView");
            assertEquals(List.of("alpha", "beta"), lobbies.getItems());

            fx(() -> lobbies.getSelectionModel().select("beta"));
            // Selecting a lobby sends one LIST request for it, so the buffer holds that single
            // line.
            assertEquals("!LIST;beta;\n", sent.toString(StandardCharsets.UTF_8));
            assertFalse(errors.toString(StandardCharsets.UTF_8).contains("Could not send"));

            new ClientCommandHandler("!LIST;Ann;Bob;", client).run();
            drainFx();
            VBox players = (VBox) scene.lookup("#displayPlayers");
            assertEquals(List.of("Ann", "Bob"), players.getChildren().stream().map(n -> ((Label) n).getText()).toList());
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void tableShowsTrumpAndPlayedCardsAndKeepsTheTrumpWhenCleared() throws Exception {
        // The server's order Bob, Cid, Ann is rotated so the local player Ann comes first. Each
        // opponent starts with as many backs as the local hand has cards, here two.
        GameController game = lobbyView("Bob;Cid;Ann", "RED:5:NUMBER,NONE:0:WIZARD");
        assertArrayEquals(new String[]{"Ann", "Bob", "Cid"}, game.gameBoardView.playerNames);
        assertEquals(2, game.gameBoardView.opponentHands.get(1).cardRow.getChildren().size());

        command("!STAR;BLUE:12:NUMBER;");
        assertEquals(List.of("12 BLUE"), faces(game.gameBoardView));

        // Bob's play takes one of his backs, from 2 to 1. Ann's wizard leaves only the red 5 in
        // her hand, and Cid keeps 2.
        command("!CAPL;Bob;GREEN:3:NUMBER;");
        command("!CAPL;Ann;NONE:0:WIZARD;");
        assertEquals(List.of("12 BLUE", "3 GREEN", "W Wizard"), faces(game.gameBoardView));
        assertEquals(1, game.gameBoardView.opponentHands.get(1).cardRow.getChildren().size());
        assertEquals(2, game.gameBoardView.opponentHands.get(2).cardRow.getChildren().size());
        assertEquals(List.of("5 RED"), faces(game.handPane));

        // CLTA removes the trick's cards, but the blue 12 trump stays.
        command("!CLTA;");
        assertEquals(List.of("12 BLUE"), faces(game.gameBoardView));
    }

    @Test
    void onlyPlayableCardsGlowAndAClickSendsItsIndexAmongThemOnce() throws Exception {
        GameController game = lobbyView("Ann;Bob;Cid", "RED:5:NUMBER,BLUE:2:NUMBER,NONE:0:WIZARD");
        command("!PLCA;BLUE:2:NUMBER,NONE:0:WIZARD;");

        List<Node> cards = game.handPane.getChildren();
        // The red 5 cannot be played, so it is dimmed and gets no click handler; the playable
        // cards are scaled to 1.1.
        assertEquals(0.5, cards.get(0).getOpacity());
        assertNull(cards.get(0).getOnMouseClicked());
        assertEquals(1.1, cards.get(1).getScaleX());
        assertEquals(1.1, cards.get(2).getScaleX());

        // The wizard is third in the hand but second among the playable cards, so its index is 1.
        // The second click sends nothing more, and the console callback is cleared.
        fx(() -> click(cards.get(2)));
        fx(() -> click(cards.get(1)));
        assertEquals("!PLCA;1;\n", sent.toString(StandardCharsets.UTF_8));
        assertNull(client.inputCallback);
    }

    @Test
    void consoleChoosesAmongThePlayableCardsAndRejectsOtherNumbers() throws Exception {
        lobbyView("Ann;Bob;Cid", "RED:5:NUMBER,BLUE:2:NUMBER,NONE:0:WIZARD");
        command("!PLCA;BLUE:2:NUMBER,NONE:0:WIZARD;");

        // With two playable cards only 0 and 1 are valid: "2" is out of range and "x" is not a
        // number, so neither sends anything.
        client.inputCallback.accept("2");
        client.inputCallback.accept("x");
        assertEquals("", sent.toString(StandardCharsets.UTF_8));
        client.inputCallback.accept("0");
        assertEquals("!PLCA;0;\n", sent.toString(StandardCharsets.UTF_8));
        assertNull(client.inputCallback);
    }

    @Test
    void enterInADialogSendsOnceAndAPredictionIsSentOnlyOnce() throws Exception {
        fx(ui::startMenuView);
        // Posted without waiting for it to finish; dialog() then polls for the window it opens.
        Platform.runLater(() -> MenuController.getInstance().createLobby());
        Stage create = dialog("Create a Lobby");
        fx(() -> {
            ((TextField) create.getScene().lookup(".text-field")).setText("Inn");
            enter(create);
        });
        assertEquals("!LOCR;Inn;\n", sent.toString(StandardCharsets.UTF_8));
        assertFalse(create.isShowing());

        lobbyView("Ann;Bob;Cid", "RED:5:NUMBER");
        sent.reset();
        command("!MAPR;RED:5:NUMBER,BLUE:2:NUMBER;");
        Stage predict = dialog("Make Your Prediction");
        // Enter with no number typed sends a prediction of 0 and closes the dialog.
        fx(() -> enter(predict));
        assertEquals("!MAPR;0;\n", sent.toString(StandardCharsets.UTF_8), "Enter in the prediction dialog");
        assertFalse(predict.isShowing());

        sent.reset();
        command("!MAPR;RED:5:NUMBER,BLUE:2:NUMBER;");
        Stage open = dialog("Make Your Prediction");
        // The console answers first; the Enter that follows closes the dialog without a second
        // prediction, so only "!MAPR;1;" is in the buffer.
        client.inputCallback.accept("1");
        fx(() -> enter(open));
        assertEquals("!MAPR;1;\n", sent.toString(StandardCharsets.UTF_8), "answered on the console, then in the dialog");
        assertFalse(open.isShowing());
    }

    /**
     * The showing dialog whose title contains the given text.
     */
    private static Stage dialog(String title) throws Exception {
        // Polls every 50 ms for up to 10 seconds before failing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Copied because the FX thread can open or close windows while this loop runs.
            for (Window window : List.copyOf(Window.getWindows())) {
                if (window instanceof Stage stage && stage.isShowing() && stage.getTitle().contains(title)) {
                    // Lets the dialog finish its pending layout and focus work before the test
                    // fires keys at it.
                    drainFx();
                    return stage;
                }
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Enter pressed on the dialog's focused control, as a key press reaches it.
     */
    private static void enter(Stage dialog) {
        // Fired at the focus owner so the key reaches the control that would handle a real key
        // press; the root is the fallback when nothing has focus.
        Node target = dialog.getScene().getFocusOwner();
        Event.fireEvent(target != null ? target : dialog.getScene().getRoot(),
                new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
    }

    /**
     * The lobby view as ClientCommandHandler brings it up on LOJO and LIST, with the local player's
     * hand dealt.
     */
    private GameController lobbyView(String names, String hand) throws Exception {
        fx(() -> {
            ui.startLobbyView();
            // The name is set before LIST arrives, so the player list can be ordered around Ann.
            GameController.getInstance().setPlayerName("Ann");
        });
        command("!LIST;" + names + ";");
        GameController game = GameController.getInstance();
        Hand cards = new Hand();
        // Cards are given as comma-separated "SUIT:VALUE:TYPE" entries.
        cards.importCards(hand);
        fx(() -> game.playerHandView.displayHand(cards));
        return game;
    }

    private void command(String line) throws Exception {
        // run is called on the test thread, not on a new thread as the client's reader does, so
        // the command has finished before drainFx starts.
        new ClientCommandHandler(line, client).run();
        drainFx();
    }

    /**
     * The faces shown under a node outside the opponents' hands, each as its value and name text.
     */
    private static List<String> faces(Parent parent) {
        List<String> faces = new ArrayList<>();
        // Opponent hands are skipped so their backs are not counted. Each face's labels are joined
        // with a space, giving "12 BLUE", and a card with no labels gives "back".
        for (Node node : parent.getChildrenUnmodifiable()) {
            if (node instanceof CardView card) {
                faces.add(card.getChildren().stream().filter(Label.class::isInstance)
                        .map(l -> ((Label) l).getText()).reduce((a, b) -> a + " " + b).orElse("back"));
            } else if (node instanceof Parent p && !(node instanceof OpponentHandView)) {
                faces.addAll(faces(p));
            }
        }
        return faces;
    }

    private static void click(Node node) {
        // A single primary-button click at the node's origin.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    private static void fx(Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        // Runs the action on the FX thread and waits up to 10 seconds. Anything thrown there is
        // rethrown on the test thread as AssertionError, since otherwise it would not fail the
        // test.
        Platform.runLater(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /**
     * Waits until the FX thread has run what was posted before, and what that posted in turn.
     */
    private static void drainFx() throws Exception {
        // The first pass runs what was queued before it; the second runs what the first pass
        // queued.
        fx(() -> { });
        fx(() -> { });
    }
}
