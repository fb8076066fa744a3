/*
 * Tracks one lobby's members in three structures keyed by client id: the playerid list, the name
 * map and the Player map. addPlayer, removePlayer and setPlayerName update these and then send the
 * full name list to every member, using the output streams held by the server. A lobby whose last
 * name is removed takes itself out of the server's lobby list. GameSession reads the players and
 * sets the game state.
 */
package server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import logic.Player;

import protocol.WizardCommand;

public class Lobby implements Runnable{
    /**
     * Points to this instance and is used in removePlayer to take the lobby out of the server's
     * list.
     */
    private Lobby lobby;
    public String lobbyName;
    public WizardServer server;
    public List<Integer> playerid;
    public Map<Integer, String> playerNames;
    public Map<Integer, Player> players;
    private GameState gameState;

    public Lobby(String lobbyName, WizardServer server) {
        this.lobby = this;
        // A copy-on-write list, so loops that send to every member run over a snapshot and are not
        // disturbed by joins or leaves during a broadcast.
        this.playerid = new CopyOnWriteArrayList<>();
        this.playerNames = new HashMap<>();
        this.players = new ConcurrentHashMap<>();
        this.server = server;
        this.lobbyName = lobbyName;
        this.gameState = GameState.OPEN;
    }
    @Override
    public void run(){
        
    }
    public void addPlayer(int playerId, Player player) {
        players.put(playerId, player);
        playerid.add(playerId);
        // The name comes from the server-wide map, so the client should have registered a name
        // there first; if not, null is stored.
        playerNames.put(playerId, server.playerNames.get(playerId));
        try{
            // Only the joining client gets LOJO; every member then gets the refreshed list below.
            WizardCommand lobbyJoin = new WizardCommand(WizardCommand.Command.LOJO, playerNames.get(playerId));
            lobbyJoin.send(this.server.clients.get(playerId).out);
        }catch(Exception e){
            System.err.println("Couldn't send lobby Join command to client");
        }
        
        sendPlayerList();
    }

    public void removePlayer(int clientId) {
        // The cast selects remove(Object), so the id value is removed rather than the element at
        // that index.
        playerid.remove((Integer) clientId);
        playerNames.remove(clientId);
        players.remove(clientId);
        if(playerNames.isEmpty()){
            server.lobbies.remove(lobby);
        }
        sendPlayerList();
    }

    public String getPlayerName(int playerId) {
        
        return players.get(playerId).getName(); 
    }

    public Player findPlayerById(int playerId) {
        return players.get(playerId);
    }

    public GameState getGameState() {
        return gameState;
    }

    public void sendPlayerList() {
        // Names come out in HashMap value order, not in the order players joined.
        WizardCommand command = new WizardCommand(WizardCommand.Command.LIST, playerNames.values().toArray(new String[0]));
        for (int playerId : playerid) {
            try {
                command.send(this.server.clients.get(playerId).out);
            } catch (Exception e) {
                System.err.println("Couldn't send player list to client " + playerId + ": " + e);
            }
            
        }
    }

    public void sendCommandToAllPlayers(WizardCommand command) {
        for (int playerId : playerid) {
            try {
                command.send(this.server.clients.get(playerId).out);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public WizardServer getServer() {
        return server;
    }

    public Map<Integer, Player> getPlayers() {
        return players;
    }

    public enum GameState {
        OPEN, ONGOING, FINISHED
    }
    @Override
    public String toString(){
        return lobbyName;
        
    }

    public void setPlayerName(int id, String playerName){
        playerNames.put(id, playerName);    // Fuege neue Zuordnung "int-id : String-playername" der playerName-Liste zu
        players.get(id).setName(playerName);
        sendPlayerList();
    }
}
