package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Controllers;

import ch.dorralia.dmi.dbis.cs108.example.gameLogic.SystemInfo;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.LoginModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.Model;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.ResourceManager;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

/**
 * LoginController class is a controller class for the login screen of the game.
 * It implements the Initializable interface and overrides the initialize method.
 * This class contains JavaFX components for the login screen, such as buttons, text fields, and list views.
 */
public class LoginController implements Initializable {

    public Button join_btn;

    public TextField nicknameField;

    public TextField lobbyField;

    public ListView LobbyList;

    public TextField joinLobbyIdField;

    public Button createLobbyButton;

    public Button randomLobbyButton;

    public ListView leaderBoardList;

    /**
     * Initializes the control and sets up the functionality.
     * Specifically, it initializes the following:
     * - The button to join a lobby;
     * - The nickname field;
     * - The join lobby id field;
     * - The create lobby button;
     * - The random lobby button;
     * - The lobby list and leader board list views.
     *
     * @param location  The location used to resolve relative paths for the root object, or null if unknown
     * @param resources Resources that may be localized for the root object, or null if not available
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Get the LoginModel to manipulate data
        LoginModel loginModel = Model.getInstance().getLoginModel();
        // The resource manager comes from Model here, but App uses ResourceManager.getInstance().
        ResourceManager resourceManager = Model.getInstance().getRessourceManager();
        // IF there is an existing nickname (coming from commandline arguments), use it as a preset
        if(loginModel.getNickname() != null) {
            nicknameField.setText(loginModel.getNickname());
        }
        else {
            // else use the system username as a preset
            nicknameField.setText(SystemInfo.getUserName());
        }

        // Remove the characters ';', ',' and ':' from the nickname input
        nicknameField.textProperty().addListener((obser, oldValue, newValue) -> {
            // These three characters are taken out of nicknames because they are assumed to be
            // separators in the wire protocol.
            String filtered = newValue.replaceAll("[;,:]", "" ); // filtered pattern for those chars
            if ( !filtered.equals(newValue) ) {
                // setText fires this listener again with the filtered text; the second pass finds
                // nothing to remove, so it stops there.
                nicknameField.setText(filtered);
                //PLays error when entering a not allowed character
                resourceManager.playAudio("error_005.wav");

            }
        });

        // Only allow digits as lobby id input
        joinLobbyIdField.textProperty().addListener((obser, oldValue, newValue) -> {
            // Only digits pass, so the lobby id stays numeric; an empty field is still allowed and
            // is handled by the button rules below.
            String filtered = newValue.replaceAll("[^0-9]", "" ); // filtered pattern for those chars
            if ( !filtered.equals(newValue) ) {
                joinLobbyIdField.setText(filtered);

                //PLays error when entering a not allowed character
                resourceManager.playAudio("error_005.wav");

            }
        });

        // initially disable buttons based on fields content
        boolean isNicknameEmpty = nicknameField.getText().trim().isEmpty();
        boolean isLobbyIdEmpty = joinLobbyIdField.getText().trim().isEmpty();
        // Joining needs both a nickname and a lobby id; creating a lobby or joining a random one
        // needs only the nickname.
        join_btn.setDisable(isNicknameEmpty || isLobbyIdEmpty);
        createLobbyButton.setDisable(isNicknameEmpty);
        randomLobbyButton.setDisable(isNicknameEmpty);

        // disable buttons based on listener
        nicknameField.textProperty().addListener((observable, oldValue, newValue) -> {
            boolean isNickEmpty = newValue.trim().isEmpty();
            boolean isLobbyEmpty = joinLobbyIdField.getText().trim().isEmpty();
            join_btn.setDisable(isNickEmpty || isLobbyEmpty);
            createLobbyButton.setDisable(isNickEmpty);
            randomLobbyButton.setDisable(isNickEmpty);
        });

        joinLobbyIdField.textProperty().addListener((observable, oldValue, newValue) -> {
            boolean isNickEmpty = nicknameField.getText().trim().isEmpty();
            // Creating a lobby or joining a random one does not depend on the lobby id, so only
            // the join button is updated here.
            boolean isLobbyEmpty = newValue.trim().isEmpty();
            join_btn.setDisable(isNickEmpty || isLobbyEmpty);
        });

        // If the user clicks the random lobby button, we try to join a lobby with the nickname that was entered
        // in the nickname field
        randomLobbyButton.setOnAction(event -> {
            // The username is stored before the request, so the model already has it when the
            // server replies.
            loginModel.setUsername(nicknameField.getText());
            loginModel.joinRandomLobbies(nicknameField.getText());
            // Play sound effect
            resourceManager.playAudio("buttonPressLobby.wav");

        });

        // If the user clicks the create new lobby button, we try to create a new lobby with the nickname that was entered
        // in the nickname field
        createLobbyButton.setOnAction(event -> {
            loginModel.setUsername(nicknameField.getText());
            loginModel.createRandomLobby(nicknameField.getText());
            // Play sound effect
            resourceManager.playAudio("buttonPressLobby.wav");

        });

        // If the user clicks the join lobby button, we try to join the lobby with the nickname that was entered
        // in the nickname field
        join_btn.setOnAction(event -> {
            loginModel.setUsername(nicknameField.getText());
            // The id text has only digits, but it is passed on as a string.
            loginModel.joinExistingLobby(nicknameField.getText(), joinLobbyIdField.getText());
            // Play sound effect
            resourceManager.playAudio("buttonPressLobby.wav");

        });

        // Bind the list views to the lists observed from the model
        LobbyList.setItems(loginModel.getLobbyList());
        leaderBoardList.setItems(loginModel.getLeaderBoard());

    }
}
