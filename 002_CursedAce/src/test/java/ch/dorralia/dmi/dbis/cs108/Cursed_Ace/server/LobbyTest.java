/*
 * Plays games of Cursed Ace through a real Lobby whose four players have no connection, so each
 * move goes through Players.serverActions just as a client's message would. lobbyOfFour builds a
 * full lobby before each test and registers it in ServerMain.lobbyList. start then deals fixed
 * hands instead of shuffled ones, and lay turns a card into the hand index that a LAYCARD move
 * needs. The tests check the rules by counting the cards in hands and by reading the current
 * player, the table, the lobby state and the static high-score list in ServerMain, which every
 * test shares.
 */
package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.Card;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The rules of a game in Lobby, with players that have no connection. */
class LobbyTest {

    /**
     * Suit numbers handed to Card through c(); the tests call c(S, 14) the Ace of Spades.
     */
    private static final int C = 0, D = 1, H = 2, S = 3;
    /**
     * Seat i of the lobby holds p[i], and p[0] created the lobby.
     */
    private Players[] p;
    private Lobby lobby;

    /**
     * Saves the high-score file once, before any test runs, so that restoreHighScoreFile can put
     * it back after all of them.
     */
    @BeforeAll
    static void keepHighScoreFile() throws Exception {
        HighScoreFile.save();
    }

    @AfterAll
    static void restoreHighScoreFile() throws Exception {
        HighScoreFile.restore();
    }

    @BeforeEach
    void lobbyOfFour() {
        p = new Players[4];
        String[] names = {"Rule0", "Rule1", "Rule2", "Rule3"};
        for (int i = 0; i < 4; i++) {
            // ServerThread gets no socket, only its index, so the player exists without a
            // connection.
            p[i] = new Players(new ServerThread(null, i));
            p[i].setName(names[i]);
        }
        lobby = new Lobby(p[0]);
        for (int i = 1; i < 4; i++) lobby.joinLobby(p[i]);
        assertEquals("Full", lobby.lobbyState);
        // Registered in the shared list for this test only; dropLobby removes it, so no lobby
        // carries over into the next test.
        ServerMain.lobbyList.add(lobby);
    }

    @AfterEach
    void dropLobby() {
        ServerMain.lobbyList.remove(lobby);
    }

    /** Starts a game with the given hands (as in startLobbyGame, without shuffling). */
    private void start(Card[]... hands) {
        // Precondition: exactly four hands, with hands[i] going to p[i]. Each hand is sorted
        // before any card is laid, because lay finds cards by their index in the sorted hand.
        // setFirstPlayer runs last, once every hand is dealt, and the tests expect it to pick the
        // holder of the Ace of Spades.
        lobby.lobbyState = "InAGame";
        lobby.playersInGame = 4;
        lobby.gamePlayers.addAll(lobby.lobbyPlayers);
        for (int i = 0; i < 4; i++) {
            for (Card card : hands[i]) p[i].addCard(card);
            p[i].sortCardsInHand();
        }
        lobby.setFirstPlayer();
    }

    private static Card[] hand(Card... cards) {
        return cards;
    }

    private static Card c(int suit, int face) {
        // Faces run from 2 to 14 as printed on the cards, and Card takes them shifted down by two:
        // c(S, 14) becomes new Card(3, 12).
        return new Card(suit, face - 2);
    }

    /** Lays the card from the player's hand as a LAYCARD move. */
    private void lay(Players player, Card card) {
        // The index is searched again on each call because the hand shrinks and grows during play.
        // A card the player lacks fails the test instead of laying some other card.
        for (int i = 0; i < player.getNumOfCards(); i++) {
            if (player.getCardsInHand().getCard(i).equals(card)) {
                // Sent as a client would send it, so the lobby's turn and suit checks apply; a
                // refused move leaves the hand unchanged, and the tests detect that by card count.
                player.serverActions.receive(Protocol.LAYCARD, "Move " + i);
                return;
            }
        }
        fail(player.getName() + " does not hold " + card);
    }

