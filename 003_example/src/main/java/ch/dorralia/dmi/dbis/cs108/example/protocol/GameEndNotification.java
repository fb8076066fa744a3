package ch.dorralia.dmi.dbis.cs108.example.protocol;

/**
 * Class to notify the client if the game ended and the result of the game.
 */
public class GameEndNotification {
    User[] winningTeam;
    User[] losingTeam;

    /**
     * Constructor for the GameEndNotification class.
     * 
     * @param winningTeam An array of User objects representing the winning team.
     * @param losingTeam An array of User objects representing the losing team.
     */
    public GameEndNotification(User[] winningTeam, User[] losingTeam)
    {
        this.winningTeam = winningTeam;
        this.losingTeam = losingTeam;
    }

    /**
     * Getter for the winning team.
     * 
     * @return An array of User objects representing the winning team.
     */
    public User[] getWinningTeam()
    {
        return winningTeam;
    }

    /**
     * Getter for the losing team.
     * 
     * @return An array of User objects representing the losing team.
     */
    public User[] getLosingTeam()
    {
        return losingTeam;
    }

    /**
     * Converts the GameEndNotification object to a string.
     * The format of the string is "winningTeamUser1,winningTeamUser2;losingTeamUser1,losingTeamUser2;".
     * @return A string representation of the GameEndNotification object.
     * @post winningTeam[0].getNickname() + "," + winningTeam[1].getNickname() + ";" + losingTeam[0].getNickname() + "," + losingTeam[1].getNickname() + ";" == return
     */
    @Override
    public String toString()
    {
        // Exactly two players per team are read; shorter arrays throw, and longer ones are
        // truncated.
        return winningTeam[0].getNickname() + "," + winningTeam[1].getNickname() + ";" + losingTeam[0].getNickname() + "," + losingTeam[1].getNickname() + ";";
    }
}
