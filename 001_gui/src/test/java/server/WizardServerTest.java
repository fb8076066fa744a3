/*
 * Starts the real server once, through its main method on a free port, and drives it with plain
 * socket clients that exchange lines of the form "!CODE;field;...;". Each Client has a daemon
 * reader thread that logs every line, answers pings, can answer prediction and card requests with
 * 0, and queues the lines for expect. expect skips ahead to a given prefix within ten seconds. The
 * tests cover naming, lobbies, chat, chat during concurrent connects and lobby churn, a full
 * three-player round with scores, and a join during a game. The last test wires a WizardServer,
 * WizardClientThread, Lobby and Round by hand to check which cards are offered and played. All
 * tests share the one server, and the clients a test opens are closed after it.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import logic.Card;
import logic.Player;
import logic.Round;

/**
 * Plain socket clients against the server as WizardServer.main starts it.
 */
class WizardServerTest {
    /**
     * Port picked in startServer and used by every Client of every test.
     */
    private static int port;
    /**
     * Clients opened by the running test; close shuts their sockets after it, which also ends
     * their reader threads.
     */
    private final List<Client> clients = new ArrayList<>();

    /** A plain client; it answers PING, and with autoPlay every MAPR with 0 and every PLCA with 0. */
    static class Client {
        final Socket socket;
        final Writer out;
        /**
         * Lines not yet taken by expect or a direct poll, in arrival order; expect consumes the
         * lines it skips, so a later expect only sees what came after.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        /**
         * Every line ever received and never consumed, so a test can look back at earlier replies;
         * the reader thread adds under its monitor, and tests that scan it lock the same monitor.
         */
        final List<String> all = new ArrayList<>();
        /**
         * Written only by the reader thread and read by the test thread, hence volatile.
         */
        volatile int pings;
        /**
         * Set by the test thread and checked by the reader thread for each incoming line, so a
         * change applies from the next line on.
         */
        volatile boolean autoPlay;

