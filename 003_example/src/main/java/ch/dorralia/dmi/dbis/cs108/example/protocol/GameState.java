package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Hand;

import java.util.Arrays;
import java.util.Objects;

/**
 * Class to keep a current game state.
 */
public class GameState{

    User[] players;
    User turn;
    Phase phase;
    FigurePositions[] allPositions;
    Hand[] hands;

    /**
     * Enum to represent the different phases of the game.
     */
    public enum Phase 
    {
        PLAY,
        TRADE
    }

    public GameState(User[] players, User turn, Phase phase, FigurePositions[] allPositions, Hand[] hands)
    {
        this.players = players;
        this.turn = turn;
        this.phase = phase;
        this.allPositions = allPositions;
        this.hands = hands;
    }

    /**
     * Converts the current game state to a string representation.
     * @return A string representation of the current game state.
     */
    @Override
    public String toString()
    {
        // Exactly four players are encoded; this fails with fewer than four.
        String encodedPlayers = players[0].getNickname() + "," 
                                + players[1].getNickname() + "," 
                                + players[2].getNickname() + "," 
                                + players[3].getNickname();

        // positions
        String encodedPositions = "";
        // Four players with four figures each give 16 comma-separated positions.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                encodedPositions +=  allPositions[i].getPosAt(j) +",";

        // Drops the trailing comma left by the loop.
        encodedPositions = encodedPositions.subSequence(0, encodedPositions.length() -1).toString();

        // hands, each padded to six cards with null cards
        String encodedHands = "";
        for (int i = 0; i<4; i++)
        {
            int handSize = hands[i].cards.size();
            // Every hand is padded to six slots, giving 24 cards in all. A hand with more than six
            // cards is cut to six.
            for (int j = 0; j<6; j++)
            {
                if (j < handSize){
                    encodedHands += hands[i].getCardAt(j).getSign().toString() + ":" + hands[i].getCardAt(j).getValue().toString(); 
                }
                else {
                    encodedHands += Card.Sign.NULLSIGN.toString() + ":" + Card.Value.NULLVALUE.toString(); 
                }
                encodedHands += ",";
            }
        }
        // Drops the trailing comma, leaving sections separated by ";" and items separated by ",".
        encodedHands = encodedHands.subSequence(0,  encodedHands.length()-1).toString();
        return encodedPlayers + ";"
            + turn.getNickname() + ";"
            + phase.toString() + ";"
            + encodedPositions + ";"
            + encodedHands;
    }

    /**
     * Compares this GameState object with another object for equality.
     * @param obj The object to compare with.
     * @return true if the given object is a GameState with the same players, turn, phase, allPositions, and hands, otherwise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        GameState gameState = (GameState) obj;
        // Arrays.equals relies on the equals of User, FigurePositions and Hand for each element.
        return Arrays.equals(players, gameState.players) && Objects.equals(turn, gameState.turn) && phase == gameState.phase && Arrays.equals(allPositions, gameState.allPositions) && Arrays.equals(hands, gameState.hands);
    }

    public User[] getPlayers()
    {
        return this.players;
    }

    public User getTurn()
    {
        return this.turn;
    }

    public Phase getPhase()
    {
        return this.phase;
    }

    public FigurePositions[] getPositions()
    {
        return this.allPositions;
    }

    public Hand[] getHands()
    {
        return this.hands;
    }

    public void setTurn(User user)
    {
        this.turn = user;
    }
}
