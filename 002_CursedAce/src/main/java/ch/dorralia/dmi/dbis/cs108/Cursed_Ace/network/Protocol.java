package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network;

/**
 * Protocol Enum
 * All commands are serialized here
 */
public enum Protocol {
    /**
     * Every code is four characters, so a reader can take a fixed-length command before its
     * arguments.
     */
    LOGIN("LOIN"),
    LOGOUT("LOUT"),
    USERNAME("NAME"),
    GETUSERNAME("GENA"),
    CHAT("CHAT"),
    PING("PING"),
    PONG("PONG"),
    PRIVATECHAT("PVCH"),
    GETPLAYERLIST("GEPL"),
    GETLOBBYPLAYERLIST("GLPL"),
    LOBBYCHAT("LOCH"),
    JOINLOBBY("JOIN"),
    CREATELOBBY("CRLO"),
    LOBBYSTATUS("LOST"),
    REMOVEFROMLOBBY("REFL"),
    GETCURRENTLOBBY("GECL"),
    LAYCARD("LAYC"),
    DISTRIBUTECARD("DISC"),
    TURN("TURN"),
    NEWGAME("NEWG"),
    OVER("OVER"),
    REMOVELOBBY("RELO"),
    CHANGESTATUS("CHST"),
    HIGHSCORELIST("HSCL"),
    ORDEROFPLAYERS("ODOP"),
    NUMBEROFCARDS("NOCA"),
    MIDDLECARDS("MDCA"),
    /**
     * Codes must stay unique, or getCommand would return only the first matching constant.
     */
    SPECTATOR("SPEC");

    private final String protocolCommand;

    /**
     * Constructor
     * @param protocolCommand serialized form of the command
     */
    Protocol(String protocolCommand) {
        this.protocolCommand = protocolCommand;
    }

    /**
     * Method which works as a getter from the Enum
     * @return protocolCommand
     */
    public String getString() {
        return protocolCommand;
    }

    /**
     * Method which get the appropriate Enum instance, when serialized input is passed.
     * @param command serialized protocol command, sent by client.
     * @return the matching Protocol constant, or null if none matches
     */
    public static Protocol getCommand(String command) {
        // A linear scan is made on each call; a null command throws NullPointerException, and an
        // unknown one returns null, which callers must check.
        for (Protocol n : Protocol.values()) {
            if (command.equals(n.protocolCommand))
                return n;
        }
        return null;
    }
}
