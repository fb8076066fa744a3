package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models;

import ch.dorralia.dmi.dbis.cs108.example.protocol.FigureMove;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Shape;
import javafx.stage.Popup;
import javafx.stage.Window;

/**
 * A manager class to handle showing various types of popup windows for the GUI.
 * It provides methods to display prompts for different actions like selecting a figure
 * or assigning moves within the game context.
 */
public class PopupManager {

    /**
     * Only one popup is shown at a time. Every display call replaces this field, and the hide
     * handlers below always close whichever popup is current.
     */
    private Popup optionsPopup; // Instance variable for the single popup window for all popup types.

    /**
     * Default constructor for PopupManager.
     */
    public PopupManager() {
        // Empty: the Popup is created in displayPopupWithContent when needed.
    }

    /**
     * Displays a simple popup with two buttons at a specified anchor node's position.
     *
     * @param anchorNode    The node relative to which the popup's position will be set.
     * @param button1Text   The text for the first button.
     * @param button2Text   The text for the second button.
     * @param onButton1Action The {@link Runnable} to execute when the first button is clicked.
     * @param onButton2Action The {@link Runnable} to execute when the second button is clicked.
     */
    public void showChoicePopup(Node anchorNode, String button1Text, String button2Text, Runnable onButton1Action, Runnable onButton2Action) {
        HBox buttonContent = createButtonContent(button1Text, button2Text, onButton1Action, onButton2Action);
        displayPopupWithContent(anchorNode, buttonContent);
    }
    
    /**
     * Displays a popup for distributing seven moves among selected figures.
     * The popup appears near the specified anchor node.
     *
     * @param anchorNode             The node relative to which the popup's position will be set.
     * @param selectedFigures        A list of {@link Circle} figures selected for movement.
     * @param afterCompletionCallback A {@link Runnable} to execute after successful move assignment.
     * @param vectorConsumer         A {@link Consumer} that accepts a vector of {@link FigureMove}s.
     */
    public void showSevenPopup(Node anchorNode, List<Circle> selectedFigures, Runnable afterCompletionCallback, Consumer<Vector<FigureMove>> vectorConsumer) {
    Node sevenCardContent = createSevenCardPane(selectedFigures, afterCompletionCallback, vectorConsumer);
    displayPopupWithContent(anchorNode, sevenCardContent);
}

