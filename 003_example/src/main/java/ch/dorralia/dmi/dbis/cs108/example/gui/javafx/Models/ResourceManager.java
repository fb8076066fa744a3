package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Point2D;
import javafx.scene.image.Image;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton class to manage image and audio resources.
 */
public class ResourceManager {

    // Logger
    private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");

    // Instance
    private static ResourceManager instance;

    // Caches
    private final Map<String, Clip> audioCache = new HashMap<>();
    /**
     * Image keys are the listed file names with every underscore turned into a colon, so "a_b.png"
     * is stored under "a:b.png".
     */
    private final Map<String, Image> imageCache = new HashMap<>();
    /**
     * Nothing in this class writes to this map, so lookups return null until entries are added
     * elsewhere.
     */
    private final Map<String, Point2D> boardCoordinates = new HashMap<>(); // Coordinates for the tiles

    // Boolean to check if the resources are loaded
    private boolean loadedRessources = false;

    /**
     * Constructor for the ResourceManager class.
     */
    private ResourceManager() {
    }

    /**
     * Get the singleton instance of ResourceManager.
     * @return Singleton instance of ResourceManager.
     */
    public static ResourceManager getInstance() {
        // The check and the assignment are not synchronized, so this is only a single instance
        // when every call comes from one thread.
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Play an audio file from the cache.
     * @param audioName Name of the audio file to play.
     */
    public void playAudio(String audioName) {
        Clip clip = audioCache.get(audioName);
        if (clip == null) {
            errorLogger.error("Audio clip not found in cache for key: {}", audioName);
            return;
        }
        // A clip that is already playing is stopped and rewound, so calling this again restarts
        // the sound instead of overlapping it.
        if (clip.isRunning()) {
            clip.stop(); 
        }
        clip.setFramePosition(0); // Rewind to the beginning
        clip.start(); // Start playing
    }

    // Getters

    /**
     * Get the image from the cache.
     * @param fileName Name of the file to get the image for.
     * @return Image for the file.
     */
    public Image getImage(String fileName) {
        // Callers pass the name without its extension; the ".png" suffix is appended here to match
        // the cache keys.
        Image image = imageCache.get(fileName + ".png");
        if (image == null) {
            errorLogger.error("There is no image for {}", fileName);
            return null;
        }
        return imageCache.get(fileName + ".png");
    }

    // Loaders

    /**
     * Pre-load the resources.
     * @throws URISyntaxException If the URI is malformed.
     * @throws IOException If an I/O error occurs.
     */
    public void preLoader() throws URISyntaxException, IOException {
        // Images load first and any failure here propagates to the caller, while audio failures
        // below are only logged.
        imageLoader("/images/cards", "/files.txt");
        try {
            audioLoader("/audios", "/files.txt");
        } catch (Exception e) {
            errorLogger.error("Failed to load audio resources.", e);
        }
    }    

    /**
     * Load the audio files from the audios folder to ..HashMap audioCache.
     * @param folderPath Path to the audios folder.
     * @param fileName Name of the file containing the audio names.
     * @throws IOException If an I/O error occurs.
     * @throws LineUnavailableException If the line is unavailable.
     * @throws UnsupportedAudioFileException If the audio file is unsupported.
     * 
     */
    public void audioLoader(String folderPath, String fileName) throws IOException, LineUnavailableException, UnsupportedAudioFileException {

        // The index file is read line by line, one resource name per line, relative to folderPath.
        InputStream is = getClass().getResourceAsStream(folderPath + fileName);
        if (is == null) {
            errorLogger.error("No audios folder found");
            return;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String audioFile;
            
            while ((audioFile = reader.readLine()) != null) {
                String resourceName = folderPath + "/" + audioFile;
                InputStream audioStream = getClass().getResourceAsStream(resourceName);
                if (audioStream == null) {
                    errorLogger.error("Missing audio file: {}", resourceName);
                    continue; // Skip missing files
                }
                // The stream is buffered because the audio system may need mark and reset to
                // detect the format.
                // The clip holds the sound once it is open, so the streams are closed after it.
                try (AudioInputStream inputStream = AudioSystem.getAudioInputStream(new BufferedInputStream(audioStream))) {
                    Clip clip = AudioSystem.getClip();
                    clip.open(inputStream);
                    // Audio keys keep the file name exactly as listed in the index, unlike image keys.
                    audioCache.put(audioFile, clip);
                }
            }
            reader.close();

        } catch (LineUnavailableException | IOException e) {
            errorLogger.error("Audio error: {}", e.getMessage());
        }
    }


     /**
     * Load the images from the cards folder.
     * @param folderPath Path to the cards folder.
     * @param fileName Name of the file containing the image names.
     * @throws URISyntaxException If the URI is malformed.
     * @throws IOException If an I/O error occurs.
     */
    public void imageLoader(String folderPath, String fileName) throws URISyntaxException, IOException {

        InputStream is = getClass().getResourceAsStream(folderPath + fileName);
        if (is == null) {
            errorLogger.error("No cards folder found");
            return;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String imageName;

        while ((imageName = reader.readLine()) != null) {
            String resourceName = folderPath + "/" + imageName;
            URL imageUrl = getClass().getResource(resourceName);
            if (imageUrl == null) {
                errorLogger.error("Missing image file: {}", resourceName);
                continue; // Skip missing files
            }
            Image image = new Image(imageUrl.toExternalForm(), false);
            // Loading happens synchronously (background loading is off), so the image is ready
            // once it is cached.
            imageCache.put(imageName.replace("_", ":"), image);
        }
        reader.close();
    }
    
    public Point2D getBoardCoordinates(String id) {
        return boardCoordinates.get(id);
    }
}
