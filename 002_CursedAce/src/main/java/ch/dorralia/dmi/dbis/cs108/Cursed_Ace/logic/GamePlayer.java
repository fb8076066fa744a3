package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic;

/**
 * The player a Hand belongs to.
 */
public class GamePlayer {
}