    /**
     * Creates and returns a UI node ({@link VBox}) for the "Seven Card" functionality.
     * This panel allows users to distribute 7 move points among the provided selected figures.
     *
     * @param selectedFigures        List of figures to be moved.
     * @param afterCompletionCallback Callback to run after moves are confirmed.
     * @param vectorConsumer         Consumer to accept the resulting moves.
     * @return                       The root {@link VBox} node of the UI.
     */
    private Node createSevenCardPane(List<Circle> selectedFigures, Runnable afterCompletionCallback, Consumer<Vector<FigureMove>> vectorConsumer) {
        // This is the caller's list, not a copy. Confirm clears it, so the caller sees its
        // selection emptied.
        final List<Circle> deselect = selectedFigures;
        GameModel gameModel = Model.getInstance().getGameModel();
        
        VBox mainLayout = new VBox(15); // Main vertical layout with 15px spacing
        mainLayout.setPadding(new Insets(20)); // 20px padding around the entire layout
        mainLayout.setAlignment(Pos.CENTER); // Center alignment for the main layout
        mainLayout.setStyle("-fx-background-color: white; -fx-border-color: #e0e0e0; -fx-background-radius: 8; -fx-border-radius: 8;");

        Label titleLabel = new Label("Distribute exactly 7 moves:");
        titleLabel.setStyle("-fx-font-size: 16px; -fx-font-weight: bold; -fx-padding: 0 0 10 0;");
        mainLayout.getChildren().add(titleLabel);

        VBox figuresPane = new VBox(10); // Vertical layout for figures with 10px spacing
        figuresPane.setAlignment(Pos.CENTER_LEFT); // Align figures to the left
        
        // Maps are keyed by gameModel.getFigureIntPosition. Two figures with the same position
        // would share one entry, and the later row's label and buttons would replace the earlier
        // ones in the maps.
        Map<Integer, Integer> currentMoves = new HashMap<>(); // Stores current moves for each figure ID
        Map<Integer, Label> moveLabels = new HashMap<>(); // Stores labels showing moves for each figure
        Map<Integer, Button> plusButtonsMap = new HashMap<>(); // Stores + buttons for enabling/disabling
        Map<Integer, Button> minusButtonsMap = new HashMap<>(); // Stores - buttons for enabling/disabling
        
        final int MAX_TOTAL_MOVES = 7;
        // One-element array so the button lambdas can change the running total. It always stays
        // between 0 and MAX_TOTAL_MOVES because of the guards in the handlers.
        final int[] totalMovesAllocated = {0}; // Track total moves (using array for lambda capture)
        
        Label totalMovesLabel = new Label();
        totalMovesLabel.setStyle("-fx-font-size: 14px; -fx-padding: 10 0;");
        
        Button confirmButton = new Button("Confirm Moves");
        String baseButtonStyle = "-fx-background-radius: 4; -fx-padding: 8 16; -fx-font-weight: bold;";
        String confirmButtonStyle = "-fx-background-color: #3498db; -fx-text-fill: white; " + baseButtonStyle;
        String confirmHoverStyle = "-fx-background-color: #2980b9; -fx-text-fill: white; " + baseButtonStyle;
        confirmButton.setStyle(confirmButtonStyle);
        confirmButton.setOnMouseEntered(e -> confirmButton.setStyle(confirmHoverStyle));
        confirmButton.setOnMouseExited(e -> confirmButton.setStyle(confirmButtonStyle));
        
        // Define button styles for the +/- controls
        String arrowBtnStyle = "-fx-background-color: #5dade2; -fx-text-fill: white; -fx-font-weight: bold; -fx-background-radius: 3; -fx-padding: 5 8;";
        String arrowBtnHoverStyle = "-fx-background-color: #4a90e2; -fx-text-fill: white; -fx-font-weight: bold; -fx-background-radius: 3; -fx-padding: 5 8;";

        for (Circle figure : selectedFigures) {
            int figId = gameModel.getFigureIntPosition(figure);
            currentMoves.put(figId, 0);

            HBox figureRow = new HBox(8); // Horizontal layout for each figure row
            figureRow.setAlignment(Pos.CENTER_LEFT); // Align items within the row to the center-left
            figureRow.setPadding(new Insets(5, 0, 5, 0)); // Vertical padding

            // Display version of the figure (visual representation)
            Circle displayVisualCircle = new Circle(13); // Use radius of 13 for display
            // Copies fill and stroke from the board figure so the row shows the same colour. The
            // stroke is taken while the figure is selected, so any highlight is copied too.
            if (figure instanceof Shape) {
                displayVisualCircle.setFill(figure.getFill());
                displayVisualCircle.setStroke(figure.getStroke());
                displayVisualCircle.setStrokeWidth(figure.getStrokeWidth());
            } else {
                // Fallback if figure is not a Shape
                displayVisualCircle.setFill(Color.DODGERBLUE);
                displayVisualCircle.setStroke(Color.BLACK);
            }

            Button minusButton = new Button("-");
            minusButton.setStyle(arrowBtnStyle);
            minusButton.setOnMouseEntered(e -> minusButton.setStyle(arrowBtnHoverStyle));
            minusButton.setOnMouseExited(e -> minusButton.setStyle(arrowBtnStyle));
            
            Label movesForFigureLabel = new Label("0");
            movesForFigureLabel.setMinWidth(25);
            movesForFigureLabel.setAlignment(Pos.CENTER); // Center the number
            movesForFigureLabel.setStyle("-fx-font-weight: bold;");

            Button plusButton = new Button("+");
            plusButton.setStyle(arrowBtnStyle);
            plusButton.setOnMouseEntered(e -> plusButton.setStyle(arrowBtnHoverStyle));
            plusButton.setOnMouseExited(e -> plusButton.setStyle(arrowBtnStyle));

            moveLabels.put(figId, movesForFigureLabel);
            plusButtonsMap.put(figId, plusButton);
            minusButtonsMap.put(figId, minusButton);

            minusButton.setOnAction(e -> {
                // The guard keeps a figure's count from going below zero even though the button is
                // also disabled at zero.
                int currentFigMoves = currentMoves.get(figId);
                if (currentFigMoves > 0) {
                    currentMoves.put(figId, currentFigMoves - 1);
                    totalMovesAllocated[0]--;
                    updateSevenCardUIState(currentMoves, moveLabels, totalMovesLabel, confirmButton, plusButtonsMap, minusButtonsMap, totalMovesAllocated[0], MAX_TOTAL_MOVES, selectedFigures);
                }
            });

            plusButton.setOnAction(e -> {
                // Second guard beside the disabled state so the total can never pass 7.
                if (totalMovesAllocated[0] < MAX_TOTAL_MOVES) {
                    currentMoves.put(figId, currentMoves.get(figId) + 1);
                    totalMovesAllocated[0]++;
                    updateSevenCardUIState(currentMoves, moveLabels, totalMovesLabel, confirmButton, plusButtonsMap, minusButtonsMap, totalMovesAllocated[0], MAX_TOTAL_MOVES, selectedFigures);
                }
            });
            figureRow.getChildren().addAll(displayVisualCircle, minusButton, movesForFigureLabel, plusButton);
            figuresPane.getChildren().add(figureRow);
        }
        
        mainLayout.getChildren().add(figuresPane);
        mainLayout.getChildren().add(totalMovesLabel);
        mainLayout.getChildren().add(confirmButton);

        // Initial UI update
        updateSevenCardUIState(currentMoves, moveLabels, totalMovesLabel, confirmButton, plusButtonsMap, minusButtonsMap, totalMovesAllocated[0], MAX_TOTAL_MOVES, selectedFigures);

        confirmButton.setOnAction(event -> {
            // Clears the selection highlight on the board figures before the moves are sent.
            for (Circle figure : deselect) {
                figure.setStroke(null);
                figure.setStrokeWidth(0);
            }
            deselect.clear();

            // The callback is queued and runs after this handler returns, so it sees the state
            // after vectorConsumer has run.
            Platform.runLater(() -> {
                if (afterCompletionCallback != null) {
                    afterCompletionCallback.run();
                }
            });

            // Only figures with at least one move are sent. Map order is not selection order, so
            // the order of the moves is not guaranteed.
            Vector<FigureMove> figureMovesVector = new Vector<>();
            for (Map.Entry<Integer, Integer> entry : currentMoves.entrySet()) {
                if (entry.getValue() > 0) {
                    figureMovesVector.add(new FigureMove(entry.getKey(), entry.getValue()));
                }
            }
            // The finally block closes the popup even when the consumer throws.
            try {
                vectorConsumer.accept(figureMovesVector);
            } finally {
                if (optionsPopup != null) {
                    optionsPopup.hide();
                }
            }
        });
        return mainLayout;
    }

