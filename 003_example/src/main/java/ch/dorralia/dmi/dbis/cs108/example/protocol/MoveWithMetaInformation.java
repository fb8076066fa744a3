package ch.dorralia.dmi.dbis.cs108.example.protocol;

/**
 * Class to keep meta information about a move.
 */
public class MoveWithMetaInformation {
    /**
     * A plain holder that ties a move to the nickname of its player and the ID of its game.
     */
    Move move;
    String nickname;
    Integer gameId;

    /**
     * Constructs a MoveWithMetaInformation instance with the specified move, nickname, and gameId.
     * @param move The move being performed.
     * @param nickname The nickname of the player making the move.
     * @param gameId The ID of the game.
     * @require move != null
     * @require nickname != null
     * @require gameId >= 0
     * @ensure this.move == move
     * @ensure this.nickname == nickname
     * @ensure this.gameId == gameId
     */
    public MoveWithMetaInformation(Move move, String nickname, Integer gameId) {
        this.move = move;
        this.nickname = nickname;
        this.gameId = gameId;
    }

    /**
     * Returns the move being performed.
     * @return The move being performed.
     * @ensure return == this.move
     */
    public Move getMoveOperation() {
        return move;
    }

    /**
     * Returns the nickname of the player making the move.
     * @return The nickname of the player making the move.
     * @ensure return == this.nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the ID of the game.
     * @return The ID of the game.
     * @ensure return == this.gameId
     */
    public Integer getGameId() {
        return gameId;
    }
}
