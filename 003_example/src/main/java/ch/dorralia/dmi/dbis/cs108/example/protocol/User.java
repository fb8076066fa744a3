package ch.dorralia.dmi.dbis.cs108.example.protocol;

import java.util.Objects;

/**
 * A user of the game, known by its nickname; users with the same nickname are equal.
 */
public class User {

    // nickname of the user, changed in place by a rename
    private String nickname;

    public User(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return Objects.equals(nickname, ((User) obj).nickname);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nickname);
    }

    @Override
    public String toString() {
        return nickname;
    }
}
