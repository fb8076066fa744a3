/*
 * Checks the game rules without the interface: the deck's contents and how it refills, which cards
 * a hand may play against a lead, who wins a trick, and how high scores are kept. Tricks are built
 * in play order, so the first entry is the leader. The highscore test writes to a temporary file
 * chosen through the wizard.highscores property.
 */
package logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {

    private static Card card(Card.Suit suit, int value) {
        return new Card(suit, value, Card.Type.NUMBER);
    }

    /**
     * Built like the deck's wizards and jesters, with suit NONE and value 0, so counting with
     * equals finds them among the drawn cards.
     */
    private static final Card WIZARD = new Card(Card.Suit.NONE, 0, Card.Type.WIZARD);
    private static final Card JESTER = new Card(Card.Suit.NONE, 0, Card.Type.JESTER);

    @Test
    void deckHasSixtyCardsAndStillGivesATrumpWhenDealtOut() {
        Deck deck = new Deck();
        List<Card> drawn = new ArrayList<>();
        // Sixty draws empty the deck, so each numbered card must appear exactly once.
        for (int i = 0; i < 60; i++) {
            drawn.add(deck.drawRandomCard());
        }
        for (Card.Suit suit : new Card.Suit[]{Card.Suit.RED, Card.Suit.BLUE, Card.Suit.GREEN, Card.Suit.BLACK}) {
            for (int value = 1; value <= 13; value++) {
                Card wanted = card(suit, value);
                assertEquals(1, drawn.stream().filter(wanted::equals).count(), wanted.toString());
            }
        }
        assertEquals(4, drawn.stream().filter(WIZARD::equals).count());
        assertEquals(4, drawn.stream().filter(JESTER::equals).count());
        // The deck is empty at this point, so drawCard must refill it and still return a card.
        assertNotNull(deck.drawCard());
    }

    @Test
    void playableCardsFollowTheLeadWithWizardsAndJestersAlwaysAllowed() {
        Player player = new Player("P", 0);
        player.receiveCard(card(Card.Suit.RED, 5));
        player.receiveCard(card(Card.Suit.BLUE, 2));
        player.receiveCard(WIZARD);
        player.receiveCard(JESTER);

        // With a blue lead only the blue 2 follows; the wizard and the jester are always allowed,
        // and they appear in hand order.
        assertEquals("BLUE:2:NUMBER,NONE:0:WIZARD,NONE:0:JESTER", player.getPlayableCards(Card.Suit.BLUE).exportCards());
        // No green card is held, so any card may be played; null, meaning no lead yet, also allows
        // all four.
        assertEquals(4, player.getPlayableCards(Card.Suit.GREEN).size());
        assertEquals(4, player.getPlayableCards(null).size());
        // a jester or wizard lead (suit NONE) forces no colour
        assertEquals(4, player.getPlayableCards(Card.Suit.NONE).size());
    }

    private Map<Player, Card> trick(Player[] players, Card... cards) {
        // LinkedHashMap keeps the play order, so the first card is the lead.
        Map<Player, Card> played = new LinkedHashMap<>();
        for (int i = 0; i < cards.length; i++) {
            played.put(players[i], cards[i]);
        }
        return played;
    }

    @Test
    void trickWinnerFollowsTrumpLeadColourWizardsAndJesters() {
        Player[] p = {new Player("A", 0), new Player("B", 1), new Player("C", 2)};
        Round round = new Round(1, new ArrayList<>(List.of(p)), null);
        // Green is trump for every trick below.
        round.trumpCard = card(Card.Suit.GREEN, 7);

        Map<Player, Card> t = trick(p, card(Card.Suit.RED, 3), card(Card.Suit.BLUE, 10), card(Card.Suit.BLACK, 2));
        // No green is played, so the red lead colour beats the higher blue 10.
        assertSame(p[0], round.determineTrickWinner(t, t.get(p[0])), "lead colour beats a higher card of another colour");

        t = trick(p, card(Card.Suit.RED, 13), card(Card.Suit.GREEN, 1), card(Card.Suit.GREEN, 2));
        // Both greens are trumps and beat the red 13, and the green 2 beats the green 1.
        assertSame(p[2], round.determineTrickWinner(t, t.get(p[0])), "highest trump wins");

        t = trick(p, JESTER, WIZARD, WIZARD);
        assertSame(p[1], round.determineTrickWinner(t, t.get(p[0])), "first wizard wins");

        t = trick(p, JESTER, JESTER, JESTER);
        assertSame(p[0], round.determineTrickWinner(t, t.get(p[0])), "all jesters: the leader wins");

        t = trick(p, JESTER, card(Card.Suit.RED, 5), JESTER);
        assertSame(p[1], round.determineTrickWinner(t, t.get(p[0])), "a jester never beats a number");

        // A jester played second leaves blue as the lead, so the blue 2 beats the blue 1.
        t = trick(p, card(Card.Suit.BLUE, 2), JESTER, card(Card.Suit.BLUE, 1));
        assertSame(p[0], round.determineTrickWinner(t, t.get(p[0])));
    }

    @Test
    void highscoresKeepEachNamesBestScoreBestFirst(@TempDir Path dir) {
        // Points the store at a temporary file, so each run starts empty.
        System.setProperty("wizard.highscores", dir.resolve("highscores.txt").toString());
        Player ann = new Player("Ann", 0);
        Player bob = new Player("Bob", 1);
        ann.addScore(50);
        bob.addScore(30);
        HighscoreManager.updateHighscores(List.of(ann, bob));
        // Ann's running total falls to -10, so her best stays 50; Bob's rises to 70 and replaces
        // 30.
        ann.addScore(-60);
        bob.addScore(40);
        HighscoreManager.updateHighscores(List.of(ann, bob));

        assertEquals("Bob:70", HighscoreManager.loadHighscore());
        assertEquals(List.of("Bob: 70", "Ann: 50"), HighscoreManager.loadAllHighscores());
    }
}