    /**
     * Updates the state of the "Seven Card" UI elements based on current move allocations. This method is called whenever a player adjusts the number of moves for a figure in the "Seven Card" popup or when the popup is first displayed. It ensures the UI accurately reflects the allocated moves and enables/disables buttons appropriately.
     * @param currentMovesMap Map of figure IDs to their current move counts.
     * @param moveLabelsMap Map of figure IDs to their displayed move labels.
     * @param totalMovesLbl Label showing the total allocated moves (e.g., "Total Moves: 5 / 7").
     * @param confirmBtn Button to confirm the allocated moves.
     * @param plusButtons Map of figure IDs to their "+" buttons.
     * @param minusButtons Map of figure IDs to their "-" buttons.
     * @param totalAllocated The total number of moves currently allocated across all figures.
     * @param maxTotal The maximum number of moves that can be allocated (e.g., 7).
     * @param figures The list of figures in the "Seven Card" popup.
     */
    private void updateSevenCardUIState(
            Map<Integer, Integer> currentMovesMap, 
            Map<Integer, Label> moveLabelsMap, 
            Label totalMovesLbl, 
            Button confirmBtn,
            Map<Integer, Button> plusButtons,
            Map<Integer, Button> minusButtons,
            int totalAllocated,
            int maxTotal,
            List<Circle> figures) {
        
        // The returned value is not used.
        Model.getInstance().getGameModel();
        for (Map.Entry<Integer, Integer> entry : currentMovesMap.entrySet()) {
            int figId = entry.getKey();
            int movesForThisFigure = entry.getValue();

            Label label = moveLabelsMap.get(figId);
            if (label != null) {
                label.setText(String.valueOf(movesForThisFigure));
            }
            
            // Enable/disable buttons for this figure
            Button plusBtn = plusButtons.get(figId);
            Button minusBtn = minusButtons.get(figId);

            if (plusBtn != null) {
                // Once the total reaches 7, every plus button is disabled at the same time. Any
                // minus press enables them again.
                plusBtn.setDisable(totalAllocated >= maxTotal); // Disable if max total reached
            }
            if (minusBtn != null) {
                minusBtn.setDisable(movesForThisFigure <= 0); // Disable if current moves for this figure are 0
            }
        }

        totalMovesLbl.setText("Total Moves: " + totalAllocated + " / " + maxTotal);
        // Confirm is enabled only at exactly 7. A total of 6 or less keeps it disabled.
        confirmBtn.setDisable(totalAllocated != maxTotal);
    }

