/*
 * Turns one line received from the server into client-side effects. A line starting with '!' is
 * parsed as a WizardCommand, and any other text becomes a MESG command. handleCommand dispatches
 * on the command code to one handler per message type, and each handler reads positional values
 * from args. View changes are pushed onto the JavaFX application thread with Platform.runLater,
 * using whichever singleton controller (GameController, MenuController, JoinLobbyController,
 * GameUI) exists at that moment. Prediction and card-play requests also install
 * client.inputCallback, which checks typed console input and sends the reply over client.out.
 */
package protocol;

import client.WizardClient;

import gui.GameController;
import gui.GameUI;
import gui.JoinLobbyController;
import gui.MenuController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import logic.Card;
import logic.Hand;

/**
 * Handles incoming commands received by the client.
 */
public class ClientCommandHandler implements Runnable {
    /**
     * Connection whose out stream and inputCallback the handlers use; it is assigned only on the
     * '!' command path, since plain text is only logged.
     */
    private WizardClient client;
    /**
     * Parsed command that handleCommand dispatches on; it stays null if the message is empty or
     * fails to parse.
     */
    private WizardCommand incomingCommand;

    public ClientCommandHandler(String message, WizardClient client) {
        if (!message.isEmpty()) {
            // Messages starting with '!' are protocol commands, everything else is plain text
            if(message.charAt(0) == '!') {
                // Strips the '!' marker so WizardCommand parses only the command text, e.g.
                // "!PING" becomes "PING".
                message = message.substring(1);
                try {
                    incomingCommand = new WizardCommand(message);
                    this.client = client;
                } catch (Exception e) {
                    System.err.println("Couldn't handle command: " + message + e);
                }
            }
            else{
                incomingCommand = new WizardCommand(WizardCommand.Command.MESG,message);
                // Plain text is handled at once inside the constructor, on the caller's thread,
                // rather than waiting for run().
                handleCommand();
            }
        }
    }

    @Override
    public void run() {
        // Dispatch runs on whatever thread executes this Runnable, so handlers that sleep or block
        // do so on that thread, not the FX thread.
        handleCommand();
    }

    private void handleCommand() {
        switch (incomingCommand.command) {
            case MESG:
                handleIncomingMessage(incomingCommand.args);
                break;
            case PING:
                handleIncomingPing();
                break;


            case MAPR:
                handleMakePrediction(incomingCommand.args);
                break;
            case PLCA:
                handlePlaceCard(incomingCommand.args);
                break;
            case STAR:
                System.out.println("Round started! Trump card: " + incomingCommand.args[0]);
                handleIncomingRoundStart(incomingCommand.args);
                break;
            case RORE:
                handleRoundResult(incomingCommand.args);
                break;
            case STGA:
                // STGA is accepted but triggers no client action here.
                break;
            case NAME: {
                handleName(incomingCommand.args);
                break;
            }
            case CHAT:
                handleIncomingCHAT(incomingCommand.args);
                break;
            case LOLI:
                handleIncommingLobbies(incomingCommand.args);
                break;
            case LOJO:
                handleLobbyJoin(incomingCommand.args);
                break;
            case LIST:
                handleIncommingList(incomingCommand.args);
                break;
            case TURN:
                handleIncommingTurn(incomingCommand.args);
                break;
            case CAPL:
                handleIncommingCardPlayed(incomingCommand.args);
                break;
            case CLTA:
                handleClearTable();
                break;
            case SEMA:
                handleIncomingServerMessage(incomingCommand.args);
                break;
            case HIGH:
                handleHighscoreCommand(incomingCommand.args);
                break;

            default:
                // Any code without a case only gets logged, so a new server command needs its own
                // case to have an effect.
                System.out.println("Command: " + incomingCommand.command + "not implemnented yet");

        }
    }

