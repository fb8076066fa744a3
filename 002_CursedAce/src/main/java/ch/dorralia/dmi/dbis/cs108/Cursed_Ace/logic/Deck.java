package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic;

/**
 * The full deck of 52 cards: four suits with the values 0-12.
 */
public class Deck extends CardList {

    public Deck() {
        for (int suit = 0; suit < 4; suit++) {
            for (int value = 0; value < 13; value++) {
                addCard(new Card(suit, value));
            }
        }
    }

    public void shuffle() {
        shuffleCards();
    }
}