    @Test
    void aceOfSpadesLeadsPlayersFollowSuitAndTheHighestTakesTheTable() {
        start(hand(c(S, 3), c(D, 9), c(C, 4)),
              hand(c(S, 14), c(H, 5), c(C, 3)),
              hand(c(S, 4), c(H, 8), c(D, 4)),
              hand(c(S, 5), c(C, 6), c(C, 7)));
        assertSame(p[1], lobby.currentPlayer, "the holder of the Ace of Spades begins");

        // The first card of the game must be the Ace of Spades, so this heart is refused and p[1]
        // keeps three cards.
        lay(p[1], c(H, 5));
        assertEquals(3, p[1].getNumOfCards(), "the first card must be the Ace of Spades");
        lay(p[1], c(S, 14));
        assertSame(p[2], lobby.currentPlayer);
        // p[2] holds a spade, so the diamond is refused.
        lay(p[2], c(D, 4));
        assertEquals(3, p[2].getNumOfCards(), "who holds the suit must follow it");
        lay(p[2], c(S, 4));
        lay(p[3], c(S, 5));
        lay(p[0], c(S, 3));
        // The trick is S14, S4, S5 and S3, four cards of the led suit, and the Ace wins it.
        assertTrue(lobby.cardOnTable.isEmpty(), "a full trick leaves the table");
        assertSame(p[1], lobby.currentPlayer, "the Ace stays highest and leads again");

        lay(p[1], c(H, 5));
        lay(p[2], c(H, 8));
        // p[3] breaks suit, which ends the trick at three cards. p[2]'s Eight is the highest
        // heart, so p[2] takes H5, H8 and C6 on top of the D4 still held, four cards in all, and
        // p[3] keeps only C7.
        lay(p[3], c(C, 6));          // no heart: the highest heart takes the table
        assertTrue(lobby.cardOnTable.isEmpty());
        assertSame(p[2], lobby.currentPlayer, "who takes the table leads");
        assertEquals(4, p[2].getNumOfCards());
        for (Card card : List.of(c(D, 4), c(H, 5), c(H, 8), c(C, 6))) {
            assertTrue(p[2].getCardsInHand().contains(card), "took " + card);
        }
        assertEquals(1, p[3].getNumOfCards());
    }

    @Test
    void playersFinishInTurnAndTheLastIsCursed() {
        // The list read from the file is replaced at once, so the test starts from three known
        // entries.
        ServerMain.readHighScoreList();
        ServerMain.highScoreList = new ArrayList<>(List.of("120-Old", "5-Low", "7-Rule1"));
        start(hand(c(S, 4), c(H, 4), c(D, 4)),
              hand(c(S, 14)),
              hand(c(S, 2), c(H, 2)),
              hand(c(S, 3), c(H, 3), c(C, 3)));

        // p[1] holds the Ace of Spades and leads, so p[2]'s card is refused.
        lay(p[2], c(S, 2));
        assertEquals(2, p[2].getNumOfCards(), "not his turn");
        lay(p[1], c(S, 14));
        assertFalse(lobby.gamePlayers.contains(p[1]), "an empty hand finishes");
        assertSame(p[2], lobby.currentPlayer, "the turn goes on to the next seat");
        lay(p[2], c(S, 2));
        lay(p[3], c(S, 3));
        assertSame(p[0], lobby.currentPlayer, "all who are left play the trick");
        lay(p[0], c(S, 4));
        // The Ace won the trick, but p[1] has finished, so the lead goes to the next seat, p[2].
        assertSame(p[2], lobby.currentPlayer, "the lead passes on from a finished player");

        lay(p[2], c(H, 2));
        lay(p[3], c(H, 3));
        lay(p[0], c(H, 4));
        assertSame(p[0], lobby.currentPlayer);
        // p[2] finished with H2 and p[0] finishes with D4, leaving p[3] holding C3 as the cursed
        // player. Rule1 gets 50 on top of its 7 for 57, Rule2 gets 20 and Rule0 gets 10.
        lay(p[0], c(D, 4));

        assertEquals("Terminated", lobby.lobbyState);
        assertNull(lobby.currentPlayer);
        assertEquals(List.of("120-Old", "57-Rule1", "20-Rule2", "10-Rule0", "5-Low"), ServerMain.highScoreList,
                "+50/+20/+10, highest first; the cursed player gets nothing");
    }

    @Test
    void theLastCardEndsTheGameWhetherItFollowsSuitOrNot() {
        ServerMain.highScoreList = new ArrayList<>();
        // Plays the same game twice: first with a club that follows p[3]'s lead, then with a heart
        // that does not. start is called again on the already terminated lobby.
        for (Card lastCard : List.of(c(C, 4), c(H, 4))) {
            start(hand(c(S, 4), lastCard),
                  hand(c(S, 14)),
                  hand(c(S, 2)),
                  hand(c(S, 3), c(C, 3), c(C, 5)));
            lay(p[1], c(S, 14));
            lay(p[2], c(S, 2));
            lay(p[3], c(S, 3));
            lay(p[0], c(S, 4));
            // p[1] and p[2] both finished in the first trick, so the lead passes over them to
            // p[3].
            lay(p[3], c(C, 3));
            assertSame(p[0], lobby.currentPlayer);
            // laid as the lobby gets it, so that nothing on the way hides an error
            assertDoesNotThrow(() -> lobby.validCard(p[0].getName() + " 0"), "last card " + lastCard);
            assertEquals("Terminated", lobby.lobbyState);
            assertNull(lobby.currentPlayer);
        }
        // The scores add up over both rounds: twice 50, twice 20 and twice 10.
        assertEquals(List.of("100-Rule1", "40-Rule2", "20-Rule0"), ServerMain.highScoreList);
    }

