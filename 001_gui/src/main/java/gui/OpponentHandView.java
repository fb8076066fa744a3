package gui;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Rotate;
import javafx.util.Duration;

/**
 * Represents the visual representation of an opponent's hand in a card game.
 * This class displays the opponent's cards, their name, and offers dynamic visual
 * effects such as glowing highlights and name resizing.
 */
public class OpponentHandView extends VBox {
    /**
     * This is the angle the card row is rotated by, around the row's own origin.
     */
    final double rotationAngle;
    private final Label nameLabel; // label displaying the opponent's name
    Pane cardRow; // container holding the opponent's cards
    private final DropShadow glowEffect = new DropShadow(20, Color.web("#ffe680")); // glowing effect applied when the opponent is highlighted
    private double currentFontSize = 14; // current size of the opponent's name label

    /**
     * constructs an {@code OpponentHandView} for displaying an opponent's cards and name
     *
     * @param playerName    the name of the opponent
     * @param rotationAngle the angle at which the opponent's cards are rotated for display
     */
    public OpponentHandView(String playerName, double rotationAngle) {
        // A spacing of 0 puts the card row and the name label directly on top of each other in the
        // column.
        super(0);
        this.rotationAngle = rotationAngle;
        nameLabel = new Label(playerName);
        nameLabel.setTextAlignment(TextAlignment.CENTER);
        nameLabel.setAlignment(Pos.CENTER);
        nameLabel.setWrapText(false);
        // An unbounded maximum width lets the label stretch to the full width of the view, so
        // centered text stays centered.
        nameLabel.setMaxWidth(Double.MAX_VALUE);
        nameLabel.setMinWidth(20);
        nameLabel.setStyle("-fx-font-weight: bold; -fx-text-fill: #fcf5ce;");
        nameLabel.setFont(Font.font("System", FontWeight.BOLD, currentFontSize));
        VBox.setVgrow(nameLabel, Priority.NEVER);
        VBox.setMargin(nameLabel, new Insets(2, 0, 0, 0));
        cardRow = new Pane();
        cardRow.setMouseTransparent(true);
        // The card row is unmanaged, so the VBox neither sizes nor positions it. The rotated fan
        // cannot push the name label around; layoutChildren places the row itself.
        cardRow.setManaged(false);
        // The pivot (0, 0) is the row's top-left corner, not its center.
        cardRow.getTransforms().add(new Rotate(rotationAngle, 0, 0));
        // setup layout properties
        this.setAlignment(Pos.CENTER);
        this.setMouseTransparent(true);
        this.getChildren().addAll(cardRow, nameLabel);
    }

    /**
     * updates the cards displayed in the opponent's hand based on the number of cards
     *
     * @param count the number of cards to display in the hand
     */
    public void updateCards(int count) {
        cardRow.getChildren().clear();
        for (int i = 0; i < count; i++) {
            CardView back = new CardView();
            // Backs start unrotated. layoutFanHand then sets each card's angle.
            back.setRotate(0);
            cardRow.getChildren().add(back);
        }
        layoutFanHand();
    }

    /**
     * enables or disables a glowing highlight effect on the opponent's name label.
     *
     * @param highlighted {@code true} to enable the glow effect; {@code false} to disable it
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            glowEffect.setSpread(0.5);
            nameLabel.setEffect(glowEffect);

        } else {
            nameLabel.setEffect(null);
        }
    }

    /**
     * sets the name of the opponent and animates the font size accordingly.
     *
     * @param name the new name of the opponent
     */
    public void setPlayerName(String name) {
        nameLabel.setText(name);
        animateFontResize(name);
    }

    /**
     * animates the font size of the player's name label based on the length of the name
     *
     * @param name the name string to adjust the font size to
     */
    private void animateFontResize(String name) {
        int length = name.length();
        // Names of up to 10 characters use 14 px. Longer names use 140 / length, but never less
        // than 10. Example: 12 characters give about 11.7 px, while 20 characters give 7, which is
        // raised to 10.
        double targetSize = (length <= 10) ? 14 : Math.max(10, 140.0 / length);
        // Changes under 0.1 px are skipped, so repeated calls with similar names start no
        // animation.
        if (Math.abs(targetSize - currentFontSize) < 0.1) return;
        Timeline timeline = new Timeline();
        KeyValue fontSizeValue = new KeyValue(nameLabel.fontProperty(),
                Font.font("System", FontWeight.BOLD, targetSize));
        KeyFrame keyFrame = new KeyFrame(Duration.millis(200), fontSizeValue);
        timeline.getKeyFrames().add(keyFrame);
        timeline.play();
        // The target is stored right away, so the next call compares against where the font is
        // heading, not where it currently is.
        currentFontSize = targetSize;
    }


    /**
     * lays out the child elements, sizes the card row to this view's width
     * and arranges the cards again
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // cardRow is checked for null because it is only assigned in the constructor after super
        // has run.
        if (cardRow != null) {

            double topH = 40;


            cardRow.setLayoutY(0);
            cardRow.setPrefWidth(getWidth());
            cardRow.setPrefHeight(topH);
        }
        layoutFanHand();
    }

    /**
     * lays out the opponent's cards in a fan-like pattern around the name label's center
     */
    public void layoutFanHand() {
        // With no cards there is nothing to fan.
        if (cardRow == null || cardRow.getChildren().isEmpty()) return;

        double angleStep = 10;
        double radius = 80;

        double centerX = nameLabel.getLayoutX() + nameLabel.getWidth() / 2;
        double centerY = getHeight() / 2;
        int numCards = cardRow.getChildren().size();
        // The start angle centers the fan on zero. Example: 5 cards at a 10° step give -20, -10,
        // 0, 10, 20.
        double startAngle = -angleStep * (numCards - 1) / 2;

        for (int i = 0; i < numCards; i++) {
            Node node = cardRow.getChildren().get(i);
            cardFan(angleStep, radius, centerX, centerY, startAngle, i, node);
        }
    }

    /**
     * positions a card in a fan-like arrangement based on its index in the row
     *
     * @param angleStep  the step of the angle between cards in degrees
     * @param radius     the radius of the fan
     * @param centerX    the x-coordinate of the fan's center
     * @param centerY    the y-coordinate of the fan's center
     * @param startAngle the initial angle for the first card
     * @param i          the index of the card being positioned
     * @param node       the node representing the card to be positioned
     */
    static void cardFan(double angleStep, double radius, double centerX, double centerY, double startAngle, int i, Node node) {
        // Nodes that are not CardView are left where they are.
        if (node instanceof CardView) {
            double angle = startAngle + i * angleStep;
            double rad = Math.toRadians(angle);
            // Cards sit on an arc that dips away from the center. Example: 20° at radius 80 gives
            // x + 27.4 and y + 4.8.
            double x = centerX + radius * Math.sin(rad);
            double y = centerY + radius * (1 - Math.cos(rad));
            node.setLayoutX(x);
            node.setLayoutY(y);
            node.setRotate(angle);
        }
    }
}
