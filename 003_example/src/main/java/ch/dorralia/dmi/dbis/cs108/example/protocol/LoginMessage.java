package ch.dorralia.dmi.dbis.cs108.example.protocol;

import java.util.Objects;

/**
 * Class for the handling of the communication between client and server during login and registration
 */
public class LoginMessage {

    // nickname of the requesting user
    String nickname;

    // lobby id the user wants to join
    Integer lobbyID;

    /**
     * Constructs a LoginMessage with the specified nickname and lobbyID.
     * @param nickname the nickname to assign up
     * @param lobbyID the ID of the lobby that should be joined
     * @require nickname != null
     * @require lobbyID >= 0
     * @ensure this.nickname = nickname
     * @ensure this.lobbyID = lobbyID
     */
    public LoginMessage(String nickname, Integer lobbyID)
    {
        this.nickname = nickname;
        this.lobbyID = lobbyID;
    }

    /**
     * @return The nickname of the user
     * @ensure return = this.nickname
     */
    public String getNickname()
    {
        return nickname;
    }

    /**
     * @return The ID of the lobby the user wants to join
     * @ensure return = this.lobbyID
     */
    public Integer getLobbyID()
    {
        return lobbyID;
    }

    /**
     * Compares the object to another object, if they are both LoginMessages with the same nickname.
     * The lobbyID doesn't change the identity of the object so it is not taken into account in this comparison.
     * @param obj the object to compare with
     * @return Same nickname true, else false
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LoginMessage user = (LoginMessage) obj;
        // Two messages with the same nickname but different lobbies are equal.
        return Objects.equals(nickname, user.nickname);
    }
}
