package gui;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

import protocol.WizardCommand;

/**
 * The {@code JoinLobbyController} class manages the user interface and interaction
 * for the lobby selection screen in the Wizard game.
 * It displays the list of available game lobbies and their players, allowing the
 * user to join a selected lobby or return to the main menu.
 */
public class JoinLobbyController {

    /**
     * Singleton instance of the {@code JoinLobbyController}.
     */
    public static JoinLobbyController instance;

    /**
     * ListView for displaying the names of the available game lobbies.
     */
    @FXML
    private ListView<String> listView;
    /**
     * Button to navigate back to the main menu.
     */
    @FXML
    Button back;

    /**
     * VBox for displaying the players within a selected lobby.
     */
    @FXML
    VBox displayPlayers;

    /**
     * Constructs a new {@code JoinLobbyController} and sets the singleton instance.
     */
    public JoinLobbyController() {
        // Set in the constructor, before the FXML fields are injected, so a caller can reach the
        // instance before listView exists.
        instance = this;
    }

    /**
     * Navigates back to the main menu view.
     */
    @FXML
    public void backToMenu(){
        GameUI gameUI= GameUI.getInstance();
        gameUI.startMenuView();
    }

    /**
     * Sets the list of available lobbies to be displayed in the list view.
     *
     * @param lobbies An array of strings representing the names of the available lobbies.
     */
    public void setLobbies(String[] lobbies) {
        // Ignored until the FXML has injected the list; setAll replaces the previous entries
        // rather than adding to them.
        if (listView != null) {
            listView.getItems().setAll(lobbies);
        }
    }

    /**
     * Displays the list of players in the currently selected lobby.
     *
     * @param players An array of strings representing the names of the players in the lobby.
     */
    public void displayPlayer(String[] players) {
        // Clears first, so each reply replaces the previous lobby's players instead of adding to
        // them.
        displayPlayers.getChildren().clear();
        for (String player : players) {
            Label label = new Label(player);
            displayPlayers.getChildren().add(label);

        }
    }


    /**
     * Initializes the {@code JoinLobbyController}.
     * Sets up a listener for changes in the selected item of the {@link #listView}.
     * When a lobby is selected, it sends a {@link protocol.WizardCommand} with the
     * {@link protocol.WizardCommand.Command#LIST} command to the server to retrieve
     * the list of players in that lobby.
     */
    @FXML
    public void initialize() {
        // Selecting a lobby only asks the server for its players; the reply is shown through
        // displayPlayer.
        listView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                try {
                    WizardCommand command= new WizardCommand(WizardCommand.Command.LIST,newValue);

                    SendWizardCommand.sendWizardCommand(command);
                } catch (Exception e) {
                    System.err.println("Fehler beim Senden des List-Kommandos: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Sends a join lobby command to the server for the currently selected lobby.
     * If a lobby is selected, it sends a {@link protocol.WizardCommand} with the
     * {@link protocol.WizardCommand.Command#LOJO} command and the selected lobby name.
     * If no lobby is selected, it prints a message to the console.
     */
    @FXML
    private void join() {
        // Without a selection nothing is sent and only a console line is printed.
        String selectedLobby = listView.getSelectionModel().getSelectedItem();
        if (selectedLobby != null) {
            try{
            WizardCommand join=new WizardCommand(WizardCommand.Command.LOJO,selectedLobby);
            SendWizardCommand.sendWizardCommand(join);
            } catch (Exception e) {
                System.err.println("Couldn't send join command");
            }
        } else {
            System.out.println("No lobby selected.");
        }
    }

    /**
     * Gets the singleton instance of the {@code JoinLobbyController}.
     *
     * @return The singleton instance of {@code JoinLobbyController}.
     */
    public static JoinLobbyController getInstance() {
        return instance;
    }

}
