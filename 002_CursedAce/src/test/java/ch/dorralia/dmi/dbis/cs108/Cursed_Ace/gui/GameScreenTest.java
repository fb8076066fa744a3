/*
 * Stands in for the server with a loopback ServerSocket and connects a real ClientThread to it,
 * sending lines that begin with four-letter codes. A daemon reader answers PING lines and queues
 * everything else the client sends. Helpers run calls on the JavaFX thread through
 * Platform.runLater and a future, look nodes up by id in the game window, and fire clicks and
 * button presses. The tests run in a fixed order and build on each other: the first opens the game
 * screen the second clicks on, the third ends that game and starts another, and the fourth feeds a
 * Terminal one console line through System.in.
 */
package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientMain;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.ClientThread;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.client.Terminal;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.Card;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.CardList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The client's reading of server lines into the game screens: a socket plays the server, the lines go through
 * ClientThread and ClientActions, and the game window is the one FXClientGUI.showGame loads with GameController.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameScreenTest {

    static BufferedWriter toClient;
    /**
     * Lines the client sent, minus PING lines; tests clear it before waiting for a reply so older
     * lines cannot match.
     */
    static final BlockingQueue<String> fromClient = new LinkedBlockingQueue<>();
    /**
     * Filled by listeners added in the first test with list contents changed off the FX thread; a
     * CopyOnWriteArrayList because a listener may run on any thread.
     */
    static final List<String> changedOffFxThread = new CopyOnWriteArrayList<>();
    /**
     * Suit 3 is spades and suit 0 clubs, so these print as S14, S13, C2 and C3, the names of their
     * card images.
     */
    static final Card ACE = new Card(3, 12), KING = new Card(3, 11), TWO = new Card(0, 0), THREE = new Card(0, 1);

    @BeforeAll
    static void connectAndStartFx() throws Exception {
        // startup throws IllegalStateException when the toolkit already runs, which is ignored
        // here.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started the toolkit
        }
        // Otherwise the FX runtime would shut down when its last window closes, such as the end
        // window in the third test, and later FX calls would never run.
        Platform.setImplicitExit(false);
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ClientMain.clientThread = new ClientThread(new Socket("localhost", server.getLocalPort()));
        Socket socket = server.accept();
        toClient = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    // Pings are answered here and kept out of fromClient, so tests never have to
                    // skip them.
                    if (line.startsWith("PING")) send("PONG");
                    else fromClient.add(line);
                }
            } catch (Exception ignored) {
                // the test JVM ends
            }
        });
        reader.setDaemon(true);
        reader.start();
        Thread client = new Thread(ClientMain.clientThread);
        client.setDaemon(true);
        client.start();
        waitFor(() -> ClientMain.clientThread.active);
        // Created on the FX thread, as a Stage requires.
        FXClientGUI.lobbyWindow = onFx(Stage::new);
    }

    /**
     * Synchronized because the test thread and the reader thread's PONG replies both write to
     * toClient; each line is flushed whole.
     */
    static synchronized void send(String line) {
        try {
            toClient.write(line);
            toClient.newLine();
            toClient.flush();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks up to 200 times 25 ms apart, about five seconds, then asserts once more so a late
     * success still passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /**
     * Waits up to five seconds; an exception in the call resurfaces from get wrapped in an
     * ExecutionException, and a busy FX thread gives a TimeoutException.
     */
    static <T> T onFx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(5, TimeUnit.SECONDS);
    }

    /**
     * The unchecked cast means a node of another type fails with ClassCastException where the
     * caller assigns it; a missing id gives null.
     */
    static <T extends Node> T node(String id) throws Exception {
        return onFx(() -> {
            @SuppressWarnings("unchecked")
            T found = (T) FXClientGUI.gameStageWindow.getScene().lookup("#" + id);
            return found;
        });
    }

    static String image(String id) throws Exception {
        ImageView view = node(id);
        // An empty slot yields "" instead of null, so tests can compare it with assertEquals.
        return onFx(() -> view.getImage() == null ? "" : view.getImage().getUrl());
    }

    static String text(String id) throws Exception {
        Text text = node(id);
        return onFx(text::getText);
    }

    /**
     * Each poll waits up to five seconds; "nothing" is returned rather than thrown, so the failing
     * assertEquals shows what was expected.
     */
    static String nextFromClient(String code) throws InterruptedException {
        for (String line; (line = fromClient.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(code)) return line;
        }
        return "nothing";
    }

    static void startGame(String opponents, CardList hand) throws Exception {
        Stage before = FXClientGUI.gameStageWindow;
        fromClient.clear();
        // The server sends these right after NEWG; sent first here, they cannot race the FX thread loading the screen.
        send("ODOP" + opponents);
        send("DISC" + hand);
        send("TURNcarl's Turn");
        send("NEWG");
        // A different, showing gameStageWindow means NEWG opened a new game window.
        waitFor(() -> FXClientGUI.gameStageWindow != before && FXClientGUI.gameStageWindow.isShowing());
        // The client answers the new game with a bare DISC line.
        assertEquals("DISC", nextFromClient("DISC"));
        Thread.sleep(100);
    }

    static void click(String id) throws Exception {
        Node card = node(id);
        onFx(() -> {
            // A synthetic single primary-button click fired straight at the node.
            Event.fireEvent(card, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    static void press(String id) throws Exception {
        Button button = node(id);
        onFx(() -> {
            button.fire();
            return null;
        });
    }

    static CardList hand(Card... cards) {
        CardList hand = new CardList();
        for (Card card : cards) hand.addCard(card);
        return hand;
    }

    @Test
    @Order(1)
    void gameScreenShowsHandOpponentsMiddleCardsTurnAndLobbyChat() throws Exception {
        // These listeners stay for the whole class and record changes made off the FX thread; the
        // record is checked at the end of this test.
        for (ObservableList<String> list : List.of(GameController.hand, GameController.numberOtherCards, GameController.cardInMiddle)) {
            list.addListener((ListChangeListener<String>) change -> {
                if (!Platform.isFxApplicationThread()) changedOffFxThread.add(String.valueOf(list));
            });
        }
        // Opponents go space-separated with a trailing space; the hand goes as CardList text, here
        // "[C2] [C3] [S13] [S14]".
        startGame("bob carl dan ", hand(TWO, THREE, KING, ACE));

        assertTrue(image("card00").endsWith("/Images/Card/" + TWO + ".png"), image("card00"));
        assertTrue(image("card03").endsWith("/Images/Card/" + ACE + ".png"), image("card03"));
        // Four cards fill card00 to card03 in hand order, so card04 has no image.
        assertEquals("", image("card04"));
        assertEquals(List.of("bob", "carl", "dan"), List.of(text("opponent1"), text("opponent2"), text("opponent3")));
        assertEquals("carl's Turn", text("turn"));
        Button play = node("playCard");
        assertTrue(!onFx(play::isVisible));

        // Counts map to stacks of card-back images: 13 shows one 13 image, 14 a 13 and a 1 image,
        // and 0 replaces the name with a win message. Worked: 27 gives 13, 13 and 1, so
        // opponent1Card3 shows 1t.
        send("NOCA13 14 0 ");
        send("TURNtrue");
        // List.toString sends "[S14, S13]"; with two cards the ACE lands in playedMiddle2, the
        // KING in playedMiddle, and playedMiddle1 stays empty.
        send("MDCA" + List.of(ACE, KING));
        send("LOCHbob: good luck");
        // The list changes before the images redraw, hence the short sleep after the wait.
        waitFor(() -> GameController.cardInMiddle.size() == 2);
        Thread.sleep(100);
        assertTrue(image("opponent1Card1").endsWith("/Images/Opponentcard/13t.png"));
        assertTrue(image("opponent2Card1").endsWith("/Images/Opponentcard/13c.png"));
        assertTrue(image("opponent2Card2").endsWith("/Images/Opponentcard/1c.png"));
        assertEquals("dan has won!", text("opponent3"));
        assertEquals("Your Turn", text("turn"));
        assertTrue(onFx(play::isVisible));
        assertTrue(image("playedMiddle2").endsWith("/Images/Card/" + ACE + ".png"));
        assertTrue(image("playedMiddle").endsWith("/Images/Card/" + KING + ".png"));
        assertEquals("", image("playedMiddle1"));
        ListView<String> chat = node("lobbyChat");
        assertEquals(List.of("bob: good luck"), onFx(() -> List.copyOf(chat.getItems())));

        send("NOCA27 12 5 ");
        waitFor(() -> GameController.numberOtherCards.equals(List.of("27", "12", "5")));
        assertTrue(image("opponent1Card3").endsWith("/Images/Opponentcard/1t.png"));
        // Dropping from 27 to 13 must clear the stacks drawn for the larger count.
        send("NOCA13 12 5 ");
        waitFor(() -> GameController.numberOtherCards.equals(List.of("13", "12", "5")));
        assertTrue(image("opponent1Card1").endsWith("/Images/Opponentcard/13t.png"));
        assertTrue(image("opponent2Card1").endsWith("/Images/Opponentcard/12c.png"));
        assertEquals(List.of("", "", ""), List.of(image("opponent1Card2"), image("opponent1Card3"), image("opponent2Card2")),
                "the stacks of the larger hands are gone");

        // With one middle card the ACE moves to playedMiddle and playedMiddle2 is cleared.
        send("MDCA" + List.of(ACE));
        waitFor(() -> GameController.cardInMiddle.size() == 1);
        Thread.sleep(100);
        assertTrue(image("playedMiddle").endsWith("/Images/Card/" + ACE + ".png"));
        assertEquals("", image("playedMiddle2"));
        assertEquals(List.of(), changedOffFxThread, "the views redraw from these lists only on the FX thread");
    }

    @Test
    @Order(2)
    void selectingDeselectingAndPlayingACardSendsItsSlot() throws Exception {
        // Works on the game screen and four-card hand left by the first test.
        ImageView second = node("card02");
        // A selected card is dimmed to 0.7; while one is selected other clicks are ignored, and
        // deSelect restores full opacity.
        click("card02");
        assertEquals(0.7, onFx(second::getOpacity));
        click("card01");
        assertEquals(0.7, onFx(second::getOpacity), "a second click changes nothing until deselect");
        press("deSelect");
        assertEquals(1.0, onFx(second::getOpacity));

        click("card03");
        press("playCard");
        // The slot number comes from the clicked card03.
        assertEquals("LAYCMove 3", nextFromClient("LAYC"));
    }

    @Test
    @Order(3)
    void endScreenShowsTheRankingAndTheNextGameStartsWithoutTheLastOnes() throws Exception {
        // OVER carries the ranking as space-separated entries; with CURSED:me the end window shows
        // the lose picture and gameOver is set.
        send("OVER1st:bob 2nd:carl 3rd:dan CURSED:me");
        waitFor(() -> GameController.endGameWindow != null && GameController.endGameWindow.isShowing());
        waitFor(() -> GameController.victoryList.size() == 4);
        assertEquals(List.of("1st:bob", "2nd:carl", "3rd:dan", "CURSED:me"), List.copyOf(GameController.victoryList));
        // The picture is the first child of the first child of the end window's root.
        ImageView picture = onFx(() -> (ImageView) ((Parent) ((Parent) GameController.endGameWindow.getScene().getRoot())
                .getChildrenUnmodifiable().get(0)).getChildrenUnmodifiable().get(0));
        assertTrue(onFx(() -> picture.getImage().getUrl()).endsWith("/Images/lose.png"));
        assertTrue(GameController.gameOver);

        onFx(() -> {
            GameController.endGameWindow.close();
            return null;
        });
        startGame("eve fay gus ", hand(ACE));
        assertEquals(List.of("eve", "fay", "gus"), List.of(text("opponent1"), text("opponent2"), text("opponent3")));
        // The new game empties the ranking and clears gameOver.
        waitFor(() -> GameController.victoryList.isEmpty());
        assertTrue(!GameController.gameOver);
        assertTrue(image("card00").endsWith("/Images/Card/" + ACE + ".png"));

        // After an empty hand and a bare OVER, the end window shows the win picture and the
        // ranking stays empty.
        send("DISC[Empty]");
        send("OVER");
        waitFor(() -> GameController.endGameWindow.isShowing());
        ImageView won = onFx(() -> (ImageView) ((Parent) ((Parent) GameController.endGameWindow.getScene().getRoot())
                .getChildrenUnmodifiable().get(0)).getChildrenUnmodifiable().get(0));
        assertTrue(onFx(() -> won.getImage().getUrl()).endsWith("/Images/win.png"));
        assertTrue(GameController.victoryList.isEmpty());
    }

    @Test
    @Order(4)
    void consoleLinesGoToTheServerAndTheTerminalStopsAtTheEndOfItsInput() throws Exception {
        InputStream console = System.in;
        // The Terminal reads this one line; the word chat becomes the CHAT code with the rest as
        // text, and the end of the stream stops the thread.
        System.setIn(new ByteArrayInputStream("chat hello from the console\n".getBytes(StandardCharsets.UTF_8)));
        try {
            fromClient.clear();
            Thread terminal = new Thread(new Terminal());
            terminal.setDaemon(true);
            terminal.start();
            assertEquals("CHAThello from the console", nextFromClient("CHAT"));
            terminal.join(2000);
            assertFalse(terminal.isAlive(), "the terminal stops reading when its input ends");
        } finally {
            // Restored so later code reads the real console again.
            System.setIn(console);
        }
    }
}