    /**
     * Displays a generic image-based popup window near a specified anchor node.
     * The popup presents a list of images (provided by their keys), allowing the user to click one image.
     * Upon selection, the action defined in {@code onImageClickAction} is performed with the key of the chosen image.
     *
     * @param anchorNode        The node relative to which the popup's position will be calculated.
     * @param imageKeys         A list of unique string keys identifying the images to be displayed.
     * @param onImageClickAction A {@link Consumer} that accepts the selected image key (String).
     *                          This defines the action to be taken when an image is chosen.
     */
    public void showChoicePopup(Node anchorNode, List<String> imageKeys, Consumer<String> onImageClickAction) {
        // 400 px is the wrap width, so images of 70 px plus 10 px gaps wrap after about four per
        // row.
        Node imageContent = createImageContent(imageKeys, onImageClickAction, 400); // Default max width
        displayPopupWithContent(anchorNode, imageContent);
    }

    /**
     * Creates the UI content for image-based choice popups.
     * This method is used to generate the {@link Node} that will be displayed within
     * a popup window when the user needs to select an image from a list.
     * Images are displayed in a {@link FlowPane} and are interactive.
     *
     * @param imageKeys         A list of unique string keys identifying the images to be displayed.
     * @param onImageClickAction A {@link Consumer} that accepts the selected image key (String).
     * @param maxContentWidth   The maximum width for the {@link FlowPane} content area.
     * @return                  The {@link Node} containing the images, ready for display in a popup.
     */
    private Node createImageContent(List<String> imageKeys, Consumer<String> onImageClickAction, double maxContentWidth) {
        FlowPane imagePane = new FlowPane();
        imagePane.setPadding(new Insets(10));
        imagePane.setHgap(10);
        imagePane.setVgap(10);
        imagePane.setAlignment(Pos.CENTER);
        imagePane.setPrefWrapLength(maxContentWidth); // Max width for wrapping if many swap options

        ResourceManager resourceManager = Model.getInstance().getRessourceManager();

        // Null or empty keys still show a popup with a message, which the user can dismiss by
        // clicking outside it or pressing Escape.
        if (imageKeys == null || imageKeys.isEmpty()) {
            imagePane.getChildren().add(new Label("No images to display."));
            return imagePane;
        }

        for (String key : imageKeys) {
            // A key with no image is logged and skipped. If every key fails, the popup opens
            // empty.
            Image img = resourceManager.getImage(key);
            if (img != null) {
                ImageView iView = new ImageView(img);
                iView.setFitWidth(70);
                iView.setFitHeight(100); // Adjust these dimensions as needed
                iView.setPreserveRatio(true);
                iView.setPickOnBounds(true); // Allows clicking anywhere on the bounds of the ImageView
                iView.setStyle("-fx-cursor: hand;"); // Indicate it's clickable

                iView.setOnMouseEntered(e -> iView.setEffect(new DropShadow(10, Color.LIGHTBLUE)));
                iView.setOnMouseExited(e -> iView.setEffect(null));

                // Hiding happens in finally so a throwing action still closes the popup.
                iView.setOnMouseClicked(event -> {
                    try {
                        onImageClickAction.accept(key); // Pass the image key
                    } finally {
                        if (optionsPopup != null) {
                            optionsPopup.hide();
                        }
                    }
                });
                imagePane.getChildren().add(iView);
            } else {
                System.err.println("Warning: Could not load image for key: " + key);
            }
        }
        return imagePane;
    }

