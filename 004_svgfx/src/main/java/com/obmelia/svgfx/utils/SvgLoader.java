package com.obmelia.svgfx.utils;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.FloatSize;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

/**
 * Renders classpath SVG files into JavaFX images. It needs no FX thread, so icons can be loaded
 * from background tasks.
 */
public class SvgLoader {
    private static final SvgLoader INSTANCE = new SvgLoader();

    private final SVGLoader loader = new SVGLoader();

    public static SvgLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Renders the SVG at {@code path} into a width x height image. A null color keeps the SVG's
     * own colors; otherwise every painted pixel takes the CSS color. With preserveRatio the icon
     * keeps its aspect ratio inside the box, else it is stretched to fill it.
     */
    public Image loadSvgImage(String path, String color, boolean preserveRatio, double width, double height) {
        URL url = SvgLoader.class.getResource(path);
        if (url == null) {
            return null;
        }
        SVGDocument document = loader.load(url);
        int w = (int) Math.ceil(width);
        int h = (int) Math.ceil(height);
        BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (preserveRatio) {
            document.render(null, g, new ViewBox(w, h));
        } else {
            FloatSize size = document.size();
            g.scale(w / size.getWidth(), h / size.getHeight());
            document.render(null, g, new ViewBox(size));
        }
        g.dispose();
        if (color != null) {
            Color fx = Color.web(color);
            Graphics2D tint = buffer.createGraphics();
            tint.setComposite(AlphaComposite.SrcIn);
            tint.setColor(new java.awt.Color((float) fx.getRed(), (float) fx.getGreen(), (float) fx.getBlue(), (float) fx.getOpacity()));
            tint.fillRect(0, 0, w, h);
            tint.dispose();
        }
        WritableImage image = new WritableImage(w, h);
        image.getPixelWriter().setPixels(0, 0, w, h, PixelFormat.getIntArgbInstance(),
                buffer.getRGB(0, 0, w, h, null, 0, w), 0, w);
        return image;
    }
}