    private void handleIncomingCHAT(String[] args) {
        System.out.println("Incoming Chat message: " + Arrays.toString(args));

        // Expects sender in args[0] and text in args[1]; any further values are ignored and
        // shorter input is only logged.
        if (args.length >= 2) {
            String sender = args[0];
            String message = args[1];

            GameController controller = GameController.getInstance();
            if (controller != null) {
                // JavaFX requires scene changes on the application thread, so the update is queued
                // rather than run on this one.
                Platform.runLater(() -> {
                    try {
                        controller.displayChatMessage(sender,message);
                    } catch (Exception e) {
                        System.err.println("Error while displaying chat message: " + e);
                    }
                });
            } else {
                System.out.println("GameController not initialized yet.");
            }
        } else {
            System.out.println("Invalid chat message format: " + Arrays.toString(args));
        }
    }

    private void handleIncomingMessage(String[] args) {
        System.out.println("Incoming message: " + Arrays.toString(args));
    }

    private void handleIncomingServerMessage(String[] args) {
        GameController controller = GameController.getInstance();
        if (controller != null) {
            Platform.runLater(() -> {
                // Only args[0] is shown, and the message is dropped silently when no
                // GameController exists yet.
                controller.displayServerMessage(args[0]);
            });
        }
    }

    private void handleIncomingPing() {
        // Records when the last ping arrived before answering, so the client can judge how
        // recently the server was heard from.
        this.client.lastPingReceived = System.currentTimeMillis();
        WizardCommand sendPong = new WizardCommand(WizardCommand.Command.PONG, "PONG");
        try {
            sendPong.send((client.out));
        } catch (Exception e) {
            System.out.println("Error: couldn't send PONG"+ e.getMessage());
        }
    }

    /**
     * Offers two input paths at once, a GUI dialog and a console callback. Only the first answer
     * sends MAPR for the request.
     */
    private void handleMakePrediction(String[] args) {
        Hand hand = new Hand();
        hand.importCards(args[0]);
        AtomicBoolean answered = new AtomicBoolean();
        GameController controller = GameController.getInstance();
        if (controller != null) {
            Platform.runLater(() -> {
                try {
                    controller.playerHandView.displayHand(hand);
                    // A dialog answer also clears client.inputCallback, so later console input no
                    // longer reaches this prediction.
                    controller.playerHandView.showPredictionDialog(hand.size(), prediction -> {
                        if (answered.getAndSet(true)) {
                            return;
                        }
                        client.inputCallback = null;
                        try {
                            WizardCommand response = new WizardCommand(WizardCommand.Command.MAPR,String.valueOf(prediction));
                            response.send(client.out);
                        } catch (Exception e) {
                            System.err.println("Error while displaying prediction: " + e);
                        }
                    });
                } catch (Exception e) {
                    System.err.println("Error while displaying Hand: " + e);
                }
            });
        } else {
            System.out.println("GameController not initialized yet.");
        }
        System.out.println("Hand: " + hand);
        System.out.println("Please enter your prediction (0-" + hand.size() + "):");
        // The console accepts the same 0 to hand-size range as the dialog.
        client.inputCallback = input -> {
            if (input.equalsIgnoreCase("quit") || input.equalsIgnoreCase("cancel")) {
                System.out.println("Prediction canceled.");
                // Cancelling only removes the console path; the GUI dialog can still send the
                // prediction.
                client.inputCallback = null;
                return;
            }
            try {
                int prediction = Integer.parseInt(input);
                if (prediction < 0 || prediction > hand.size()) {
                    System.out.println("Invalid number. Please enter a number between 0 and " + hand.size() + ".");
                    return;
                }
                WizardCommand predictionCommand = new WizardCommand(WizardCommand.Command.MAPR, String.valueOf(prediction));
                if (answered.getAndSet(true)) {
                    return;
                }
                try {
                    predictionCommand.send(client.out);
                } catch (Exception e) {

                    System.out.println("Error: couldn't send MAPR"+ e.getMessage());
                }

                System.out.println("Prediction sent: " + prediction);
            } catch (NumberFormatException e) {
                System.out.println("Invalid input. Please enter a valid number.");
                return;
            }
            // Reached only after a number within range was handled; invalid input returns earlier
            // and keeps the callback active for another try.
            client.inputCallback = null;
        };
    }