    /**
     * Creates the UI content ({@link HBox} with two {@link Button}s) for simple choice popups.
     * This method is used to generate the {@link Node} that will be displayed within
     * a popup window when the user needs to make a simple choice (e.g., "Yes"/"No" or
     * selecting one of two options).
     * It sets the button actions and styles them.
     *
     * @param button1Text     The text for the first button.
     * @param button2Text     The text for the second button.
     * @param onButton1Action The {@link Runnable} to execute when the first button is clicked.
     * @param onButton2Action The {@link Runnable} to execute when the second button is clicked.
     * @return                An {@link HBox} containing the two styled buttons, ready for display.
     */
    private HBox createButtonContent(String button1Text, String button2Text, Runnable onButton1Action, Runnable onButton2Action) {
        Button btn1 = new Button(button1Text);
        Button btn2 = new Button(button2Text);

        // Style buttons for better aesthetics
        String buttonStyle = "-fx-background-color: #3498db; -fx-text-fill: white; -fx-background-radius: 4; -fx-padding: 8 16; -fx-font-weight: bold;";
        btn1.setStyle(buttonStyle);
        btn2.setStyle(buttonStyle);

        // Add hover effects
        String hoverStyle = buttonStyle + "-fx-background-color: #2980b9;";
        btn1.setOnMouseEntered(e -> btn1.setStyle(hoverStyle));
        btn1.setOnMouseExited(e -> btn1.setStyle(buttonStyle));
        
        btn2.setOnMouseEntered(e -> btn2.setStyle(hoverStyle));
        btn2.setOnMouseExited(e -> btn2.setStyle(buttonStyle));

        // Set actions for buttons; each hides the popup afterwards
        btn1.setOnAction(event -> {
            try {
                onButton1Action.run();
            } finally {
                if (optionsPopup != null) {
                    optionsPopup.hide();
                }
            }
        });

        btn2.setOnAction(event -> {
             try {
                onButton2Action.run();
            } finally {
                if (optionsPopup != null) {
                    optionsPopup.hide();
                }
            }
        });

        HBox buttonBox = new HBox(20);
        buttonBox.setPadding(new Insets(10));
        buttonBox.setAlignment(Pos.CENTER);
        
        buttonBox.getChildren().addAll(btn1, btn2);

        return buttonBox;
    }

    /**
     * Displays the popup with the given content node, centered horizontally and at the bottom of its parent StackPane.
     * Handles popup closing on escape and ensures only one popup is shown at a time.
     *
     * @param anchorNode The node used to find the parent StackPane or as a fallback anchor.
     * @param contentNode The {@link Node} to be displayed inside the popup.
     */
    private void displayPopupWithContent(Node anchorNode, Node contentNode) {
        // Hides the previous popup before the field is replaced. Otherwise the old one would stay
        // open with no way to close it from here.
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.hide();
        }

