/*
 * Runs one game for a lobby. The constructor marks the lobby ONGOING and takes a snapshot of its
 * players. startGame then plays a fixed number of rounds one after another and marks the lobby
 * FINISHED. Each round is created, announced with its trump card, played, and followed by a score
 * broadcast that also refreshes the stored highscore, then a five-second pause. Messages go to the
 * ids in the lobby's playerid list, while scores come from the snapshot.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import logic.HighscoreManager;
import logic.Player;
import logic.Round;

import protocol.WizardCommand;

public class GameSession{
    private Lobby lobby;
    private List<Player> players;
    private Round currentRound;

    public GameSession(Lobby lobby) {
        this.lobby = lobby;
        lobby.setGameState(Lobby.GameState.ONGOING); // Spielstatus setzen
        // A copy of the lobby's players at this moment, so later joins or leaves change neither
        // the round count nor the score list.
        this.players = new ArrayList<>(lobby.players.values());
        
    }

    public void startGame() {
        lobby.sendPlayerList();
        
        // Integer division: 4 players give 15 rounds and 7 players give 8. With no players the
        // division throws ArithmeticException, so at least one player must be present.
        for (int roundNumber = 1; roundNumber <= 60 / players.size(); roundNumber++) {  // 60 Karten im Spiel: Rundenzahl = 60 / Spieleranzahl
            System.out.println("\u001b[34m" + "Lobby(" + lobby.lobbyName + "): Starting game for round " + roundNumber + "\u001b[0m");
            startRound(roundNumber);
        }
       
        lobby.setGameState(Lobby.GameState.FINISHED); // Spielstatus auf FINISHED setzen
    }

    /**
     * Protected so that a subclass can supply its own Round.
     */
    protected Round createRound(int roundNumber) {
        return new Round(roundNumber, players, lobby);
    }
    
    private void startRound(int roundNumber) {
        currentRound = createRound(roundNumber);
        broadcastRoundStart(); // Broadcast round details to all players
        currentRound.playRound();
        broadcastRoundResults(); // Nach jeder Runde wird highscore aktualisiert
        try{
            Thread.sleep(5000);
        }catch(Exception e) {
            System.err.println("Failed to sleep" + e);
        }
    }

    public void broadcastRoundStart() {
        WizardCommand clearTable = new WizardCommand(WizardCommand.Command.CLTA, "");
        String trumpCard = currentRound.trumpCard.exportCard();
        WizardCommand roundStart = new WizardCommand(WizardCommand.Command.STAR, trumpCard);
        // Both sends share one try, so if clearing the table fails for a player, that player also
        // misses the start message while the loop carries on with the others.
        for(int playerId : lobby.playerid){
            try{
                clearTable.send(lobby.server.clients.get(playerId).out);     // Tisch leeren vor Runden Start    
                roundStart.send(lobby.server.clients.get(playerId).out);       // Start der Runde --> beinhaltet Trumpfkarte                         
            }catch(Exception e){
                System.err.println("Couldn't send start game");
            }    
        }
    }

    public void broadcastRoundResults(){
        // One slot per player plus slot 0 for the highscore text; with 3 players the array holds 4
        // entries.
        String results[] = new String[players.size()+1];
        results[0] = HighScore();         // Highscore steht an erster Stelle, danach "Name:Punkte" je Spieler
        for(int i = 0; i < players.size(); i++){
            results[i+1] = players.get(i).getName() + ":" + players.get(i).getScore();      
        }
        WizardCommand broadcastResults = new WizardCommand(WizardCommand.Command.RORE, results);
        
        for(int playerId : lobby.playerid){
            try{
                broadcastResults.send(lobby.server.clients.get(playerId).out);
            }catch (Exception e) {
                System.err.println("Couldn't send broadcast results");
            }            
        }
    }
    

    /**
     * Scores are saved before loading, so the returned text already includes this round.
     */
    private String HighScore() {
        HighscoreManager.updateHighscores(players);
        return HighscoreManager.loadHighscore();        // aktualisierten Highscore zurueckgeben
    }
}
