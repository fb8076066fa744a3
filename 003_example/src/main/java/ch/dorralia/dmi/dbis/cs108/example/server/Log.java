package ch.dorralia.dmi.dbis.cs108.example.server;

/**
 * The Log class provides logging functionality for the game server.
 * It allows logging messages to the console.
 */
public class Log {
    /**
     * Writes to standard output only, separate from the log4j loggers used elsewhere.
     */
    public static void log(String message) {
        System.out.println(message);
    }
}
