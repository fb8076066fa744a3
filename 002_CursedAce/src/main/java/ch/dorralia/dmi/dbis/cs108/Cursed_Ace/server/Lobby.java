package ch.dorralia.dmi.dbis.cs108.Cursed_Ace.server;

import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.Card;
import ch.dorralia.dmi.dbis.cs108.Cursed_Ace.logic.Deck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import static ch.dorralia.dmi.dbis.cs108.Cursed_Ace.network.Protocol.*;

/**
 * Represents a lobby containing information about the game.
 */
public class Lobby{

    static final Logger lobbyLog = LogManager.getLogger(Lobby.class);
    public List<Players> lobbyPlayers;
    public static List<String> lobbyChatToAll = Collections.synchronizedList(new ArrayList<>());
    public final int maxPlayers = 4;
    public int numberOfPlayers;

    public String lobbyName;
    public String lobbyState;
    public Players currentPlayer;
    public Card highestCard;
    int count;
    private int rank;
    private Players highestCardPlayer;
    public List<String> victory = new ArrayList<>();
    public List<Card> cardOnTable = new ArrayList<>();
    public int playersInGame;
    public  List<Players> gamePlayers = new ArrayList<>();
    public List<Players> spectators = new ArrayList<>();
    public boolean cheated = false;

    public Lobby(Players player){
        lobbyName = player.getName();
        lobbyPlayers = new ArrayList<>();
        numberOfPlayers = 0;
        createLobby(player);
        lobbyState = "StandBy";
    }

    /**
     * Creates a lobby for a player.
     * @param player - Player who creates the lobby.
     */
    public void createLobby(Players player){
        if (player.inLobby != null) return;
        player.inLobby = lobbyName;
        lobbyPlayers.add(player);
        numberOfPlayers++;
        player.ready = true; // The creator of the lobby is ready.
        lobbyLog.info("Successfully created Lobby");
        player.send(CREATELOBBY, lobbyName);
    }

    /**
     * Allows another player to join the lobby
     * @param player - joining player
     */
    public void joinLobby(Players player) {
        if (player.inLobby != null){
            player.send(JOINLOBBY, "You are already in a lobby: " + player.inLobby);
        }

        else if(lobbyState.equals("InAGame")) {
            lobbyLog.info("This lobby is currently in a game.");
            player.send(JOINLOBBY, "This lobby is currently in a game.");
        }
        else if(numberOfPlayers < maxPlayers) {
            player.inLobby = lobbyName;
            player.ready = true;
            lobbyPlayers.add(player);
            numberOfPlayers++;
            if(numberOfPlayers == maxPlayers) lobbyState = "Full";
            lobbyChat(player.getName() + " joined the lobby.");
            player.send(JOINLOBBY, "You have joined lobby " + lobbyName + "'s Lobby.");
            lobbyLog.info("Successfully joined Lobby");
        }
        else {
            lobbyLog.info("This lobby is full therefore no one can join");
            lobbyChat("Server: This lobby is full therefore" + player.getName() + "could not join this lobby.");
            player.send(JOINLOBBY, "This lobby has reached its maximum amount of players.");
        }
    }

    /**
     * Removes a player from the lobby.
     * @param player - Player leaving the lobby.
     */
    public void removePlayers(Players player){
        numberOfPlayers--;
        lobbyPlayers.remove(player);
        player.inLobby = null;
        if(lobbyState.equals("Full")) lobbyState = "StandBy";
        if(lobbyState.equals("Terminated")) lobbyState= "StandBy";
        if(lobbyState.equals("InAGame")) {
            lobbyState = "Terminated";
            gameInterrupted();
            lobbyState = "StandBy"; // a seat is free: the next game waits for a fourth player
        }
        lobbyLog.info("Player removed");
    }

    /**
     * Sends a chat-message from a player ,unknown to which lobby he's in, to all lobby members.
     * @param data - the message a player sends.
     */
    public void lobbyChat(String data){
        lobbyChatToAll.add(data);
        for(Players player : lobbyPlayers){
            player.send(LOBBYCHAT, data);
        }
    }

