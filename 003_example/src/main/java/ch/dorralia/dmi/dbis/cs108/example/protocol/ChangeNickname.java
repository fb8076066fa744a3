package ch.dorralia.dmi.dbis.cs108.example.protocol;

/**
 * A request (client) or result (server) of renaming a user from oldNickname to newNickname.
 */
public class ChangeNickname {

    private final String oldNickname;
    private final String newNickname;

    public ChangeNickname(String oldNickname, String newNickname) {
        this.oldNickname = oldNickname;
        this.newNickname = newNickname;
    }

    public String getOldNickname() {
        return oldNickname;
    }

    public String getNewNickname() {
        return newNickname;
    }
}
