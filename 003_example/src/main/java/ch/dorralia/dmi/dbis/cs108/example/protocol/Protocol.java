/*
 * Converts between protocol lines and message objects. Each line is a type keyword followed by
 * ';'-separated fields. Each encode method puts that keyword in front of an object's text, and
 * each parse method splits the line and builds the matching object. parseProtocol reads only the
 * keyword and leaves the fields to the matching parse method, which takes the whole line.
 * Game-state lines are read by several helpers that each split the same string again, and
 * parseGameState checks the field count and combines them. The class holds no state.
 */
package ch.dorralia.dmi.dbis.cs108.example.protocol;

import ch.dorralia.dmi.dbis.cs108.example.GuiChatContent;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Card;
import ch.dorralia.dmi.dbis.cs108.example.gameLogic.Hand;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

public class Protocol {
    /**
     * Keyword names must match the first field of a line exactly, because parseProtocol looks them
     * up with valueOf, which is case-sensitive.
     */
    public enum ProtocolType {
        CHAT,
        LOGIN,
        LOGOUT,
        CHANGE_NICKNAME,
        MOVE,
        STATE,
        TRADE,
        PING,
        PONG,
        GET_LOBBYINFO,
        GIVE_LOBBYINFO,
        LEADERBOARD,
        GAME_END_NOTIFICATION
    }

    public ProtocolType parseProtocol(String protocol) {
        String[] args = protocol.split(";");
        // Only the text before the first ';' counts. An unknown or empty keyword, such as "" from
        // an empty line, surfaces as a RuntimeException that wraps the IllegalArgumentException.
        try {
            return ProtocolType.valueOf(args[0]);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Invalid protocol type: " + args[0], e);
        }
    }

    public ChangeNickname parseChangeNickname(String changeNickname) {
        // Expects "CHANGE_NICKNAME;<old>;<new>". split drops trailing empty fields, so an empty
        // new nickname leaves two fields and is rejected.
        String[] args = changeNickname.split(";");
        if (args.length != 3) {
            throw new RuntimeException("Invalid amount of arguments: " + changeNickname);
        }
        String oldNickname = args[1];
        String newNickname = args[2];
        return new ChangeNickname(oldNickname, newNickname);
    }

    public String encodeLogout(LoginMessage message) {
        // Uses the same field layout as encodeLogin, so parseLoginMessage reads both.
        return "LOGOUT;" + message.getNickname() + ";" + message.getLobbyID();
    }

    public String encodeLogin(LoginMessage message) {
        return "LOGIN;" + message.getNickname() + ";" + message.getLobbyID();
    }

    public String encodeChangeNickname(ChangeNickname changeNickname) {
        return "CHANGE_NICKNAME;" + changeNickname.getOldNickname() + ";" + changeNickname.getNewNickname();
    }

