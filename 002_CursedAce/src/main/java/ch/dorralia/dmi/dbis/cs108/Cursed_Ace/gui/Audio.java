package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.gui;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads an audio clip and plays it in a loop
 */
public class Audio {

    static final Logger audioLog = LogManager.getLogger(Audio.class);
    Clip clip;

    /**
     * Loads the audio clip from the given resource
     *
     * @param url location of the audio file
     */
    public Audio(URL url) {
        try {
            assert url != null;
            // Both the URL and stream forms of getAudioInputStream need an audio format the
            // platform recognises, or UnsupportedAudioFileException is thrown.
            AudioInputStream ais = AudioSystem.getAudioInputStream(url);
            DataLine.Info info = new DataLine.Info(Clip.class, ais.getFormat());
            clip = (Clip) AudioSystem.getLine(info);
            // Opening loads the whole stream into the clip, so play can restart it from any frame.
            clip.open(ais);
        } catch (UnsupportedAudioFileException | LineUnavailableException | IOException e) {
            // On failure clip stays null and the constructor still returns, so a later play or
            // stop call would throw NullPointerException.
            audioLog.error("Couldn't load audio");
        }
    }

    /**
     * Play and loop background music
     */
    public void play() {
        // Rewinding first makes each play start from the beginning, not from where stop left it.
        clip.setFramePosition(0);
        clip.loop(Clip.LOOP_CONTINUOUSLY);
        audioLog.info("playing music");
    }

    /**
     * Stop background music
     */
    public void stop() {
        clip.stop();
    }
}
