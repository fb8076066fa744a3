/*
 * Starts one ServerMain on a free port for the whole class and drives it through Client objects.
 * Each Client connects over a socket and speaks the line protocol, in which every line is a
 * four-letter type followed by its arguments. A Client's reader thread answers PING and appends
 * every other line to a shared list. await polls that list until a line matches, and fails the
 * test when its time limit runs out. The server and its logged-in users persist across tests, so
 * each test uses its own user names, and the Host client from startup stays logged in.
 */
package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

/** The server as clients meet it: ServerMain, its threads and actions over sockets. */
class ServerMainTest {

    /**
     * Set once by startServer and read by every Client constructor.
     */
    private static int PORT;

    @BeforeAll
    static void startServer() throws Exception {
        HighScoreFile.save();
        // The try-with-resources binds the port and releases it at once; the first port that binds
        // ends the loop and is the one the server gets.
        for (PORT = 5290; PORT < 5300; PORT++) {   // ServerMain takes a fixed port: the first free one of 002's range
            try (ServerSocket free = new ServerSocket(PORT)) {
                break;
            } catch (IOException busy) {
                // try the next
            }
        }
        // The server runs on a daemon thread so that it never keeps the test JVM alive.
        Thread server = new Thread(() -> new ServerMain(PORT));
        server.setDaemon(true);
        server.start();
        // Retries a login up to 100 times, 100 ms apart (about ten seconds), because the Socket
        // constructor throws IOException until the server listens.
        for (int i = 0; i < 100; i++) {
            try {
                new Client("Host");   // stays logged in: a probe that left would race the next login
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        fail("server did not start");
    }

    @AfterAll
    static void restoreHighScoreFile() throws Exception {
        HighScoreFile.restore();
    }

    /** A client speaking the wire protocol; it answers PING and, when playing, lays cards by trial. */
    static class Client {
        final Socket socket;
        final PrintWriter out;
        /**
         * Written by the reader thread and scanned by the test thread, so both lock on it.
         */
        final List<String> lines = new ArrayList<>();
        final boolean pong;
        /**
         * play is written by the test and read by the reader thread, and closed the other way
         * round, hence volatile.
         */
        volatile boolean play = false;
        volatile boolean closed = false;
        /**
         * The hand index that the next LAYC move offers; only the reader thread changes it.
         */
        private int tryCard = 0;

        Client(String name) throws Exception {
            this(name, true);
        }

        /**
         * With pong false the client ignores PING, which lets the timeout test get dropped.
         */
        Client(String name, boolean pong) throws Exception {
            this.pong = pong;
            socket = new Socket("localhost", PORT);
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) receive(line);
                } catch (IOException ignored) {
                }
                closed = true;
            });
            reader.setDaemon(true);
            reader.start();
            Thread.sleep(50);
            send("LOIN" + name);
            // Returns only after the server's chat greeting names this user, so a test never sends
            // before login is done.
            await("CHATServer: " + name);   // logged in, as a user would wait to see
        }

        private void receive(String line) {
            if (line.equals("PING")) {
                if (pong) send("PONG");
                return;
            }
            synchronized (lines) {
                lines.add(line);
            }
            // Trial play works as follows. A new deal (DISC) starts again at index 0, each refusal
            // moves on to the next index, and each TURNtrue offers the current one. After refusals
            // of 0 and 1, the next turn sends "LAYCMove 2". An accepted card leaves the index
            // where it was for the next turn.
            if (line.startsWith("DISC")) tryCard = 0;
            if (line.contains("invalid, try again")) tryCard++;
            if (line.equals("TURNtrue") && play) send("LAYCMove " + tryCard);
        }

        void send(String line) {
            out.println(line);
        }

        String await(Predicate<String> what, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                synchronized (lines) {
                    // Scans every line received so far, not only new ones, so a line that matched
                    // earlier also satisfies a later await.
                    for (String line : lines) if (what.test(line)) return line;
                }
                Thread.sleep(20);
            }
            // fail throws, so the return below is never reached.
            fail("no such line within " + millis + " ms; got " + lines);
            return null;
        }

        String await(String prefix) throws InterruptedException {
            return await(line -> line.startsWith(prefix), 3000);
        }

        /** Logs out and waits until the server has closed the connection. */
        void quit() throws InterruptedException {
            send("LOUT");
            // The predicate ignores its line and reads closed. It is tested only while lines holds
            // an entry, which the login greeting guarantees.
            await(line -> closed, 3000);
        }
    }

    @Test
    void loginNamesChatAndWhisper() throws Exception {
        Client ann = new Client("Ann");
        // Both clients log in as Ann, so the server gives the second one a name with digits added.
        Client twin = new Client("Ann");
        String entered = ann.await(line -> line.matches("CHATServer: Ann\\d+ has entered the server\\."), 3000);
        twin.send("NAMEAnnie");
        // The digits are cut out of the greeting: for "CHATServer: Ann2 has entered the server."
        // the expected line is "CHATAnn2 has changed their name to Annie."
        ann.await("CHATAnn" + entered.replaceAll("\\D", "") + " has changed their name to Annie.");
        twin.send("NAME ");
        twin.await("NAMEInvalid username");
        twin.send("GENA");
        twin.await("GENAAnnie");
        ann.send("GEPL");
        assertTrue(ann.await("GEPL").contains("Ann,Annie,"));

        ann.send("CHAThello all");
        twin.await("CHATAnn: hello all");
        // PVCH carries the recipient and the message around a '$'; an empty message is still
        // delivered, and a line without '$' is refused.
        ann.send("PVCHAnnie$only for you");
        twin.await("CHATAnn whispered: only for you");
        ann.await("CHATYou whispered to Annie: only for you");
        ann.send("PVCHAnnie$");
        twin.await(line -> line.equals("CHATAnn whispered: "), 3000);
        ann.send("PVCHno dollar");
        ann.await("CHATMessage sent unsuccessfully");
        ann.send("LOUT");
        twin.await("CHATAnn has left the server.");
        twin.quit();
    }

    @Test
    void lobbiesAreCreatedJoinedAndLeft() throws Exception {
        Client[] c = {new Client("Lea"), new Client("Max"), new Client("Ned"), new Client("Ola"), new Client("Pia")};
        c[0].send("CRLO");
        c[0].await("CRLOLea");
        // JOIN takes the name of the lobby's creator.
        c[1].send("JOINnobody");
        c[1].await("JOINServer: The lobby you are trying to join does not exist.");
        for (int i = 1; i < 4; i++) {
            c[i].send("JOINLea");
            c[i].await("JOINYou have joined lobby Lea's Lobby.");
        }
        c[4].send("JOINLea");
        c[4].await("JOINThis lobby has reached its maximum amount of players.");
        c[4].send("LOST");
        c[4].await(line -> line.startsWith("LOST") && line.contains("Lea") && line.endsWith("Full"), 3000);
        // These game commands get no awaited answer; the GECL reply shows that the connection
        // still works and that c[4] is still outside any lobby.
        for (String gameCommand : List.of("NEWG", "CHST1", "SPEC", "OVER")) c[4].send(gameCommand);   // outside a lobby
        c[4].send("GECL");
        c[4].await("GECLYou are not in a lobby.");
        c[2].send("GLPL");
        c[2].await("GLPLLea,Max,Ned,Ola");
        c[1].send("LOCHhi lobby");
        c[3].await("LOCHMax: hi lobby");
        c[2].send("REFL");
        c[2].await("REFL");
        c[1].await("LOCHNed left the lobby.");
        c[2].send("GECL");
        c[2].await("GECLYou are not in a lobby.");
        // When the creator leaves, the lobby passes to Max and the server announces it in the
        // general chat.
        c[0].send("REFL");
        c[4].await("CHATLobby Lea has been changed to Max");
        c[3].send("GLPL");
        c[1].await("GLPLMax,Ola");
        c[3].send("GECL");
        c[3].await("GECLYou are in lobby Max");
        for (Client client : c) client.quit();
    }

    @Test
    void fourPlayersPlayAWholeGameToTheRankingAndHighScores() throws Exception {
        String[] names = {"Gus", "Hal", "Ivy", "Jo"};
        Client[] c = new Client[4];
        for (int i = 0; i < 4; i++) {
            c[i] = new Client(names[i]);
            // With play set, each client lays cards on its own by trial, so the game runs to its
            // end without the test sending any moves.
            c[i].play = true;
        }
        c[0].send("CRLO");
        c[0].await("CRLOGus");
        for (int i = 1; i < 4; i++) {
            c[i].send("JOINGus");
            c[i].await("JOINYou have joined");
        }
        c[0].send("NEWG");
        for (Client client : c) {
            String dealt = client.await("DISC");
            // Thirteen bracketed cards, each a suit letter and one or two digits, separated by
            // single spaces.
            assertTrue(dealt.matches("DISC(\\[[CDHS]\\d{1,2}] ){12}\\[[CDHS]\\d{1,2}]"), "13 cards dealt: " + dealt);
        }
        // A whole game played by trial can take long, hence the 60 s limit.
        String over = c[0].await(line -> line.startsWith("OVER") && line.contains("CURSED"), 60000);
        Matcher ranking = Pattern.compile("OVER1st:(\\w+) 2nd:(\\w+) 3rd:(\\w+) CURSED:(\\w+) ").matcher(over);
        assertTrue(ranking.matches(), over);

        c[1].send("HSCL");
        String scores = c[1].await("HSCL");
        assertTrue(scores.contains("50-" + ranking.group(1)) && scores.contains("20-" + ranking.group(2))
                && scores.contains("10-" + ranking.group(3)), scores);
        assertFalse(scores.contains("-" + ranking.group(4) + ","), "the cursed player scores nothing");
        List<Integer> points = new ArrayList<>();
        // Drops "HSCL", the character after it and the last character, then takes the number
        // before the first '-' of each "points-name" entry.
        for (String entry : scores.substring(5, scores.length() - 1).split(", ")) {
            points.add(Integer.parseInt(entry.split("-")[0]));
        }
        List<Integer> sorted = new ArrayList<>(points);
        // A descending copy of the list; the list as received must already be in that order.
        sorted.sort((a, b) -> b - a);
        assertEquals(sorted, points, "highest score first");
        for (Client client : c) client.quit();
    }

    @Test
    void logoutClosedSocketAndPingTimeoutEndTheConnection() throws Exception {
        Client watcher = new Client("Watch");
        Client leaver = new Client("Leaver");
        Client dropper = new Client("Dropper");
        Client silent = new Client("Silent", false);

        leaver.send("LOUT");
        watcher.await("CHATLeaver has left the server.");
        leaver.await(line -> leaver.closed, 3000);   // the server closes the connection

        // The socket is closed without a LOUT first.
        dropper.socket.close();
        watcher.await(line -> line.equals("CHATDropper has disconnected unexpectedly."), 3000);

        // The silent client never answers PING, so the test waits up to 20 s for the server to
        // drop it.
        watcher.await(line -> line.equals("CHATSilent has disconnected unexpectedly."), 20000);
        assertTrue(silent.closed);
        watcher.quit();
    }
}