        optionsPopup = new Popup();
        // Auto-hide closes the popup on a click outside it. When that happens, no button action
        // runs.
        optionsPopup.setAutoHide(true);
        optionsPopup.setHideOnEscape(true);
        
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        container.getChildren().add(contentNode); // Add the UI node for the popup content

        container.setStyle("-fx-background-color: white; -fx-border-color: #e0e0e0; -fx-background-radius: 8; -fx-border-radius: 8; -fx-effect: dropshadow(three-pass-box, rgba(0,0,0,0.3), 15, 0, 0, 6);");
        // The padding of the 'container' VBox can remain as it's part of the common popup style
        container.setPadding(new Insets(10)); 
        optionsPopup.getContent().add(container);

        // Throws NullPointerException if the anchor is not in a scene.
        Window window = anchorNode.getScene().getWindow();
        
        StackPane parentStackPane = findParentStackPane(anchorNode);

        if (parentStackPane != null && window != null) {
            // Temporarily add to scene graph off-screen to get accurate bounds
            optionsPopup.show(window, -10000, -10000); 
            // apply CSS and layout to get the real size
            container.applyCss();
            container.layout();

            double popupWidth = container.getLayoutBounds().getWidth();
            double popupHeight = container.getLayoutBounds().getHeight();

            optionsPopup.hide(); // Hide immediately after getting bounds

            // Falls back to the preferred size when layout reports zero, so the centering math
            // below still has a width and height.
            if (popupWidth <= 0 || popupHeight <= 0) {
                 System.err.println("Warning: Popup dimensions are zero. Positioning might be incorrect.");
                 popupWidth = container.prefWidth(-1);
                 popupHeight = container.prefHeight(-1);
            }

            Bounds stackPaneBounds = parentStackPane.localToScreen(parentStackPane.getBoundsInLocal());
            
            if (stackPaneBounds == null) {
                System.err.println("Error: Could not get StackPane bounds. Cannot center popup.");
                Bounds anchorBounds = anchorNode.localToScreen(anchorNode.getBoundsInLocal());
                // anchorBounds can be null here too, because this path does not check it as the
                // else branch does.
                optionsPopup.show(window, anchorBounds.getMinX(), anchorBounds.getMaxY() + 5);
                return;
            }

            // Centers horizontally within the StackPane. For example, a pane from 100 to 900 with
            // a 300 px popup gives 100 + 400 − 150 = 350.
            double centerX = stackPaneBounds.getMinX() + (stackPaneBounds.getWidth() / 2) - (popupWidth / 2);
            // Position popup's bottom edge 20px above the bottom edge of the StackPane
            double bottomY = stackPaneBounds.getMaxY() - popupHeight - 20; 

            optionsPopup.show(window, centerX, bottomY);
        } else {
            System.err.println("Warning: Could not find parent StackPane or Window for centering. Showing near anchor.");
            Bounds anchorBounds = anchorNode.localToScreen(anchorNode.getBoundsInLocal());
             if (anchorBounds != null && window != null) {
                optionsPopup.show(window, anchorBounds.getMinX(), anchorBounds.getMaxY() + 5);
            } else {
                 System.err.println("Error: Cannot show popup - invalid anchor or window.");
            }
        }
    }

    /**
     * Helper method to find the parent StackPane of a given node.
     *
     * @param node The node to find the parent of.
     * @return The parent StackPane if found, otherwise null.
     */
    private StackPane findParentStackPane(Node node) {
        // Walks up from the direct parent, so a node that is itself a StackPane is not returned
        // unless it is also the scene root.
        Parent parent = node.getParent();
        while (parent != null) {
            if (parent instanceof StackPane) {
                return (StackPane) parent;
            }
            parent = parent.getParent();
        }
        // If the node itself is not in a StackPane, check the scene root
        if (node.getScene() != null && node.getScene().getRoot() instanceof StackPane) {
             return (StackPane) node.getScene().getRoot();
        }
        return null;
    }
}
