package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

import ch.dorralia.dmi.dbis.cs108.example.protocol.ChangeNickname;

import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class NicknameHelper {
    /**
     * @param request the old nickname and the wished new one
     * @param loggedInUsers map nickname to port
     * @param nicknameToLobbyID map nickname to lobby id
     * @param games map from lobby id to Game objects
     * @return the old nickname together with the new, unique nickname
     */

    public static ChangeNickname changeNickname(
            ChangeNickname request,
            ConcurrentHashMap<String, Integer> loggedInUsers,
            ConcurrentHashMap<String, Integer> nicknameToLobbyID,
            ConcurrentHashMap<Integer, Game> games
            )
            throws RuntimeException {

        // delete old nickname, it has to be unique, retrieve port
        Integer deletedPortValue = loggedInUsers.remove(request.getOldNickname());
        String resultNewNickname = request.getNewNickname();

        // port non-null
        if (deletedPortValue == null) {
            throw new RuntimeException("Old nickname: "+request.getOldNickname() + " does not exist");
        }

        // mutate in database
        resultNewNickname = makeNameUnique(request.getNewNickname(), loggedInUsers);
        loggedInUsers.put(resultNewNickname, deletedPortValue);

        // change nickname in the lobby mapping
        Integer deletedLobbyID = nicknameToLobbyID.remove(request.getOldNickname());
        // A user in no lobby has neither a lobby entry nor a game to rename in.
        if (deletedLobbyID != null) {
            nicknameToLobbyID.put(resultNewNickname, deletedLobbyID);

            // change nickname in the game of that lobby
            games.get(deletedLobbyID).changePlayerNickname(request.getOldNickname(), resultNewNickname);
        }
        return new ChangeNickname(request.getOldNickname(), resultNewNickname);
    }

    /**
     * Returns the name unchanged if it is free, otherwise the name with a number from 1 to 9999
     * appended, e.g. "anna" becomes "anna42".
     */
    public static String makeNameUnique(String name, ConcurrentHashMap<String, Integer> lookupTable) {

        // name not in database, good
        if (!lookupTable.containsKey(name)) {
            return name;
        }

        // name in database, appendix
        Random random = new Random();
        String newName;
        // Numbers are drawn at random and can repeat, so the loop keeps retrying until a free name
        // turns up.
        do {
            int newAppendix = random.nextInt(9999) + 1;
            newName = name + newAppendix;

        } while (lookupTable.containsKey(newName)) ;

        return newName;

    }

    /**
     * Linear scan over all users; returns null if no user has this port, and the first match found
     * if more than one does.
     */
    public static String getCurrentNicknameFromPort(Integer port, ConcurrentHashMap<String, Integer> loggedInUsers){
        return loggedInUsers.entrySet().stream()
                .filter(nick2port -> nick2port.getValue().equals(port))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    public static BlockingQueue<String> getQueueByNickname(
            String nickname,
            ConcurrentHashMap<Integer, BlockingQueue<String>> userQueues,
            ConcurrentHashMap<String, Integer> loggedInUsers
    ){
        // Null if the nickname is not logged in or has no queue.
        return Optional.ofNullable(loggedInUsers.get(nickname))
                .map(userQueues::get)
                .orElse(null);

    }

    public static Integer getLobbyIdFromNickname(
            String nickname,
            ConcurrentHashMap<String, Integer> usersToLobbyId){

        return usersToLobbyId.get(nickname);
    }
}
