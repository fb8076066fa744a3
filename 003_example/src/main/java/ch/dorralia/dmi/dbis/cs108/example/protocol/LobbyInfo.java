package ch.dorralia.dmi.dbis.cs108.example.protocol;

import java.util.Arrays;

/**
 * Represents information about a game lobby.
 * The lobby consists of up to 4 users, and Non-existing users have a 'null' value..
 */
public class LobbyInfo {
    public int lobbyID;
    public User[] players;
    public boolean isActive;
    public boolean isFinished;

    /**
     * Constructs a new LobbyInfo object.
     * @param lobbyID The ID of the game lobby.
     * @param players An array of lobby players.
     * @param isActive True if the game is active , false otherwise.
     * @param isFinished True if the game is finished , false otherwise.
     */
    public LobbyInfo(int lobbyID, User[] players, boolean isActive, boolean isFinished) {
        this.lobbyID = lobbyID;
        this.players = players;
        this.isActive = isActive;
        this.isFinished = isFinished;
    }

    /**
     * Does the nickname belong to one of the players of the lobby.
     * @param nickname the nickname of a user
     * @return true if the user with the pass nickname exists and false otherwise
     */
    public boolean doesUserExist(String nickname) {
        // Relies on User equality for a User built from the nickname alone; null slots are skipped
        // by contains.
        return Arrays.asList(players).contains(new User(nickname));
    }

    /**
     * Returns a colon-separated string representing the LobbyInfo instance.
     * Players are listed up to the first 'null' entry.
     * @return A string representation of the LobbyInfo instance.
     */
    @Override
    public String toString() {
        StringBuilder encodedPlayersBuilder = new StringBuilder();

        // Encoding stops at the first null, so players after a gap are never written.
        for (int i = 0; i < players.length && players[i] != null; i++) {
            if (encodedPlayersBuilder.length() > 0) {
                encodedPlayersBuilder.append(",");
            }
            encodedPlayersBuilder.append(players[i].getNickname());
        }

        // Example: lobby 3 with a and b, active and not finished, gives "3:a,b:true:false".
        return lobbyID + ":" + encodedPlayersBuilder + ":" + isActive + ":" + isFinished;
    }


    /**
     * Checks whether this LobbyInfo is equal to another LobbyInfo instance.
     * @param o The other LobbyInfo instance to compare with.
     * @return true if the LobbyInfo instances are equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        LobbyInfo that = (LobbyInfo) o;
        if (lobbyID != that.lobbyID)
            return false;

        // Assumes both arrays have at least four slots; shorter arrays throw.
        for (int i = 0; i < 4; i++) {
            // empty slots are null
            if (players[i] == null || that.players[i] == null) {
                // Two empty slots match, while an empty slot against a player does not.
                if (players[i] != that.players[i])
                    return false;
                continue;
            }
            // Players compare by nickname only, slot by slot, so order matters.
            if (!players[i].getNickname().equals(that.players[i].getNickname()))
                return false;
        }

        if (isActive != that.isActive)
            return false;
        return isFinished == that.isFinished;
    }
}
