/*
 * Runs one four-seat board game on the server: a lobby of waiting users, the deal, a trade phase,
 * then turns until a team wins. proceedGame is the entry point for every move. It checks the move
 * against the phase, the turn, the hand and the board, applies it to the shared figurePositions
 * and playerHands, and always answers with a GameState built from the current fields. All board
 * positions are plain integers in one range of 96: goals 0..15, banks 16..31 and the track 32..95.
 * Seats i and i+2 form a team. The lobby constructor needs four addWaitingPlayer calls before
 * startGame, while the String[] constructor starts the game at once.
 */
package ch.dorralia.dmi.dbis.cs108.example.gameLogic;

import ch.dorralia.dmi.dbis.cs108.example.MathHelper;
import ch.dorralia.dmi.dbis.cs108.example.protocol.CheatMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.FigureMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.FigurePositions;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameEndNotification;
import ch.dorralia.dmi.dbis.cs108.example.protocol.GameState;
import ch.dorralia.dmi.dbis.cs108.example.protocol.JackMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.JokerMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.LobbyInfo;
import ch.dorralia.dmi.dbis.cs108.example.protocol.Move;
import ch.dorralia.dmi.dbis.cs108.example.protocol.MoveWithMetaInformation;
import ch.dorralia.dmi.dbis.cs108.example.protocol.SevenMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.TradeMove;
import ch.dorralia.dmi.dbis.cs108.example.protocol.User;
import ch.dorralia.dmi.dbis.cs108.example.server.LeaderBoardManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Game{

    /**
     * Two named log4j loggers: most rejected moves and inconsistencies go to ErrorLogger, normal
     * game flow to GeneralLogger.
     */
    private static final Logger generalLogger = LogManager.getLogger("GeneralLogger");
    private static final Logger errorLogger = LogManager.getLogger("ErrorLogger");

    /**
     * Stays null when the game is built from a nickname array, so proceedGame checks it before
     * recording wins.
     */
    LeaderBoardManager leaderBoardManager;
    /**
     * Returned unboxed by getLobbyID.
     */
    Integer id;
    /**
     * Seat order fixes every player index used below: it selects the start, bank, goal and
     * goal-entry tables, and (index + 2) % 4 is the ally.
     */
    User[] players;
    /**
     * Only moves whose nickname matches this user pass currentPlayersTurn in the PLAY phase; its
     * seat is found with indexOf, so it must be one of the objects in players.
     */
    User turn;
    /**
     * One entry per seat, each holding four figure positions; moves write straight into these pos
     * arrays rather than replacing them.
     */
    FigurePositions[] figurePositions;
    Hand[] playerHands;
    GameState.Phase phase;

    /**
     * Only switchToNextPlayer increments it, once each time all hands ran empty and a new deal
     * began; the first deal in startGame does not count. Its value is passed to the leaderboard on
     * a win.
     */
    private int turnCounter = 0; // 1 = "einmal durch alle karten durch"
    /**
     * Supplies the hand size for each deal and is told to shrink it after every deal.
     */
    CardsPerRoundTracker cardTracker = new CardsPerRoundTracker();
    // if empty, then nobody won the game
    Optional<Integer> winnerOfTheGame = Optional.empty();
    /**
     * When set, createGameEndNotification uses the first two placeholder users as winners and the
     * last two as losers, overriding a regular winner.
     */
    Optional<User[]> preemptiveWinner = Optional.empty();
    /**
     * Cards are drawn from it at random when dealing; startGame replaces it with a fresh deck.
     */
    CardDeck cards;

    /**
     * One slot per seat: a non-null slot means that seat has already offered its trade card in the
     * current trade phase.
     */
    private final Card[] pendingTradeCards = new Card[4];
    /**
     * Counts filled slots of pendingTradeCards; reaching 4 triggers executeTrade.
     */
    private int tradeMovesReceived = 0;

    /**
     * Lobby list; startGame copies it into players, and before the start or after the end it is
     * what getPlayerNicknames reports.
     */
    Vector<User> waitingUsers = new Vector<>();
    //so when the game is created, the host of the game will need to manually call startGame()
    boolean isActive = true;
    /**
     * Set only through setUsersKicked; nothing in this class clears it.
     */
    boolean usersHaveBeenKicked = false;

    /**
     * The size of the whole position range 0..95, passed with player1StartPos to
     * MathHelper.wrapPosition for moves along the track.
     */
    private static int countFields = 96;

    /**
     * Starts are 32, 48, 64 and 80, sixteen fields apart, so each seat owns one sixteen-field
     * stretch of the 64-field track.
     */
    static int player1StartPos = 32;
    static int player2StartPos = player1StartPos + 16;
    static int player3StartPos = player2StartPos + 16;
    static int player4StartPos = player3StartPos + 16;
    static int[] playerStartPositions =
            new int[]{
                    player1StartPos,
                    player2StartPos,
                    player3StartPos,
                    player4StartPos
            };

    // 4 of each players figures are starting in bank
    static int player1BankPos = 16;
    static int player2BankPos = player1BankPos + 4;
    static int player3BankPos = player2BankPos + 4;
    static int player4BankPos = player3BankPos + 4;
    /**
     * Seat i's bank is playerBankPositions[i]..+3, e.g. seat 2 uses 24..27; all banks together
     * cover 16..31.
     */
    static int[] playerBankPositions =
            new int[] {
                player1BankPos,
                player2BankPos,
                player3BankPos,
                player4BankPos};

    /**
     * Goals are 0..3, 4..7, 8..11 and 12..15, so any position below 16 is inside some goal.
     */
    static int player1GoalPos = 0;
    static int player2GoalPos = player1GoalPos + 4;
    static int player3GoalPos = player2GoalPos + 4;
    static int player4GoalPos = player3GoalPos + 4;
    static int[] playerGoalPositions =
            new int[]{
                    player1GoalPos,
                    player2GoalPos,
                    player3GoalPos,
                    player4GoalPos
            };

    /**
     * The last track field before each seat's own start, e.g. 47 for seat 1 starting at 48;
     * canMoveIntoHouse lets a figure turn into its goal only after passing this field.
     */
    static Integer[] goalEntryPositions =
            new Integer[] {
                    // player 1 starts on the first board field, so its goal entry wraps to the last field
                    95,

                    player2StartPos - 1,
                    player3StartPos - 1,
                    player4StartPos - 1
            };

    /**
     * Creates an inactive game; startGame() has to be called once four players are waiting.
     */
    public Game(Integer gameId, LeaderBoardManager leaderBoardManager){
        // The field initializer sets isActive to true, so the lobby constructor clears it; the
        // game then counts as waiting until startGame sets it again.
        isActive = false;
        this.id = gameId;
        this.leaderBoardManager = leaderBoardManager;
    }

    public void setUsersKicked() {
        usersHaveBeenKicked = true;
    }
    public boolean usersHaveBeenKicked(){
        return usersHaveBeenKicked;
    }

    /**
     * Counts the waiting list, not the seats, so it equals getWaitingUsersCount.
     */
    public Integer numberOfPlayers() {
        return waitingUsers.size();
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * True after a regular win or a preemptive finish.
     */
    public boolean isFinished() {
        return winnerOfTheGame.isPresent() || preemptiveWinner.isPresent();
    }

    public void setGamePreemptivelyFinished() {
        // Marks the game active as well, so toLobbyInfo reports it as active and finished, and
        // getPlayerNicknames falls back to the waiting list because isFinished holds.
        isActive = true;
        // placeholder users, as nobody won
        preemptiveWinner = Optional.of(new User[]{new User("Niemand"),new User("hat"),new User("gewonnen"),new User("leider")});
    }

    /**
     * No duplicate or capacity check here; startGame later demands exactly four entries.
     */
    public void addWaitingPlayer(String nickname) {
        waitingUsers.add(new User(nickname));
    }

    /**
     * This method sets the states for a new game.
     */
    public void startGame() {
        // Four is required because every table, trade pairing and ally calculation assumes four
        // seats.
        if (waitingUsers.size() != 4) {
            throw new IllegalArgumentException("The number of players must be 4");
        }

        turnCounter = 0;
        isActive = true;
        // Seats are taken from the waiting list only if none exist yet, so the array built by the
        // String[] constructor is kept.
        if (players == null) {
            players = waitingUsers.toArray(User[]::new);
        }
        // Seat 0 holds the turn first; handleTradePhase gives it back to seat 0 again once the
        // trade completes.
        setTurn(players[0]);

        // Assigning Figurestarts to Users
        FigurePositions[] positions = new FigurePositions[4];

        // Each seat's four figures start on its four consecutive bank fields, e.g. seat 1 gets 20,
        // 21, 22 and 23.
        for (int playerIndex = 0; playerIndex < players.length; playerIndex++) {
            Integer[] startingBankPositions = new Integer[]{playerBankPositions[playerIndex], playerBankPositions[playerIndex] + 1, playerBankPositions[playerIndex] + 2, playerBankPositions[playerIndex] + 3};
            positions[playerIndex] = new FigurePositions(players[playerIndex], startingBankPositions);
        }
        figurePositions = positions;

        // Creating a new CardDeck
        cards = new CardDeck();

        //giving each player a hand of cardsPerRoundTracker card and starting with Trade phase
        givePlayersNewHandsAndStartTradePhase();
    }

    /**
     * Builds and starts a game in one step from exactly four nicknames. The seats and the waiting
     * list are separate User objects with equal nicknames, and no leaderboard is attached.
     */
    public Game(Integer gameId, String[] players) {
        this.id = gameId;
        this.players = Arrays.stream(players).map(User::new).toArray(User[]::new);
        this.waitingUsers = Arrays.stream(players).map(User::new).collect(Collectors.toCollection(Vector::new));
        // Throws IllegalArgumentException unless exactly four nicknames were given.
        startGame();
    }

    public int getWaitingUsersCount() {
        return waitingUsers.size();
    }

    /**
     * Deals a fresh hand to every seat, then switches the game into the TRADE phase with empty
     * trade slots. It runs at the start and whenever switchToNextPlayer finds every hand empty.
     */
    private void givePlayersNewHandsAndStartTradePhase() {
        Hand[] playerHands = new Hand[4];

        // The size is read before the tracker is decreased, so this deal uses the current size and
        // the next deal the reduced one.
        Integer amountOfCardsForUpcomingRound =
                cardTracker.getCurrentCardsPerRound();

        for (int playerIndex = 0; playerIndex < players.length; playerIndex++) {
            var playerCards = IntStream.range(0, amountOfCardsForUpcomingRound)
                    .mapToObj(i -> cards.popRandomCard())
                    .toArray(Card[]::new);

            // Each hand is built from cards popped at random from the shared deck, so cards are
            // not reused until a new deck is made.
            playerHands[playerIndex] = new Hand(players[playerIndex], playerCards);
        }

        cardTracker.decreaseCardsForNextRound();

        this.playerHands = playerHands;
        resetTradeState();
        phase = GameState.Phase.TRADE;
    }

    /**
     * Clears both the counter and the slots together, because handleTradePhase uses a non-null
     * slot to detect a repeated offer.
     */
    private void resetTradeState() {
        tradeMovesReceived = 0;
        Arrays.fill(pendingTradeCards, null);
    }

    /**
     * Deals a fixed six cards per seat, without touching the tracker or the phase.
     */
    private void givePlayersNewHands() {
        Hand[] playerHands = new Hand[4];

        for (int playerIndex = 0; playerIndex < players.length; playerIndex++) {
            Card[] playerCards = new Card[]{cards.popRandomCard(), cards.popRandomCard(), cards.popRandomCard(), cards.popRandomCard(), cards.popRandomCard(), cards.popRandomCard()};
            playerHands[playerIndex] = new Hand(players[playerIndex], playerCards);
        }

        this.playerHands = playerHands;
    }

    /**
     * Collects one trade card per seat and swaps them once all four have arrived. Any non-trade
     * move, an unknown nickname, a second offer from the same seat or a card not in that hand
     * leaves the state untouched and returns the current GameState.
     */
    private GameState handleTradePhase(MoveWithMetaInformation moveOperation) {
        if (!isTradeMove(moveOperation)) {
            errorLogger.warn("[GAME] Received non-TradeMove during TRADE phase from {}. Ignoring.", moveOperation.getNickname());
            return getGameState();
        }

        TradeMove tradeMove = (TradeMove) moveOperation.getMoveOperation();
        // The seat is looked up by User.equals against a new User built from the sender's
        // nickname.
        User submittingPlayer = new User(moveOperation.getNickname());

        int playerIndex = -1;

        for (int t = 0; t < players.length; t++) {
            if (players[t].equals(submittingPlayer)) {
                playerIndex = t;
                break;
            }
        }
        if (playerIndex == -1) {
            errorLogger.error("[GAME] Could not find player {}", submittingPlayer);
            return getGameState();
        }

        // Each seat may offer only once per trade phase; the slot stays filled until executeTrade
        // resets it.
        if (pendingTradeCards[playerIndex] != null) {
            generalLogger.warn("[GAME] Player {} already submitted a trade card. Ignoring duplicate.", submittingPlayer.getNickname());
            return getGameState();
        }

        Hand playerHand = getPlayerHand(playerIndex);
        // Checked with the hand's contains, so an equal card is enough.
        if (!playerHand.cards.contains(tradeMove.card)) {
            errorLogger.warn("[GAME] Player {} tried to trade card {} which they don't have. Ignoring.", submittingPlayer.getNickname(), tradeMove.card);
            return getGameState(); // Ignore invalid move
        }

        pendingTradeCards[playerIndex] = tradeMove.card;
        tradeMovesReceived++;

        // The fourth offer completes the trade: cards are swapped, play begins and seat 0 moves
        // first, whatever turn was shown during trading.
        if (tradeMovesReceived == 4) {
            generalLogger.info("[GAME] All 4 trade cards received. Executing trade.");
            executeTrade();
            phase = GameState.Phase.PLAY;
            setTurn(players[0]);
            generalLogger.info("[GAME] Trade complete. Entering PLAY phase. Player {}'s turn.", turn.getNickname());
            return getGameState();
        }

        // While offers are still missing the turn moves on, but handleTradePhase never checks it,
        // so seats may offer in any order.
        int currentPlayerIndex = Arrays.asList(players).indexOf(turn);
        switchToNextPlayer(currentPlayerIndex);

        return getGameState();
    }

    /**
     * Swaps the offered cards between team mates: seat 0 with seat 2 and seat 1 with seat 3. For
     * each pair both cards are removed before the received ones are added, and remove takes out
     * one equal card, so a hand with two equal cards keeps one.
     */
    private void executeTrade() {
        Card card0 = pendingTradeCards[0];
        Card card1 = pendingTradeCards[1];
        Card card2 = pendingTradeCards[2];
        Card card3 = pendingTradeCards[3];

        // Player 0 gives to Player 2, receives from Player 2
        boolean removed0 = playerHands[0].cards.remove(card0);
        boolean removed2 = playerHands[2].cards.remove(card2);
        if (!removed0) errorLogger.error("Failed to remove {} from player 0 hand during trade", card0);
        if (!removed2) errorLogger.error("Failed to remove {} from player 2 hand during trade", card2);

        playerHands[0].cards.add(card2);
        playerHands[2].cards.add(card0);

        generalLogger.debug("[GAME] Trade: Player 0 gave {} got {}, Player 2 gave {} got {}", card0, card2, card2, card0);

        // Player 1 gives to Player 3, receives from Player 3
        boolean removed1 = playerHands[1].cards.remove(card1);
        boolean removed3 = playerHands[3].cards.remove(card3);
        if (!removed1) errorLogger.error("Failed to remove {} from player 1 hand during trade", card1);
        if (!removed3) errorLogger.error("Failed to remove {} from player 3 hand during trade", card3);

        playerHands[1].cards.add(card3);
        playerHands[3].cards.add(card1);

        generalLogger.debug("[GAME] Trade: Player 1 gave {} got {}, Player 3 gave {} got {}", card1, card3, card3, card1);

        // Reset state for next round or cleanup
        resetTradeState();
    }

    /**
     * Applies one move and returns the resulting GameState; every rejected move also returns the
     * current state without changes. The checks run in this order: null, game already won, trade
     * phase, turn, cheat, skip, joker, bank rule, card in hand, and then either a jack swap or
     * normal movement. Only a regular win stops further moves here.
     */
    public GameState proceedGame(MoveWithMetaInformation moveOperation) {
        if (moveOperation == null) {
            generalLogger.info("[GAME] MoveOperation is null");
            return getGameState();
        }

        if (winnerOfTheGame.isPresent()) {
            generalLogger.info("[GAME] Game is already won");
            return getGameState();
        }

        // Trade Phase Handling
        if (phase.equals(GameState.Phase.TRADE)) {
            // Trade moves skip the turn check entirely; handleTradePhase checks the seat by
            // nickname instead.
            return handleTradePhase(moveOperation);
        }

        // In the PLAY phase the nickname must match the user holding the turn.
        if (!currentPlayersTurn(moveOperation)) {
            generalLogger.info("[GAME] MoveOperation is not from current turn");
            return getGameState();
        }

        int currentPlayerIndex = Arrays.asList(players).indexOf(turn);

        // A CheatMove rearranges the board so that the current team needs just one more two to
        // win; the turn does not change.
        if (isCheatMove(moveOperation)) {
            generalLogger.info("[GAME] Cheat move");
            bringGameIntoWinningCondition(currentPlayerIndex);

            return getGameState();
        }

        // A card with value NULLVALUE means the player passes: the whole hand is dropped and the
        // turn moves on, which may start a new deal if all hands are now empty.
        if (isSkipping(moveOperation)) {
            generalLogger.info("[GAME] Skipping move");
            removeAllCardFromUser(currentPlayerIndex);
            switchToNextPlayer(currentPlayerIndex);
            return getGameState();
        }

        // Handled before the hand check because the JokerMove's card is the card the joker should
        // become, which the player usually does not hold.
        if (isJokerMove(moveOperation)) {
            JokerMove move = (JokerMove) moveOperation.getMoveOperation();
            generalLogger.info("[GAME] JokerMove");
            if(!playerHasAJoker(currentPlayerIndex)) {
                // player does not have a joker, so return game state
                // without making a move
                generalLogger.error("[GAME] JokerMove invalid, as Player does not have a Joker! - sending old game state");
                return getGameState();
            }

            // Swap the joker in the player's hand with the chosen card
            Hand playerHand = getPlayerHand(currentPlayerIndex);
            // The player keeps the turn, so the card the joker turned into can be played with the
            // next move.
            playerHand.swapJokerWithCard(move.card);

            // the turn stays with the current player
            return getGameState();
        }

        // Only rejects a figure position in the bank range when the card cannot bring a figure
        // out; every other rule is checked later.
        if (!operationIsValid(figurePositions, moveOperation.getMoveOperation())) {
            generalLogger.info("[GAME] MoveOperation is not valid - sending old game state");
            return getGameState();
        }

        // For a SevenMove this is a seven without its sign, which is why the hand check below
        // matches sevens by isSeven alone.
        Card card = moveOperation.getMoveOperation().card;

        // a seven is sent without its sign, so any seven in the hand will do
        if (card.isSeven() ? getPlayerHand(currentPlayerIndex).cards.stream().noneMatch(Card::isSeven)
                : !getPlayerHand(currentPlayerIndex).cards.contains(card)) {
            // Reached when a non-seven is not found by contains, or when a seven is played from a
            // hand that holds none.
            errorLogger.error("[GAME] The played card is not in the player's hand - sending old game state");
            return getGameState();
        }

        // A swap card must come as a JackMove; figure and otherFigure carry board positions, not
        // figure indexes.
        if (card.isSwapCard()) {
            if(!isJackMove(moveOperation)) {
                errorLogger.error("[GAME] We expect a JackMove here! - sending old game state");
                return getGameState();
            }
            JackMove move = (JackMove) moveOperation.getMoveOperation();
            int ownFigure = move.figure;
            int otherFigure = move.otherFigure;

            // Both figures must stand on the track (position 32 or higher); goal and bank figures
            // cannot be swapped.
            if (figureIsInGoalOrBank(ownFigure) || figureIsInGoalOrBank(otherFigure)){
                errorLogger.error("[GAME] JackMove: Either of the figures is in bank or goal field - sending old game state");
                return getGameState();
            }

            Optional<Pair<Integer, Integer>> maybeOtherPlayerIndexAndFigureIndex;
            Optional<Integer> maybeOwnFigureIndex;

            // The own figure is searched only among the current seat's figures, while the other
            // figure is searched across all seats in order 0..3, so the other figure may also
            // belong to the current seat.
            maybeOwnFigureIndex = maybeFigureIndex(ownFigure, currentPlayerIndex);

            maybeOtherPlayerIndexAndFigureIndex = getPlayerIndexFigureIndex(otherFigure);

            if(maybeOwnFigureIndex.isEmpty() || maybeOtherPlayerIndexAndFigureIndex.isEmpty()) {
                errorLogger.error("[GAME] JackMove: Either of the figures does not exist! - sending old game state");
                return getGameState();
            }

            // Neither figure may stand on its owner's start field; each figure is checked against
            // its own seat's start.
            if (figureIsOnStartingField(ownFigure, currentPlayerIndex) || figureIsOnStartingField(otherFigure, maybeOtherPlayerIndexAndFigureIndex.get().getKey())){
                errorLogger.error("[GAME] JackMove: One of the figures is on their starting field! - sending old game state");
                return getGameState();
            }

            // Switch the positions of both figures
            getPlayerFigurePositions(currentPlayerIndex)[maybeOwnFigureIndex.get()] = otherFigure;
            // Both fields were occupied before the swap, so no figure is kicked; the two positions
            // are just exchanged in the pos arrays.
            getPlayerFigurePositions(maybeOtherPlayerIndexAndFigureIndex.get().getKey())[maybeOtherPlayerIndexAndFigureIndex.get().getValue()] = ownFigure;

        } else {
            // Handling Move and MoveBackward
            Vector<FigureMove> figurePosWithMoves = new Vector<>();
            // A seven may be split across several figures, but the parts must add up to exactly 7,
            // e.g. 3 + 4.
            if (moveOperation.getMoveOperation() instanceof SevenMove sevenMove) {
                figurePosWithMoves = sevenMove.getFigureMoves();

                Integer sumMovesSeven =figurePosWithMoves.stream().map(f -> f.moves).reduce(0, Integer::sum);

                if (sumMovesSeven != 7) {
                    errorLogger.error("[GAME] SevenMove: Not Seven moves! - sending old game state");
                    return getGameState();
                }

            } else {
                // When the move carries no desiredMoves, the card's own moves() value is used.
                Integer desiredMoves = moveOperation.getMoveOperation().desiredMoves().orElse(card.moves());
                figurePosWithMoves.add(new FigureMove(moveOperation.getMoveOperation().figure, desiredMoves));
            }

            Vector<MoveResult> computedMoveResults = new Vector<>();

            // Every part is computed against the board as it stood before the move, and all parts
            // are computed before any are applied, so one invalid part rejects the whole move
            // without side effects.
            for (FigureMove figureMove: figurePosWithMoves) {
                //computing move for each moved figure

                Optional<MoveResult> moveResult =
                        movePlayer(card, figureMove.figurePosition, figureMove.moves, currentPlayerIndex);

                if(moveResult.isEmpty()) {
                    errorLogger.error("[GAME] The move is not valid - sending old game state!");
                    return getGameState();
                }

                computedMoveResults.add(moveResult.get());
            }

            // A seven sends home every opposing track figure it passes, via burnPlayers; any other
            // card only hits the landing field, via kickOtherPlayer, which checks all seats, the
            // mover's included. Kicking runs before the moved figure is written back.
            for (MoveResult moveResult: computedMoveResults) {

                if (card.isSeven()) {
                    burnPlayers(moveResult, playerBankPositions, figurePositions);
                } else {
                    kickOtherPlayer(moveResult.resultingPosition, playerBankPositions, figurePositions);
                }

                getPlayerFigurePositions(currentPlayerIndex)[moveResult.figureIndex] = moveResult.resultingPosition;
            }

        }

        // Checked before the card is removed and before the turn passes, so the winning move
        // leaves the hand and the turn as they were.
        if (gameIsOver()) {
            if(leaderBoardManager != null) {
                leaderBoardManager.recordWin(players[currentPlayerIndex], turnCounter);
                // The team mate sits two seats further on and is recorded as a winner too, with
                // the same turnCounter.
                int allyIndex = (currentPlayerIndex + 2) % players.length;
                leaderBoardManager.recordWin(players[allyIndex], turnCounter);
            }
            // The current seat is stored as the winner; createGameEndNotification derives the
            // whole team from it.
            winnerOfTheGame = Optional.of(currentPlayerIndex);
            return getGameState();

        }

        // Only one copy of the played card leaves the hand; then the turn moves to the next seat
        // that still holds cards.
        removeCardFromUser(playerHands, currentPlayerIndex, card);
        switchToNextPlayer(currentPlayerIndex);

        return getGameState();
    }

    /**
     * Holds one computed figure move between computation and application. figureIndex selects the
     * pos slot to write, while positionBeforeMove, resultingPosition and playerIndex give
     * burnPlayers the range and the mover to exclude.
     */
    class MoveResult {
        public Integer resultingPosition;
        public Integer positionBeforeMove;
        public Integer figureIndex;
        public Integer moves;
        public Integer playerIndex;
        public MoveResult(Integer resPos, Integer posBeforeMove, Integer figIndex, Integer moves, Integer playerIndex) {
            this.resultingPosition = resPos;
            this.positionBeforeMove = posBeforeMove;
            this.figureIndex = figIndex;
            this.moves = moves;
            this.playerIndex = playerIndex;
        }
    }

    /**
     * Finds which of the seat's four figures stands on figurePos and computes where it would end
     * up. It returns empty when the seat has no figure there or when
     * computeResultingFigurePosition rejects the move.
     */
    private Optional<MoveResult> movePlayer(Card card, Integer figurePos, Integer moves, Integer playerIndex) {

        Optional<Integer> maybeFigureIndex = maybeFigureIndex(figurePos, playerIndex);
        if (maybeFigureIndex.isEmpty()) {
            errorLogger.error("[GAME] Someone gave a figure in the move, that does not exist!");
            // Don't move, if the figurePosition is unvalid
            return Optional.empty();
        }

        Integer currentFigureIndex = maybeFigureIndex.get();

        Optional<Integer> resultFigurePos = computeResultingFigurePosition(
                card,
                moves,
                playerIndex,
                figurePos);

        if(resultFigurePos.isEmpty()) {
            return Optional.empty();
        }

        // A result outside the position range 0..95 triggers a full error report of the state and
        // the intended move.
        if (resultFigurePos.get() < 0 || resultFigurePos.get() > 95) {
            errorReportGameStateAndPlayerIntend(
                    "[GAME] Invalid Index - the resulting figurepos cannot be negative, or greater 95!",
                    card,
                    moves,
                    playerIndex,
                    figurePos);
        }

        return Optional.of(new MoveResult(resultFigurePos.get(), figurePos, currentFigureIndex, moves, playerIndex));
    }

    /**
     * Sets up a board one move from victory for the current team. Three figures of the current
     * seat and all four of its ally go into their goals, the remaining figure waits two fields
     * before the goal, and only the current seat holds a card: a two. For seat 1: figures at 5, 6
     * and 7 and one at 46, so a two gives 46 + 2 - 47 = 1 and the figure lands on field 4, filling
     * 4..7.
     */
    private void bringGameIntoWinningCondition(Integer currentPlayerIndex) {
        for (int figureIndex = 1; figureIndex < 4; figureIndex++) {
            // now all figures but the first one are out!
            getPlayerFigurePositions(currentPlayerIndex)[figureIndex] =
                    playerGoalPositions(currentPlayerIndex).get(figureIndex);
        }

        // and the figures of the ally are out!
        int allyIndex = (currentPlayerIndex + 2) % players.length;

        // All four ally figures fill the ally's goal fields.
        for (int figureIndex = 0; figureIndex < 4; figureIndex++) {
            // all figures of the ally are in the goal
            getPlayerFigurePositions(allyIndex)[figureIndex] =
                    playerGoalPositions(allyIndex).get(figureIndex);
        }

        // now the first figure of the playing player, only has 1 left
        getPlayerFigurePositions(currentPlayerIndex)[0] =
                goalEntryPositions[currentPlayerIndex] - 1;

        // we only allow one card, so all hands are emptied first
        for (int playerIndex = 0; playerIndex < players.length; playerIndex++) {
            // Each hand gets a new empty list, so no other seat can move before the winning card
            // is played.
            playerHands[playerIndex].cards = new Vector<>();
        }

        // and final the card of the playing player is the one needed
        // to set the final figure
        playerHands[currentPlayerIndex].cards.add(new Card(Card.Sign.DIAMOND, Card.Value.TWO));
    }

    /**
     * These type checks choose the branch in proceedGame and handleTradePhase from the runtime
     * class of the move.
     */
    private boolean isCheatMove(MoveWithMetaInformation moveOperation) {
        return moveOperation.getMoveOperation() instanceof CheatMove;
    }

    private boolean isJokerMove(MoveWithMetaInformation moveOperation) {
        return moveOperation.getMoveOperation() instanceof JokerMove;
    }

    private boolean isJackMove(MoveWithMetaInformation moveOperation) {
        return moveOperation.getMoveOperation() instanceof JackMove;
    }

    private boolean isTradeMove(MoveWithMetaInformation moveOperation) {
        return moveOperation.getMoveOperation() instanceof TradeMove;
    }

    private boolean playerHasAJoker(int playerIndex) {
        return getPlayerHand(playerIndex).hasJoker();
    }
    
    private Hand getPlayerHand(int playerIndex) {
        return playerHands[playerIndex];
    }

    private Integer[] getPlayerFigurePositions(int currentPlayerIndex) {
        return figurePositions[currentPlayerIndex].pos;
    }

    /**
     * Any position below 32 lies in a goal (0..15) or a bank (16..31).
     */
    private boolean figureIsInGoalOrBank(int figurePos) {
        return figurePos < player4BankPos + 4;
    }

    /**
     * Compares only with the given seat's own start field.
     */
    private boolean figureIsOnStartingField(int figurePos, int playerIndex) {
        return figurePos == playerStartPositions[playerIndex];
    }

    /**
     * The Integer slot is unboxed against the int position, so values are compared, not
     * references; returns the first slot holding that position, or empty if none does.
     */
    private Optional<Integer> maybeFigureIndex(int figurePos, int playerIndex) {
        Integer[] positions = getPlayerFigurePositions(playerIndex);
        return IntStream.range(0, 4)
                .filter(index -> positions[index] == figurePos)
                .boxed()
                .findFirst();
    }

    /**
     * Scans seats 0..3 and returns the seat index and figure index of the first figure on that
     * position, or empty if the field is free.
     */
    private Optional<Pair<Integer, Integer>> getPlayerIndexFigureIndex(Integer figurePos) {
        for (int playerIndex = 0; playerIndex < 4; playerIndex++){
            Optional<Integer> maybeFigureIndex = maybeFigureIndex(figurePos, playerIndex);
            if (maybeFigureIndex.isPresent()) {
                return Optional.of(new Pair<>(playerIndex, maybeFigureIndex.get()));
            }
        }

        return Optional.empty();
    }

    /**
     * Finds a seat index by nickname; empty when no seat has that name.
     */
    Optional<Integer> getPlayerIndex(String playerName) {
        return Arrays.stream(players).filter(user -> user.getNickname().equals(playerName)).findFirst().map(user -> Arrays.asList(players).indexOf(user));
    }

    /**
     * Switch to next player, whose hand is not empty
     * @param currentPlayerIndex index of the player whose turn ends
     */
    private void switchToNextPlayer(int currentPlayerIndex) {
        // Starts at the following seat and skips empty hands; after three skips the loop reaches
        // the current seat itself, so the current player moves again if only they still hold
        // cards. E.g. current seat 1, seats 2 and 3 empty and seat 0 holding cards: the turn goes
        // to seat 0.
        int nextPlayerIndex = (currentPlayerIndex + 1) % players.length;
        for (int i = 0; i < players.length; i++) {
            if (getPlayerHand(nextPlayerIndex).cards.isEmpty()) {
                nextPlayerIndex = (nextPlayerIndex + 1) % players.length;
            } else {
                // sets the turn to nextPlayer, if the Hand is not empty
                setTurn(players[nextPlayerIndex]);
                return;
            }
        }

        // This applies if all Hands are empty

        // for each player, a new Hand is given
        givePlayersNewHandsAndStartTradePhase();

        // and finally switching it to the next Player
        nextPlayerIndex = (currentPlayerIndex + 1) % players.length;
        // After a new deal the turn goes to the seat after the one whose turn ended, regardless of
        // hands; the game is now in the TRADE phase.
        setTurn(players[nextPlayerIndex]);

        turnCounter++;
    }

    /**
     * Gives only the recorded seat, without the team mate.
     */
    public Optional<User> getWinnerOfGame() {
        return winnerOfTheGame.map(winnerIndex -> players[winnerIndex]);
    }

    /**
     * The hand gets a new empty list instead of being cleared element by element.
     */
    private void removeAllCardFromUser(Integer currentUserIndex) {
        playerHands[currentUserIndex].cards = new Vector<>();
    }

    private void removeCardFromUser(Hand[] playerHands, Integer currentUserIndex, Card usedCard) {
        // if the card is seven, the original seven should be removed, instead of our artificial seven
        if (usedCard.isSeven()) {
            // The first seven found in the hand is removed. proceedGame already rejected a seven
            // played from a hand without one, so the exception below only guards that invariant.
            var maybeCard = playerHands[currentUserIndex].cards.stream().filter(card -> card.isSeven()).findFirst();
            if(maybeCard.isEmpty()) {
                errorLogger.error("[GAME] SevenCard was removed, but no seven card was present!");
                throw new RuntimeException("[GAME] SevenCard was removed, but no seven card was present!");
            }
            usedCard = maybeCard.get();
        }
        // only the played card goes, an equal second one stays in the hand
        playerHands[currentUserIndex].cards.remove(usedCard);
    }

    /**
     * Lists a seat's four goal fields, e.g. seat 2 gives 8, 9, 10 and 11.
     */
    private List<Integer> playerGoalPositions(Integer playerIndex) {
        return Arrays.asList(playerGoalPositions[playerIndex],
                playerGoalPositions[playerIndex] + 1,
                playerGoalPositions[playerIndex] + 2,
                playerGoalPositions[playerIndex] + 3);
    }

    /**
     * Reads the card of every move that reaches it, so the move must carry a card.
     */
    private boolean isSkipping(MoveWithMetaInformation move) {
        return move.getMoveOperation().card.getValue() == Card.Value.NULLVALUE;
    }

    /**
     * True only when all four figures stand on the seat's own goal fields, in any order.
     */
    private boolean playerHasAllFiguresInGoal(int playerIndex) {
        return Arrays.stream(figurePositions[playerIndex].pos).allMatch(pos -> playerGoalPositions(playerIndex).contains(pos));
    }

    /**
     * The game ends once any seat and its ally both have all figures in goal, so either team can
     * finish it.
     */
    private boolean gameIsOver() {
        for (int playerIndex = 0; playerIndex < players.length; playerIndex++) {
            if (playerHasAllFiguresInGoal(playerIndex)) {
                int allyIndex = (playerIndex + 2) % players.length;
                if (playerHasAllFiguresInGoal(allyIndex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares nicknames, not User objects.
     */
    private boolean currentPlayersTurn(MoveWithMetaInformation moveOperation) {
        return moveOperation.getNickname().equals(turn.getNickname());
    }

    /**
     * The bank range 16..31 of all seats together; which seat's bank it is does not matter here.
     */
    private static boolean startsFromBank(int figurePos) {
        return player1BankPos <= figurePos && figurePos < player4BankPos + 4;
    }

    /**
     * Only positions 0..15 match. computeResultingFigurePosition tests the bank first, so this
     * branch sees goal figures only.
     */
    private boolean figureInsideGoal(int figurePos) {
        return figurePos < player4GoalPos + 4;
    }

    /**
     * Computes the position a figure ends up on after the move.
     *
     * @param card The card used to perform the move.
     * @param desiredMoves The number of moves the player wants to make.
     * @param currentPlayerIndex The index of the current player.
     * @param figurePos  The position of the moved figure.
     * @return The resulting position of the figure, or empty if the move is invalid.
     */
    private Optional<Integer> computeResultingFigurePosition(
            Card card,
            Integer desiredMoves,
            int currentPlayerIndex,
            int figurePos) {
        // we already do many checks here for validity, even tho similar checks were done already
        Optional<Integer> resultFigurePos = Optional.empty();

        // Leaving the bank ignores desiredMoves: any out-of-house card puts the figure on the
        // mover's own start field.
        if (startsFromBank(figurePos)) {
            // if current figure is in bank
            if (!card.isOutOfHouseCard()) {
                // if we can't move it out of the bank
                return Optional.empty();
            }
            // move out of house
            resultFigurePos = Optional.of(playerStartPositions[currentPlayerIndex]);
        } else if (figureInsideGoal(figurePos)) {
            // if current figure is inside goal
            if (figurePos + desiredMoves >= playerGoalPositions[currentPlayerIndex] + 4) {
                // Desired place is outside goal field
                return Optional.empty();
            }
            // Example: with goal 4..7, a figure on 5 may move 2 to 7, while 3 would reach 8 and is
            // already rejected above.
            if (desiredMoves < 0) {
                // moving backwards inside the goal is not allowed
                return Optional.empty();
            }

            // A final copy is needed because the lambdas below capture the position.
            final int currentFigurePos = figurePos;

            // we have to check here for the next figure!
            Integer[] playerFiguresInGoalAndInFront = Arrays.stream(figurePositions[currentPlayerIndex].pos)
                    .filter(pos -> pos < player4GoalPos + 4)
                    .filter(position -> position > currentFigurePos)
                    .toArray(Integer[]::new);

            // Only the mover's own figures inside a goal and ahead of this one can block it.
            if (playerFiguresInGoalAndInFront.length == 0) {
                // no figures in the goal in front of the current figure
                return Optional.of(currentFigurePos + desiredMoves);
            }

            // The move must stop short of the nearest figure ahead: with figures on 4 and 6, the
            // one on 4 may move 1 but not 2.
            Optional<Integer> smallestDistanceToNextFigure =
                    Arrays.stream(playerFiguresInGoalAndInFront)
                            .map(otherFigure -> otherFigure - currentFigurePos)
                            .min(Integer::compareTo);

            if (smallestDistanceToNextFigure.isPresent() &&
                    (desiredMoves < smallestDistanceToNextFigure.get())) {
                return Optional.of(currentFigurePos + desiredMoves);
            }

        } else {
            // if current figure is on playing field
            resultFigurePos = Optional.of(
            canMoveIntoHouse(
                    playerGoalPositions[currentPlayerIndex],
                    goalEntryPositions[currentPlayerIndex],
                    figurePos,
                    figurePositions[currentPlayerIndex].pos,
                    desiredMoves
            ).orElse(
                    MathHelper.wrapPosition(figurePos, desiredMoves, player1StartPos, countFields)
            ));

        }

        // On the track, entering the goal is tried first; only if canMoveIntoHouse returns empty
        // does the figure travel on around the track via MathHelper.wrapPosition.
        return resultFigurePos;
    }


    /**
     * Dumps the current GameState together with the move's intent to the error log.
     */
    private void errorReportGameStateAndPlayerIntend(String message, Card card, Integer desiredMoves, int currentPlayerIndex, int figurePos) {
        errorLogger.error(message);
        errorLogger.error("[GAME] Gamestate:" + getGameState().toString());
        errorLogger.error("[GAME] Player desiredMoved: " + desiredMoves);
        errorLogger.error("[GAME] Player figurePosition: " + figurePos);
        errorLogger.error("[GAME] Player index:" + currentPlayerIndex);
        errorLogger.error("[GAME] Player card:" + card.toString());
    }

    /**
     * Check if a player can move into their goal area (house).
     *
     * @param firstGoalPos The first position in the goal area.
     * @param goalEntryPos The entry position of the goal area.
     * @param currentFigure The current position of the player's figure.
     * @param playerFigures The positions of all the player's figures.
     * @param desiredMoves The number of moves the player wants to make.
     * @return The resulting position if the move is possible, or empty otherwise.
     */
    private Optional<Integer> canMoveIntoHouse(Integer firstGoalPos,
                                          Integer goalEntryPos,
                                          Integer currentFigure,
                                          Integer[] playerFigures,
                                          Integer desiredMoves) {
        // For seat 0 the entry is 95, the last track field, so this never rejects a figure there;
        // for the other seats a figure beyond its entry must go around first.
        if (currentFigure > goalEntryPos) {
            // the figure is already past its goal entry
            return Optional.empty();
        }

        // Fields the move would go past the entry. Example for seat 1: entry 47, figure on 45, 4
        // moves gives 45 + 4 - 47 = 2; with an empty goal 4 fields are free, so the figure lands
        // on 4 + 1 = 5.
        Integer movesAfterHouseEntryPos = currentFigure + desiredMoves - goalEntryPos;

        if(movesAfterHouseEntryPos <= 0) {
            /*
            the move does not reach beyond the goal entry,
            so the figure cannot enter the house
             */
            return Optional.empty();
        }

        // we can only have move, if all is free until the first housing figure
        Integer movesFreeInHouse =
                freeFieldsUntilFirstHousingFigure(playerFigures, firstGoalPos);

        if (movesAfterHouseEntryPos > movesFreeInHouse) {
            /*
            the movesAfterHouseEntryPos moved players inside, will collide with the
            first already moved in player
             */
            return Optional.empty();
        }

        // the first move after the goal entry lands on the first goal field
        Integer movesInHouse = movesAfterHouseEntryPos - 1;

        return Optional.of(firstGoalPos + movesInHouse);
    }

    /**
     * Counts the free goal fields in front of the mover's lowest figure inside a goal, e.g. goal
     * 4..7 with figures on 6 and 7 gives 6 - 4 = 2; an empty goal gives 4.
     */
    private Integer freeFieldsUntilFirstHousingFigure(Integer[] playerFigures, Integer firstGoalPos) {
        Optional<Integer> freeFieldsUntilFirstFigurePos =
                Arrays.stream(playerFigures)
                        .filter(figure -> figure < player4GoalPos + 4)
                        .min(Integer::compareTo)
                        .map(smallestValue -> smallestValue - firstGoalPos);

        return freeFieldsUntilFirstFigurePos.orElse(4);
    }

    /**
     * Sends the figure that stands on the landing field back to a free field of its owner's bank.
     * The mover's own figures are checked as well, and once one seat had a figure hit, no further
     * seats are checked.
     */
    private void kickOtherPlayer(int resultFigurePos, int[] bankPositions, FigurePositions[] figurePositions) {

        boolean throwOut = false;
        for (int playerIndex = 0; playerIndex < 4 && !throwOut; playerIndex++) {

            Integer[] figures = figurePositions[playerIndex].pos;
            for (int figureIndex = 0; figureIndex < 4; figureIndex++) {

                if (figures[figureIndex] == resultFigurePos) {
                    // this is the figure that we need to throw out
                    int startingBankPos = bankPositions[playerIndex];
                    // The loop does not stop at the first free field, so the figure ends on the
                    // highest free bank field: with bank 16..19 and 16 and 17 both free, it moves
                    // to 16 and then to 17.
                    for(int bankPos = startingBankPos; bankPos < startingBankPos+4; bankPos++) {
                        if(!Arrays.asList(figures).contains(bankPos)) {
                            figures[figureIndex] = bankPos;
                            throwOut = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * For a seven, sends back to their banks the figures of every other seat on the track between
     * the moving figure's start and end position. Each burned figure goes to the lowest free field
     * of its own bank.
     */
    private void burnPlayers(MoveResult moveRes, int[] bankPositions, FigurePositions[] figurePositions) {

        Integer startPos = moveRes.positionBeforeMove;
        Integer endPos = moveRes.resultingPosition;

        for (int playerIndex = 0; playerIndex < 4; playerIndex++) {
            Integer[] figures = figurePositions[playerIndex].pos;

            if (playerIndex == moveRes.playerIndex) {

                continue;
            }

            for (int figureIndex = 0; figureIndex < 4; figureIndex++) {

                // Only figures on the track (position 32 or higher) can be burned; goal and bank
                // figures are never moved here.
                if (figures[figureIndex] >= (player4BankPos + 4)) {

                    // this is to adjust the figure endPosition,
                    // when the figure entered the player goal
                    if (MathHelper.isBetween(endPos,
                            playerGoalPositions[moveRes.playerIndex],
                            playerGoalPositions[moveRes.playerIndex] + 3)
                            && !MathHelper.isBetween(startPos,
                            playerGoalPositions[moveRes.playerIndex],
                            playerGoalPositions[moveRes.playerIndex] + 3)
                    ) {

                        // if the figure moved to its goal, we need
                        // to set the endPosition to the goal entry position
                        endPos = goalEntryPositions[moveRes.playerIndex];
                    }

                    // When the mover has just entered its goal, the range was cut at its goal
                    // entry above, so only the track part of the path counts.
                    if (MathHelper.isBetween(figures[figureIndex], startPos, endPos)) {
                        // this is the figure that we need to throw out
                        int startingBankPos = bankPositions[playerIndex];

                        for(int bankPos = startingBankPos; bankPos < startingBankPos+4; bankPos++) {
                            if(!Arrays.asList(figures).contains(bankPos)) {
                                figures[figureIndex] = bankPos;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a figure position in the bank range needs an out-of-house card; every other move passes
     * here and is checked later in computeResultingFigurePosition.
     */
    public boolean operationIsValid(FigurePositions[] figurePositions, Move move){
        int figure = move.figure;
        Card card = move.card;
        boolean startingPosition = startsFromBank(figure);
        if (startingPosition) {
            return card.isOutOfHouseCard();

        } else {
            return true;
        }
    }

    /**
     * Built from the current fields on every call; every proceedGame path ends here.
     */
    public GameState getGameState() {
        return new GameState(players, turn, phase, figurePositions, playerHands);
    }

    public void setTurn(User user) {
        turn = user;
    }

    private void log(String message) {
        System.out.println("[GAME]: " + message);
    }

    /**
     * While the game is running the seats are reported; before the start and after the end, the
     * waiting list is reported.
     */
    public String[] getPlayerNicknames() {
        if (!isFinished() && isActive()) {
            return Arrays.stream(players).map(User::getNickname).toArray(String[]::new);
        }
        return waitingUsers.stream().map(User::getNickname).toArray(String[]::new);
    }

    public int getLobbyID() {
        return id;
    }

    /**
     * Sets the winner directly, without recording anything on the leaderboard.
     */
    public void setWinnerOfGame(int winningIndex) {
        winnerOfTheGame = Optional.of(winningIndex);
    }

    /**
     * Returns empty while nobody has won. Otherwise the winning seat and its ally win and the
     * other two seats lose, e.g. winner 1 gives winners 1 and 3 and losers 2 and 0; a preemptive
     * finish, checked second, replaces that result with the placeholder users.
     */
    public Optional<GameEndNotification> createGameEndNotification() {
        if (winnerOfTheGame.isEmpty() && preemptiveWinner.isEmpty()) {
            return Optional.empty(); // Spiel ist noch nicht zu Ende
        }

        User[] winners = new User[0];
        User[] losers = new User[0];

        if(winnerOfTheGame.isPresent()) {
            int winnerIndex = winnerOfTheGame.get();
            winners = new User[] {players[winnerIndex], players[(winnerIndex + 2) % 4]};
            losers = new User[] {players[(winnerIndex + 1) % 4], players[(winnerIndex + 3) % 4]};
        }

        if (preemptiveWinner.isPresent()) {
            User[] fictiveUsers = preemptiveWinner.get();
            winners = Arrays.copyOfRange(fictiveUsers, 0, 2);
            losers = Arrays.copyOfRange(fictiveUsers, 2, 4);
        }

        return Optional.of(new GameEndNotification(winners, losers));
    }

    /**
     * Renames every matching seat while the game is active and every matching waiting user
     * otherwise; the other list keeps the old name.
     */
    public void changePlayerNickname(String oldNickname, String newNickname) {
        if (isActive()) {
            for (int i = 0; i < players.length; i++) {
                if (players[i].getNickname().equals(oldNickname)) {
                    players[i].setNickname(newNickname);
                }
            }
        } else {
            for (int i = 0; i < waitingUsers.size(); i++) {
                if (waitingUsers.get(i).getNickname().equals(oldNickname)) {
                    waitingUsers.get(i).setNickname(newNickname);
                }
            }
        }
    }

    /**
     * Before the start the waiting list is reported; after the end it is four references to one
     * placeholder user; otherwise the seats are reported.
     */
    public LobbyInfo toLobbyInfo() {
        User[] users = players;
        if (!isActive() && !isFinished()) {
            users = waitingUsers.toArray(User[]::new);
        }
        if (isFinished()) {
            var emptyUser = new User("empty");
            users = Stream.generate(() -> emptyUser).limit(4).toArray(User[]::new);
        }
        return new LobbyInfo(getLobbyID(), users, isActive(), isFinished());
    }

    /**
     * Removes the first waiting user equal to the given one, using User.equals.
     */
    public void removeWaitingUser(User user) {
        waitingUsers.remove(user);
    }

    /**
     * Sets the phase directly, skipping the trade bookkeeping that
     * givePlayersNewHandsAndStartTradePhase does.
     */
    public void setPhase(GameState.Phase phase) {
        this.phase = phase;
    }
}
