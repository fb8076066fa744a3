/*
 * Displays one SVG icon as a JavaFX control that wraps a single ImageView and is driven by three
 * properties: icon, color and size. Each constructor loads the first image synchronously and then
 * registers listeners. After that, any change goes through a debounced reload that runs two
 * seconds after the last change, on a new background thread. Size, preferred width and preferred
 * height are linked by bidirectional bindings, so changing any of them resizes the square icon.
 */
package com.obmelia.svgfx.utils;

import com.obmelia.svgfx.icons.FA;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.beans.DefaultProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.NodeOrientation;
import javafx.scene.AccessibleRole;
import javafx.scene.control.Control;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

@DefaultProperty("icon")
public class FontAwesomeIcon extends Control {
    private static final String DEFAULT_STYLE_CLASS = "bootstrap-icon";
    private static String ICON_PATH = "/com/obmelia/svgfx/images/svg/fa/";

    /**
     * Holds the latest debounce timer so that the next change can stop it.
     */
    private PauseTransition pauseTransition;

    /**
     * The most recently started load; a finished task applies its image only if it is still this
     * one.
     */
    private Task<Image> loadImageTask;

    /**
     * The default size of 24 makes the fit size, the width, the height and the preferred size all
     * 24 by 24 before the first image loads.
     */
    public FontAwesomeIcon() {

        imageView.setFitHeight(getSize());
        imageView.setFitWidth(getSize());

        setWidth(getSize());
        setHeight(getSize());
        setPrefSize(getSize(), getSize());


        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the control's maximum size follows its
        // preferred size.
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

        icon.set(FA.FA_BELL);
        imageView.setImage(loadImage());
        getStyleClass().add(DEFAULT_STYLE_CLASS);
        setAccessibleRole(AccessibleRole.IMAGE_VIEW);

        setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        getChildren().add(imageView);

        // Listeners are added only after the first image is set, so the initial load happens at
        // once instead of after the delay.
        icon.addListener(iconChangeListener);
        color.addListener(colorChangeListener);
        size.addListener(sizeChangeListener);
        prefWidthProperty().addListener(widthChangeListener);
        prefHeightProperty().addListener(heightChangeListener);

        // Each binding first copies prefWidth into the other property. Both are already 24, so
        // nothing changes here, but later changes spread among the three properties.
        prefHeightProperty().bindBidirectional(prefWidthProperty());
        size.bindBidirectional(prefWidthProperty());
    }

    /**
     * A null icon leaves the image empty, because loadImage returns null for it.
     */
    public FontAwesomeIcon(FA icon) {
        imageView.setFitHeight(getSize());
        imageView.setFitWidth(getSize());

        setWidth(getSize());
        setHeight(getSize());
        setPrefSize(getSize(), getSize());


        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);


        this.icon.set(icon);
        imageView.setImage(loadImage());
        getStyleClass().add(DEFAULT_STYLE_CLASS);
        setAccessibleRole(AccessibleRole.IMAGE_VIEW);

        setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        getChildren().add(imageView);

        this.icon.addListener(iconChangeListener);
        color.addListener(colorChangeListener);
        size.addListener(sizeChangeListener);

        prefWidthProperty().addListener(widthChangeListener);
        prefHeightProperty().addListener(heightChangeListener);

        prefHeightProperty().bindBidirectional(prefWidthProperty());
        size.bindBidirectional(prefWidthProperty());
    }

    @FXML
    private ObjectProperty<FA> icon = new SimpleObjectProperty<>();

    @FXML
    public FA getIcon() {
        return icon.get();
    }

    @FXML
    public void setIcon(FA icon) {
        this.icon.set(icon);
    }

    @FXML
    public ObjectProperty<FA> iconProperty() {
        return icon;
    }

    @FXML
    private StringProperty color = new SimpleStringProperty();

    @FXML
    public StringProperty colorProperty() {
        return color;
    }

    @FXML
    public String getColor() {
        return color.get();
    }

    @FXML
    public void setColor(String color) {
        this.color.set(color);
    }

    @FXML
    private DoubleProperty size = new SimpleDoubleProperty(24.0);

    @FXML
    public DoubleProperty sizeProperty() {
        return size;
    }

    @FXML
    public double getSize() {
        return size.get();
    }

    @FXML
    public void setSize(double size) {
        this.size.set(size);
    }

    /**
     * Keeps size at the smaller preferred dimension; for example, a width of 32 against a height
     * of 24 gives 24.
     */
    private final ChangeListener<Number> widthChangeListener = (observable, oldValue, newValue) -> {
        setSize(Math.min(newValue.doubleValue(), getPrefHeight()));
    };

    private final ChangeListener<Number> heightChangeListener = (observable, oldValue, newValue) -> {
        setSize(Math.min(newValue.doubleValue(), getPrefWidth()));
    };

    private ImageView imageView = new ImageView();

    private final ChangeListener<FA> iconChangeListener = (observable, oldValue, newValue) -> loadImageAsync();

    private final ChangeListener<String> colorChangeListener = (observable, oldValue, newValue) -> loadImageAsync();

    /**
     * Rescales the current image at once, and the image rendered at the new size arrives after the
     * delay.
     */
    private final ChangeListener<Number> sizeChangeListener = (observable, oldValue, newValue) -> {
        imageView.setFitHeight(newValue.doubleValue());
        imageView.setFitWidth(newValue.doubleValue());
        loadImageAsync();
    };

    /**
     * The folder comes from the constant's name up to its first underscore: FAB maps to brands/,
     * FAS to solid/, and anything else to regular/. For example, FA_BELL gives FA, so regular/.
     * Width and height both equal size, and color stays null until it is set.
     */
    public Image loadImage() {
        FA fa = this.icon.get();


        if (fa == null) {
            return null;
        }
        String path = "";
        switch (fa.name().split("_")[0]) {
            case "FAB":
                path = "brands/";
                break;
            case "FAS":
                path = "solid/";
                break;
            default:
                path = "regular/";
                break;
        }

        double width = this.getSize();
        double height = this.getSize();
        String color = this.getColor();
        return SvgLoader.getInstance()
                .loadSvgImage(ICON_PATH + path + fa.getIcon() + ".svg", color, false, width, height);
    }

    /**
     * A stopped PauseTransition does not fire onFinished, so a burst of changes produces only one
     * load, two seconds after the last change.
     */
    private void loadImageAsync() {
        // Restart the delay if one is still pending
        if (pauseTransition != null && pauseTransition.getStatus() == Animation.Status.RUNNING) {
            pauseTransition.stop();
        }

        pauseTransition = new PauseTransition(Duration.seconds(2)); // 2-second delay
        pauseTransition.setOnFinished(event -> {
            loadImageTask = new Task<>() {
                @Override
                protected Image call() {
                    return loadImage();
                }

                @Override
                protected void succeeded() {
                    if (this == loadImageTask) {
                        imageView.setImage(getValue());
                    }
                }
            };
            // A new thread is started per reload, and an earlier task that is already running is
            // not cancelled; only the newest task's result is applied, so an older one that
            // completes later does not overwrite it.
            new Thread(loadImageTask).start();
        });

        pauseTransition.play();
    }

    @Override
    protected void layoutChildren() {
        // Sizes the image by the size property, not by the control's actual width and height.
        imageView.resizeRelocate(0, 0, getSize(), getSize());
    }

}