    public String getAllLobbyPlayers(){
        StringBuilder s = new StringBuilder();
        for(int i=0; i<(lobbyPlayers.size()-1); i++){
            s.append(lobbyPlayers.get(i).getName()).append(",");
        }
        s.append(lobbyPlayers.get(lobbyPlayers.size()-1).getName());

        return s.toString();
    }

    /**
     * Starts a game among all lobby members.
     */
    public void startLobbyGame(){
        int notReady =0;
        for(Players player : lobbyPlayers){
            if(!player.ready) notReady++;
        }
        if(notReady!=0){
            lobbyChat("Unable to start game." +notReady +" Players in your Lobby aren't ready.");
            return;
        }
        //Create a new Game
        for(Players players : lobbyPlayers){
            players.send(NEWGAME,"");
        }

        playersInGame=numberOfPlayers;

        for(Players players : lobbyPlayers){
            StringBuilder s = new StringBuilder();
            int order = lobbyPlayers.indexOf(players);
            for(int i=playersInGame-1; i>0; i--) {
                order++;
                if((order) == playersInGame) order=0;
                String name = lobbyPlayers.get(order).getName();
                s.append(name).append(" ");
            }
            players.send(ORDEROFPLAYERS, s.toString());
        }

        rank=0;
        //Creates a game if it has enough players.
        Deck deck = new Deck();
        deck.shuffle();
        lobbyLog.info("All players are ready. Game Starts");
        lobbyState = "InAGame";
        gamePlayers.addAll(lobbyPlayers);

        for (Players player : lobbyPlayers) { //Distribute cards to players
            while(player.getNumOfCards() <13) {
                for (int k = 0; k <52; k++) {
                    player.addCard(deck.getCard(k));
                    deck.removeCard(k);
                    if (player.getNumOfCards() == 13) break;
                }
            }
            player.sortCardsInHand();
            player.send(LOBBYCHAT, "The Game has started. The cards are shuffled and distributed to the players");
            player.send(DISTRIBUTECARD, player.getCardsInHand().toString());
        }
        numberOfCards();
        setFirstPlayer();
    }

    /**
     * Arranges the player who starts the game
     */
    public void setFirstPlayer(){
        if(currentPlayer == null) {
            Card aceOfSpades = new Card(3, 12);
            highestCard = aceOfSpades;
            for (Players players : gamePlayers) {
                if (players.getCardsInHand().contains(aceOfSpades)) {
                    currentPlayer = players;
                    highestCardPlayer = players;
                    count++;
                    players.send(LOBBYCHAT, "You've got the Ace of Spades. Your Turn!" + currentPlayer.getName()); // You have distinguish the first player to start firstly
                    for(Players player : lobbyPlayers){
                        if(player.equals(currentPlayer)){
                            player.send(TURN, "true");
                        } else {
                            player.send(TURN, currentPlayer.getName() + "'s Turn");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the player who is playing after the previous
     * Checks if a certain amount of cards are on the table.
     * If true, then it goes to the next round
     */
    public void nextPlayer(){
        for (Players player: lobbyPlayers){
            player.send(MIDDLECARDS,cardOnTable.toString());
        }
        finished();
        if (currentPlayer == null) return; // the last card ended the game
        currentPlayer.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());
        numberOfCards();

        if(count == playersInGame) nextRound();
        else {
            System.out.println(gamePlayers + " gameplayersingame");
            System.out.println( playersInGame + " numplayersingame");
            System.out.println(currentPlayer.getName() + "currentplayername");
            currentPlayer = inGameFrom(lobbyPlayers.indexOf(currentPlayer) + 1);
            System.out.println(currentPlayer.getName() + "currentplayer name");
            count++;
            for(Players player : spectators){
                player.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());
            }
            for(Players player : gamePlayers){
                if(player.equals(currentPlayer)){
                    player.send(TURN, "true");
                } else {
                    player.send(TURN, currentPlayer.getName() + "'s Turn");
                }
            }
        }
    }

    /**
     * Arranges the next round to be conducted.
     * The list of cards on the table is cleared, the turn counter and the leading card are reset,
     * and the player who laid the largest card starts the next round (or the next player still in the game, if he has finished).
     */
    public void nextRound(){ //Arranges the next round
        for (Players player: lobbyPlayers){
            player.send(MIDDLECARDS,cardOnTable.toString());
        }
        numberOfCards();
        currentPlayer.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());

        count=0;
        cardOnTable.clear();
        highestCard=null;
        currentPlayer= inGameFrom(lobbyPlayers.indexOf(highestCardPlayer));

        for(Players player : spectators){
            player.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());
        }
        lobbyChat("We shall start with " + currentPlayer.getName());
        for(Players player : gamePlayers){
            if(player.equals(currentPlayer)){
                player.send(TURN, "true");
            } else {
                player.send(TURN, currentPlayer.getName() + "'s Turn");
            }
        }
        count++;
    }

    /**
     * If a player cannot follow suit, the round is over and the list of cards on the table is cleared.
     * All cards on the table go to the player who laid the largest card, who will be the one to start the next round
     * (if he has already finished, the next player still in the game takes his place).
     */
    public void roundInterrupted(){
        finished();
        if (currentPlayer == null) return; // the last card ended the game
        for (Players player: lobbyPlayers){
            player.send(MIDDLECARDS,cardOnTable.toString());
        }
        currentPlayer.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());
        currentPlayer=inGameFrom(lobbyPlayers.indexOf(highestCardPlayer));
        for(Card card: cardOnTable){
            currentPlayer.addCard(card);
        }
        currentPlayer.sortCardsInHand();
        currentPlayer.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());
        count=0;
        cardOnTable.clear();
        highestCard=null;


        for(Players player : spectators){
            player.send(DISTRIBUTECARD, currentPlayer.getCardsInHand().toString());
        }

        lobbyChat("This round is finished, now we will start with " + currentPlayer.getName());

        for(Players player : gamePlayers){
            if(player.equals(currentPlayer)){
                player.send(TURN, "true");
            } else {
                player.send(TURN, currentPlayer.getName() + "'s Turn");
            }
        }
        count++;
    }

