package logic;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the best score of every player name in a file of "name:score" lines, by default
 * highscores.txt in the server's working directory (system property wizard.highscores).
 */
public class HighscoreManager {

    private static Path file() {
        return Paths.get(System.getProperty("wizard.highscores", "highscores.txt"));
    }

    /**
     * Stores each player's running total where it beats the player's best so far.
     */
    public static synchronized void updateHighscores(List<Player> players) {
        Map<String, Integer> scores = read();
        for (Player player : players) {
            scores.merge(player.getName(), player.getScore(), Math::max);
        }
        List<String> lines = new ArrayList<>();
        scores.forEach((name, score) -> lines.add(name + ":" + score));
        try {
            Files.write(file(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Couldn't write highscores: " + e.getMessage());
        }
    }

    /**
     * The best entry as "name:score", or "" when there is none.
     */
    public static synchronized String loadHighscore() {
        return sorted().stream().findFirst().map(e -> e.getKey() + ":" + e.getValue()).orElse("");
    }

    /**
     * All entries as "name: score", best first.
     */
    public static synchronized List<String> loadAllHighscores() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : sorted()) {
            result.add(entry.getKey() + ": " + entry.getValue());
        }
        return result;
    }

    private static List<Map.Entry<String, Integer>> sorted() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(read().entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return entries;
    }

    private static Map<String, Integer> read() {
        Map<String, Integer> scores = new LinkedHashMap<>();
        if (!Files.exists(file())) {
            return scores;
        }
        try {
            for (String line : Files.readAllLines(file(), StandardCharsets.UTF_8)) {
                int colon = line.lastIndexOf(':');
                if (colon > 0) {
                    scores.put(line.substring(0, colon), Integer.parseInt(line.substring(colon + 1).trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            System.err.println("Couldn't read highscores: " + e.getMessage());
        }
        return scores;
    }
}
