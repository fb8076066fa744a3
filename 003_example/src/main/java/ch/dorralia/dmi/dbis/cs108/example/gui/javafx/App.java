package ch.dorralia.dmi.dbis.cs108.example.gui.javafx;

import ch.dorralia.dmi.dbis.cs108.example.client.GameClientNonBlocking;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.LoginModel;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.Model;
import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models.ResourceManager;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Address;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import javafx.application.Application;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * JavaFX App
 */
public class App extends Application {


    /**
     *  Basic starting class of the application. From here the client gets started, and the model gets initialised
     *
     * @param stage the primary stage of the application
     * @throws URISyntaxException if incorrect uri format
     * @throws IOException potentially by model of clientserver connection etc.
     */
    @Override
    public void start(Stage stage) throws URISyntaxException, IOException {

        //Sets the icon of the application
        stage.getIcons().add(new Image(getClass().getResourceAsStream("/images/icons/logo.png")));


        // Raw arguments are used as given, including any "--" named options.
        List<String> commandLineArguments = getParameters().getRaw();


        if (commandLineArguments.isEmpty()) {
            throw new IllegalArgumentException("We expect <ip-address>:<port> as a parameter. ex. \"127.0.0.1:8080\"");
        }

        // Arguments are expected as: serverAddress [username]
        if (commandLineArguments.size() == 2) {
            // Second command line argument is preferred username to automatically login with
            LoginModel model = Model.getInstance().getLoginModel();
            // Stored in the model before the login screen opens, so LoginController can preset the
            // nickname field with it.
            model.setUsername(commandLineArguments.getLast());
        }

        // Establish connection to the server based on address
        Address address = Address.parseAddress(commandLineArguments.getFirst());
        // Creates the shared client instance with this address; later callers use getInstance()
        // without an address.
        GameClientNonBlocking.getInstance(address);

        // Open the login Screen
        Model.getInstance().getViewFactory().showLoginScreen();

        // Start preloading the resources
        ResourceManager resourceManager = ResourceManager.getInstance();
        // Preloading starts after the login screen is shown, so the window opens before the
        // resources are loaded.
        resourceManager.preLoader();
    }
}
