package gui;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * The TitleScreen class is responsible for displaying the game's title screen
 */
public class TitleScreen {

    /**
     * Displays the title screen which includes:
     * - a background image
     * - an animated logo that fades in
     * - "press any button to continue" that blinks and fades in
     * - a sound that plays after a delay
     *
     * @param primaryStage the main window
     * @param onContinue   a callback that runs if the user presses any key
     */
    public static void show(Stage primaryStage, Runnable onContinue) {
        // create the main layout container
        StackPane root = new StackPane();

        // load and configure the background image
        ImageView background = new ImageView(new Image("/GUIresources/MerianKarte.jpg"));
        // The background ignores the image's aspect ratio and stretches to fill the stage.
        background.setPreserveRatio(false);
        // The starting size comes from the stage. The listeners below keep it in step with later
        // resizes.
        background.setFitWidth(primaryStage.getWidth());
        background.setFitHeight(primaryStage.getHeight());
        primaryStage.widthProperty().addListener((obs, oldVal, newVal) ->
                background.setFitWidth(newVal.doubleValue()));
        primaryStage.heightProperty().addListener((obs, oldVal, newVal) ->
                background.setFitHeight(newVal.doubleValue()));

        // load the game logo image and make it initially invisible
        ImageView logo = new ImageView(new Image("/GUIresources/Logo1.png"));
        logo.setOpacity(0);
        logo.setPreserveRatio(true);
        logo.setFitWidth(400);

        // create the text prompt, invisible at first
        Text prompt = new Text("<press any button to continue>");
        prompt.setStyle("-fx-font-size: 18px; -fx-fill: black;");
        prompt.setOpacity(0);

        // create the background rectangle for the prompt text, invisible at first
        Rectangle backgroundRect = new Rectangle();
        backgroundRect.setWidth(250);
        backgroundRect.setHeight(30);
        backgroundRect.setFill(Color.web("#e6dcd0")); // light beige background color
        backgroundRect.setArcHeight(10);
        backgroundRect.setArcWidth(10);
        backgroundRect.setOpacity(0);

        // position the logo in the center of the screen
        StackPane.setAlignment(logo, javafx.geometry.Pos.CENTER);

        // position the prompt text at the bottom center of the screen
        StackPane.setAlignment(prompt, javafx.geometry.Pos.BOTTOM_CENTER);
        // The upward offsets of the prompt (30) and its box (25) place the text over the beige
        // box.
        prompt.setTranslateY(-30);

        // position the background rectangle at the bottom center of the screen
        StackPane.setAlignment(backgroundRect, javafx.geometry.Pos.BOTTOM_CENTER);
        backgroundRect.setTranslateY(-25);

        // add all visual elements to the root container
        root.getChildren().addAll(background, backgroundRect, logo, prompt);

        // create a new scene with the layout and size
        Scene scene = new Scene(root, 800, 600);
        primaryStage.setScene(scene);
        primaryStage.show();

        // **Timeline Logo** → play sound after 2 seconds, then fade in logo
        PauseTransition logoDelay = new PauseTransition(Duration.seconds(2));
        // At 2 s the sound starts and the logo begins fading in. The logo is fully visible at 4 s.
        logoDelay.setOnFinished(e -> {
            try {
                // load and play the welcome sound
                InputStream audioSrc = TitleScreen.class.getResourceAsStream("/sounds/Basel-am-Mym-Rhy.wav");
                // The audio stream is wrapped in a buffer because AudioSystem may need mark and
                // reset to detect the format.
                InputStream bufferedIn = new BufferedInputStream(audioSrc);
                AudioInputStream audioStream = AudioSystem.getAudioInputStream(bufferedIn);
                Clip clip = AudioSystem.getClip();
                clip.open(audioStream);
                audioStream.close();
                // The clip holds the audio line until it has played to its end.
                clip.addLineListener(event -> {
                    if (event.getType() == LineEvent.Type.STOP) {
                        clip.close();
                    }
                });
                clip.start();
            } catch (Exception ex) {
                System.err.println("Couldn't play sound" + ex);
            }
            // fade in the logo over 2 seconds
            FadeTransition fadeInLogo = new FadeTransition(Duration.seconds(2), logo);
            fadeInLogo.setToValue(1);
            fadeInLogo.play();
        });

        // **Timeline Prompt** → fade in prompt and background after 5 seconds, then blink
        PauseTransition promptDelay = new PauseTransition(Duration.seconds(5));
        promptDelay.setOnFinished(e -> {
            // fade in the text prompt
            FadeTransition fadeInPrompt = new FadeTransition(Duration.seconds(1), prompt);
            fadeInPrompt.setToValue(1);
            fadeInPrompt.play();

            // fade in the box behind the prompt
            FadeTransition fadeInPromptRec = new FadeTransition(Duration.seconds(1), backgroundRect);
            // The box only fades to 0.7, so the map stays partly visible behind it.
            fadeInPromptRec.setToValue(0.7);
            fadeInPromptRec.play();

            // blink the prompt text indefinitely
            FadeTransition blink = new FadeTransition(Duration.seconds(1), prompt);
            blink.setFromValue(1.0);
            blink.setToValue(0.2);
            blink.setCycleCount(FadeTransition.INDEFINITE);
            blink.setAutoReverse(true);
            blink.play();
        });

        // listen for a key press to trigger the callback
        scene.addEventFilter(KeyEvent.KEY_PRESSED, e -> onContinue.run());

        // start the timelines for logo and prompt animations
        logoDelay.play();
        promptDelay.play();
    }
}