    /**
     * The player at the given seat, or the next one after it, who is still in the game.
     */
    private Players inGameFrom(int seat) {
        for (int i = 0; i < lobbyPlayers.size(); i++) {
            Players player = lobbyPlayers.get((seat + i) % lobbyPlayers.size());
            if (gamePlayers.contains(player)) return player;
        }
        return null;
    }

    /**
     * Declares the rank of each player at the finish.
     */
    public void finished(){

        if(currentPlayer.getNumOfCards()==0) {
            playersInGame--;
            gamePlayers.remove(currentPlayer);
            boolean b = false;
            rank++;

            if (rank == 1) {

                if(victory.isEmpty()) {
                    victory.add("1st:" + currentPlayer.getName());

                    for (String win:ServerMain.highScoreList) {
                        String[] s = win.split("-");
                        if (s[1].equals(currentPlayer.getName())) {
                            int points = Integer.parseInt(s[0]) + 50;
                            String replace = points + "-" + currentPlayer.getName();
                            ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                            b = true;
                        }
                    }
                }else{
                        for (String win:ServerMain.highScoreList) {
                            String[] s = win.split("-");
                            if (s[1].equals(victory.get(0).split("-")[1])) {
                                int points = Integer.parseInt(s[0]) + 50;
                                String replace = points + "-" + currentPlayer.getName();
                                ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                                b = true;
                        }
                    }
                }
                if (!b) ServerMain.highScoreList.add("50-" + currentPlayer.getName());
            } else if (rank == 2) {
                victory.add("2nd:"+currentPlayer.getName());
                for (String win:ServerMain.highScoreList) {
                    String[] s = win.split("-");
                    if (s[1].equals(currentPlayer.getName())) {
                        int points = Integer.parseInt(s[0]) + 20;
                        String replace = points + "-" + currentPlayer.getName();
                        ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                        b = true;
                    }
                }
                if (!b) ServerMain.highScoreList.add("20-" + currentPlayer.getName());
            } else if (rank == 3) {
                victory.add("3rd:" +currentPlayer.getName());
                for (String win:ServerMain.highScoreList) {
                    String[] s = win.split("-");
                    if (s[1].equals(currentPlayer.getName())) {
                        int points = Integer.parseInt(s[0]) + 10;
                        String replace = points + "-" + currentPlayer.getName();
                        ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                        b = true;
                    }
                }
                if (!b) ServerMain.highScoreList.add("10-" + currentPlayer.getName());
            }
            if(playersInGame==1) {
                victory.add("CURSED:" + gamePlayers.get(0).getName());
                lobbyState = "Terminated";
                try {
                    ServerMain.updateHighScore();
                } catch (IOException e) {
                    lobbyLog.error("Could not update high score");
                }
                StringBuilder s = new StringBuilder();
                for (String winner:victory) { // Arrays for game over
                    s.append(winner).append(" ");
                }
                for (Players players: lobbyPlayers ) {
                    players.send(OVER,s.toString());
                }
                lobbyLog.info("A game has ended");
                endGame();
            } else {
                currentPlayer.send(OVER, "");
                count--;
            }
            }
    }

