/*
 * Parses one line from a client into a WizardCommand and carries it out against state shared
 * through the client thread: the server's lobby list, its name and client maps, and the client's
 * current lobby. A line starting with '!' is parsed as a command, and any other line becomes a
 * CHAT holding the whole text. run switches on the command to one handler. Each handler either
 * replies to the requester on its writer or fans out through the server or the lobby. The
 * prediction and card handlers set responseReceived and notify the thread's lock, which wakes any
 * thread waiting on that lock.
 */
package protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import logic.Card;
import logic.HighscoreManager;
import logic.Player;

import server.GameSession;
import server.Lobby;
import server.WizardClientThread;

/*
 * Handles the incoming commands of a Client.
 * Uses the <clientThread> to inform the Lobby and send messages.
 */
public class ServerCommandHandler implements Runnable{
    WizardClientThread clientThread;
    WizardCommand incomingCommand;


    /**
     * mesg must be non-empty, because charAt(0) throws on an empty string. For example, "!PLCA;2;"
     * becomes command PLCA with args ["2"].
     */
    public ServerCommandHandler(String mesg, WizardClientThread clientThread) {

        if (mesg.charAt(0) == '!') {
            mesg = mesg.substring(1);

            try{
                // An unknown command name makes WizardCommand throw InvalidCommandException, which
                // is rethrown wrapped, so the handler is never built.
                this.incomingCommand = new WizardCommand(mesg);
                this.clientThread = clientThread;

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        } else {
            // Plain text is not split on ';', so "hi;there" arrives as a single CHAT argument.
            this.incomingCommand = new WizardCommand(WizardCommand.Command.CHAT, mesg);
            this.clientThread = clientThread;
        }
    }

    @Override
    public void run() {
        this.handleCommand();
    }

    private void handleCommand() {

        // Seven enum values have no case here: PING, STAR, RORE, TURN, CAPL, CLTA and SEMA. They
        // fall through to default.
        switch (this.incomingCommand.command) {
            case NAME -> this.handleNameCommand(this.incomingCommand.args);
            case LOCR -> this.createLobby(this.incomingCommand.args);
            case LOLI -> this.getLobbyList();
            case LOJO -> this.joinLobby(this.incomingCommand.args);
            case LOLE -> this.leavaLobby();
            case MESG -> this.handleIncomingMessage(this.incomingCommand.args);
            case PONG -> this.handleIncomingPong();
            // CHAT reaches only players in the sender's lobby. BROD below reaches every client.
            // Either without a text gets only a MESG reply.
            case CHAT -> {
                if (this.incomingCommand.args.length == 0) {
                    this.clientThread.sendMessage("Invalid arguments for CHAT");
                } else {
                    // Only args[0] is sent, and any further arguments are dropped.
                    this.clientThread.server.broadcastChatToLobby(this.incomingCommand.args[0], this.clientThread.lobby, this.clientThread);
                }
            }
            case STGA -> this.handleStartGame();
            case PLCA -> this.handlePlayCard(this.incomingCommand.args);
            case MAPR -> this.handleMakePrediction(this.incomingCommand.args);
            case LIST -> this.handleListCommand(this.incomingCommand.args);
            case BROD -> {
                if (this.incomingCommand.args.length == 0) {
                    this.clientThread.sendMessage("Invalid arguments for BROD");
                } else {
                    this.clientThread.server.broadcastMessage(this.incomingCommand.args[0], this.clientThread);
                }
            }
            case WISP -> this.handleWisperChatCommand(this.incomingCommand.args);
            case HIGH -> this.handleHighScoreCommand();
            default -> {
                try {
                    // Command names that are known but have no server handler get one plain-text
                    // line, not a WizardCommand.
                    this.clientThread.out.write("Not implemented as Server Command " + this.incomingCommand.command + "\n");
                    this.clientThread.out.flush();
                } catch (Exception e) {
                    System.err.println("Could not answer to Server Command " + this.incomingCommand.command);
                }
            }
        }
    }

    /**
     * The client leaves its current lobby even when the arguments turn out to be invalid.
     */
    private void createLobby(String[] args) {
        if (this.clientThread.lobby != null) {
            this.clientThread.lobby.removePlayer(this.clientThread.getId());
        }

        if (args.length == 1) {
            Lobby lobby = new Lobby(args[0], this.clientThread.server);
            this.clientThread.server.lobbies.add(lobby);

            Thread LobbyThread = new Thread(lobby);
            LobbyThread.start();

            // joinLobby finds the lobby by its toString matching args[0] and takes the first match
            // in list order. If an earlier lobby already has that name, the client joins that one
            // instead of the new one.
            this.joinLobby(args);
        } else {
            try {
                // A wrong argument count is answered with a MESG command that echoes the
                // arguments, for example "[a, b]".
                WizardCommand lobbyCommand = new WizardCommand(WizardCommand.Command.MESG, "Invalid arguments for creating a lobby: " + Arrays.toString(args));
                lobbyCommand.send(clientThread.out);
            } catch (IOException e){
                System.err.println("Couldn't send invalid Arguments for creating a lobby");
            }
        }

    }

    private void joinLobby(String[] args) {
        // Exactly one argument, the lobby name, is required, and anything else only gets a MESG
        // reply.
        if (args.length != 1) {
            this.clientThread.sendMessage("Invalid arguments for LOJO");
            return;
        }

        if (this.clientThread.lobby != null) {
            // Remove player from its current lobby if they are in one
            this.clientThread.lobby.removePlayer(this.clientThread.getId());
        }

        String lobbyName = args[0];
        Lobby targetLobby = null;

        // Lobbies are matched by toString, not by the lobbyName field, and the first match wins.
        for (Lobby lobby : this.clientThread.server.lobbies) {
            if (lobby.toString().equals(lobbyName)) {
                targetLobby = lobby;
                break;
            }
        }

        if (targetLobby == null) {
            this.clientThread.sendMessage("Lobby not found");
            return;
        }

        // The Player takes whatever name the server map holds for this client id at join time. A
        // later NAME also updates the lobby through setPlayerName.
        Player player = new Player(this.clientThread.server.playerNames.get(this.clientThread.getId()), this.clientThread.getId());
        targetLobby.addPlayer(this.clientThread.getId(), player);
        // The client's lobby reference is set only after the lobby has accepted the player.
        this.clientThread.lobby = targetLobby;

        this.clientThread.sendMessage("Successfully joined lobby " + lobbyName);
    }

    private void getLobbyList() {
        try {
            // The readable lines for every lobby come first, and the LOLI command comes last.
            this.clientThread.sendMessage("Available lobbies:");

            for (Lobby lobby : this.clientThread.server.lobbies) {
                this.clientThread.sendMessage("Lobby Name: " + lobby.lobbyName + " | State:  | State: " + lobby.getGameState());

                this.clientThread.sendMessage("Players in Lobby:");

                for (Map.Entry<Integer, Player> entry : lobby.players.entrySet()) {
                    int clientId = entry.getKey();
                    Player player = entry.getValue();

                    String playerName = lobby.getPlayerName(clientId);

                    String playerLine = " - ClientID: " + clientId +
                            ", Name: " + playerName +
                            ", Player Object: " + player.toString() +
                            ", Score: " + player.getScore() +
                            ", Prediction: " + player.getPrediction();

                    this.clientThread.sendMessage(playerLine);
                }
            }

            // With no lobbies the client gets the header and this text, and no LOLI command.
            if (this.clientThread.server.lobbies.isEmpty()) {
                this.clientThread.sendMessage("No lobbies available.");
            } else {
                List<String> argsList = new ArrayList<>();
                for (Lobby lobby : this.clientThread.server.lobbies) {
                    // Only OPEN lobbies go into LOLI. For example, with lobby A OPEN and lobby B
                    // in another state, the client receives "!LOLI;A;".
                    if (lobby.getGameState() == Lobby.GameState.OPEN) {
                        argsList.add(lobby.toString());
                    }
                }

                String[] args = argsList.toArray(new String[0]);

                WizardCommand lobbyCommand = new WizardCommand(WizardCommand.Command.LOLI, args);
                lobbyCommand.send(this.clientThread.out);

            }
        } catch (Exception e) {
            // A failure at any point stops the rest of the listing and is only logged.
            System.err.println("Couldn't get lobbies: " + e);
        }
    }

    private void handleStartGame() {
        Lobby lobby = this.clientThread.lobby;
        if (lobby != null) {
            System.out.println("\u001B[34mStarting game for lobby: " + this.clientThread.lobby.lobbyName + "\u001B[0m");

            // A new GameSession is built for the lobby and started on this handler's thread.
            GameSession gameSession = new GameSession(lobby);
            gameSession.startGame();

        } else {
            // Without a lobby the client gets no reply, and the failure is only logged on the
            // server.
            System.err.println("Cannot start game: No lobby associated with this command.");
        }
    }

    private void handleNameCommand(String[] args) {
        if (args.length == 1) {
            String name = args[0];
            String originalName = name;
            int counter = 1;

            // Holding the map lock keeps the uniqueness check consistent while it runs. The name
            // is stored before the lock is released, so two clients cannot both take it. A name is
            // taken only when another client holds it, so the requester's own current name stays
            // as it is.
            synchronized (this.clientThread.server.playerNames) {
                // Suffixes count up from 1. For example, if "Ann" and "Ann1" belong to other
                // clients, a request for "Ann" checks Ann, then Ann1, and settles on "Ann2".
                while (this.clientThread.server.playerNames.containsValue(name)
                        && !name.equals(this.clientThread.server.playerNames.get(this.clientThread.getId()))) {
                    name = originalName + counter;
                    counter++;
                }
                this.clientThread.setPlayerName(name);
            }

            try {
                this.clientThread.printPlayerNames();

                // The confirmation sends the value stored in playerNames for this id.
                WizardCommand setName = new WizardCommand(WizardCommand.Command.NAME, this.clientThread.server.playerNames.get(this.clientThread.getId()));
                setName.send(this.clientThread.out);

            } catch (Exception e) {
                System.err.println("Failed to send name confirmation");
            }

            if (this.clientThread.lobby != null) {
                // The lobby's own copy of the name gets the same deduplicated value.
                this.clientThread.lobby.setPlayerName(this.clientThread.getId(), name);
            }
        } else {
            try {
                // This reply is sent for any argument count other than one.
                WizardCommand invalidName = new WizardCommand(WizardCommand.Command.MESG, "Invalid name Command");
                invalidName.send(this.clientThread.out);
            } catch (Exception e) {
                System.err.println("Failed to send error message");
            }
        }
    }

    private void handleMakePrediction(String[] args) {
        try {
            // A missing or non-numeric args[0], or a null lobby, throws here or below. The
            // exception is caught, so nothing is set and no thread is woken.
            int prediction = Integer.parseInt(args[0]);
            Player player = this.clientThread.lobby.findPlayerById(this.clientThread.getId());
            if (player != null) {
                player.setPrediction(prediction);

                this.clientThread.server.broadcastToLobby(player.getName() + " has made the Prediction " + prediction, this.clientThread.lobby, this.clientThread);

                // The flag is set while holding the lock, before notify, so a waiter that checks
                // responseReceived sees it.
                synchronized (this.clientThread.lock) {
                    this.clientThread.responseReceived = true;
                    this.clientThread.lock.notify();
                }
                // Every player in the lobby also receives the same text as a SEMA command.
                WizardCommand predictionMade = new WizardCommand(WizardCommand.Command.SEMA, player.getName() + " has made the Prediction " + prediction);
                this.clientThread.lobby.sendCommandToAllPlayers(predictionMade);

            }
        } catch (Exception e) {
            System.err.println("Failed to make prediction");
        }
    }

    /**
     * args[0] is the index of the card among the playable cards last sent with PLCA.
     */
    private void handlePlayCard(String[] args) {
        try {
            // An index outside the playable list throws and is caught. In that case no card is
            // played and the lock is not notified.
            int cardIndex = Integer.parseInt(args[0]);

            Player player = this.clientThread.lobby.findPlayerById(this.clientThread.getId());

            if (player != null) {
                // Play the selected card (set as "played card"), found by its index among the playable cards
                Card chosen = player.getPlayableCards(player.getLeadSuit()).get(cardIndex);
                player.playCard(player.getHand().cards.indexOf(chosen));

                // The CAPL arguments are the player's name and the exported form of the card just
                // played.
                WizardCommand command = new WizardCommand(WizardCommand.Command.CAPL, new String[]{player.getName(), player.getPlayedCard().exportCard()});

                this.clientThread.server.broadcastToLobby("Player " + player.getName() + " has played card " + player.getPlayedCard().toString(), this.clientThread.lobby, this.clientThread);

                // Each lobby member gets CAPL on its own writer, and a failure for one recipient
                // is logged without stopping the others.
                for(int i=0; i < this.clientThread.lobby.playerid.size(); i++) {
                    int currentPlayer = this.clientThread.lobby.playerid.get(i);

                    try{
                        command.send(this.clientThread.server.clients.get(currentPlayer).out);
                    } catch (Exception e) {
                        System.err.println("Failed to send Card Played information");
                    }
                }

                // The wait is released only after CAPL has gone to all members.
                synchronized (this.clientThread.lock) {
                    this.clientThread.responseReceived = true;
                    this.clientThread.lock.notify();
                }

            }
        } catch (Exception e) {
            System.err.println("Failed to play Card");
        }
    }

    private void handleIncomingMessage(String[] args) {
        // An incoming MESG is only printed on the server console.
        System.out.println(Arrays.toString(args));
    }

    private void handleIncomingPong() {
        // Stores the arrival time in epoch milliseconds for the thread to check.
        this.clientThread.lastPongReceived = System.currentTimeMillis();
    }

    private void handleListCommand(String[] args) {
        // A LIST command is sent only when exactly one argument names an existing lobby. Its
        // arguments follow the order of that lobby map's values.
        if (args.length == 1) {
            String lobbyName = args[0];
            Lobby targetLobby = null;

            for (Lobby lobby : this.clientThread.server.lobbies) {
                if (lobby.toString().equals(lobbyName)) {
                    targetLobby = lobby;
                    break;
                }
            }

            if (targetLobby != null) {

                // targetLobby.playerNames is keyed by client id, so the names are its values.
                String[] playerNamesArray = targetLobby.playerNames.values().toArray(new String[0]);

                try {
                    WizardCommand playerList = new WizardCommand(WizardCommand.Command.LIST, playerNamesArray);
                    playerList.send(this.clientThread.out);
                } catch (Exception e) {
                    System.err.println("Failed to send list of players" + e);
                }
            }
        }

        // The global list is sent for every LIST request, whatever the arguments, as lines such as
        // "ID: 3, Name: Ann".
        try {
            // print global playerlist formatet in: ClientID / Name
            StringBuilder playerListBuilder = new StringBuilder();

            playerListBuilder.append("Playerlist:");

            this.clientThread.sendMessage(playerListBuilder.toString());

            for (Map.Entry<Integer, String> entry : this.clientThread.server.playerNames.entrySet()) {
                playerListBuilder = new StringBuilder();
                playerListBuilder.append("ID: ").append(entry.getKey()).append(", Name: ").append(entry.getValue());
                this.clientThread.sendMessage(playerListBuilder.toString());
            }
        } catch (Exception e) {
            System.err.println("Failed get list: " + e.getMessage());
        }

    }

    /**
     * args[0] is the recipient's name and args[1] is the text. The message goes only to that
     * client, as CHAT with the sender's name. Fewer arguments get only a MESG reply.
     */
    private void handleWisperChatCommand(String[] args) {
        if (args.length < 2) {
            this.clientThread.sendMessage("Invalid arguments for WISP");
            return;
        }
        // A null id means no client currently holds that name.
        Integer id = this.clientThread.server.findPlayerByName(args[0]);
        String playerName = this.clientThread.server.playerNames.get(this.clientThread.id);

        if (id != null) { // "!CHAT;<from>;<message>;"
            // Arguments after args[1] are dropped.
            WizardCommand chat = new WizardCommand(WizardCommand.Command.CHAT, new String[]{playerName, args[1]});
            try {
                chat.send(this.clientThread.server.clients.get(id).out);

            } catch (Exception e) {
                System.err.println("Failed to send Whisper chat from " + playerName + " to " + args[0]);
            }

        } else {
            try {
                // The not-found notice goes back to the sender as a CHAT from "Server: ".
                WizardCommand chat = new WizardCommand(WizardCommand.Command.CHAT, new String[]{"Server: ", "No Player with the Name " + args[0] + " found."});
                chat.send(this.clientThread.out);

            } catch (Exception e) {
                System.err.println("Failed to send Whisper chat Warning No Player with the Name " + args[0] + " found to" + playerName);
            }

        }
    }

    /**
     * The lobby reference is cleared even when it was already null, so sending LOLE again does
     * nothing.
     */
    private void leavaLobby() {
        if (clientThread.lobby != null) {
            this.clientThread.lobby.removePlayer(this.clientThread.id);
        }
        this.clientThread.lobby = null;
    }

    private void handleHighScoreCommand() {
        try {
            // Each highscore line becomes one argument, and an empty list sends just "!HIGH;".
            List<String> highscores = HighscoreManager.loadAllHighscores();

            WizardCommand highscore = new WizardCommand(WizardCommand.Command.HIGH, highscores.toArray(new String[highscores.size()]));
            highscore.send(this.clientThread.out);
        } catch (Exception e) {
            System.err.println("Failed to send highscore");
        }
    }
}
