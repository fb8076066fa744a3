package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Views;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * Class handling switching between scenes.
 */
public class ViewFactory {

    // The stage, responsible for displaying the scene
    private Stage stage;

    /*
     * Loading view screens
     */

    /**
     * Loads the game view.
     * @return BorderPane containing the game view.
     */
    public BorderPane loadGameView()
    {
        try
        {
            // The view is loaded from the FXML again on every call, so each call returns a fresh
            // node tree.
            return new FXMLLoader(getClass().getResource("/fxml/Game.fxml")).load();

        } catch (Exception e)
        {
            e.printStackTrace();
            // Callers must handle null, which signals that loading failed.
            return null;
        }
    }

    /**
     * Loads the winner view.
     * @return StackPane containing the winner view.
     */
    public StackPane loadWinnerView()
    {
        try
        {
            return new FXMLLoader(getClass().getResource("/fxml/winScreen.fxml")).load();

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * Changing view screens
     */

    /**
     * Shows the login screen.
     */
    public void showLoginScreen() {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/login_screen.fxml"));

        // Any existing window is closed and replaced by a new stage, rather than having its scene
        // swapped.
        if (stage != null)
            stage.close();

        Scene scene = null;
        try {
            // If loading fails, scene stays null and the new stage is still shown with no scene.
            scene = new Scene((Parent) fxmlLoader.load());
        } catch (Exception e) {
            e.printStackTrace();
        }

        stage = new Stage();
        stage.setScene(scene);
        stage.setTitle("DigiDog");
        stage.show();
    }

    
    /**
     * Shows the game screen.
     */
    public void showGameScreen() {

        BorderPane gameViewPane = loadGameView();

        if (gameViewPane != null) {
            Scene gameScene = new Scene(gameViewPane);
            // When no stage exists yet, the loaded view is dropped and nothing is shown.
            if (stage != null) {
                stage.setScene(gameScene);
                stage.setTitle("DigiDog");
            }
        }
    }

    /**
     * Shows the win screen.
     */
    public void showWinScreen() {

        StackPane winViewPane = loadWinnerView();

        // If loading failed, the current scene stays as it was.
        if (winViewPane != null) {
            Scene winScene = new Scene(winViewPane);
            if (stage != null) {
                stage.setScene(winScene);
                stage.setTitle("DigiDog");
            }
        }
        
    }
}