    /**
     * Ends an interrupted game: ranks the players by the number of cards left in hand,
     * updates the high score and informs all lobby members.
     */
    public void gameInterrupted(){
        lobbyState = "Terminated";
        boolean b = false;
        StringBuilder s = new StringBuilder();

        Players first = null;
        Players second = null;
        Players third = null;
        if(lobbyPlayers.size() > 0) {
            // If the first to finish has left the lobby, those who are left are ranked by their cards.
            if(victory.isEmpty() || lobbyPlayers.stream().noneMatch(players -> victory.get(0).equals("1st:" + players.getName()))) {
                int mini = Integer.MAX_VALUE;
                for (Players players: lobbyPlayers ) {
                    if (players.getNumOfCards() < mini) {
                        mini = players.getNumOfCards();
                        first = players;
                    }
                }
            } else {
                for (Players players : lobbyPlayers){
                    if(victory.get(0).equals("1st:" + players.getName())) {
                        first = players;
                    }
                }
            }
            assert first != null;
            victory.add(first.getName());
            s.append(first.getName()).append(" ");
            for (String win:ServerMain.highScoreList) {
                String[] a = win.split("-");
                if (a[1].equals(first.getName())) {
                    int points = Integer.parseInt(a[0]) + 50;
                    String replace = points + "-" + first.getName();
                    ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                    b = true;
                }
            }
            if (!b) ServerMain.highScoreList.add("50-" + first.getName());
        }
        if(lobbyPlayers.size() > 1) {
            b= false;
            int min = Integer.MAX_VALUE;
            for (Players players : lobbyPlayers) {
                if (players != first && players.getNumOfCards() < min) {
                    min = players.getNumOfCards();
                    second = players;
                }
            }
            assert second != null;
            victory.add(second.getName());
            s.append(second.getName()).append(" ");
            for (String win:ServerMain.highScoreList) {
                String[] a = win.split("-");
                if (a[1].equals(second.getName())) {
                    int points = Integer.parseInt(a[0]) + 20;
                    String replace = points + "-" + second.getName();
                    ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                    b = true;
                }
            }
            if (!b) ServerMain.highScoreList.add("20-" + second.getName());
        }
        if(lobbyPlayers.size() > 2) {
            b= false;
            int minimum = Integer.MAX_VALUE;
            for (Players players : lobbyPlayers) {
                if (players != first && players!=second && players.getNumOfCards() < minimum) {
                    minimum = players.getNumOfCards();
                    third = players;
                }
            }
            assert third != null;
            victory.add(third.getName());
            s.append(third.getName()).append(" ");
            for (String win:ServerMain.highScoreList) {
                String[] a = win.split("-");
                if (a[1].equals(third.getName())) {
                    int points = Integer.parseInt(a[0]) + 10;
                    String replace = points + "-" + third.getName();
                    ServerMain.highScoreList.set(ServerMain.highScoreList.indexOf(win), replace);
                    b = true;
                }
            }
            if (!b) ServerMain.highScoreList.add("10-" + third.getName());
        }
        if(lobbyPlayers.size() > 3){
            for (Players players: lobbyPlayers){
                if( players != first && players != second && players != third){
                    s.append("CURSED-").append(players.getName());
                }
            }
        }
        try {
            ServerMain.updateHighScore();
        } catch (IOException e) {
            lobbyLog.error("Couldn't update high score");
        }
        for (Players players: lobbyPlayers ) { // Arrays for game over
            players.send(OVER,s.toString());
            }
        lobbyLog.info("A game has ended");
        endGame();
    }

