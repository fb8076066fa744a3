/*
 * Checks Game's move rules by setting figure positions and hands directly on a fresh four-player
 * game, sending one move through proceedGame, and reading back positions, hands and whose turn it
 * is. A refused move leaves everything unchanged and keeps the turn with the mover. An accepted
 * move passes the turn on, except a joker exchange, which keeps it. The last test calls
 * NicknameHelper.changeNickname on plain maps without a Game.
 */
package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card.Sign;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card.Value;
import ch.dorralia.dmi.dbis.cs108.example.protocol.AceMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.ChangeNickname;
import ch.dorralia.dmi.dbis.cs108.example.protocol.FigureMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.FourMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.JackMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.JokerMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.KingMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Move;
import ch.dorralia.dmi.dbis.cs108.example.protocol.MoveWithMetaInformation;
import ch.dorralia.dmi.dbis.cs108.example.protocol.SevenMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.SimpleMove;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Move rules of Game in the PLAY phase, and a rename through NicknameHelper. Players a, b, c, d;
 * bank fields 16-31 (four per player), goal fields 0-15, track 32-95 with the starts 32, 48, 64, 80.
 */
class GameTest {

    /**
     * Index 0 is "a", so player p's bank is fields 16+4p to 19+4p, and the goal tests put its goal
     * at 4p to 4p+3.
     */
    private static final String[] NICKS = {"a", "b", "c", "d"};
    private Game game;

    @BeforeEach
    void playPhase() {
        game = new Game(1, NICKS);
        // Setting the phase skips the trade round, so every move below is judged by the play
        // rules.
        game.phase = GameState.Phase.PLAY;
    }

    /**
     * Replaces one player's whole position array, so tests pass all four entries and keep
     * untouched figures on their bank fields.
     */
    private void place(int player, Integer... positions) {
        game.figurePositions[player].pos = positions;
    }

    /**
     * Replaces the hand with exactly these cards in this order, because the assertions compare the
     * whole list.
     */
    private void hand(int player, Card... cards) {
        game.playerHands[player].cards = new Vector<>(List.of(cards));
    }

    private Integer[] pos(int player) {
        return game.figurePositions[player].pos;
    }

    /**
     * Returns who holds the turn after the move, so a refused move shows as the mover's own
     * nickname coming back.
     */
    private String play(int player, Move move) {
        game.proceedGame(new MoveWithMetaInformation(move, NICKS[player], 1));
        return game.turn.getNickname();
    }

    /**
     * Test cards are hearts; the hand assertions show that a card built here equals a hand card of
     * the same sign and value.
     */
    private static Card card(Value value) {
        return new Card(Sign.HEART, value);
    }

    @Test
    void onlyAceAndKingLeaveTheBankOntoTheOwnStart() {
        hand(0, card(Value.FIVE), card(Value.ACE));
        hand(1, card(Value.KING));
        assertEquals("a", play(0, new SimpleMove(card(Value.FIVE), 16)), "a five is refused");
        assertArrayEquals(new Integer[]{16, 17, 18, 19}, pos(0));
        // The ace takes the figure from bank field 16 to a's start 32, and the turn passes to b.
        assertEquals("b", play(0, new AceMove(card(Value.ACE), 16, 11)));
        assertArrayEquals(new Integer[]{32, 17, 18, 19}, pos(0));
        // b's bank begins at 20 and its start is 48; the king moves the bank figure there and
        // passes the turn to c.
        assertEquals("c", play(1, new KingMove(card(Value.KING), 20, 13)));
        assertArrayEquals(new Integer[]{48, 21, 22, 23}, pos(1));
    }

    @Test
    void landingOnAFigureSendsItBackToItsBank() {
        hand(0, card(Value.FIVE));
        hand(1, card(Value.ACE));
        // a's five from 40 lands on 45, where b's figure stands.
        place(0, 40, 17, 18, 19);
        place(1, 45, 21, 22, 23);
        play(0, new SimpleMove(card(Value.FIVE), 40));
        assertEquals(45, pos(0)[0]);
        assertTrue(pos(1)[0] >= 20 && pos(1)[0] < 24, "kicked into b's bank: " + pos(1)[0]);
        // leaving the bank onto an occupied start kicks too
        place(0, 45, 17, 18, 19);
        place(2, 64, 25, 26, 27);
        place(1, 50, 21, 22, 23);
        // The turn is b's because a's five was accepted; an ace with count 1 also puts the bank
        // figure on start 48.
        play(1, new AceMove(card(Value.ACE), 21, 1));
        assertEquals(48, pos(1)[1]);
    }

    @Test
    void figuresEnterTheirOwnGoalButDoNotJumpInsideIt() {
        hand(0, card(Value.THREE));
        hand(1, card(Value.FOUR), card(Value.THREE), card(Value.TWO));
        hand(2, card(Value.FOUR));
        place(0, 93, 17, 18, 19);
        play(0, new SimpleMove(card(Value.THREE), 93));
        assertEquals(0, pos(0)[0], "95 is a's goal entry; one step further is goal field 0");

        // b has a figure in goal field 5, and a's accepted move has given b the turn.
        place(1, 40, 5, 22, 23);
        assertEquals("b", play(1, new FourMove(card(Value.FOUR), 5, FourMove.Direction.BACKWARD)), "no moving backwards inside the goal");
        assertEquals("b", play(1, new SimpleMove(card(Value.THREE), 5)), "goal field 8 is past b's goal");
        // Two steps from 5 reach 7, the last field of b's goal 4-7, and the turn passes to c.
        assertEquals("c", play(1, new SimpleMove(card(Value.TWO), 5)));
        assertEquals(7, pos(1)[1]);

        // c's goal is 8-11; its own figure on 9 leaves one free field, so four steps from 61 pass the entry 63
        place(2, 61, 9, 26, 27);
        play(2, new FourMove(card(Value.FOUR), 61, FourMove.Direction.FORWARD));
        // 61 plus four steps gives 65, a track field, not one of c's goal fields.
        assertEquals(65, pos(2)[0]);
    }

