/*
 * Lobby lookups: one collects every nickname mapped to a lobby ID, the other pulls a lobby ID out
 * of a recipient string.
 */
package ch.dorralia.dmi.dbis.cs108.example.server;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * this class represents a helper that is needed for lobby administration
 * purposes
 *
 */
public class LobbyHelper {
	public static Vector<String> getNicknamesFromLobbyId(ConcurrentHashMap<String, Integer> nicknamesToLobbyId,
			Integer lobbyId) {
		// Scans every entry, so the cost grows with the number of players; no match gives an empty
		// Vector.
		return nicknamesToLobbyId.entrySet().stream().filter(entry -> entry.getValue().equals(lobbyId))
				.map(Map.Entry::getKey).collect(Collectors.toCollection(Vector::new));
	}

	public static Integer parseLobbyId(String recipient) {
		try {
			// Every non-digit is stripped, e.g. "lobby 1234" becomes 1234 and "a1b2" becomes 12;
			// no digits, or too many for an int, gives null.
			return Integer.parseInt(recipient.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