    /**
     * Resets a variable to the initial value after the game ends.
     */
    public void endGame(){
        try {
            currentPlayer = null;
            highestCard = null;
            count = 0;
            rank = 0;
            highestCardPlayer = null;
            playersInGame = 0;
            cheated = false;
            victory.clear();
            cardOnTable.clear();
            gamePlayers.clear();
            spectators.clear();
            for (Players players : lobbyPlayers) {
                    players.getCardsInHand().removeAllCards();
            }
        } catch (Exception e) {
            lobbyLog.error("Exception thrown in endGame", e);
        }
    }

    /**
     * Sets the number of the cards for each player in the game.
     */
    public void numberOfCards(){ //Number of cards of each player
        for(Players players : lobbyPlayers) {
            StringBuilder stringBuilder = new StringBuilder();
            int order = lobbyPlayers.indexOf(players);
            for(int i=3; i >0; i--) {
                order++;
                if((order) == 4) order=0;
                int number = lobbyPlayers.get(order).getNumOfCards();
                stringBuilder.append(number).append(" ");
            }
            players.send(NUMBEROFCARDS, stringBuilder.toString());
        }
    }

    /**
     * Checks whether a card that a player chooses from his hand can be laid.
     * If yes, lay down the card. The sorted cards in hand will be updated for all the spectator
     * and the lobby chat and the next player or next round will order to start.
     * If not, a message "invalid" will pop up to inform the player and he can lay another card from his hand.
     * @param data - The player and the position of this of his chosen card in hand..
     */
    public void validCard(String data) {
        String[] position = data.split(" ");
        if (position.length < 2 || Objects.equals(position[1], "null")) return;
        if (currentPlayer == null) return;

        int number;
        try {
            number = Integer.parseInt(position[1]);
        } catch (NumberFormatException e) {
            number = -1;
        }
        if (number < 0 || number >= currentPlayer.getCardsInHand().size()) {
            currentPlayer.send(LOBBYCHAT, "Your choice of card is invalid, try again");
            currentPlayer.send(TURN, "true");
            return;
        }
        Card card = currentPlayer.getCardsInHand().getCard(number);

        if (Objects.equals(highestCard, new Card(3, 12))) { //First player must play AofSpades
            if (card.equals(highestCard)) {
                highestCard = new Card(3, 11);
                cardOnTable.add(card);
                currentPlayer.getCardsInHand().removeCard(number);
                lobbyLog.info("Ace next player");
                nextPlayer();
            } else {
                currentPlayer.send(LOBBYCHAT, "Your choice of card is invalid, try again");
                currentPlayer.send(TURN, "true");
            }
        } else {
            if (highestCard == null) { // first player to lay a card in a round
                if (card.compareTo(new Card(3, 12)) == 0) highestCard = new Card(3, 11);
                else {
                    highestCard = card;
                }
                cardOnTable.add(card);
                currentPlayer.getCardsInHand().removeCard(number);
                lobbyLog.info("null next player");
                nextPlayer();
            } else {
                if (highestCard.getSuit() == card.getSuit()) { // only a strictly higher card of the same suit becomes the largest
                    if (card.getValue() > highestCard.getValue()) {
                        highestCardPlayer = currentPlayer;
                        if (card.compareTo(new Card(3, 12)) == 0) highestCard = new Card(3, 11);
                        else {
                            highestCard = card;
                        }
                    }
                    cardOnTable.add(card);
                    currentPlayer.getCardsInHand().removeCard(number);
                    lobbyLog.info("follows next player");
                    nextPlayer();
                } else {
                    for (int i = 0; i < currentPlayer.getCardsInHand().size(); i++) {
                        if (currentPlayer.getCardsInHand().getCard(i).getSuit() == highestCard.getSuit()) {
                            currentPlayer.send(LOBBYCHAT, "Your choice of card is invalid, try again");
                            currentPlayer.send(TURN, "true");
                            return;
                        }
                    }
                    cardOnTable.add(card);
                    currentPlayer.getCardsInHand().removeCard(number);
                    roundInterrupted(); // the player cannot follow suit, so the round ends
                }
            }
        }
    }
}
