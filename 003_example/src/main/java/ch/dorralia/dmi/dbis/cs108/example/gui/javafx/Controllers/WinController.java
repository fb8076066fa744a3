/*
 * Sets up the end-of-game screen: a fixed heading, plus the winning and losing team names read
 * from the win model. It also wires the return button. On a click the button plays a sound and
 * sends a logout message for the current nickname through the shared client. It then clears the
 * game-ready flag and switches to the login screen.
 */
package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Controllers;

import ch.dorralia.dmi.dbis.cs108.example.client.GameClientNonBlocking;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.GameModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.LoginModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.Model;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.ResourceManager;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.WinModel;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LoginMessage;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Protocol;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

public class WinController implements Initializable {
    public Pane confettiContainer;
    public Text victoryText;
    public Button returnToLobbyButton;
    public Text playerNames;
    public StackPane winScreenRoot;

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Get the models to manipulate data
        LoginModel loginModel = Model.getInstance().getLoginModel();
        // The models are fetched once when the screen loads and are captured by the button
        // handler, which reads the nickname only at click time.
        GameModel gameModel = Model.getInstance().getGameModel();
        WinModel winModel = Model.getInstance().getWinModel();

        // Set the victory text
        victoryText.setText("The game has ended");

        //Set the player names
        String winners = winModel.getWinningTeamNames();
        String losers = winModel.getLosingTeamNames();
        // The names appear exactly as the model returns them, with winners on the first line and
        // losers on the second.
        playerNames.setText("Winners: " + winners + "\nLosers: " + losers);

        //Defining the button Actions
        returnToLobbyButton.setOnAction(event -> {

            //Playing  leave game sound
            ResourceManager.getInstance().playAudio("leaveGame.wav");

            Protocol protocol = new Protocol();

            //Getting User to send logout message
            String user = loginModel.getNickname();
            // Only the nickname comes from the login model; the logout is built from it and
            // encoded through Protocol before sending.
            LoginMessage logOutMessage = new LoginMessage(user, 1111);

            //Sending logout message
            String logoutMessage = protocol.encodeLogout(logOutMessage);
            GameClientNonBlocking client = GameClientNonBlocking.getInstance();
            client.sendToServer(logoutMessage);

            // Reset gameReady flag
            gameModel.updateGameReadyToFalse();
            //Changing to login-screen
            Model.getInstance().getViewFactory().showLoginScreen();

        });


    }
}
