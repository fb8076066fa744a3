/*
 * Represents one connected client on the server: its name, the name of the lobby it is in, its
 * readiness and its hand of cards. Lobby deals cards into the hand, reads its size and pushes
 * messages through send. The two leaving paths take the player out of ServerMain, out of any lobby
 * and off its connection thread.
 */
package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.Card;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.CardList;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol;

public class Players {
    private String name;
    public ServerThread serverThread;
    public ServerActions serverActions;
    public String inLobby;
    public boolean ready = false;
    private final CardList cardsInHand = new CardList();
    public boolean cheat = false;

    /**
     * Links both ways, so the thread can hand incoming messages to this player's ServerActions.
     */
    public Players(ServerThread serverThread) {
        this.serverThread = serverThread;
        serverActions = new ServerActions(this);
        serverThread.setServerActions(serverActions);
        serverThread.setPlayer(this);
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return this.name;
    }

    public void send(Protocol command, String data) {
        // Once the thread is dropped on leaving, later sends from a lobby are silently ignored.
        if (serverThread == null || data == null) return;
        serverThread.sendMessage(command, data);
    }

    public void disconnected(){
        ServerMain.removedPlayer(this);
        if(inLobby != null) {
            // The running game ends while this player is still in lobbyPlayers, so the ranking
            // still includes him.
            if (getPlayerLobby().lobbyState.equals("InAGame")) getPlayerLobby().gameInterrupted();
            serverActions.removeFromLobby();
        }
        serverActions.getLobbies();
        serverThread = null;
    }

    public void disconnect(){
        ServerMain.removePlayer(this);
        if(inLobby != null) serverActions.removeFromLobby();
        serverActions.getLobbies();
        // Unlike disconnected, this also closes the connection and ends no game first.
        serverThread.closeEverything();
        serverThread = null;
    }

    /**
     * Finds the Lobby a player is in.
     * @return - Lobby of the player
     */
    public Lobby getPlayerLobby(){
        for(Lobby lobby: ServerMain.lobbyList){
            for(Players lobbyPlayer : lobby.lobbyPlayers){
                // Lobbies are matched by player name, not identity; returns null when no lobby
                // lists the name.
                if(lobbyPlayer.getName().equals(getName())) return lobby;
            }
        }
        return null;
    }

    public void addCard(Card card){
        if(card != null) this.cardsInHand.addCard(card);
    }

    public CardList getCardsInHand(){
        return this.cardsInHand;
    }

    public int getNumOfCards(){
        return this.cardsInHand.size();
    }

    public void sortCardsInHand(){
        this.cardsInHand.sort();
    }
}