    @Test
    void whenOneLeavesMidGameTheOthersAreRankedAndWaitForAFourth() {
        ServerMain.readHighScoreList();
        ServerMain.highScoreList = new ArrayList<>();
        start(hand(c(S, 3), c(H, 4), c(D, 4)),
              hand(c(S, 14)),
              hand(c(S, 4), c(H, 2)),
              hand(c(S, 5), c(C, 3), c(C, 5), c(C, 6)));
        lay(p[1], c(S, 14));
        // victory records finishing places in the form "1st:name".
        assertEquals(List.of("1st:Rule1"), lobby.victory);

        p[1].serverActions.receive(Protocol.REMOVEFROMLOBBY, "");   // the first to finish leaves
        // Sorted as strings, so the test does not depend on the order in which the lobby adds the
        // entries.
        assertEquals(List.of("10-Rule3", "20-Rule0", "50-Rule1", "50-Rule2"), ServerMain.highScoreList.stream().sorted().toList(),
                "those who are left are ranked by the cards they hold");
        assertEquals("StandBy", lobby.lobbyState);

        ServerMain.allPlayers.addAll(List.of(p));   // NEWGAME looks its sender up among the connected players
        try {
            p[0].serverActions.receive(Protocol.NEWGAME, "");
            assertEquals(0, p[0].getNumOfCards(), "the game is for four: three start none");
            // The lobby is joined by its creator's name, Rule0.
            p[1].serverActions.receive(Protocol.JOINLOBBY, "Rule0");
            p[0].serverActions.receive(Protocol.NEWGAME, "");
            assertEquals("InAGame", lobby.lobbyState);
            // A full deal gives each of the four players 13 cards.
            for (Players player : p) assertEquals(13, player.getNumOfCards());
        } finally {
            ServerMain.allPlayers.removeAll(List.of(p));
        }
    }

    @Test
    void cheatCodeClaimsFirstPlaceAndTheGameGoesOn() {
        ServerMain.readHighScoreList();
        start(hand(c(S, 4), c(H, 4)),
              hand(c(S, 14)),
              hand(c(S, 2)),
              hand(c(S, 3), c(C, 3)));

        // A lobby chat message of DCHS renames its sender and takes them out of the game.
        p[3].serverActions.receive(Protocol.LOBBYCHAT, "DCHS");
        assertEquals("Rule3-CHEATER", p[3].getName());
        assertFalse(lobby.gamePlayers.contains(p[3]));
        lay(p[1], c(S, 14));
        assertSame(p[2], lobby.currentPlayer, "the next finish after a cheat goes on");
        lay(p[2], c(S, 2));
        // With p[3] out, p[1] and p[2] finishing leaves only p[0], and that ends the game.
        assertEquals("Terminated", lobby.lobbyState);
    }

    @Test
    void aSecondCheatIsRefusedAndTheCheaterKeepsTheTitle() {
        start(hand(c(S, 4), c(H, 4)),
              hand(c(S, 14)),
              hand(c(S, 2)),
              hand(c(S, 3), c(C, 3)));

        p[3].serverActions.receive(Protocol.LOBBYCHAT, "DCHS");
        p[2].serverActions.receive(Protocol.LOBBYCHAT, "DCHS");
        // The refusal goes to the static Lobby.lobbyChatToAll, so the test reads its last entry.
        assertEquals("Sorry someone has already cheated", Lobby.lobbyChatToAll.get(Lobby.lobbyChatToAll.size() - 1));
        assertEquals("Rule2", p[2].getName());
        assertTrue(lobby.gamePlayers.contains(p[2]), "the second cheater plays on");
        assertEquals(List.of("1st:Rule3-CHEATER"), lobby.victory);
        p[3].serverActions.receive(Protocol.USERNAME, "Rule3");
        assertEquals("Rule3-CHEATER", p[3].getName(), "the rename is refused");
    }

    @Test
    void quitOnOnesOwnTurnPassesTheTurnAndTheOthersPlayOn() {
        ServerMain.readHighScoreList();
        start(hand(c(S, 3), c(H, 4)),
              hand(c(S, 14), c(H, 5)),
              hand(c(S, 4), c(H, 8)),
              hand(c(S, 5), c(H, 6)));

        // OVER is sent on p[1]'s own turn, before any card is laid.
        p[1].serverActions.receive(Protocol.OVER, "");
        assertSame(p[2], lobby.currentPlayer, "the next player in the game gets the turn");
        lay(p[1], c(S, 14));
        assertEquals(2, p[1].getNumOfCards(), "who quit lays no more");
        // p[1] held the Ace of Spades but is out, so p[2]'s S4 opens the game.
        lay(p[2], c(S, 4));          // leads without the Ace of Spades
        lay(p[3], c(S, 5));
        lay(p[0], c(S, 3));
        assertTrue(lobby.cardOnTable.isEmpty(), "the three who are left make a full trick");
        // S5 beats S4 and S3, so p[3] leads the next trick.
        assertSame(p[3], lobby.currentPlayer, "the highest takes the lead");
        lay(p[3], c(H, 6));
        lay(p[0], c(H, 4));
        // p[3] and p[0] empty their hands here, leaving p[2] holding H8.
        assertEquals("Terminated", lobby.lobbyState, "the game goes on to the ranking");
    }
}