    @Test
    void sevenIsSplitOverFiguresAndBurnsEveryFigurePassed() {
        place(0, 40, 50, 18, 19);
        place(1, 42, 21, 22, 23);
        // b's figure on 42 and c's on 53 stand inside the two paths of the split seven.
        place(2, 53, 25, 26, 27);
        // SevenMove names no card, yet the last assertion shows this spade seven leaving the hand.
        hand(0, new Card(Sign.SPADE, Value.SEVEN), card(Value.TWO));
        assertEquals("a", play(0, new SevenMove(new Vector<>(List.of(new FigureMove(40, 3), new FigureMove(50, 3))))),
                "3 + 3 steps are refused");
        assertArrayEquals(new Integer[]{40, 50, 18, 19}, pos(0));

        // 40+3 = 43 passes 41 and 42, and 50+4 = 54 passes 51 to 53; 3+4 uses all seven steps,
        // where 3+3 fell one short.
        assertEquals("b", play(0, new SevenMove(new Vector<>(List.of(new FigureMove(40, 3), new FigureMove(50, 4))))));
        assertArrayEquals(new Integer[]{43, 54, 18, 19}, pos(0));
        assertTrue(pos(1)[0] < 24 && pos(2)[0] < 28, "figures passed on 42 and 53 are burnt");
        assertEquals(List.of(card(Value.TWO)), game.playerHands[0].cards, "the seven left the hand");
    }

    @Test
    void aCardNotInTheHandIsRefused() {
        place(0, 40, 17, 18, 19);
        hand(0, card(Value.TWO));
        // Each refusal keeps the turn with a, so every following attempt is still a's to make.
        assertEquals("a", play(0, new SimpleMove(card(Value.FIVE), 40)), "a five not held");
        assertEquals("a", play(0, new AceMove(card(Value.ACE), 17, 1)), "an ace not held");
        assertEquals("a", play(0, new SevenMove(new Vector<>(List.of(new FigureMove(40, 7))))), "a seven not held");
        assertArrayEquals(new Integer[]{40, 17, 18, 19}, pos(0));
        assertEquals(List.of(card(Value.TWO)), game.playerHands[0].cards);
    }

    @Test
    void playingOneOfTwoEqualCardsKeepsTheOther() {
        place(0, 40, 17, 18, 19);
        hand(0, new Card(Sign.JOKERSIGNRED, Value.JOKERVALUE), card(Value.FIVE), card(Value.TWO));
        // The joker turns into a five in its own place, giving five, five, two with the turn still
        // a's; the played five then removes only one of them.
        play(0, new JokerMove(card(Value.FIVE)));
        assertEquals("b", play(0, new SimpleMove(card(Value.FIVE), 40)));
        assertEquals(List.of(card(Value.FIVE), card(Value.TWO)), game.playerHands[0].cards);
    }

    @Test
    void jackSwapsOnlyFiguresOnTheTrackAwayFromTheirStart() {
        hand(0, card(Value.JACK));
        place(0, 70, 33, 18, 19);
        // b has figures on its own start 48, in goal field 5, in bank field 20, and on a's start
        // 32.
        place(1, 48, 5, 20, 32);
        assertEquals("a", play(0, new JackMove(card(Value.JACK), 70, 20)), "other figure in the bank");
        assertEquals("a", play(0, new JackMove(card(Value.JACK), 70, 5)), "other figure in the goal");
        assertEquals("a", play(0, new JackMove(card(Value.JACK), 70, 48)), "other figure on its own start");
        // Arguments reversed: the first field must hold one of the mover's own figures.
        assertEquals("a", play(0, new JackMove(card(Value.JACK), 20, 70)), "own figure not found");
        // field 32 is a's start but b's figure stands on it: a swap is fine
        assertEquals("b", play(0, new JackMove(card(Value.JACK), 70, 32)));
        assertArrayEquals(new Integer[]{32, 33, 18, 19}, pos(0));
        assertArrayEquals(new Integer[]{48, 5, 20, 70}, pos(1));
    }

    @Test
    void jokerBecomesTheNamedCardAndTheTurnStays() {
        hand(0, card(Value.TWO));
        play(0, new JokerMove(card(Value.SEVEN)));
        assertEquals(List.of(card(Value.TWO)), game.playerHands[0].cards, "no joker, no change");

        // The joker comes first, and the exchange replaces it in that same place, as the expected
        // list shows.
        hand(0, new Card(Sign.JOKERSIGNRED, Value.JOKERVALUE), card(Value.TWO));
        assertEquals("a", play(0, new JokerMove(card(Value.SEVEN))));
        assertEquals(List.of(card(Value.SEVEN), card(Value.TWO)), game.playerHands[0].cards);
    }

    @Test
    void aUserInNoLobbyIsRenamed() {
        ConcurrentHashMap<String, Integer> loggedIn = new ConcurrentHashMap<>(Map.of("ann", 4711));
        ChangeNickname done = NicknameHelper.changeNickname(new ChangeNickname("ann", "bea"),
                loggedIn, new ConcurrentHashMap<>(), new ConcurrentHashMap<>());
        assertEquals("bea", done.getNewNickname());
        // The login map keeps the old value under the new key, with the old key gone.
        assertEquals(Map.of("bea", 4711), loggedIn);
    }
}
