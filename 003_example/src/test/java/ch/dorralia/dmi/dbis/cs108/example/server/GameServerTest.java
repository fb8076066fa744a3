/*
 * Starts GameServer.main once for this JVM on a daemon thread, with user.home pointed at a
 * temporary folder, and drives it through Client sockets that send protocol lines and wait for
 * expected replies. Each Client's reader thread keeps every incoming line twice: in a queue that
 * await consumes and in a history that chats and failure messages read. Table logs four clients
 * into one lobby and keeps the first STATE line. The ';'-separated fields of that line hold the
 * players, turn, phase, figure positions and 24 dealt cards. After each test, closeClients closes
 * that test's own sockets.
 */
package ch.dorralia.dmi.dbis.cs108.example.server;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the server started by GameServer.main with plain socket clients speaking the text protocol.
 * All tests share the one server of this JVM; each table uses its own lobby id above 10000.
 */
class GameServerTest {

    /**
     * The port chosen by freePort.
     */
    private static int port;
    private static Path home;
    /**
     * Filled by each Client constructor; JUnit makes a new instance per test, so closeClients
     * reaches only this test's sockets.
     */
    private final List<Client> clients = new ArrayList<>();

    @BeforeAll
    static void startServer() throws Exception {
        // the leaderboard file goes below user.home, read when GameServer is first used
        home = Files.createTempDirectory("digidog-home");
        System.setProperty("user.home", home.toString());
        port = freePort();
        // A daemon thread does not keep the JVM alive after the tests; an IOException from main
        // ends only this thread.
        Thread server = new Thread(() -> {
            try {
                GameServer.main(new String[]{"localhost:" + port});
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        server.setDaemon(true);
        server.start();
        // Up to 100 probes, 50 ms apart, about 5 s in all; each probe connection closes at once.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        fail("server did not start on port " + port);
    }

    private static int freePort() {
        // Returns the first port in 5380-5399 that can be bound, released again for the server.
        for (int p = 5380; p < 5400; p++) {
            try (ServerSocket s = new ServerSocket(p)) {
                return p;
            } catch (IOException busy) {
                // try the next one
            }
        }
        throw new IllegalStateException("no free port in 5380-5399");
    }

    @AfterEach
    void closeClients() throws IOException {
        // Closing a socket makes its reader thread's readLine fail, which ends that thread.
        for (Client c : clients) c.socket.close();
    }

    @Test
    void loginGivesUniqueNicknamesAndStartsTheGameAtFourPlayers() throws Exception {
        List<Client> four = List.of(new Client(), new Client(), new Client(), new Client());
        String[] nicks = new String[4];
        for (int i = 0; i < 4; i++) {
            // The first two logins ask for the same nickname and the other two for different ones;
            // the reply's third field echoes the lobby id.
            four.get(i).send("LOGIN;" + (i < 2 ? "Dana" : "Eve" + i) + ";10000");
            String[] reply = four.get(i).await(l -> l.startsWith("LOGIN;")).split(";");
            assertEquals("10000", reply[2]);
            nicks[i] = reply[1];
        }
        assertEquals("Dana", nicks[0]);
        assertNotEquals("Dana", nicks[1]);
        // The repeated name is turned into a different nickname that begins with the taken one.
        assertTrue(nicks[1].startsWith("Dana"));

        // Field 1 lists the players in login order, field 3 the phase, and field 4 all sixteen
        // figures on their bank fields 16-31.
        String[] state = four.get(0).await(l -> l.startsWith("STATE;")).split(";");
        assertEquals(String.join(",", nicks), state[1]);
        assertEquals("TRADE", state[3]);
        assertEquals("16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31", state[4]);

        // the lobby turns active once the activator has started the game, which may come after STATE
        String active = ":" + String.join(",", nicks) + ":true:false";
        String info = "";
        // Asks up to 50 times, each time waiting for the next lobby info reply.
        for (int i = 0; i < 50 && !info.contains(active); i++) {
            four.get(1).send("GET_LOBBYINFO;");
            info = four.get(1).await(l -> l.startsWith("GIVE_LOBBYINFO;"));
        }
        assertTrue(info.contains(active), info);

        // The connection is still served after all this: PING gets PONG.
        four.get(2).send("PING;");
        four.get(2).await(l -> l.equals("PONG;"));
    }

    @Test
    void tradeRoundSwapsCardsBetweenPartnersAndStartsPlay() throws Exception {
        Table t = new Table(20001);
        String[] traded = new String[4];
        for (int i = 0; i < 4; i++) {
            // Cards are dealt six per player, so player i's hand is entries 6i to 6i+5 of the
            // state's card list.
            traded[i] = t.hand(i)[0];
            t.clients.get(i).send("MOVE;TRADE;" + traded[i]);
        }
        // Skips states until one in PLAY, whose turn is the first player's again.
        String[] state = t.clients.get(0).await(l -> l.startsWith("STATE;") && l.split(";")[3].equals("PLAY")).split(";");
        assertEquals(t.nicks[0], state[2]);
        List<String> cards = Arrays.asList(state[5].split(","));
        for (int i = 0; i < 4; i++) {
            // Partners sit two apart: player 1 gets the card player 3 traded, and player 2 gets
            // player 0's.
            assertTrue(cards.subList(i * 6, i * 6 + 6).contains(traded[(i + 2) % 4]), "player " + i + " got the partner's card");
        }
    }

    @Test
    void chatGoesToAllToTheLobbyAndToOneUser() throws Exception {
        // The outsider sits alone in lobby 20002, so only ALL lines can reach it.
        Client outsider = new Client();
        outsider.send("LOGIN;Outsider;20002");
        String outsiderNick = outsider.await(l -> l.startsWith("LOGIN;")).split(";")[1];
        Table t = new Table(20003);
        Client a = t.clients.get(0), b = t.clients.get(1), c = t.clients.get(2), d = t.clients.get(3);

        a.send("CHAT;ALL;" + t.nicks[0] + ";to all");
        // Each send waits for its delivery before the next one, so the lines arrive in the order
        // sent.
        outsider.await(l -> l.equals("CHAT;ALL;" + t.nicks[0] + ";to all"));
        b.send("CHAT;LOBBY20003;" + t.nicks[1] + ";to lobby");
        c.await(l -> l.endsWith(";to lobby"));
        // Private lines name the recipient first, then the sender, so c writes to d.
        c.send("CHAT;" + t.nicks[3] + ";" + t.nicks[2] + ";to you");
        d.await(l -> l.endsWith(";to you"));
        // The outsider's broadcast serves as the end marker for every client.
        outsider.send("CHAT;ALL;" + outsiderNick + ";end");

        String lobbyLine = "CHAT;LOBBY20003;" + t.nicks[1] + ";to lobby";
        // No sender gets its own line back: a misses its ALL line, b its lobby line, and c its
        // private line.
        assertEquals(List.of(lobbyLine), a.chatsUntil("end"));
        assertEquals(List.of("CHAT;ALL;" + t.nicks[0] + ";to all"), b.chatsUntil("end"));
        assertEquals(List.of("CHAT;ALL;" + t.nicks[0] + ";to all", lobbyLine), c.chatsUntil("end"));
        assertEquals(List.of("CHAT;ALL;" + t.nicks[0] + ";to all", lobbyLine, "CHAT;" + t.nicks[3] + ";" + t.nicks[2] + ";to you"), d.chatsUntil("end"));
        // Neither the lobby line nor the private line reaches the outsider, and neither does its
        // own end marker.
        assertEquals(List.of("CHAT;ALL;" + t.nicks[0] + ";to all"), outsider.chats());
        outsider.send("LOGOUT;" + outsiderNick + ";1111");
    }

    @Test
    void aPrivateMessageReachesOnlyItsRecipientWhateverTheNameOrText() throws Exception {
        List<Client> three = List.of(new Client(), new Client(), new Client());
        String[] nicks = new String[3];
        for (int i = 0; i < 3; i++) {
            three.get(i).send("LOGIN;" + List.of("SALLY", "Bob", "Carl").get(i) + ";20011");
            nicks[i] = three.get(i).await(l -> l.startsWith("LOGIN;")).split(";")[1];
        }
        // b writes privately to a, then sends the marker to c. c's chats before the marker are
        // empty, so the first line reached only a.
        three.get(1).send("CHAT;" + nicks[0] + ";" + nicks[1] + ";hi");
        three.get(0).await(l -> l.endsWith(";hi"));
        three.get(1).send("CHAT;" + nicks[2] + ";" + nicks[1] + ";end");
        assertEquals(List.of(), three.get(2).chatsUntil("end"));

        // the text is the rest of the line, even with a ';' in it or none at all
        three.get(1).send("CHAT;" + nicks[0] + ";" + nicks[1] + ";see you ;)");
        three.get(1).send("CHAT;" + nicks[0] + ";" + nicks[1] + ";");
        three.get(0).await(l -> l.equals("CHAT;" + nicks[0] + ";" + nicks[1] + ";see you ;)"));
        // An empty text arrives as a line that ends in its last separator.
        three.get(0).await(l -> l.equals("CHAT;" + nicks[0] + ";" + nicks[1] + ";"));

        // the emptied lobby is closed before another test looks for a random one
        for (int i = 0; i < 3; i++) three.get(i).send("LOGOUT;" + nicks[i] + ";1111");
        String info = "";
        // Polls up to 50 times, 100 ms apart, until lobby 20011 shows four empty seats; the
        // logged-out client's requests are still answered.
        for (int i = 0; i < 50 && !info.contains("20011:empty,empty,empty,empty:true:true"); i++) {
            Thread.sleep(100);
            three.get(0).send("GET_LOBBYINFO;");
            info = three.get(0).await(l -> l.startsWith("GIVE_LOBBYINFO;"));
        }
        assertTrue(info.contains("20011:empty,empty,empty,empty:true:true"), info);
    }

    @Test
    void renameChangesTheNicknameInTheRunningGame() throws Exception {
        Table t = new Table(20004);
        Client b = t.clients.get(1);
        b.send("CHANGE_NICKNAME;" + t.nicks[1] + ";Renamed");
        String[] reply = b.await(l -> l.startsWith("CHANGE_NICKNAME;")).split(";");
        assertEquals(t.nicks[1], reply[1]);
        // The reply carries the old nickname, then the new one, which is checked only by its
        // start, as with a repeated login name.
        assertTrue(reply[2].startsWith("Renamed"));

        // the renamed player's trade is still accepted, and the state carries the new name
        b.send("MOVE;TRADE;" + t.hand(1)[0]);
        String[] state = t.clients.get(0).await(l -> l.startsWith("STATE;")).split(";");
        // Player 1's entry in the state's player list now carries the new name.
        assertEquals(reply[2], state[1].split(",")[1]);
        assertEquals(reply[2], state[2], "the turn moved on after the trade");
    }

    @Test
    void wonGameEndsWithNotificationAndLeaderboardEntry() throws Exception {
        Table t = new Table(20005);
        // Each player trades its first dealt card, and four trades bring the game to PLAY.
        for (int i = 0; i < 4; i++) t.clients.get(i).send("MOVE;TRADE;" + t.hand(i)[0]);
        Client first = t.clients.get(0);
        first.await(l -> l.startsWith("STATE;") && l.split(";")[3].equals("PLAY"));
        first.send("MOVE;CHEAT:CHEAT;");
        // The state after the cheat holds a two of diamonds, and moving the figure on 94 with it
        // ends the game.
        first.await(l -> l.startsWith("STATE;") && l.contains("DIAMOND:TWO"));
        first.send("MOVE;DIAMOND:TWO;94");

        // Players 0 and 2 win and players 1 and 3 lose, so partners win together.
        String end = "GAME_END_NOTIFICATION;" + t.nicks[0] + "," + t.nicks[2] + ";" + t.nicks[1] + "," + t.nicks[3] + ";";
        for (Client c : t.clients) c.await(l -> l.equals(end));
        // Waits for a leaderboard line listing player 2, then checks that player 0 appears with
        // ,0.
        String board = first.await(l -> l.startsWith("LEADERBOARD;") && l.contains(t.nicks[2] + ","));
        assertTrue(board.contains(t.nicks[0] + ",0"), board);
        // The file lies below the temporary home set at start.
        List<String> file = Files.readAllLines(home.resolve("Documents/digidog/leaderboard.txt"));
        assertTrue(file.containsAll(List.of(t.nicks[0] + ",0", t.nicks[2] + ",0")), file.toString());
    }

    @Test
    void logoutOfAPlayerEndsTheLobbyForTheOthers() throws Exception {
        Table t = new Table(20006);
        t.clients.get(0).send("LOGOUT;" + t.nicks[0] + ";1111");
        for (Client c : t.clients.subList(1, 4)) {
            // Each of the other three gets the same fixed game end line.
            c.await(l -> l.equals("GAME_END_NOTIFICATION;Niemand,hat;gewonnen,leider;"));
        }
    }

    @Test
    void movesAndLobbyChatGoOnAfterAPlayerLoggedOut() throws Exception {
        Table t = new Table(20007);
        Client a = t.clients.get(0), b = t.clients.get(1), c = t.clients.get(2), d = t.clients.get(3);
        d.send("LOGOUT;" + t.nicks[3] + ";1111");
        // After its logout, d's PING is still answered.
        d.send("PING;");
        d.await(l -> l.equals("PONG;"));

        a.send("MOVE;TRADE;" + t.hand(0)[0]);
        // a's trade passes the turn to b, and b's trade passes it to c, so the game goes on with d
        // gone.
        b.await(l -> l.startsWith("STATE;") && l.split(";")[2].equals(t.nicks[1]));
        b.send("MOVE;TRADE;" + t.hand(1)[0]);
        a.await(l -> l.startsWith("STATE;") && l.split(";")[2].equals(t.nicks[2]));

        a.send("CHAT;LOBBY20007;" + t.nicks[0] + ";still here");
        a.send("CHAT;LOBBY20007;" + t.nicks[0] + ";and here");
        // Only the second lobby line is awaited; both lines were sent by a, one after the other.
        c.await(l -> l.endsWith(";and here"));
    }

    @Test
    void aMoveBeforeLoginOrAfterLogoutIsIgnoredAndTheClientStaysServed() throws Exception {
        Client early = new Client();
        early.send("MOVE;TRADE;HEART:FIVE");
        early.send("PING;");
        // A move before any login is ignored, and the next PING still gets PONG.
        early.await(l -> l.equals("PONG;"));

        Client late = new Client();
        late.send("LOGIN;Late;20008");
        String nick = late.await(l -> l.startsWith("LOGIN;")).split(";")[1];
        late.send("LOGOUT;" + nick + ";1111");
        // A move after logout is ignored in the same way.
        late.send("MOVE;TRADE;HEART:FIVE");
        late.send("PING;");
        late.await(l -> l.equals("PONG;"));
    }

    @Test
    void aFoldBeforeTheGameHasStartedIsIgnored() throws Exception {
        List<Client> four = List.of(new Client(), new Client(), new Client(), new Client());
        String[] nicks = new String[4];
        for (int i = 0; i < 4; i++) {
            four.get(i).send("LOGIN;W" + i + ";20016");
            nicks[i] = four.get(i).await(l -> l.startsWith("LOGIN;")).split(";")[1];
            // Player 0 folds right after its login, while the lobby still waits for players.
            if (i == 0) four.get(0).send("MOVE;NULLSIGN:NULLVALUE;100");
        }
        String[] state = four.get(0).await(l -> l.startsWith("STATE;")).split(";");
        // The first card in the list is player 0's; its trade passes the turn to player 1, so the
        // earlier fold left the game as dealt.
        four.get(0).send("MOVE;TRADE;" + state[5].split(",")[0]);
        four.get(1).await(l -> l.startsWith("STATE;") && l.split(";")[2].equals(nicks[1]));
    }

    /** Four clients logged into one lobby whose game has started. */
    private class Table {
        /**
         * These four clients, also kept in the test's own list by the Client constructor.
         */
        final List<Client> clients = new ArrayList<>();
        final String[] nicks = new String[4];
        /**
         * The first STATE line as client 0 receives it, split at ';'.
         */
        final String[] state;

        Table(int lobbyId) throws Exception {
            // Logins go one at a time, each waiting for its reply, so nicks[i] belongs to
            // clients[i] in the state's player order.
            for (int i = 0; i < 4; i++) {
                Client c = new Client();
                clients.add(c);
                c.send("LOGIN;P" + i + ";" + lobbyId);
                nicks[i] = c.await(l -> l.startsWith("LOGIN;")).split(";")[1];
            }
            state = clients.get(0).await(l -> l.startsWith("STATE;")).split(";");
        }

        String[] hand(int player) {
            // Returns a copy of the player's six cards from the initial deal; later trades do not
            // change it.
            return Arrays.copyOfRange(state[5].split(","), player * 6, player * 6 + 6);
        }
    }

    private class Client {
        final Socket socket;
        final PrintWriter out;
        /**
         * Lines not yet consumed by await.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        /**
         * Every line received, read by chats and by await's failure message; copy-on-write because
         * the reader thread appends while the test thread reads.
         */
        final List<String> all = new java.util.concurrent.CopyOnWriteArrayList<>();

        Client() throws IOException {
            socket = new Socket("localhost", port);
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // The reader ends at end of stream or on a closed socket; as a daemon it never keeps
            // the JVM alive.
            Thread reader = new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        all.add(l);
                        lines.add(l);
                    }
                } catch (IOException closed) {
                    // test over
                }
            });
            reader.setDaemon(true);
            reader.start();
            // Registers with the enclosing test, not with a Table, so closeClients closes every
            // client.
            clients.add(this);
        }

        void send(String message) {
            out.println(message);
        }

        /** Waits for the first line matching, skipping the lines before it. */
        String await(Predicate<String> wanted) throws InterruptedException {
            // A 10 s deadline, checked between 100 ms polls; lines that do not match are consumed
            // and lost to later awaits.
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                String l = lines.poll(100, TimeUnit.MILLISECONDS);
                if (l == null) continue;
                if (wanted.test(l)) return l;
            }
            // fail throws, so nothing is returned; its message lists every line received so far.
            return fail("no matching line; received " + all);
        }

        /** All chat lines received before the chat line ending with the marker. */
        List<String> chatsUntil(String marker) throws InterruptedException {
            // The marker is found in the history with indexOf, so the list stops before its first
            // occurrence; lines that await had consumed still count.
            String end = await(l -> l.startsWith("CHAT;") && l.endsWith(";" + marker));
            return chats().subList(0, chats().indexOf(end));
        }

        List<String> chats() {
            // Read from the full history, so lines that await already consumed are included.
            return all.stream().filter(l -> l.startsWith("CHAT;")).toList();
        }
    }
}
