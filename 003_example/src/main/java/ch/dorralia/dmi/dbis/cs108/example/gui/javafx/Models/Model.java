package ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Models;

import ch.dorralia.dmi.dbis.cs108.example.gui.javafx.Views.ViewFactory;

/**
 * A (Singleton) Model class to manage the data and state of the ExampleApplication.
 * This class follows the Singleton pattern to ensure only one instance exists.
 */
public class Model {
    /**
     * Application-wide singleton that owns the ViewFactory and hands out the sub-model singletons.
     */
    private static Model model;
    private final ViewFactory viewFactory;
    private final LoginModel loginModel;
    private final GameModel gameModel;
    private final ResourceManager ressourceManager ;
    private final WinModel winModel;

    /**
     * The constructor of the Model class.
     * Initializes the ViewFactory and the sub-model instances.
     */
    private Model() {
        this.viewFactory = new ViewFactory();
        // Each sub-model has its own getInstance, so these fields refer to the same objects other
        // code reaches directly.
        this.loginModel= LoginModel.getInstance();
        this.gameModel= GameModel.getInstance();
        this.ressourceManager = ResourceManager.getInstance();
        this.winModel = WinModel.getInstance();
    }

    /**
     * Returns the (Singleton) instance of the Model class.
     * Creates a new instance if one does not already exist.
     *
     * @return The Model instance
     */
    public static synchronized Model getInstance() {
        if (model == null) {
            model = new Model();
        }

        return model;
    }

    /**
     * Returns the ViewFactory instance associated with this Model.
     *
     * @return The ViewFactory instance
     */
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public LoginModel getLoginModel() {
        return this.loginModel;
    }
    public GameModel getGameModel() {
        return this.gameModel;
    }

    public ResourceManager getRessourceManager() {
        return this.ressourceManager ;
    }
    public WinModel getWinModel() { return this.winModel; }


}
