package gui;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The {@code GameUI} class is the main entry point for the JavaFX application.
 * It manages the primary stage and handles the application's lifecycle,
 * including starting the title screen, menu view, and lobby view.
 * It also provides a mechanism to retrieve the singleton instance of the application.
 */
public class GameUI extends Application {

    /**
     * The root node of the current scene.
     */
    private Parent root;

    /**
     * The primary stage of the JavaFX application.
     */
    public Stage primaryStage;

    /**
     * Singleton instance of the GameUI
     */
    private static GameUI instance;

    /**
     * Constructor for the GameUI.
     * Sets the instance to this object.
     */
    public GameUI() {
        // The instance is set in the constructor, which the JavaFX launcher calls, so getInstance
        // is valid before start runs.
        instance = this;
    }

    /**
     * The entry point for the JavaFX application.
     * This method is called after the `init()` method has returned
     * and after the system is ready for the application to begin running.
     *
     * @param primaryStage The primary stage of the application.
     * @throws Exception if an error occurs during the start process.
     */
    @Override
    public void start(Stage primaryStage) throws Exception{
        // Stored before any view is shown; the dialogs in GameController use this stage as owner
        // and for centering.
        this.primaryStage = primaryStage;

        // Set the minimum size of the primary stage
        primaryStage.setMinWidth(600);
        primaryStage.setMinHeight(400);
        primaryStage.centerOnScreen();

        startTitleScreen();
    }

    /**
     * Starts the title screen of the application.
     * It creates a new {@link TitleScreen} instance and displays it,
     * passing the menu view as the next step.
     */
    public void startTitleScreen() {
        // The object created here is discarded; show is a static call.
        new TitleScreen();
        // The menu is passed as a callback and runs when the title screen finishes.
        TitleScreen.show(primaryStage, this::startMenuView);
    }

    /**
     * Starts the main menu view of the application.
     * It loads the `menuPage.fxml`, sets the title, and shows the scene.
     */
    public void startMenuView() {
        try {
            // A local root is used here, shadowing the field; only the lobby view stores its root
            // in the field.
            Parent root = FXMLLoader.load(getClass().getResource("/GUIresources/menuPage.fxml"));

            Scene scene = new Scene(root, 800, 600);

            primaryStage.setTitle("Wizard Game");
            primaryStage.setScene(scene);
            primaryStage.show();

        } catch (Exception e) {
            // Load failures are printed only, so the previous scene stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * Starts the lobby view of the application.
     * It loads the `layout.fxml`, sets the title, and shows the scene.
     */
    public void startLobbyView() {
        try {
            root = FXMLLoader.load(getClass().getResource("/GUIresources/layout.fxml"));

            Scene scene = new Scene(root, 800, 600);

            primaryStage.setTitle("Wizard Game");
            primaryStage.setScene(scene);
            primaryStage.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the singleton instance of the GameUI.
     *
     * @return The singleton instance of GameUI.
     */
    public static GameUI getInstance() {
        return instance;
    }

    /**
     * The main method to launch the JavaFX application.
     *
     * @param args The command-line arguments.
     */
    public static void main(String[] args) {
        launch(args);
    }
}
