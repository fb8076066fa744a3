package gui;

import javafx.application.Application;

/**
 * The {@code Main} class serves as the entry point for the JavaFX application.
 * It's responsible for launching the {@link GameUI} class,
 * which extends {@link Application} and contains the main application logic.
 */
public class Main{

    /**
     * The main method of the application.
     * It is the standard entry point for any Java application and calls
     * the static launch method of the JavaFX {@link Application} class.
     *
     * @param args An array of command-line arguments passed to the application.
     */
    public static void main(String[] args) {
        // Launching by class lets JavaFX create GameUI itself.
        Application.launch(GameUI.class, args);
    }
}