    private void handlePlaceCard(String[] args) {
        Hand hand = new Hand();
        // args[0] holds the cards the client may play now, and the typed index refers to positions
        // in this imported list.
        hand.importCards(args[0]);
        GameController controller = GameController.getInstance();
        if (controller != null) {
            Platform.runLater(() -> {
                try {
                    // The GUI only highlights the playable cards here; this handler sends PLCA
                    // only from the console path.
                    controller.playerHandView.playableCards(hand);
                } catch (Exception e) {
                    System.err.println("Error while displaying playaple card: " + e.getMessage());
                }
            });
        } else {
            System.out.println("GameController not initialized yet.");
        }
        System.out.println("Spielbare Karten: " + hand);
        System.out.println("Bitte wähle eine Karte aus deiner Hand (Index 0 - " + (hand.size() - 1) + "):");
        client.inputCallback = input -> {
            if (input.equalsIgnoreCase("quit") || input.equalsIgnoreCase("cancel")) {
                System.out.println("Kartenauswahl abgebrochen.");
                client.inputCallback = null;
                return;
            }
            try {
                int cardIndex = Integer.parseInt(input);
                // Valid indexes run from 0 to size minus 1, e.g. 0 to 2 for three playable cards;
                // with an empty list no index passes.
                if (cardIndex < 0 || cardIndex >= hand.size()) {
                    System.out.println("Ungültiger Index. Bitte wähle eine Zahl zwischen 0 und " + (hand.size() - 1) + ".");
                    return;
                }
                // Only the index is sent, not the card text, so client and server must order the
                // playable cards the same way.
                WizardCommand playCardCommand = new WizardCommand(WizardCommand.Command.PLCA,String.valueOf(cardIndex));
                try {
                    playCardCommand.send(client.out);
                    System.out.println("Karte gesendet: " + hand.get(cardIndex).toString());
                } catch (Exception e) {
                    System.out.println("Fehler beim Senden der Karte: " + e.getMessage());
                }
            } catch (NumberFormatException e) {
                System.out.println("Ungültige Eingabe. Bitte gib eine gültige Zahl ein.");
                return;
            }
            client.inputCallback = null;
        };
    }

    /**
     * results[0] is the highscore entry and every later entry is a player score, each formatted as
     * name:score, e.g. "p1:30" gives name p1 and score 30.
     */
    private void handleRoundResult(String[] results) {
        Map<String, Integer> highScore = new HashMap<>();
        String[] parts = results[0].split(":");
        // Exactly two parts are required, so an entry with no colon or with extra colons is logged
        // and skipped.
        if (parts.length == 2) {
            String name = parts[0];
            try {
                int score = Integer.parseInt(parts[1]);
                highScore.put(name, score);
            } catch (NumberFormatException e) {
                System.err.println("Ungültiger Highscore: " + results[0]);
            }
        } else {
            System.err.println("Ungültiges Highscore-Format: " + results[0]);
        }
        Map<String, Integer> playerScores = new HashMap<>();
        for (int i = 1; i < results.length; i++) {
            parts = results[i].split(":");
            if (parts.length == 2) {
                String name = parts[0];
                try {
                    int score = Integer.parseInt(parts[1]);
                    // A repeated player name overwrites the earlier score in the map.
                    playerScores.put(name, score);
                } catch (NumberFormatException e) {
                    System.err.println("Ungültiger Score für Spieler: " + name);
                }
            } else {
                System.err.println("Ungültiges Spielergebnis-Format: " + results[i]);
            }
        }
        GameController controller = GameController.getInstance();
        if (controller != null) {
            Platform.runLater(() -> {
                try {
                    controller.displayScores(highScore, playerScores);
                } catch (Exception e) {
                    System.err.println("Error while displaying Score: " + e.getMessage());
                }
            });
        } else {
            System.out.println("GameController not initialized yet.");
        }
        System.out.println("Rundenergebnis:");
        // HashMap iteration has no set order, so players may print in any order.
        for (String name : playerScores.keySet()) {
            System.out.println(name + ": " + String.valueOf(playerScores.get(name)));
        }
    }

