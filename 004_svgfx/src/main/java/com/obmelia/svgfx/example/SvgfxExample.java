package com.obmelia.svgfx.example;

import com.obmelia.svgfx.icons.FA;
import com.obmelia.svgfx.utils.FontAwesomeIcon;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

/**
 * Example: a window with a default icon and a coloured, larger one. The main class does not extend
 * Application, so JavaFX can be launched from the class path.
 */
public class SvgfxExample {

    public static void main(String[] args) {
        Application.launch(Window.class, args);
    }

    public static class Window extends Application {
        @Override
        public void start(Stage stage) {
            FontAwesomeIcon bell = new FontAwesomeIcon();
            FontAwesomeIcon github = new FontAwesomeIcon(FA.FAB_GITHUB);
            github.setColor("#1e90ff");
            github.setSize(48);
            stage.setTitle("svgfx example");
            stage.setScene(new Scene(new HBox(10, bell, github), 200, 80));
            stage.show();
        }
    }
}
