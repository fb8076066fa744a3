/*
 * Runs the JavaFX client through one whole game against a server started as a separate JVM; tests
 * run in order 1 to 7, and each relies on the state the previous one left. The client connects to
 * a relay socket that forwards both directions and records the client's lines in sent, where
 * nextSent checks them. While holdMoves is set, the relay keeps MOVE lines away from the server,
 * so clicks can be checked without changing the server's game. Three RawPlayer sockets fill the
 * table. FX nodes are read or fired only through onFx, and waitFor polls until an asynchronous
 * update shows.
 */
package ch.dorralia.dmi.dbis.cs108.example.gui.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import ch.dorralia.dmi.dbis.cs108.example.Dispatcher;
import ch.dorralia.dmi.dbis.cs108.example.client.GameClientNonBlocking;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.GameModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.LoginModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.Model;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.ResourceManager;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Address;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The JavaFX client's jobs, one game in order, against the real server started as its own
 * process. The client ("gui") talks to the server through a relay that records its lines; the
 * three other players are plain sockets.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameClientTest {

    /**
     * The server process, destroyed in stop.
     */
    private static Process server;
    private static int serverPort;
    private static ServerSocket relay;
    /**
     * Both relay sockets and each RawPlayer socket; stop closes them all, which ends the pumps.
     */
    private static final List<Socket> sockets = new ArrayList<>();
    // The client's lines as they reach the relay (PING left out)
    private static final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
    // While set, the relay keeps the client's moves from the server
    private static volatile boolean holdMoves;
    /**
     * r1, r2 and r3 in login order after gui, so others[i] is player i + 1 in every game state.
     */
    private static final RawPlayer[] others = new RawPlayer[3];

    /**
     * Model is a singleton shared with the running client, so these fields see exactly what the
     * GUI shows.
     */
    private final GameModel gameModel = Model.getInstance().getGameModel();
    private final LoginModel loginModel = Model.getInstance().getLoginModel();
    private final Protocol protocol = new Protocol();

    @BeforeAll
    static void startServerAndClient() throws Exception {
        // Binding port 0 gets a free port from the system; the socket closes at once so the server
        // process can take the port.
        try (ServerSocket free = new ServerSocket(0)) {
            serverPort = free.getLocalPort();
        }
        // The server gets a fresh temporary user.home, and its output goes to server.log in that
        // folder.
        Path home = Files.createTempDirectory("digidog");
        // Uses the same Java binary and class path as this JVM, starting Dispatcher in server mode
        // on the chosen port.
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                Dispatcher.class.getName(), "server", "localhost:" + serverPort)
                .redirectErrorStream(true).redirectOutput(home.resolve("server.log").toFile()).start();

        // Loopback only, with a backlog of 1; the relay thread accepts just one connection, the
        // GUI client's.
        relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread.startVirtualThread(() -> {
            try {
                Socket client = relay.accept();
                // The server connection is opened only after the client arrives, and it retries
                // while the server process is still starting.
                Socket toServer = connectToServer();
                sockets.add(client);
                sockets.add(toServer);
                // Server-to-client lines are forwarded unrecorded on their own thread; this thread
                // carries the client's side, the only side recorded and held.
                Thread.startVirtualThread(() -> pump(toServer, client, false));
                pump(client, toServer, true);
            } catch (IOException | InterruptedException e) {
                // the test fails on the missing replies
            }
        });

        // The client reads console lines from System.in; here it waits on them forever
        System.setIn(new PipedInputStream(new PipedOutputStream()));
        CountDownLatch started = new CountDownLatch(1);
        try {
            // Platform.startup throws IllegalStateException when the FX toolkit already runs in
            // this JVM, so the latch is then counted down directly.
            Platform.startup(started::countDown);
        } catch (IllegalStateException alreadyRunning) {
            started.countDown();
        }
        started.await();
        // Otherwise, hiding the last window would shut down the FX runtime before the later tests.
        Platform.setImplicitExit(false);

        // What App.start does with the arguments "localhost:<port> gui"
        Model.getInstance().getLoginModel().setUsername("gui");
        // The client's server address is the relay, so every line it sends passes through pump.
        GameClientNonBlocking.getInstance(new Address("localhost", relay.getLocalPort()));
        onFx(() -> {
            Model.getInstance().getViewFactory().showLoginScreen();
            return null;
        });
        ResourceManager.getInstance().preLoader();
    }

    @AfterAll
    static void stop() throws Exception {
        onFx(() -> {
            // The window list is copied first, because hiding a window changes
            // Window.getWindows().
            new ArrayList<>(Window.getWindows()).stream()
                    .filter(w -> w instanceof Stage s && "DigiDog".equals(s.getTitle())).forEach(Window::hide);
            return null;
        });
        // Closing the sockets makes each blocked readLine in the pumps fail, which ends those
        // threads.
        for (Socket socket : sockets) {
            socket.close();
        }
        relay.close();
        server.destroy();
        server.waitFor(10, TimeUnit.SECONDS);
        // The connection is gone: stop the client's 30 s PONG timeout from exiting this JVM
        Thread.sleep(300);
        GameClientNonBlocking.resetPongTimer();
    }

    @Test
    @Order(1)
    void loginRefusesForbiddenCharactersAndFourPlayersReachTheGame() throws Exception {
        // Reading and replacing the text happen in one FX task, so the returned value is the
        // preset nickname from the login model.
        String preset = onFx(() -> {
            TextField nickname = (TextField) stageScene().lookup("#nicknameField");
            String text = nickname.getText();
            nickname.setText("g;u,i:");
            return text;
        });
        assertEquals("gui", preset);
        // A later read shows gui again, so a nickname containing ; , or : was refused.
        assertEquals("gui", onFx(() -> ((TextField) stageScene().lookup("#nicknameField")).getText()));

        onFx(() -> {
            ((Button) stageScene().lookup("#randomLobbyButton")).fire();
            return null;
        });
        // The button logs in with the preset nickname and 10000 in the lobby field.
        assertEquals("LOGIN;gui;10000", sent.poll(10, TimeUnit.SECONDS));
        waitFor("the lobby list shows gui waiting",
                () -> loginModel.getLobbyList().stream().anyMatch(l -> l.contains("Waiting | 1/4 | gui")));
        assertTrue(onFx(() -> stageScene().lookup("#board") != null), "game screen shown");

        // Three more logins fill the lobby to four, which starts the game in TRADE.
        for (int i = 0; i < 3; i++) {
            others[i] = new RawPlayer("r" + (i + 1));
        }
        waitFor("the first state reaches the model", () -> gameModel.currentGameStateProperty.get() != null);
        GameState state = gameModel.currentGameStateProperty.get();
        assertEquals(GameState.Phase.TRADE, state.getPhase());
        assertEquals("gui", state.getPlayers()[0].getNickname());
        // Six visible card views are the hand dealt for the trade round.
        waitFor("the hand is shown", () -> hand().stream().filter(Node::isVisible).count() == 6);
        assertEquals("Current turn: You", onFx(() -> ((Labeled) stageScene().lookup("#turnLabel")).getText()));
    }

    @Test
    @Order(2)
    void tradeClickReachesTheServerAndTheNewStatesReachTheModel() throws Exception {
        // gui is player 0, so its hand is at index 0; clicking a card in TRADE sends it as the
        // trade, with a trailing semicolon.
        Card traded = gameModel.currentGameStateProperty.get().getHands()[0].cards.getFirst();
        click(handViews().getFirst());
        assertEquals("MOVE;TRADE;" + traded + ";", nextSent("MOVE;"));
        waitFor("the turn passes to r1", () -> turn().equals("r1"));

        Card partnerCard = null;
        for (int i = 0; i < 3; i++) {
            // Each raw player reads its own hand at index i + 1 and trades its first card; r1 goes
            // first because the turn moved to it.
            GameState seen = protocol.parseGameState(others[i].await("STATE;"));
            Card card = seen.getHands()[i + 1].cards.getFirst();
            others[i].send("MOVE;TRADE;" + card + ";");
            // r2 at index 2 sits across from gui at 0; as partners, r2's traded card must end up
            // in gui's hand.
            if (i == 1) {
                partnerCard = card;
            }
        }
        waitFor("the play phase", () -> gameModel.currentGameStateProperty.get().getPhase() == GameState.Phase.PLAY);
        assertTrue(gameModel.currentGameStateProperty.get().getHands()[0].cards.contains(partnerCard));
        assertEquals("gui", turn());
    }

    @Test
    @Order(3)
    void chatGoesToAllToOneAndToTheLobbyAndTheSenderSeesIt() throws Exception {
        // Typed lines are sent with Enter: /all goes to everyone, /name to one user, and a line
        // without a prefix to the lobby. The blank line sends nothing, which is why psst is the
        // next recorded CHAT line after hello.
        for (String line : List.of("/all hello", "   ", "/r1 psst", "hi lobby", "bye ;)")) {
            onFx(() -> {
                TextField input = (TextField) stageScene().lookup("#chatInput");
                input.setText(line);
                input.fireEvent(new javafx.event.ActionEvent());
                return null;
            });
        }
        // Lobby lines name the lobby as LOBBY followed by its id.
        int lobbyId = loginModel.getLobbyIdToUser("gui").orElseThrow();
        assertEquals("CHAT;ALL;gui;hello", nextSent("CHAT;"));
        assertEquals("CHAT;r1;gui;psst", nextSent("CHAT;"));
        assertEquals("CHAT;LOBBY" + lobbyId + ";gui;hi lobby", nextSent("CHAT;"));
        // r1 gets the broadcast and the private line, and r3 gets the broadcast and the lobby
        // line; each await drops other lines along the way.
        assertEquals("CHAT;ALL;gui;hello", others[0].await("CHAT;"));
        assertEquals("CHAT;r1;gui;psst", others[0].await("CHAT;"));
        assertEquals("CHAT;ALL;gui;hello", others[2].await("CHAT;"));
        assertEquals("CHAT;LOBBY" + lobbyId + ";gui;hi lobby", others[2].await("CHAT;"));

        others[2].send("CHAT;LOBBY" + lobbyId + ";r3;yo");
        // A private line names the recipient first and the sender second.
        others[0].send("CHAT;gui;r1;back");
        others[0].send("CHAT;gui;r1;see you ;)");
        waitFor("all lines in the chat list", () -> gameModel.getMessages().containsAll(List.of(
                "[ALL] Me: hello", "To r1: psst", "[LOBBY] Me: hi lobby", "[LOBBY] r3: yo", "r1 whispered: back",
                "[LOBBY] Me: bye ;)", "r1 whispered: see you ;)")));
    }

    @Test
    @Order(4)
    void clicksOnFiguresCardsAndPopupsMapToMoves() throws Exception {
        // The relay still records these MOVE lines for nextSent, but the server never gets them.
        // The state below is given only to the client's model.
        holdMoves = true;
        // Eighteen empty cards fill r1 to r3's hands at six each, after gui's six real cards.
        String nullCards = ",NULLSIGN:NULLVALUE".repeat(18);
        gameModel.updateGameState(protocol.parseGameState("STATE;gui,r1,r2,r3;gui;PLAY;"
                + "40,45,18,19,50,21,22,23,24,25,26,27,28,29,30,31;"
                + "HEART:ACE,CLUB:SEVEN,SPADE:JACK,JOKERSIGNRED:JOKERVALUE,HEART:KING,DIAMOND:FIVE" + nullCards));
        List<ImageView> hand = handViews();
        Circle at40 = figureAt(40);
        Circle at45 = figureAt(45);
        Circle at50 = figureAt(50);

        // A figure is selected first, then a card; the king sends its 13 at once, with no popup.
        click(at40);
        click(hand.get(4));
        assertEquals("MOVE;HEART:KING;40;13", nextSent("MOVE;"));

        click(at40);
        click(hand.get(0));
        // The ace opens a popup for the count, and pressing Move 11 sends it.
        fire(popupNode(n -> n instanceof Button b && b.getText().equals("Move 11")));
        assertEquals("MOVE;HEART:ACE;40;11", nextSent("MOVE;"));

        click(at40);
        click(at45);
        // With two figures selected, the seven's popup has one + button per figure, in selection
        // order.
        click(hand.get(1));
        List<Button> plus = popupNodes(n -> n instanceof Button b && b.getText().equals("+"));
        // Three presses for the figure on 40 and four for the one on 45 give 40:3,45:4.
        for (int i = 0; i < 7; i++) {
            fire(plus.get(i < 3 ? 0 : 1));
        }
        fire(popupNode(n -> n instanceof Button b && b.getText().equals("Confirm Moves")));
        assertEquals("MOVE;SEVEN;40:3,45:4", nextSent("MOVE;"));

        // A Jack needs an enemy figure: without one the click sends nothing
        click(at40);
        click(hand.get(2));
        click(at50);
        // Once the enemy figure on 50 is chosen, clicking the jack again sends the own field and
        // then the enemy field.
        click(hand.get(2));
        assertEquals("MOVE;SPADE:JACK;40;50", nextSent("MOVE;"));

        // A Joker needs no figure; its popup offers the card to play instead
        click(hand.get(3));
        // The popup's card images are found by file name; clicking the heart king names the card
        // the joker becomes.
        click(popupNode(n -> n instanceof ImageView v && v.getImage().getUrl().endsWith("/HEART_KING.png")));
        assertEquals("MOVE;JOKERSIGNRED:JOKERVALUE;HEART:KING;", nextSent("MOVE;"));

        onFx(() -> {
            ((Button) stageScene().lookup("#foldButton")).fire();
            return null;
        });
        // The fold button sends the null card with 100.
        assertEquals("MOVE;NULLSIGN:NULLVALUE;100", nextSent("MOVE;"));
        holdMoves = false;
    }

    @Test
    @Order(5)
    void aFigureOffTheBoardLeavesTheOtherFiguresAndTheHandUpdated() throws Exception {
        // Twenty-two empty cards plus two real ones fill the 24 card slots, six per player.
        String nullCards = ",NULLSIGN:NULLVALUE".repeat(22);
        // A position of -1 puts gui's first figure off the board, and its second figure now stands
        // on 60.
        gameModel.updateGameState(protocol.parseGameState("STATE;gui,r1,r2,r3;gui;PLAY;"
                + "-1,60,18,19,50,21,22,23,24,25,26,27,28,29,30,31;"
                + "HEART:TWO,CLUB:NINE" + nullCards));
        // Finding the circle on 60 shows that the figures were still drawn despite the -1 entry.
        figureAt(60);
        waitFor("the new hand", () -> hand().stream().filter(Node::isVisible).count() == 2);
    }

    @Test
    @Order(6)
    void winningMoveShowsTheWinScreenAndReturnGoesBackToLogin() throws Exception {
        // The console's line that leaves gui's team one move from winning
        GameClientNonBlocking.getInstance().sendToServer("MOVE;CHEAT:CHEAT;");
        // The cheat line bypasses the GUI, but it still passes the relay and is recorded.
        assertEquals("MOVE;CHEAT:CHEAT;", nextSent("MOVE;"));
        waitFor("the cheat state", () -> gameModel.currentGameStateProperty.get().getHands()[0].cards
                .equals(List.of(new Card(Card.Sign.DIAMOND, Card.Value.TWO))));
        // The diamond two on the figure on 94 is the move that ends this game.
        click(figureAt(94));
        click(handViews().getFirst());
        assertEquals("MOVE;DIAMOND:TWO;94", nextSent("MOVE;"));

        // The win screen's root is a StackPane, which sets it apart from the game screen.
        waitFor("the win screen", () -> stageScene().getRoot() instanceof StackPane);
        // gui and its partner r2 win together, and r1 and r3 lose.
        assertEquals("Winners: gui, r2\nLosers: r1, r3",
                onFx(() -> ((Text) stageScene().lookup("#playerNames")).getText()));
        waitFor("the leaderboard lists gui", () -> loginModel.getLeaderBoard().stream().anyMatch(l -> l.contains("gui")));

        onFx(() -> {
            ((Button) stageScene().lookup("#returnToLobbyButton")).fire();
            return null;
        });
        // Returning sends the logout, and the login screen shows gui's nickname again.
        assertEquals("LOGOUT;gui;1111", nextSent("LOGOUT;"));
        assertEquals("gui", onFx(() -> ((TextField) stageScene().lookup("#nicknameField")).getText()));
    }

    @Test
    @Order(7)
    void aClientWhoseServerCannotBeReachedEnds() throws Exception {
        int closedPort;
        // Binding and closing port 0 gives a port where nothing listens.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        // A second client JVM, named nobody, is pointed at that port, and its output is discarded.
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                Dispatcher.class.getName(), "client", "localhost:" + closedPort, "nobody")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // The process must end on its own within 30 s; the finally block stops it either way.
            assertTrue(client.waitFor(30, TimeUnit.SECONDS), "the client still runs without a connection");
        } finally {
            client.destroyForcibly();
        }
    }

    // --- the relay and the plain players ---

    private static Socket connectToServer() throws InterruptedException {
        // Up to 150 tries, 100 ms apart, give the server process about 15 s to start listening.
        for (int attempt = 0; attempt < 150; attempt++) {
            try {
                return new Socket("localhost", serverPort);
            } catch (IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("server did not start");
    }

    private static void pump(Socket from, Socket to, boolean fromClient) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream()))) {
            PrintWriter out = new PrintWriter(to.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                // A held MOVE is still recorded, so nextSent sees it even though the server never
                // does.
                boolean held = fromClient && holdMoves && line.startsWith("MOVE;");
                // PING lines are forwarded but not recorded, so nextSent never has to skip them.
                if (fromClient && !line.equals("PING;")) {
                    sent.add(line);
                }
                if (!held) {
                    out.println(line);
                }
            }
        } catch (IOException closed) {
            // end of the test
        }
    }

    /**
     * A player that speaks raw protocol lines and reads its socket on the test thread.
     */
    private static final class RawPlayer {
        private final BufferedReader in;
        private final PrintWriter out;

        RawPlayer(String nickname) throws Exception {
            Socket socket = connectToServer();
            sockets.add(socket);
            // After 15 s without data, readLine throws SocketTimeoutException, so await fails
            // instead of hanging.
            socket.setSoTimeout(15000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintWriter(socket.getOutputStream(), true);
            send("LOGIN;" + nickname + ";10000");
            // The echo must carry the same nickname, so r1 to r3 keep their own names.
            assertEquals("LOGIN;" + nickname + ";10000", await("LOGIN;"));
        }

        void send(String line) {
            out.println(line);
        }

        /**
         * Sends a PING first, then reads and drops every line without the prefix, including the
         * PONG.
         */
        String await(String prefix) throws IOException {
            send("PING;");
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            throw new IOException("connection closed");
        }
    }

    // --- helpers on the FX thread ---

    private static <T> T onFx(Callable<T> callable) throws Exception {
        // Runs the callable on the FX thread and waits up to 10 s. A thrown exception comes back
        // as ExecutionException, and a stall comes back as TimeoutException.
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Returns a plain boolean, and the check may throw.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Checks the condition on the FX thread every 50 ms and fails after 15 s; a check that throws
     * ends the wait with that exception.
     */
    private static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!onFx(condition::holds)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Takes recorded client lines in order and drops those without the prefix. It returns null
     * after 10 s with no line, which makes the surrounding assertEquals fail.
     */
    private static String nextSent(String prefix) throws InterruptedException {
        for (String line; (line = sent.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    private String turn() {
        return gameModel.currentGameStateProperty.get().getTurn().getNickname();
    }

    /**
     * Returns the showing stage titled DigiDog; orElseThrow fails when none is showing. It must
     * run on the FX thread.
     */
    private static Scene stageScene() {
        return Window.getWindows().stream()
                .filter(w -> w instanceof Stage s && "DigiDog".equals(s.getTitle()) && s.isShowing())
                .findFirst().orElseThrow().getScene();
    }

    private static List<ImageView> handViews() throws Exception {
        return onFx(GameClientTest::hand);
    }

    /**
     * Reads scene nodes directly, so callers run it on the FX thread, as waitFor and handViews do.
     */
    private static List<ImageView> hand() {
        return ((Pane) stageScene().lookup("#handBox")).getChildren().stream()
                .filter(n -> n instanceof ImageView).map(n -> (ImageView) n).toList();
    }

    /** The figure standing on a field, once its move there has ended. */
    private Circle figureAt(int field) throws Exception {
        Point2D point = gameModel.getCirclePosition(field);
        // A match needs radius 7 and a translate exactly equal to the model's point for the field.
        Predicate<Node> onField = n -> n instanceof Circle c && c.getRadius() == 7
                && c.getTranslateX() == point.getX() && c.getTranslateY() == point.getY();
        waitFor("a figure on field " + field,
                () -> ((Pane) stageScene().lookup("#board")).getChildren().stream().anyMatch(onField));
        // The search repeats in a new FX task, because nodes may be read only on that thread.
        return onFx(() -> (Circle) ((Pane) stageScene().lookup("#board")).getChildren().stream()
                .filter(onField).findFirst().orElseThrow());
    }

    /**
     * Depth-first walk that adds matches to found, each parent before its children.
     */
    private static List<Node> collect(Node node, Predicate<Node> match, List<Node> found) {
        if (match.test(node)) {
            found.add(node);
        }
        if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> collect(child, match, found));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Node> List<T> popupNodes(Predicate<Node> match) throws Exception {
        return onFx(() -> {
            List<Node> found = new ArrayList<>();
            // Every showing popup window is searched, so matches from several popups end up in one
            // list.
            Window.getWindows().stream().filter(w -> w instanceof PopupWindow && w.isShowing())
                    .forEach(w -> collect(w.getScene().getRoot(), match, found));
            // Unchecked cast: the predicate must match only nodes of type T, or the caller gets a
            // ClassCastException.
            return (List<T>) found;
        });
    }

    private static <T extends Node> T popupNode(Predicate<Node> match) throws Exception {
        List<T> found = popupNodes(match);
        // Exactly one match is required, so a predicate that matches several nodes fails here.
        assertEquals(1, found.size(), "one matching node in the popup");
        return found.getFirst();
    }

    private static void fire(Button button) throws Exception {
        onFx(() -> {
            button.fire();
            return null;
        });
    }

    private static void click(Node node) throws Exception {
        onFx(() -> {
            // A single primary click at 0,0 is fired straight at the node without hit testing; the
            // final true marks the mouse as still since the press.
            node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, false, false, false, false, false, true, null));
            return null;
        });
    }
}