    private void handleName(String[] args) {
        String name = args[0];
        System.out.println("Name: " + name);
        // A separate thread is started because the game view may not exist yet; it checks every
        // 500 ms with no limit, and an interrupt only logs before polling again.
        new Thread(() -> {
            while (GameController.getInstance() == null) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    System.err.println("Error: couldn't sleep while waiting for game." + e);
                }
            }
            GameController controller = GameController.getInstance();
            Platform.runLater(() -> {
                try {
                    controller.setPlayerName(name);
                } catch (Exception e) {
                    System.err.println("Error while displaying name: " + e);
                }
            });
        }).start();
    }

    private void handleIncommingLobbies(String[] args) {
        MenuController controller = MenuController.getInstance();
        if (controller != null) {
            Platform.runLater(() -> {
                try {
                    // The whole argument array is handed over as the lobby list.
                    controller.displayLobbies(args);
                } catch (Exception e) {
                    System.err.println("Error while displaying playaple lobbies: " + e.getMessage());
                }
            });
        } else {
            System.out.println("MenuController not initialized yet.");
        }
    }

    private void handleLobbyJoin(String[] args) {
        GameUI gameUI = GameUI.getInstance();
        if (gameUI != null) {
            Platform.runLater(() -> {
                try {
                    gameUI.startLobbyView();
                    // The controller is looked up only after startLobbyView has run on the FX
                    // thread, and args[0] becomes the player name if one is found.
                    GameController controller = GameController.getInstance();
                    if (controller != null) {
                        controller.setPlayerName(args[0]);
                    }
                } catch (Exception e) {
                    System.err.println("Error while displaying playaple lobbies: " + e.getMessage());
                }
            });
        } else {
            System.out.println("MenuController not initialized yet.");
        }
    }

    private void handleIncommingList(String[] playernames) {
        System.out.println("IncommingList:"+ Arrays.toString(playernames));
        JoinLobbyController joinLobbyController = JoinLobbyController.getInstance();
        if(joinLobbyController != null) {
            // The join-lobby view gets the names at once if it exists; the game view is handled
            // separately below.
            Platform.runLater(() -> joinLobbyController.displayPlayer(playernames));
        }
        GameController gameController = null;
        int attempts = 0;
        int maxAttempts = 5;
        // Wait a bit for the game view to be created before giving up
        while ((gameController = GameController.getInstance()) == null && attempts < maxAttempts) {
            try {
                Thread.sleep(300);
                gameController = GameController.getInstance();
                attempts++;

            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        if (gameController != null) {
            // Copied into an effectively final local because the lambdas below cannot capture the
            // reassigned loop variable.
            GameController finalGameController = gameController;
            Platform.runLater(() -> finalGameController.setPlayerNames(playernames));
            // One opponent hand layout is arranged per name in the list.
            Platform.runLater(() -> finalGameController.gameBoardView.arrangeOpponentHands(playernames.length));
        } else {
            System.out.println("GameController not initialized after retries.");
        }
    }

    private void handleIncommingTurn(String[] args) {
        // args[0] names the player whose turn it now is.
        String playerName = args[0];
        GameController gameController = GameController.getInstance();
        if(gameController != null){
            Platform.runLater(() -> gameController.gameBoardView.setTurnIndicator(playerName));
        }
    }

    private void handleIncommingCardPlayed(String[] args) {
        String playerName = args[0];
        // The card is parsed on this thread, so only the finished Card object is handed to the FX
        // thread.
        Card card = Card.toCard(args[1]);
        GameController gameController = GameController.getInstance();
        if(gameController != null){
            Platform.runLater(() -> gameController.gameBoardView.playCard(playerName, card));
        }
    }

    private void handleIncomingRoundStart(String[] args) {
        // args[0] holds the trump card for the round that is starting.
        Card TrumpCard = Card.toCard(args[0]);
        GameController gameController = GameController.getInstance();
        if(gameController != null){
            Platform.runLater(() -> {
                gameController.gameBoardView.setTrumpCard(TrumpCard);
            });
        }
    }

    private void handleClearTable() {
        GameController gameController = GameController.getInstance();
        if(gameController != null){
           Platform.runLater(gameController::clearTable);
        }
    }

    private void handleHighscoreCommand(String[] highscore) {
        GameController gameController = GameController.getInstance();
        if(gameController != null){
            Platform.runLater(() -> {
                // The raw argument array is passed on, and its format is left to showHighscores to
                // interpret.
                gameController.showHighscores(highscore);
            });
        }
    }
}
