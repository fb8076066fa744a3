package ch.dorralia.dmi.dbis.cs108.example.server;

import ch.dorralia.dmi.dbis.cs108.example.protocol.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages the storage, retrieval, and recording of high scores.
 */
public class LeaderBoardManager {

	/**
	 * Builds the path under the user's home directory; without a user.home property it becomes an
	 * absolute path from the root.
	 */
	public static Path suggestedPath() {
		String USER_DIR_SUBPATH = "/Documents/digidog/leaderboard.txt";
		String USER_HOME = System.getProperty("user.home") != null ? System.getProperty("user.home") : "";
		return Paths.get(USER_HOME + USER_DIR_SUBPATH);
	}
	
	private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");
	
	// Path of the leaderboard file
	 Path highscoreDbPath;

	/**
	 * Only the path is stored; the board stays empty until loadFromFile is called.
	 */
	public LeaderBoardManager(Path highscoreDbPath) {
		this.highscoreDbPath = highscoreDbPath;
	}
	
	public Path getDbPath() {
		return highscoreDbPath;
	}
	 
	
	// Stores playerName -> fewestTurns
	private final ConcurrentHashMap<String, Integer> board = new ConcurrentHashMap<>();

	/**
	 * Gets the current leaderboard.
	 * 
	 * @return A map of player names to their fewest turns for a win.
	 */
	public synchronized Map<String, Integer> getBoard() {
		// Returns the live map, not a copy, so readers see later wins without holding this lock.
		return board;
	}

	/**
	 * Records a win for a player, updating their score if the new number of turns is
	 * lower. Saves the board automatically after recording.
	 * 
	 * @param player The player who won.
	 * @param turns  The number of turns it took.
	 */
	// The synchronized keyword here ensures atomic update of the score for a given player
	public synchronized void recordWin(User player, int turns) {
		// Null or blank nicknames are rejected so that no entry would be written that loading
		// skips as invalid.
		if (player == null || player.getNickname() == null || player.getNickname().trim().isEmpty()) {
			errorLogger.warn("Attempted to record win for invalid user.");
			return;
		}		
		// Keeps the lower of the stored and the new number of turns
		board.merge(player.getNickname(), turns, Integer::min);
		errorLogger.info("Recorded win for {}: {} turns. New best: {}", player.getNickname(), turns, board.get(player.getNickname()));

		// The whole file is rewritten on each recorded win while the lock is held.
		saveToFile(); // Save after every win
	}


	/**
	 * Creates the highscore database file if it does not exist.
	 * If the file already exists, it does nothing.
	 */
	public synchronized void createHighscoreDatabaseIfNotExisting() {
		// Only the file is created, not its parent directories, so creation fails and is logged
		// when the directory is missing.
		if (!Files.exists(getDbPath()) && !Files.isDirectory(highscoreDbPath)) {
			try {
				Files.createFile(getDbPath());
			} catch (IOException e) {
				errorLogger.error("Could not create highscore database file: {}", e.getMessage());
			}
		} else {
			errorLogger.info("Highscore database file already exists.");
		}
	}
	