    /**
     * Encode the leaderboard to LEADERBOARD; {@literal <nick>,<wincount>} {@literal (players sorted ascending by wins)}
     *
     * @param leaderboardMap map of nick to wins
     * @return LEADERBOARD; {@literal <nick>,<wincount>}, or "" if the map is null or empty
     */
    public String encodeLeaderBoard(Map<String, Integer> leaderboardMap) {
        if (leaderboardMap == null || leaderboardMap.isEmpty()) return "";
        // Example: {ann=3, bob=1} gives "LEADERBOARD;bob,1;ann,3", with the lowest win count
        // first.
        return "LEADERBOARD;" + leaderboardMap.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByValue())
                .map(e -> e.getKey() + "," + e.getValue())
                .collect(Collectors.joining(";"));
    }

    /**
     * Decodes the encoded leaderboard portion from the server message
     * LEADERBOARD;nick,wins;nick,wins;...
     * by returning everything after the first ';'.
     *
     * @return leaderboard payload (never null, may be "")
     */
    public String parseLeaderBoard(String message) {
        if (message == null || message.isEmpty()) return "";

        // Everything after the first ';' is the payload, so "LEADERBOARD;bob,1;ann,3" yields
        // "bob,1;ann,3" and "LEADERBOARD;" yields "".
        int semicolonIdx = message.indexOf(';');
        if (semicolonIdx >= 0) {
            return message.substring(semicolonIdx + 1);
        }

        // Defensive
        String[] parts = message.split(";");
        // A line with no ';' splits into one part and so yields "".
        if (parts.length <= 1) return "";
        return String.join(";", Arrays.copyOfRange(parts, 1, parts.length));
    }

    /**
     * Expects "CHAT;<recipient>;<sender>;<message>"; the message is the rest of the line, so it
     * may contain ';' or be empty.
     */
    public ChatContent parseChat(String chat) {
        // The limit of 4 keeps ';' inside the message and keeps an empty last field, which a split
        // without a limit would drop.
        String[] args = chat.split(";", 4);
        if (args.length != 4) {
            throw new RuntimeException("Invalid amount of arguments: " + chat);
        }
        String recipient = args[1];
        String sender = args[2];
        String message = args[3];
        return new ChatContent(recipient, sender, message);
    }

    public String encodeChat(ChatContent chat) {
        // Everything after the keyword comes from ChatContent.toString.
        return "CHAT;" + chat.toString();
    }

    // means GAME STATE INFO

    public GameState.Phase parsePhase(String gameState) {
        // Game-state lines read "STATE;<p0,p1,p2,p3>;<turn>;<phase>;<16 positions>;<24 cards>".
        // The phase is the fourth field, and any value other than "PLAY" gives TRADE.
        String[] args = gameState.split(";");
        String str = args[3];
        if (str.equals("PLAY")) {
            return GameState.Phase.PLAY;
        }
        return GameState.Phase.TRADE;
    }

    public FigurePositions[] parsePositions(String gameState) {
        String[] args = gameState.split(";");
        String[] positions = args[4].split(",");
        // Exactly 16 values are needed, and a value that is not a number makes parseInt throw
        // NumberFormatException.
        if (positions.length != 16) {
            throw new RuntimeException("Invalid amount of arguments: " + gameState);
        }
        Integer[] PosArray0 = new Integer[4];
        Integer[] PosArray1 = new Integer[4];
        Integer[] PosArray2 = new Integer[4];
        Integer[] PosArray3 = new Integer[4];
        // Positions come four per player in player order, so player p's figure i is at index
        // p*4+i; for example, index 9 is player 2's figure 1.
        for (int i = 0; i < 4; i++) {
            PosArray0[i] = Integer.parseInt(positions[i]);
            PosArray1[i] = Integer.parseInt(positions[i+4]);
            PosArray2[i] = Integer.parseInt(positions[i+8]);
            PosArray3[i] = Integer.parseInt(positions[i+12]);
        }
        // Players are read from the same line, so each position group pairs with a name by index.
        User[] players = parsePlayers(gameState);
        return new FigurePositions[] {
                new FigurePositions(players[0], PosArray0),
                new FigurePositions(players[1], PosArray1),
                new FigurePositions(players[2], PosArray2),
                new FigurePositions(players[3], PosArray3)
        };
    }

    public Card parseCard(String card) {
        // Cards are "<Sign>:<Value>" using enum constant names. An unknown name throws
        // IllegalArgumentException, and a part without ':' throws ArrayIndexOutOfBoundsException.
        String[] type = card.split(":");
        Card.Sign s = Card.Sign.valueOf(type[0]);
        Card.Value v = Card.Value.valueOf(type[1]);
        return new Card(s, v);
    }

    public LoginMessage parseLoginMessage(String msg) {
        String[] parts = msg.split(";");
        // LoginMessage: "LOGIN;<nickname>;<lobbyId>" or "LOGOUT;<nickname>;<lobbyId>"
        if (parts.length != 3) {
            throw new RuntimeException("Invalid amount of arguments: " + msg);
        }
        // The lobby id must be an integer, otherwise parseInt throws NumberFormatException.
        return new LoginMessage(parts[1], Integer.parseInt(parts[2]));
    }


    public Hand[] parseHands(String gameState) {
        String[] args = gameState.split(";");
        // The 24 cards are six slots per player in player order, so player p's slot i is at index
        // p*6+i.
        String[] cards = args[5].split(",");
        if (cards.length != 24) {
            throw new RuntimeException("Invalid amount of arguments: " + gameState);
        }
        Card allCards[] = new Card[24];
        for (int i = 0; i < 24; i++) {
            allCards[i] = parseCard(cards[i]);
        }
        Card[] cards0 = new Card[6];
        Card[] cards1 = new Card[6];
        Card[] cards2 = new Card[6];
        Card[] cards3 = new Card[6];
        for (int i = 0; i < 6; i++) {
            cards0[i] = allCards[i];
            cards1[i] = allCards[i+6];
            cards2[i] = allCards[i+12];
            cards3[i] = allCards[i+18];
        }
        // NULLSIGN cards fill empty slots and are dropped here, so each hand holds 0 to 6 cards
        // and keeps the order of the rest.
        cards0 = Arrays.stream(cards0)
                .filter(c -> c.getSign() != Card.Sign.NULLSIGN)
                .toArray(Card[]::new);
        cards1 = Arrays.stream(cards1)
                .filter(c -> c.getSign() != Card.Sign.NULLSIGN)
                .toArray(Card[]::new);
        cards2 = Arrays.stream(cards2)
                .filter(c -> c.getSign() != Card.Sign.NULLSIGN)
                .toArray(Card[]::new);
        cards3 = Arrays.stream(cards3)
                .filter(c -> c.getSign() != Card.Sign.NULLSIGN)
                .toArray(Card[]::new);
        User[] players = parsePlayers(gameState);
        return new Hand[] {
                new Hand(players[0], cards0),
                new Hand(players[1], cards1),
                new Hand(players[2], cards2),
                new Hand(players[3], cards3)
        };
    }

    public User parseTurn(String gameState) {
        String[] args = gameState.split(";");
        // The third field names the player whose turn it is. It becomes a new User object, not one
        // of those from parsePlayers.
        String turn = args[2];
        return new User(turn);
    }

    public User[] parsePlayers(String gameState) {
        String[] args = gameState.split(";");
        // There must be exactly four comma-separated names, and their order decides which position
        // group and which hand belong to whom.
        String[] users = args[1].split(",");
        if (users.length != 4) {
            throw new RuntimeException("Invalid amount of arguments: " + gameState);
        }
        User[] players = new User[4];
        for (int i = 0; i < 4; i++) {
            players[i] = new User(users[i]);
        }
        return players;
    }

    public GameState parseGameState(String gameState) {
        String[] args = gameState.split(";");
        // The six-field check runs first, so the helpers below can index fields 1 to 5 directly.
        if (args.length != 6) {
            throw new RuntimeException("Invalid amount of arguments: " + gameState);
        }
        User[] players = parsePlayers(gameState);
        User turn = parseTurn(gameState);
        GameState.Phase phase = parsePhase(gameState);
        FigurePositions[] positions = parsePositions(gameState);
        Hand[] hands = parseHands(gameState);
        return new GameState(players, turn, phase, positions, hands);
    }

    public String encodeGameState(GameState gameState) {
        return "STATE;" + gameState.toString();
    }

    public Card parseTrade(String trade) {
        // Expects "TRADE;<Sign>:<Value>" with exactly two fields.
        String[] args = trade.split(";");
        if (args.length != 2) {
            throw new RuntimeException("Invalid amount of arguments: " + trade);
        }
        return parseCard(args[1]);
    }

    public String encodeTrade(Card trade) {
        // The card text after the keyword is Card.toString, which parseTrade passes to parseCard.
        return "TRADE;" + trade.toString();
    }

    // move formats handled by parseMove:
    /*
    seven-move	    = 'MOVE;SEVEN;' single-fig-move {',' single-fig-move}
    single-fig-move	= <fignumber>:<movescount>
    trade-move	    = 'MOVE;TRADE;' cardkind ':' cardvalue
    cheat-move	    = 'MOVE;CHEAT' ...
    joker-move	    = 'MOVE;' cardkind ':JOKERVALUE;' cardkind ':' cardvalue
    card-move	    = 'MOVE;' cardkind ':' cardvalue ';' figure [';' extra]
    */

    public Move parseMove(String move) {
        // Field 1 decides the kind of move: "SEVEN", "TRADE", a card, or a sign of "CHEAT". Field
        // 0 is not checked.
        String[] args = move.split(";");

        // move case distinction
        if (args[1].equals("SEVEN")) { // seven move
            return SevenMove.fromString(args[2]);
        }
        if (args[1].equals("TRADE")) { // trade move
            // For example, "MOVE;TRADE;DIAMOND:KING" gives a TradeMove for that card.
            String[] desiredCardString = args[2].split(":");
            Card desiredCard = new Card(Card.Sign.valueOf(desiredCardString[0]), Card.Value.valueOf(desiredCardString[1]));
            return new TradeMove(desiredCard);
        }
        // simple move, ace move, jack move ... every Card
        String[] cardString = args[1].split(":");
        String signString = cardString[0];
        // CHEAT is checked before the value is parsed, because "MOVE;CHEAT" has no ':' part and
        // reading cardString[1] first would fail.
        if (signString.equals("CHEAT")) {
            return new CheatMove();
        }
        Card.Value parsedValue = Card.Value.valueOf(cardString[1]);
        Card.Sign sign = Card.Sign.valueOf(signString);
        // joker move
        if (parsedValue == Card.Value.JOKERVALUE) {
            // In a joker move the third field is the card the joker stands for, as in
            // "MOVE;DIAMOND:JOKERVALUE;DIAMOND:ACE". No figure is read.
            String[] desiredCardString = args[2].split(":");
            Card desiredCard = new Card(Card.Sign.valueOf(desiredCardString[0]), Card.Value.valueOf(desiredCardString[1]));
            return new JokerMove(desiredCard);
        }
        // other Card
        int figure = Integer.parseInt(args[2]);
        // ACE, KING and JACK take an integer fourth field, and FOUR takes a FourMove.Direction
        // name. For example, "MOVE;DIAMOND:ACE;2;1" gives an AceMove on figure 2 with extra value
        // 1. Any other value gives a SimpleMove.
        return switch (cardString[1]) {
            case "ACE" -> new AceMove(new Card(sign, Card.Value.ACE), figure, Integer.parseInt(args[3]));
            case "KING" -> new KingMove(new Card(sign, Card.Value.KING), figure, Integer.parseInt(args[3]));
            case "FOUR" -> new FourMove(new Card(sign, Card.Value.FOUR), figure, FourMove.Direction.valueOf(args[3]));
            case "JACK" -> new JackMove(new Card(sign, Card.Value.JACK), figure, Integer.parseInt(args[3]));
            case "NULLVALUE" -> new SkipMove();
            default -> new SimpleMove(new Card(Card.Sign.valueOf(cardString[0]), Card.Value.valueOf(cardString[1])), figure);
        };
    }

    public String encodeGameEndNotification(GameEndNotification gameEndNotification) {
        return "GAME_END_NOTIFICATION;" + gameEndNotification.toString();
    }

    public GameEndNotification parseGameEndNotification(String gameEndNotification) {
        // Expects "GAME_END_NOTIFICATION;<winners>;<losers>" with comma-separated names, so
        // "...;ann,bob;cy,dee" gives two winners and two losers.
        String[] args = gameEndNotification.split(";");
        String winnersString = args[1];
        User[] winners = Arrays.stream(winnersString.split(","))
                .map(User::new)
                .toArray(User[]::new);

        String losersString = args[2];
        User[] losers = Arrays.stream(losersString.split(","))
                .map(User::new)
                .toArray(User[]::new);


        return new GameEndNotification(winners, losers);
    }

    public String encodeMove(Move move) {
        // SevenMove.toString holds only the figure steps, so "SEVEN;" is added here. Every other
        // move's text already carries its fields, so TradeMove gives "MOVE;TRADE;<card>;".
        if (move instanceof SevenMove) {
            return "MOVE;SEVEN;" + move.toString();
        }
        return "MOVE;" + move.toString();
    }

    public GuiChatContent parseGuiChat(String guiChat, String sender, Optional<Integer> lobbyId){
        // Turns a line typed in the GUI into chat content. A leading '/' sends it to a named
        // recipient; otherwise it goes to the lobby or to everyone.
        guiChat = guiChat.trim();
        // A leading '/' marks a direct message; the recipient runs from just after it to the next
        // space, e.g. "/bob hi" gives recipient "bob" and message "hi".
        if (guiChat.startsWith("/")) {
            int index = guiChat.indexOf("/") + 1; // index where the recipient starts
            int endIndex = guiChat.indexOf(" ", index); // index where the recipient ends
            if (endIndex == -1) {
                endIndex = guiChat.length();
            }
            String recipient = guiChat.substring(index, endIndex);
            // Only the exact name "all" becomes the broadcast recipient ALL, so "/All" stays
            // "All".
            if (recipient.equals("all")) {
                recipient = "ALL";
            }
            // With no space, as in "/bob", the message is empty. Otherwise it starts one character
            // past the space.
            String message = endIndex < guiChat.length() ? guiChat.substring(endIndex + 1) : "";

            return new GuiChatContent(recipient, message, sender);
        } else {
            // Without a '/', the message goes to the lobby when one is known (lobby 3 gives
            // recipient "LOBBY3"), and to ALL otherwise.
            String recipient = "ALL";
            if (lobbyId.isPresent()) {
                recipient = "LOBBY" + lobbyId.get().toString();
            }
            return new GuiChatContent(recipient, guiChat.trim(), sender);
        }
    }

    public String encodeGuiChatContent(GuiChatContent guiChatContent) {
        return "CHAT;" + guiChatContent.toString();
    }

    public GuiChatContent GuiParseChatDisplay(String chat) {
        // Uses the same layout and split limit as parseChat. GuiChatContent takes the message
        // before the sender, so the arguments are in a different order from the line.
        String[] args = chat.split(";", 4); // the message is the rest of the line
        if (args.length != 4) {
            throw new RuntimeException("Invalid amount of arguments: " + chat);
        }
        String recipient = args[1];
        String sender = args[2];
        String message = args[3];
        return new GuiChatContent(recipient, message, sender);
    }

    public String encodePing() {
        // The trailing ';' does not affect parseProtocol, which reads only the first field.
        return "PING;";
    }

    public String encodePong() {
        return "PONG;";
    }

    public LobbyInfo[] parseLobbyInfo(String giveLobbyInfo) {
        // Expects "GIVE_LOBBYINFO;<lobby>;<lobby>..." where each lobby is
        // "<id>:<names>:<bool>:<bool>". "GIVE_LOBBYINFO;" alone gives an empty array, because
        // split drops the trailing empty field.
        String[] parts = giveLobbyInfo.split(";");
        //Split up: parts[1] part[2] part[3]...
        String[] lobbyStrings = Arrays.copyOfRange(parts, 1, parts.length);
        Vector<LobbyInfo> lobbyInfos = new Vector<>();
        //fill the info of 1 lobby
        for (int i = 0; i < lobbyStrings.length; i++) {
            // For example, "3:ann,bob:true:false" gives lobby 3 with two users.
            // Boolean.parseBoolean treats anything other than "true" (in any case) as false.
            String[] fields = lobbyStrings[i].split(":");
            //Split the playernames into multiple strings (with "," as separator)
            String[] userStrings = fields[1].split(",");
            Vector<User> users = new Vector<>();
            for (int j = 0; j < userStrings.length; j++) {
                //if case avoids adding empty strings to usernames, results in .size being invalid
                if (!userStrings[j].equals("")) {
                    users.add(new User(userStrings[j]));
                }
            }
            LobbyInfo newLobbyinfo = new LobbyInfo(Integer.parseInt(fields[0]), users.toArray(new User[0]),
                    Boolean.parseBoolean(fields[2]), Boolean.parseBoolean(fields[3]));
            lobbyInfos.add(newLobbyinfo);
        }
        return lobbyInfos.toArray(new LobbyInfo[0]);
    }

    public String encodeLobbyInfoGiver(LobbyInfo[] allLobbyInfos) {
        //re-assemble the lobbyInfo strings into one string
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the lobbies with ';' and no trailing separator, the shape parseLobbyInfo splits.
        // An empty array gives "GIVE_LOBBYINFO;".
        for(int i = 0; i < allLobbyInfos.length; i++){
            stringBuilder.append(allLobbyInfos[i].toString());
            if(i < allLobbyInfos.length -1){
                stringBuilder.append(";");
            }
        }
        return "GIVE_LOBBYINFO;" + stringBuilder.toString();
    }

    public String encodeLobbyInfoRequester() {
        return "GET_LOBBYINFO;";
    }
}
