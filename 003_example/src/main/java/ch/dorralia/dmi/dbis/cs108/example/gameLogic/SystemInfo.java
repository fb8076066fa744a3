package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

public class SystemInfo {

    public static String getUserName(){
        // Can be null if the property is not set.
        return System.getProperty("user.name"); // The user's login name
    }
}
