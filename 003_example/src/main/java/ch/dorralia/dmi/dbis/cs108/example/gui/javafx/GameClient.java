/*
 * Entry point that passes command-line arguments to the JavaFX App launcher.
 */
package ch.dorralia.dmi.dbis.cs108.example.gui.javafx;

import javafx.application.Application;

public class GameClient {
    public static void main(String[] args) {
        Application.launch(App.class, args);
    }
}
