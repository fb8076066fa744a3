/*
 * Tests FontAwesomeIcon by reading pixels from the images it renders, with the JavaFX toolkit
 * started. The tests sample each image's centre pixel. They check that colour and size reach the
 * image, that a null colour gives black, and that the constant's prefix picks the icon folder. The
 * last test changes the icon on the FX thread and expects the shown image to stay the same for a
 * second, then turn blue.
 */
package com.obmelia.svgfx.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obmelia.svgfx.icons.FA;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FontAwesomeIconTest {

    @BeforeAll
    static void startToolkit() {
        try {
            // Platform.startup throws IllegalStateException if the toolkit is already running, so
            // the catch lets this run once per test class.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
    }

    private static Color centre(Image image) {
        // Integer halving picks pixel (20, 20) in a 40 by 40 image.
        return image.getPixelReader().getColor((int) image.getWidth() / 2, (int) image.getHeight() / 2);
    }

    @Test
    void iconColourAndSizeReachTheImage() {
        FontAwesomeIcon icon = new FontAwesomeIcon(FA.FAS_BELL);
        icon.setColor("#ff0000");
        icon.setSize(40);
        Image image = icon.loadImage();
        assertEquals(40, image.getWidth());
        assertEquals(40, image.getHeight());
        assertEquals(Color.RED, centre(image));

        icon.setColor(null);
        assertEquals(Color.BLACK, centre(icon.loadImage()));
    }

    @Test
    void constantPrefixPicksTheFolder() {
        // regular/bell.svg is a ring, solid/bell.svg a filled disc, brands/github.svg exists only in brands
        assertEquals(0.0, centre(new FontAwesomeIcon().loadImage()).getOpacity());
        assertEquals(1.0, centre(new FontAwesomeIcon(FA.FAS_BELL).loadImage()).getOpacity());
        assertNotNull(new FontAwesomeIcon(FA.FAB_GITHUB).loadImage());
        // A null constant is expected to give no image rather than an exception.
        assertEquals(null, new FontAwesomeIcon(null).loadImage());
    }

    @Test
    void changeReloadsTheImageAfterTheDelay() throws Exception {
        CompletableFuture<Object[]> changed = new CompletableFuture<>();
        // The icon is built and changed on the FX thread, and the future hands its view and first
        // image back to the test thread.
        Platform.runLater(() -> {
            FontAwesomeIcon icon = new FontAwesomeIcon();
            ImageView view = (ImageView) icon.getChildrenUnmodifiable().get(0);
            Image first = view.getImage();
            icon.setIcon(FA.FAS_BELL);
            icon.setColor("blue");
            changed.complete(new Object[] {view, first});
        });
        Object[] state = changed.get(5, TimeUnit.SECONDS);
        ImageView view = (ImageView) state[0];
        Thread.sleep(1000);
        // After a second the view must still hold the first image, so the reload must not happen
        // at once.
        assertSame(state[1], view.getImage());
        long end = System.currentTimeMillis() + 5000;
        // Polls every 100 ms for up to 5 seconds until a different image is shown.
        while (view.getImage() == state[1] && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(Color.BLUE, centre(view.getImage()));
    }
}
