package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models;

import ch.dorralia.dmi.dbis.cs108.example.protocol.GameEndNotification;
import ch.dorralia.dmi.dbis.cs108.example.protocol.User;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.application.Platform;

/**
 * Singleton class to manage the winning and losing teams of a game.
 */
public class WinModel {

    // Instance
    private static WinModel instance;
    /**
     * Both fields stay null until changeToWinScreen has run at least once.
     */
    private String winningTeamNames;
    private String losingTeamNames;

    /**
     * Private constructor to prevent instantiation.
     */
    private WinModel() {        
    }

    /**
     * Get the singleton instance of WinModel.
     * @return Singleton instance of WinModel.
     */
    public static WinModel getInstance() {
        if (instance == null) {
            instance = new WinModel();
        }
        return instance;
    }

    /**
     * Format the user names from an array of users.
     * @param users Array of users.
     * @return Formatted string of user names.
     */
    private String formatUserNames(User[] users) {
        // Names are joined with ", ", so nicknames "a" and "b" become "a, b".
        return Arrays.stream(users)
                .map(User::getNickname)
                .collect(Collectors.joining(", "));
    }

    /**
     * Change the scene to the win screen.
     * @param notification Game end notification.
     */
    public void changeToWinScreen(GameEndNotification notification) {
        // The names are set before the screen switch is queued, so the win screen finds them when
        // it reads them on the FX thread.
        winningTeamNames = formatUserNames(notification.getWinningTeam());
        losingTeamNames = formatUserNames(notification.getLosingTeam());
        // The scene change is deferred to the JavaFX application thread because this may be called
        // from a network thread.
        Platform.runLater(() -> Model.getInstance().getViewFactory().showWinScreen());
    }

    // getters

    /**
     * Get the formatted string of the winning team names.
     * @return Formatted winning team names.
     */
    public String getWinningTeamNames() {
        return winningTeamNames;
    }

    /**
     * Get the losing team names.
     * @return Formatted losing team names.
     */
    public String getLosingTeamNames() {
        return losingTeamNames;
    }
}