	/**
	 * Loads the leaderboard data from the file at the database path.
	 * Logs information about where/when it loads successfully or fails.
	 * If the file cannot be read, the board remains empty.
	 */
	public synchronized void loadFromFile() {
		InputStream inputStream = null;
		String loadedFromPathDescription = "N/A";
		
		errorLogger.debug("Checking for leaderboard in user directory: {}", getDbPath());

		try {
			// Check if file exists AND is readable
			if (Files.exists(getDbPath()) && Files.isReadable(getDbPath())) {
				inputStream = Files.newInputStream(getDbPath());
				loadedFromPathDescription = getDbPath().toString(); // Log the user dir path
				errorLogger.info("Found leaderboard file in user directory. Loading from: {}", loadedFromPathDescription);
			} else {
				errorLogger.info("Leaderboard file not found or not readable in user directory: {}", getDbPath());
			}
		} catch (IOException | SecurityException e) {
			// Catch errors during Path operations
			errorLogger.warn("Could not access user leaderboard file at {}: {}", getDbPath(), e.getMessage());
		}

		// --- Process the Loaded Input Stream ---
		if (inputStream != null) {
			// Each line is read as "nickname,score"; the split limit of 2 keeps any further commas
			// in the score part, which then fails parsing and is skipped.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
				String line;
				int count = 0;
				while ((line = reader.readLine()) != null) {
					if (line.trim().isEmpty())
						continue;
					String[] parts = line.split(",", 2);
					if (parts.length == 2) {
						try {
							String name = parts[0].trim();
							int turns = Integer.parseInt(parts[1].trim());
							if (!name.isEmpty()) {
								// Merging with min keeps the lowest turn count for duplicate
								// names, both within the file and over entries already on the
								// board.
								board.merge(name, turns, Integer::min);
								count++;
							} else {
								errorLogger.warn("Skipping entry with empty nickname in line: {}", line);
							}
						} catch (NumberFormatException e) {
							errorLogger.warn("Skipping entry with invalid number format (score) in line: {}", line);
						}
					} else {
						errorLogger.warn("Skipping entry with invalid format (expected 'nickname,score') in line: {}", line);
					}
				}
				// --- Log success AFTER loading ---
				errorLogger.info("Successfully loaded {} entries from {}", count, loadedFromPathDescription);
			} catch (IOException e) {
				errorLogger.error("Error reading leaderboard data from {}: {}", loadedFromPathDescription, e.getMessage(), e);
			}
		} else {
			// --- Log when NO file was found ---
			errorLogger.info("No leaderboard file found in specified user directory or internal resources. Starting with an empty board.");
		}
	}
	
	 
	
	/**
	 * Saves the current leaderboard data to the file at the database path.
	 * Note: Requires appropriate file system permissions.
	 */
	public synchronized void saveToFile() {
		boolean savedSuccessfully = false;

		errorLogger.info("Falling back to save leaderboard to user directory: {}", getDbPath());
		try {
			// Ensure parent directories exist before attempting to write the file
			Path parentDir = getDbPath().getParent();
			if (parentDir != null) {
				Files.createDirectories(parentDir);
				errorLogger.debug("Ensured directory exists: {}", parentDir);
			}

			// TRUNCATE_EXISTING replaces the old contents, so the file always holds exactly the
			// current board.
			try (PrintWriter writer = new PrintWriter(
					Files.newBufferedWriter(getDbPath(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING))) {
				writeBoardData(writer); // Use helper method to write data
				// PrintWriter keeps write errors to itself, so they are asked for here
				if (writer.checkError()) {
					throw new IOException("Could not write the leaderboard file");
				}
				errorLogger.info("Successfully saved {} entries to leaderboard file: {}", board.size(), getDbPath());
				savedSuccessfully = true;
			} // writer is automatically closed here

		} catch (IOException | SecurityException e) {
			errorLogger.error("CRITICAL: Failed to save leaderboard to fallback user directory {}: {}", getDbPath(), e.getMessage(), e);
		} catch (Exception e) {
			errorLogger.error("CRITICAL: Unexpected error during attempt to save to user directory {}: {}", getDbPath(), e.getMessage(), e);
		}

		// --- Final check ---
		if (!savedSuccessfully) {
			errorLogger.error("ALERT: Leaderboard data could NOT be saved to ANY location!");
		}
	}

	/**
	 * Helper method to write board data to a PrintWriter.
	 * 
	 * @param writer The PrintWriter to write to.
	 */
	private void writeBoardData(PrintWriter writer) {
		// Writes in the same "nickname,score" format that loadFromFile parses back.
		for (Map.Entry<String, Integer> entry : board.entrySet()) {
			writer.println(entry.getKey() + "," + entry.getValue());
		}
	}

}
