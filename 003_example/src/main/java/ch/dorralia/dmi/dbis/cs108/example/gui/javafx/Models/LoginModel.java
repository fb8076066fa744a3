/*
 * Keeps the login screen's client-side state in one lazily created shared instance: the nickname,
 * the latest lobby snapshot and the leaderboard. addLobbiesToList replaces the lobby snapshot,
 * picks out the user's own lobby and rebuilds the display strings. The lobbyExists,
 * playerCountLowerThan4, isFinished and isActive checks read that snapshot, so they are only
 * current after it has arrived. The join and create methods send a LOGIN message to the server and
 * then switch to the game screen.
 */
package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models;

import ch.dorralia.dmi.dbis.cs108.example.client.GameClientNonBlocking;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LobbyInfo;
import ch.dorralia.dmi.dbis.cs108.example.protocol.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class LoginModel {
    private final StringProperty currentNickname = new SimpleStringProperty();
    /**
     * Display strings for the lobby list view; changed only inside Platform.runLater, so only on
     * the JavaFX thread.
     */
    private ObservableList<String> lobbyList = FXCollections.observableArrayList();
    private List<LobbyInfo> lobbies = new ArrayList<>();
    public final ObservableList<LobbyInfo> currentLobbyList = FXCollections.observableArrayList();
    /**
     * Stays null until a snapshot shows the nickname in a lobby; if a later snapshot does not show
     * it, the old id is kept.
     */
    private Integer currentLobbyID = null ;
    private static LoginModel instance;
    private final ObservableList<String> leaderboard = FXCollections.observableArrayList();
    private LoginModel() {
    }
    /**
     * The null check is not synchronized, unlike Model.getInstance, so the first call should come
     * from a single thread.
     */
    public static LoginModel getInstance() {
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }
    public String getNickname() {
        return currentNickname.get();
    }
    /**
     * Returns the id of the first lobby whose doesUserExist is true for the nickname, or empty if
     * none matches.
     */
    public Optional<Integer> getLobbyIdToUser(String nickname) {
        return lobbies.stream()
                .filter(lobby -> lobby.doesUserExist(nickname))
                .map(lobbyInfo -> lobbyInfo.lobbyID)
                .findFirst();
    }
    /**
     * Expects "name,score" pairs joined by ';'; for example "a,12;b,7" becomes "1. a – 12" and "2.
     * b – 7". The rank is the pair's position in the message. A pair that does not split into
     * exactly two parts is skipped but still uses up its position. A null or blank message leaves
     * the list empty.
     */
    public void addLeaderBoard(String message) {
    Platform.runLater(() -> {
        leaderboard.clear();
        if(message != null && !message.trim().isEmpty()) {
            String[] entries = message.split(";");
            for (int i = 0; i < entries.length; i++) {
                String[] parts = entries[i].split(",");
                if (parts.length == 2) {
                    String name = parts[0].trim();
                    String score = parts[1].trim();
                    leaderboard.add(String.format("%d. %s \u2013 %s", i + 1, name, score));
                }
            }
        }
    });
}
    public void addLobbiesToList(LobbyInfo[] lobbyInfo) {
        // A null or empty array returns early and keeps the previous lobbies and strings.
        if (lobbyInfo == null || lobbyInfo.length == 0) {
            return;
        }
        clearLobbyList();
        lobbies.clear();
        lobbies = new ArrayList<>(Arrays.asList(lobbyInfo));
        Optional<Integer> lobbyId = getLobbyIdToUser(currentNickname.get());
            if (lobbyId.isPresent()) {
                currentLobbyID= lobbyId.get();
            }
        // currentLobbyList is rebuilt on the calling thread, not inside runLater, with every lobby
        // whose id matches.
        if (currentLobbyID != null) {
            currentLobbyList.clear();
            for (LobbyInfo lobby : lobbies) {
                if (currentLobbyID.equals(lobby.lobbyID)) {
                    currentLobbyList.add(lobby);
                }
            }
        }

        Platform.runLater(() -> {
            lobbyList.clear();
            // Builds from the array passed in, not from lobbies, and counts only non-null player
            // slots. For example, two players waiting in lobby 3 give "Lobby 3 | Waiting | 2/4 |
            // a, b". Finished lobbies show only the id and status.
            for (LobbyInfo lobby : lobbyInfo) {
                int playerCount = 0;
                StringBuilder playerList = new StringBuilder();

                for (User player : lobby.players) {
                    if (player != null) {
                        playerCount++;
                        if (!playerList.isEmpty()) {
                            playerList.append(", ");
                        }
                        playerList.append(player.getNickname());
                    }
                }

                String displayText;
                if (lobby.isFinished) {
                    String statusText = "Finished";
                    displayText = String.format(
                            "Lobby %d | %s",
                            lobby.lobbyID,
                            statusText
                    );
                } else if (lobby.isActive) {
                    String statusText = "Playing";
                    displayText = String.format(
                            "Lobby %d | %s | %d/4 | %s",
                            lobby.lobbyID,
                            statusText,
                            playerCount,
                            playerList.toString()
                    );
                } else {
                String statusText = "Waiting";
                displayText = String.format(
                        "Lobby %d | %s | %d/4 | %s",
                        lobby.lobbyID,
                        statusText,
                        playerCount,
                        playerList.toString()
                );
                }

                lobbyList.add(displayText);
            }
        });
    }
    public boolean lobbyExists(int lobbyId) {
        for (LobbyInfo lobby : lobbies) {
            if (lobby.lobbyID==lobbyId ) {
                return true;
           }
        }
        return false;
    }
    /**
     * Adds up the non-null players of every entry with this id; an unknown id gives 0 and so
     * returns true.
     */
    public boolean playerCountLowerThan4(int lobbyId) {
        int count = 0;
        for (LobbyInfo lobby : lobbies) {
            if (lobby.lobbyID==lobbyId ) {
                for(User player : lobby.players){
                    if(player!=null){
                        count++;
                    }
                }
            }
        }
        if(count<4) {
            return true;
        }else{
            return false;
        }
    }
    public boolean isFinished(int lobbyId) {
        for (LobbyInfo lobby : lobbies) {
            if (lobby.lobbyID==lobbyId ) {
                if (lobby.isFinished) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isActive(int lobbyId) {
        for (LobbyInfo lobby : lobbies) {
            if (lobby.lobbyID==lobbyId ) {
                if (lobby.isActive) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * A lobby can be joined only if it exists, has fewer than four players, and is neither
     * finished nor active; the first failing check returns false.
     */
    public boolean joinSpecificLobbyChecker(int lobbyId) {
        boolean lobbyExists = lobbyExists(lobbyId);
        if (!lobbyExists) {
            return false;
        }
        boolean playerCountLowerThan4 = playerCountLowerThan4(lobbyId);
        if(!playerCountLowerThan4){
            return false;
        }
        boolean isFinished = isFinished(lobbyId);
        if(isFinished) {
            return false;
        }
        boolean isActive = isActive(lobbyId);
        if(isActive) {
            return false;
        }
        return true;
    }
    public StringProperty nicknameProperty() {
        return currentNickname;
    }
    public void setUsername(String username) {
        currentNickname.set(username);
    }
    public void setUsernameThreadSafe(String username) {
        // Use this from non-JavaFX threads; setUsername changes the property on the calling
        // thread.
        Platform.runLater(() -> currentNickname.set(username));
    }
    public void clearLobbyList() {
        Platform.runLater(lobbyList::clear);
    }
    public ObservableList<String> getLobbyList() {
        return lobbyList;
    }
    public ObservableList<String> getLeaderBoard() {
        return leaderboard;
    }

    public void joinRandomLobbies(String nickname){
        // Sends the fixed lobby field 10000, one more than the largest id createRandomLobby can
        // produce.
        String payload ="LOGIN;"+nickname+";10000";
        GameClientNonBlocking client = GameClientNonBlocking.getInstance();
        client.sendToServer(payload);
        Model.getInstance().getViewFactory().showGameScreen();
    }
    public void createRandomLobby( String nickname) {
        Random random = new Random();
        // nextInt(10000) gives 0 to 9999, padded to four digits, so 42 becomes "0042"; it is not
        // checked against existing lobbies.
        String id = String.format("%04d", random.nextInt(10000));
        String payload ="LOGIN;"+nickname+";"+id;
        GameClientNonBlocking client =GameClientNonBlocking.getInstance();
        client.sendToServer(payload);
        Model.getInstance().getViewFactory().showGameScreen();
    }
    public void joinExistingLobby(String nickname, String lobbyId) {
        // parseInt throws NumberFormatException on non-numeric input. The check uses the parsed
        // number, but the original string is sent, so "007" is checked as 7 and sent as "007".
        boolean pass = joinSpecificLobbyChecker(Integer.parseInt(lobbyId));
        // If any check fails, nothing is sent and the screen stays as it is.
        if (pass) {
            GameClientNonBlocking client = GameClientNonBlocking.getInstance();
            client.sendToServer("LOGIN;"+nickname+";"+lobbyId);
            Model.getInstance().getViewFactory().showGameScreen();
        }
    }
}
