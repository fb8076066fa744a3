/*
 * Builds the on-screen form of a card as a stack of a rounded rectangle and, for a face, two
 * labels. A back is a fixed 30 by 45 rectangle. A face is 60 by 90, with its border and text in
 * one colour chosen from the card's type and then its suit. The max size is set equal to the
 * preferred size, so containers never stretch a card.
 */
package gui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import logic.Card;

/**
 * A card drawn from the card itself: a face with its colour and value (or Wizard/Jester), or a
 * smaller back for the opponents' hands.
 */
public class CardView extends StackPane {

    /**
     * A card back.
     */
    public CardView() {
        Rectangle back = new Rectangle(30, 45);
        back.setArcWidth(6);
        back.setArcHeight(6);
        back.setFill(Color.web("#3b2a5c"));
        back.setStroke(Color.web("#fcf5ce"));
        back.setStrokeWidth(1.5);
        getChildren().add(back);
        setPrefSize(30, 45);
        setMaxSize(30, 45);
    }

    /**
     * A card face.
     */
    public CardView(Card card) {
        Color colour;
        String big;
        String small;
        // Wizards and jesters are checked before the suit, since they carry the suit NONE.
        if (card.getType() == Card.Type.WIZARD) {
            colour = Color.web("#5a2d82");
            big = "W";
            small = "Wizard";
        } else if (card.getType() == Card.Type.JESTER) {
            colour = Color.web("#7a7a7a");
            big = "J";
            small = "Jester";
        } else {
            // BLACK, and any suit without its own case, falls to the dark default.
            colour = switch (card.getSuit()) {
                case RED -> Color.web("#c0392b");
                case BLUE -> Color.web("#2e5fa8");
                case GREEN -> Color.web("#2e8b57");
                default -> Color.web("#222222");
            };
            // A blue 12 shows "12" large and "BLUE" small.
            big = String.valueOf(card.getValue());
            small = card.getSuit().toString();
        }
        Rectangle face = new Rectangle(60, 90);
        face.setArcWidth(10);
        face.setArcHeight(10);
        face.setFill(Color.web("#fcf5ce"));
        face.setStroke(colour);
        face.setStrokeWidth(3);

        Label value = new Label(big);
        value.setFont(Font.font("System", FontWeight.BOLD, 28));
        value.setTextFill(colour);

        Label name = new Label(small);
        name.setFont(Font.font("System", FontWeight.BOLD, 9));
        name.setTextFill(colour);
        StackPane.setAlignment(name, Pos.BOTTOM_CENTER);
        // Lifts the name 6 pixels above the bottom edge, so it sits inside the border.
        name.setTranslateY(-6);

        getChildren().addAll(face, value, name);
        setPrefSize(60, 90);
        setMaxSize(60, 90);
    }
}