        Client(int port) throws IOException {
            socket = new Socket("localhost", port);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // Reads until the stream ends or the socket is closed; any auto-reply is sent before
            // the line is queued, so the server gets its answer even if no test polls for that
            // line.
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        synchronized (all) {
                            all.add(line);
                        }
                        if (line.startsWith("!PING;")) {
                            pings++;
                            send("!PONG;PONG;");
                        } else if (autoPlay && line.startsWith("!MAPR;")) {
                            send("!MAPR;0;");
                        } else if (autoPlay && line.startsWith("!PLCA;")) {
                            send("!PLCA;0;");
                        }
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                    // closed by the test
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * Synchronized so a reply from the reader thread and a command from the test thread never
         * interleave within a line; each line is flushed at once.
         */
        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /** The next line starting with prefix; lines before it are skipped. */
        String expect(String prefix) throws InterruptedException {
            // One ten-second deadline covers all skipped lines together; once it passes, poll gets
            // a zero or negative wait, returns null on an empty queue, and the loop ends in the
            // AssertionError.
            long end = System.currentTimeMillis() + 10000;
            String line;
            while ((line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
            throw new AssertionError("no line starting with " + prefix);
        }
    }

    @BeforeAll
    static void startServer(@TempDir Path dir) throws Exception {
        // Set before main runs, so the highscore file named by this property lies in the class's
        // temporary directory.
        System.setProperty("wizard.highscores", dir.resolve("highscores.txt").toString());
        // Port 0 lets the system choose a free port; the probe is closed so the server can bind
        // that number.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Thread server = new Thread(() -> WizardServer.main(new String[]{String.valueOf(port)}));
        server.setDaemon(true);
        server.start();
        // Up to 50 tries 100 ms apart, about five seconds, wait until the server accepts
        // connections.
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return; // this first connection also keeps the accept loop going
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterEach
    void close() throws IOException {
        for (Client c : clients) {
            c.socket.close();
        }
    }

    /**
     * Waits for the server's !NAME; reply, so the client holds its final name before the test
     * sends more; that reply is the first line in all.
     */
    private Client named(String name) throws Exception {
        Client c = new Client(port);
        clients.add(c);
        c.send("!NAME;" + name + ";");
        c.expect("!NAME;");
        return c;
    }

    @Test
    void namesAreMadeUniqueAgainstOtherClientsOnly() throws Exception {
        Client dana = named("Dana");
        assertEquals("!NAME;Dana;", dana.all.get(0));
        Client dana1 = named("Dana");
        assertEquals("!NAME;Dana1;", dana1.all.get(0));

        // Asking again for the name one already holds returns it unchanged.
        dana.send("!NAME;Dana;");
        assertEquals("!NAME;Dana;", dana.expect("!NAME;"), "one's own name is kept");
        // Dana1 asking for Dana, held by another client, keeps Dana1.
        dana1.send("!NAME;Dana;");
        assertEquals("!NAME;Dana1;", dana1.expect("!NAME;"), "held by another, and the suffix is one's own");
    }

    @Test
    void lobbiesAreCreatedListedJoinedAndLeft() throws Exception {
        Client lara = named("Lara");
        Client lenny = named("Lenny");
        // Creating a lobby makes the creator join it: a !LOJO; with the creator's name, then a
        // !LIST; of the members.
        lara.send("!LOCR;Hall;");
        assertEquals("!LOJO;Lara;", lara.expect("!LOJO;"));
        assertEquals("!LIST;Lara;", lara.expect("!LIST;"));

        lenny.send("!LOLI;");
        assertTrue(lenny.expect("!LOLI;").contains(";Hall;"));
        lenny.send("!LOJO;Hall;");
        assertEquals("!LOJO;Lenny;", lenny.expect("!LOJO;"));
        lenny.expect("!MESG;Successfully joined"); // skips the LIST sent on joining
        String list = lara.expect("!LIST;");
        assertTrue(list.contains(";Lara;") && list.contains(";Lenny;"), list);

        // Asked for by lobby name, the member list must name both members and no empty slot
        // printed as null.
        lenny.send("!LIST;Hall;");
        list = lenny.expect("!LIST;");
        assertTrue(list.contains(";Lara;") && list.contains(";Lenny;") && !list.contains("null"), list);

        lenny.send("!LOLE;");
        assertEquals("!LIST;Lara;", lara.expect("!LIST;"));
    }

    @Test
    void chatReachesTheLobbyBroadcastReachesAllWhisperReachesOne() throws Exception {
        Client ann = named("Anna");
        Client ben = named("Ben");
        Client cid = named("Cid");
        // A line without a code, sent before joining a lobby, is answered with a server chat line
        // asking to create or join one.
        cid.send("hello");
        assertTrue(cid.expect("!CHAT;").startsWith("!CHAT;Server:;Please Create or Join a Lobby"));

        ann.send("!LOCR;Pub;");
        ann.expect("!LIST;");
        ben.send("!LOJO;Pub;");
        ben.expect("!LOJO;");
        ann.send("!CHAT;hi there;");
        assertEquals("!CHAT;Anna;hi there;", ben.expect("!CHAT;"));

        // The whisper reaches Cid as an ordinary chat line from Anna; since Ben's next chat line
        // is the broadcast, it did not reach him.
        ann.send("!WISP;Cid;psst;");
        assertEquals("!CHAT;Anna;psst;", cid.expect("!CHAT;"));
        ann.send("!BROD;to all;");
        assertEquals("!CHAT;Anna;to all;", ben.expect("!CHAT;"), "the whisper went to Cid only");
        assertEquals("!CHAT;Anna;to all;", cid.expect("!CHAT;"));

        ann.send("!WISP;Nobody;psst;");
        assertEquals("!CHAT;Server: ;No Player with the Name Nobody found.;", ann.expect("!CHAT;"));
    }

    @Test
    void broadcastAndLobbyChatArriveWhileOthersConnectJoinAndLeave() throws Exception {
        Client sal = named("Sal");
        Client hal = named("Hal");
        Client cam = named("Cam");
        sal.send("!LOCR;Inn;");
        sal.expect("!LIST;");
        hal.send("!LOJO;Inn;");
        hal.expect("!MESG;Successfully joined");
        List<Client> comers = new ArrayList<>();
        // In parallel with Sal's 400 lines, opens 100 unnamed connections and makes Cam join and
        // leave Inn 100 times, so the server's client and member sets change while it forwards
        // chat.
        CompletableFuture<Void> churn = CompletableFuture.runAsync(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    comers.add(new Client(port));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                cam.send("!LOJO;Inn;");
                cam.send("!LOLE;");
            }
        });
        for (int i = 0; i < 200; i++) {
            sal.send("!BROD;all " + i + ";");
            sal.send("!CHAT;inn " + i + ";");
        }
        churn.get(30, TimeUnit.SECONDS);
        // Added only after churn finished, since clients is a plain ArrayList used by the test
        // thread.
        clients.addAll(comers);

        int heard = 0;
        long end = System.currentTimeMillis() + 10000;
        String line;
        // Hal is in Inn, so 200 broadcasts plus 200 lobby chats give 400 lines starting
        // "!CHAT;Sal;", counted until all arrive or ten seconds pass.
        while (heard < 400 && (line = hal.lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (line.startsWith("!CHAT;Sal;")) {
                heard++;
            }
        }
        assertEquals(400, heard, "every broadcast and every lobby chat line reaches Hal");
    }

    @Test
    void threePlayersPlayARoundGetScoresAndHighscoresAndArePinged() throws Exception {
        // autoPlay is switched on before !STGA; so every prediction and card request is answered
        // with 0 by the reader threads.
        Client[] players = {named("Uma"), named("Vic"), named("Wes")};
        players[0].send("!LOCR;Table;");
        players[0].expect("!LIST;");
        for (int i = 1; i < 3; i++) {
            players[i].send("!LOJO;Table;");
            players[i].expect("!MESG;Successfully joined");
        }
        for (Client c : players) {
            c.autoPlay = true;
        }
        players[0].send("!STGA;");

        String winner = null;
        for (Client c : players) {
            // Each client sees one prediction request and three !CAPL; lines, one card per player,
            // then !SEMA; whose first word names the trick winner, then !CLTA;.
            c.expect("!STAR;");
            c.expect("!MAPR;");
            for (int i = 0; i < 3; i++) {
                c.expect("!CAPL;");
            }
            winner = c.expect("!SEMA;").split(";")[1].split(" ")[0];
            c.expect("!CLTA;");
        }
        // everyone predicted 0: the trick winner misses by one, the others hit
        List<String> expected = new ArrayList<>();
        for (String name : new String[]{"Uma", "Vic", "Wes"}) {
            // Worked case: if Vic takes the trick, expected is [Uma:20, Vic:-10, Wes:20], already
            // in string order since the names begin with different letters in alphabetical order.
            expected.add(name + ":" + (name.equals(winner) ? -10 : 20));
        }
        for (Client c : players) {
            // After the split: [0] the code, [1] the best highscore as name:score, [2] to [4] the
            // three round scores, sorted here because their order is not fixed.
            String[] rore = c.expect("!RORE;").split(";");
            assertEquals(20, Integer.parseInt(rore[1].split(":")[1]), "best highscore first");
            List<String> scores = new ArrayList<>(List.of(rore).subList(2, 5));
            scores.sort(null);
            assertEquals(expected, scores);
        }

        // The winner's -10 is in the highscore list but not first, since the 20 scores rank above
        // it.
        players[0].send("!HIGH;");
        String high = players[0].expect("!HIGH;");
        assertTrue(high.contains(";" + winner + ": -10;"), high);
        assertFalse(high.startsWith("!HIGH;" + winner), high);

        // Waits up to seven seconds for Wes's reader thread to count a ping.
        long end = System.currentTimeMillis() + 7000;
        while (players[2].pings == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(players[2].pings > 0, "pinged within 5 s");
    }

    @Test
    void roundResultsArriveAndTheGameGoesOnAfterAJoinMidGame() throws Exception {
        Client[] players = {named("Ida"), named("Jon")};
        players[0].send("!LOCR;Den;");
        players[0].expect("!LIST;");
        players[1].send("!LOJO;Den;");
        players[1].expect("!MESG;Successfully joined");
        players[0].send("!STGA;");
        Client first = null;
        // Polls every 50 ms for up to ten seconds for a player whose log holds a !MAPR; request,
        // reading all under its lock while the reader may add to it.
        for (long end = System.currentTimeMillis() + 10000; first == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Client c : players) {
                synchronized (c.all) {
                    if (c.all.stream().anyMatch(l -> l.startsWith("!MAPR;"))) {
                        first = c;
                    }
                }
            }
        }
        assertNotNull(first, "a prediction is asked for");

        Client late = named("Kim");
        late.send("!LOJO;Den;");
        late.expect("!MESG;Successfully joined");
        // autoPlay only covers requests arriving from now on, so the request already received is
        // answered by hand.
        for (Client c : players) {
            c.autoPlay = true;
        }
        first.send("!MAPR;0;");

        // Kim, not in the game, still gets the round result: the code, the highscore and the
        // scores of Ida and Jon make four fields.
        String[] rore = late.expect("!RORE;").split(";");
        assertEquals(4, rore.length, "the highscore and the two players of the game");
        // The players get the result too, and !STAR; then shows the next round begins.
        for (Client c : players) {
            c.expect("!RORE;");
            c.expect("!STAR;");
        }
    }

    @Test
    void playedCardIsTheChosenOneAmongThePlayableCards() throws Exception {
        WizardServer server = new WizardServer();
        Socket clientSide;
        WizardClientThread thread;
        try (ServerSocket listener = new ServerSocket(0)) {
            clientSide = new Socket("localhost", listener.getLocalPort());
            thread = new WizardClientThread(0, listener.accept(), server);
        }
        // Registers the thread as client 0 named Zoe, as a connect and !NAME; would.
        server.clients.put(0, thread);
        server.playerNames.put(0, "Zoe");
        new Thread(thread).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(clientSide.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(clientSide.getOutputStream(), StandardCharsets.UTF_8);
        // Waits until the client thread has its writer, so the round's request is not sent before
        // the thread can write.
        while (thread.out == null) {
            Thread.sleep(10);
        }
        Lobby lobby = new Lobby("Solo", server);
        Player zoe = new Player("Zoe", 0);
        lobby.addPlayer(0, zoe);
        thread.lobby = lobby;
        Round round = new Round(1, new ArrayList<>(List.of(zoe)), lobby);
        // The hand becomes red 5, blue 2 and a wizard, against a led blue 9.
        zoe.clearHand();
        zoe.receiveCard(new Card(Card.Suit.RED, 5, Card.Type.NUMBER));
        zoe.receiveCard(new Card(Card.Suit.BLUE, 2, Card.Type.NUMBER));
        zoe.receiveCard(new Card(Card.Suit.NONE, 0, Card.Type.WIZARD));

        // requestPlayerCard blocks until the answer arrives, so it runs on another thread while
        // this one reads and replies.
        CompletableFuture<Card> played = CompletableFuture.supplyAsync(
                () -> round.requestPlayerCard(zoe, new Card(Card.Suit.BLUE, 9, Card.Type.NUMBER)));
        String line;
        while (!(line = in.readLine()).startsWith("!PLCA;")) {
            assertNotNull(line);
        }
        // Blue was led and Zoe holds blue, so red 5 is left out; blue 2 and the wizard are offered
        // as suit:value:type, joined by commas.
        assertEquals("!PLCA;BLUE:2:NUMBER,NONE:0:WIZARD;", line);
        // The index counts into the offered list: 0 picks blue 2, whereas hand index 0 would be
        // red 5.
        out.write("!PLCA;0;\n");
        out.flush();
        assertEquals(new Card(Card.Suit.BLUE, 2, Card.Type.NUMBER), played.get(10, TimeUnit.SECONDS));
        while (!(line = in.readLine()).startsWith("!CAPL;")) {
            assertNotNull(line);
        }
        assertEquals("!CAPL;Zoe;BLUE:2:NUMBER;", line);
        clientSide.close();
    }
}
