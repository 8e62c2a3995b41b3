/*
 * Runs a whole mahjong game as a numbered state machine. runLoop reads step, calls the one handler
 * mapped to it, and that handler does its work and sets step to the next number. The loop stops
 * when a handler sets exitLoop or when the view is busy with a panel, a fade or an animation. The
 * handlers pass their working state through the public fields: turnSeat, currentAction,
 * callActions, callIndex, scoreDelta, winnerSeat and the saved return steps. Each decision is
 * appended to actionLog, and writeSaveFile stores that log in save slot 20. On resume the log is
 * fed back through replayStream with silent set, so the round is rebuilt until the log runs out.
 * Every payout (ron, tsumo, noten or chonbo) first fills scoreDelta, then shows it with
 * showScoreChange, and only in the next step adds it to points.
 */
package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;

/**
 * Main controller and state machine for the mahjong game lifecycle.
 */
public final class MahjongTable {

    /**
     * Each row is a rule name key followed by its selectable values, in the same order as the
     * bytes packRules writes. A packed byte is the zero-based choice index, so it picks element
     * byte + 1 of its row. For example, startingPoints 300 packs to 3 in bs[21], which selects the
     * fourth choice after rule_name_mochiten.
     */
    public static final StringKey[][] ruleOptions = {
        {StringKey.rule_name_players, StringKey.rule_sel_pl4, StringKey.rule_sel_pl3},
        {StringKey.rule_name_kuitan, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_kansaki, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_pao, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_buttobi, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_wareme, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_kuikae, StringKey.rule_sel_fuka, StringKey.rule_sel_ka},
        {StringKey.rule_name_ryanshiba, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_77mangan, StringKey.rule_sel_7700, StringKey.rule_sel_mangan},
        {StringKey.rule_name_karaten, StringKey.rule_sel_noten, StringKey.rule_sel_tenpai},
        {StringKey.rule_name_pinzumo, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_0tenreach, StringKey.rule_sel_fuka, StringKey.rule_sel_ka},
        {StringKey.rule_name_agariyame, StringKey.rule_sel_agari_renchan, StringKey.rule_sel_agari_end},
        {StringKey.rule_name_ronsel, StringKey.rule_sel_atamahane, StringKey.rule_sel_daburon, StringKey.rule_sel_triple_ron},
        {StringKey.rule_name_ippatsu, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_uradora, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_kanura, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_aka5man, StringKey.rule_sel_nashi, StringKey.rule_sel_1, StringKey.rule_sel_2, StringKey.rule_sel_3, StringKey.rule_sel_4},
        {StringKey.rule_name_aka5pin, StringKey.rule_sel_nashi, StringKey.rule_sel_1, StringKey.rule_sel_2, StringKey.rule_sel_3, StringKey.rule_sel_4},
        {StringKey.rule_name_aka5so, StringKey.rule_sel_nashi, StringKey.rule_sel_1, StringKey.rule_sel_2, StringKey.rule_sel_3, StringKey.rule_sel_4},
        {StringKey.rule_name_game_length, StringKey.rule_sel_tonpusen, StringKey.rule_sel_tonnansen, StringKey.rule_sel_1chansen},
        {StringKey.rule_name_mochiten, StringKey.rule_sel_15000, StringKey.rule_sel_25000, StringKey.rule_sel_27000, StringKey.rule_sel_30000},
        {StringKey.rule_name_noten_oyanagare, StringKey.rule_sel_nashi, StringKey.rule_sel_ari},
        {StringKey.rule_name_kan_after_reach, StringKey.rule_sel_fuka, StringKey.rule_sel_machifuhen, StringKey.rule_sel_koseifuhen},
        {StringKey.rule_name_doraplus, StringKey.rule_sel_hyojihai, StringKey.rule_sel_nexthai}};

    /**
     * Indexed by roundState.roundIndex: four names per wind, 16 in all, matching the roundIndex < 16
     * limit in beginRoundIfMore.
     */
    public static final StringKey[] kyokuNames = {
        StringKey.kyoku_t1, StringKey.kyoku_t2, StringKey.kyoku_t3, StringKey.kyoku_t4,
        StringKey.kyoku_n1, StringKey.kyoku_n2, StringKey.kyoku_n3, StringKey.kyoku_n4,
        StringKey.kyoku_s1, StringKey.kyoku_s2, StringKey.kyoku_s3, StringKey.kyoku_s4,
        StringKey.kyoku_p1, StringKey.kyoku_p2, StringKey.kyoku_p3, StringKey.kyoku_p4};

    /**
     * The seat that pays the current ron, or the discarder or kan declarer in processCall.
     * applyPaymentStep adds one to its dealInCount.
     */
    public int payerSeat;
    /**
     * Return value of the latest processWin: 1 when the win was scored, 0 when it was rejected or
     * a chonbo. afterRonAction and handleCallResult branch on it.
     */
    public int lastCallResult;
    /**
     * Set by processWin (1 for a second or later winner of the same tile) and by applyPenalty (its
     * mode argument). applyPaymentStep clears deposits only when it is 0, and applyChonbo moves
     * honba and dealer only when it is 0.
     */
    public int pendingMode;
    /**
     * Bit per seat that declared a win on the tile handled by processCall. nextCallPhase scores
     * only these seats, and updateTurnAfterCall checks the dealer's bit.
     */
    public int callMask;
    public int turnSeat;
    /**
     * Encoded action of the seat whose turn it is. The low bits hold a hand index or a tile, 0x10
     * asks for reach, 0x40 marks a kan tile, and 0x400 marks a pending win on a kan with the seat
     * mask in bits 6-9. As the handlers read it, 129 is a tsumo, 2 a tsumo being paid, 1 a reach
     * discard, 128 a nine-terminals request, -1 a four-kan abort and -2 a nine-terminals abort.
     */
    public int currentAction;
    /**
     * The tile the callers respond to: the last discard in checkFourWindsAbort, or the kan tile in
     * processCall.
     */
    public int lastTile;
    /**
     * Number of seats whose call decision for the current discard is ron (action 4).
     */
    public int ronCount;
    /**
     * Loop cursor shared, one loop at a time, by nextRonCaller, nextWinnerStep, penalizeUnfinished
     * and nextCallPhase. Each loop resets it before it starts.
     */
    public int callIndex;
    /**
     * Seat currently handled in the ron loops. checkDrawEnd also borrows it to hold the honba
     * value while nagashi payouts run, and nextWinnerStep restores honba from it.
     */
    public int callSeat;
    /**
     * Callers whose canWin (in resolveRonCalls) or canWinWith (in processCall) accepted the tile.
     * It decides whether callers that failed the check are skipped.
     */
    public int acceptedRonCount;
    /**
     * Number of wins scored on the current discard, read by advanceAfterRon.
     */
    public int ronCallCount;
    /**
     * The seat paid by the current win. applyPenalty also stores the offending seat here so that
     * applyChonbo can count the chonbo.
     */
    public int winnerSeat;
    /**
     * The tile that discardTile removed, with its high bits kept. showDiscardCall records it in
     * the river.
     */
    public byte lastDiscard;
    /**
     * Becomes true once one winner of the current tile has been scored. processWin then gives
     * later winners no honba bonus and no deposits, and they skip the save and choice panel.
     */
    public boolean pendingFlag;
    /**
     * Set when the dealer is among the scored winners, so the dealer repeats instead of moving on.
     */
    public boolean dealerCalled;
    /**
     * Round index and honba at the start of the current round. checkRoundProgress rewinds to them
     * when restoring and compares against them to detect entry into South or West.
     */
    public int savedRoundNo;
    public int savedHonba;
    /**
     * Set while a saved round is being replayed, so the view skips animations and per-tile
     * updates. It is cleared when the replay log runs out.
     */
    public boolean silent;
    public GameScreen view;
    /**
     * Each byte packs one die face in bits 0-2 and another in bits 3-5, as rollDiceValues builds
     * them.
     */
    private byte dice1;
    private byte dice2;
    /**
     * Number of dealStep calls made so far in the current deal.
     */
    private int dealCount;
    public boolean resumePending;
    /**
     * Set to 1 by discardTile when the discarded tile was the freshly drawn one, and to 0
     * otherwise.
     */
    public int drawType;
    /**
     * Reads back actionLog during a replay. Each read returns the next logged byte, or a negative
     * value once the log is used up.
     */
    public PositionedByteStream replayStream;
    /**
     * Computer strategy type per opponent: entry i - 1 belongs to seat i. It is filled from the
     * setup screen, the save file or pickOpponents.
     */
    public int[] seatOrder;
    /**
     * processCall uses this tile as the one the callers win on.
     */
    public int kanTile;
    public boolean restoring;
    /**
     * Running total over the winning-streak matches, raised in continueAfterMatch and compared
     * with highScore at the final level.
     */
    public int accumulatedScore;
    public int seedTime;
    /**
     * Level of the winning-streak mode: 0 starts a new run, and 4 is the last match, where
     * pickOpponents reports the result.
     */
    public int streakLevel;
    /**
     * 1 selects the winning-streak mode set up by startFromSetup, and 0 a normal game.
     */
    public int gameMode;
    public int highScore;
    /**
     * Set by a handler that must wait for the player or the screen; runLoop then returns and
     * resumes at the same step on the next tick.
     */
    public boolean exitLoop;
    public int kanKind;
    /**
     * Step to resume after a tsumo payout, saved by beginCallSequence from the step its caller had
     * set.
     */
    public int returnAction;
    /**
     * Step to resume after a ron payout, saved by processWin from the step its caller had set.
     */
    public int afterDecision;
    /**
     * Step to resume after a chonbo payout, saved by applyPenalty.
     */
    public int afterChonbo;
    /**
     * During a kan check, the bit mask of seats that rob the kan. beginCallSequence reuses it to
     * hold its mode, and applyRonResult skips the honba and dealer update when it is nonzero.
     */
    public int acceptMask;
    public boolean closedKan;
    /**
     * Tile of the kan under check, with the 0x100 closed-kan bit removed.
     */
    public int kanCheckKind;
    public int kanSeat;
    /**
     * tick runs the game loop only while this is 0.
     */
    public int phase = 0;
    /**
     * Step 71 makes runLoop stop at once, so nothing happens until initialize picks a start step.
     */
    public int step = 71;
    public boolean animated = true;
    /**
     * While nonzero, runLoop keeps looping; step 77 sets it to 0 and tick then finishes the app.
     */
    public int running = 1;
    public ChoiceMenu openDialog = null;
    public HandAnalyzer handBeforeKan = new HandAnalyzer();
    /**
     * Per seat call decision for the current discard or kan. A negative value means still
     * undecided, and 0 means pass or no options.
     */
    public int[] callActions = new int[4];
    /**
     * Per seat call options from getCallOptions. Replayed decisions set 63 so that every option
     * check passes.
     */
    public int[] callFlags = new int[4];
    /**
     * Holds whether canWin or canWinWith accepted the tile for each caller. nextRonCaller and
     * nextCallPhase read it to skip callers.
     */
    public byte[] ronAccepted = new byte[4];
    /**
     * Deposits per seat at the start of the round. writeSaveFile stores these, not the live
     * values, because a resume replays the round from its start.
     */
    public int[] sticksSnapshot = new int[4];
    /**
     * Points per seat at the start of the round, saved and restored for the same reason as
     * sticksSnapshot.
     */
    public int[] scoreSnapshot = new int[4];
    /**
     * One byte per logged decision of the current round: turn actions, call decisions and kan
     * responses, in the order the replay code reads them back.
     */
    public ByteArrayOutputStream actionLog = new ByteArrayOutputStream();
    /**
     * Entry 0 holds the four-seat statistics and entry 1 the three-seat ones; the human seat uses
     * the entry for the current seat count.
     */
    public SaveState[] statsByMode = new SaveState[2];
    public SaveState[] seatStats = new SaveState[4];
    /**
     * Pending point change per seat, in units of 100 points, filled by a scoring step and applied
     * by the step after showScoreChange.
     */
    public int[] scoreDelta = new int[4];
    public GameSettings ruleSet = new GameSettings();
    /**
     * Saved per-player state (save key 9). It is loaded into the seats when the replay log runs
     * out, and cleared once used.
     */
    private byte[] savedBytes = null;
    /**
     * Entry 0 counts winning-streak games started. Entry streakLevel + 1 counts matches cleared at
     * that level.
     */
    public int[] placementCounts = new int[5];
    public boolean gameSpeedFlag = false;
    public MahjongPlayer[] seats = new MahjongPlayer[4];
    public Random random = new Random();
    /**
     * Per tile kind (0-33), nonzero when discarding that kind right after a call is not allowed
     * under kuikae 0.
     */
    public byte[] forbiddenTiles = new byte[34];
    private MJIApp app;
    public MainLayout layout;
    TitleScreen titleScreen;
    RankingScreen rankingScreen;
    OptionSelector optionSelector;
    RuleSettingsScreen ruleScreen;
    SlidePanel lobby;
    public String playerName;
    public boolean needsRedraw;
    public boolean hintsOn;
    public int gameSpeed;
    public int reachAuto;
    public WallState roundState;
    public MahjongPlayer humanSeat;
    public HandScorer pendingResult;
    public int screenType;
    public int gameStage;
    public boolean isReplaying;
    public int humanSeatIndex;
    public boolean antiChonbo;
    public boolean hasSavedGame;
    public byte savedKindA;
    public byte savedKindB;
    public int seatCount;

    /**
     * Only the layout, lobby, statistics holders and round state are built here. The seats stay
     * null until createSeats or loadSavedGame fills them, and view stays unset until initialize,
     * so nothing in the constructor may touch the view.
     */
    public MahjongTable(MJIApp app) {
        this.app = app;
        this.layout = new MainLayout(app);
        this.titleScreen = null;
        this.rankingScreen = null;
        this.optionSelector = null;
        this.ruleScreen = null;
        this.lobby = new SlidePanel(app);
        this.playerName = app.localeSettings.getString(StringKey.player_name);
        for (int i = 0; i < 2; i++) {
            this.statsByMode[i] = new SaveState();
        }
        this.needsRedraw = false;
        this.hintsOn = true;
        this.gameSpeed = 2;
        this.reachAuto = 1;
        this.roundState = null;
        for (int i = 0; i < 4; i++) {
            this.seats[i] = null;
            this.seatStats[i] = new SaveState();
        }
        this.humanSeat = null;
        this.pendingResult = null;
        // The round state receives this table, so it is created after the table's own fields are
        // in place.
        this.roundState = new WallState(this);
        if (this.roundState != null) {
            this.screenType = 0;
            this.gameStage = 0;
            this.isReplaying = false;
            this.humanSeatIndex = 0;
            this.antiChonbo = true;
            this.hasSavedGame = false;
            this.savedKindA = 0;
            this.savedKindB = 0;
            this.seatCount = 4;
        }
    }

    /**
     * Step 68: asks the human again whether to rob the kan, until an answer arrives.
     */
    private void dealerCallStep() {
        checkDealerCall();
    }

    /**
     * Checks what the current player does next after a kan check.
     */
    private void resolveMeldAction() {
        // The low six bits are kept so a rebuilt action still carries the original index or tile.
        int i = this.currentAction & 0x3F;
        int next = this.seats[this.turnSeat].completeKan();
        // -2 from completeKan becomes the four-kan abort: currentAction -1 goes through step 64 to
        // resolveFlowEnd, which shows sukan_nagare.
        if (next == -2) {
            this.currentAction = -1;
            this.step = 64;
        } else {
            // A nonzero result is a mask of seats winning on the kan. For example, index 5 with
            // mask 2 gives 5 | 0x400 | 2 << 6 = 0x485, and resolveFlowEnd recovers (0x485 >> 6) &
            // 0xF = 2 and passes it to processCall.
            if (next != 0) {
                this.currentAction = i | 0x400 | next << 6;
            }
            // With 0x400 set, discardTile removes no tile and the flow reaches processCall.
            // Otherwise step 27 lets the same seat act again after its kan.
            this.step = (this.currentAction & 0x400) != 0 ? 63 : 27;
        }
    }

    /**
     * Resolves the current player's discard or tsumo declaration.
     */
    private void discardTile() {
        // Step 64 is set first so that every branch below ends at afterRoundStep, except the reach
        // return, which also keeps it.
        this.step = 64;
        // 129 becomes 2, which resolveFlowEnd treats as a tsumo to pay out.
        if (this.currentAction == 129) {
            this.view.showTsumo(this.seats[this.turnSeat]);
            this.currentAction = 2;
        } else if ((this.currentAction & 0x400) == 0) {
            this.drawType = 0;
            // The low four bits index the concealed tiles. An index at or beyond concealedCount
            // selects the drawn tile; for example, 13 with 13 concealed tiles means the drawn one.
            int index = this.currentAction & 0xF;
            int tile;
            if (index < this.seats[this.turnSeat].tiles.concealedCount) {
                tile = this.seats[this.turnSeat].tiles.concealed[index];
            } else if (this.seats[this.turnSeat].drawnTile >= 0) {
                tile = this.seats[this.turnSeat].drawnTile;
                this.drawType = 1;
            } else {
                // With no drawn tile, an index past the hand falls back to the last concealed
                // tile.
                tile = this.seats[this.turnSeat].tiles.concealed[this.seats[this.turnSeat].tiles.concealedCount - 1];
            }
            // a tile forbidden after a call may not be discarded
            if (this.ruleSet.kuikae == 0 && this.forbiddenTiles[tile & 0x3F] != 0) {
                // Falls back to the drawn tile when it is allowed; index 13 reaches the drawn-tile
                // branch below whenever the hand holds 13 sets or fewer. Otherwise the first
                // allowed hand tile is taken. If every tile is forbidden, index ends at concealedCount
                // and the drawn or last tile is discarded anyway.
                if (this.seats[this.turnSeat].drawnTile >= 0 && this.forbiddenTiles[this.seats[this.turnSeat].drawnTile & 0x3F] == 0) {
                    // 13 is at least concealedCount whenever the hand holds 13 tiles or fewer, so
                    // it selects the drawn tile below.
                    index = 13;
                } else {
                    for (index = 0; index < this.seats[this.turnSeat].tiles.concealedCount
                            && this.forbiddenTiles[this.seats[this.turnSeat].tiles.concealed[index] & 0x3F] != 0; index++) {
                    }
                }
            }
            // For a computer seat without openMode only the shown position is random; the tile
            // removed is still chosen by index.
            int shownIndex = index < this.seats[this.turnSeat].tiles.concealedCount
                    ? !this.view.openMode && !this.seats[this.turnSeat].isHuman()
                        ? this.random.nextInt(this.seats[this.turnSeat].tiles.concealedCount) : index
                    : index;
            if (!this.silent) {
                this.view.showDiscard(this.seats[this.turnSeat], shownIndex);
            }
            int discarded;
            // When a hand tile leaves and a tile was drawn, the drawn tile joins the hand, so the
            // hand keeps its size.
            if (index < this.seats[this.turnSeat].tiles.concealedCount) {
                discarded = this.seats[this.turnSeat].tiles.concealed[index];
                this.seats[this.turnSeat].tiles.removeTile(index);
                if (this.seats[this.turnSeat].drawnTile >= 0) {
                    this.seats[this.turnSeat].tiles.addTile(this.seats[this.turnSeat].drawnTile);
                }
            } else if (this.seats[this.turnSeat].drawnTile >= 0) {
                discarded = this.seats[this.turnSeat].drawnTile;
            } else {
                discarded = this.seats[this.turnSeat].tiles.concealed[this.seats[this.turnSeat].tiles.concealedCount - 1];
                this.seats[this.turnSeat].tiles.removeTile(this.seats[this.turnSeat].tiles.concealedCount - 1);
            }
            this.lastDiscard = (byte) discarded;
            // Masking with 0x3F gives the 0-33 kind index used by the 34-entry tables.
            int kind = discarded & 0x3F;
            // -1 marks that no drawn tile is held. evaluateHand then recomputes the hand's state
            // without the discarded tile.
            this.seats[this.turnSeat].drawnTile = -1;
            this.seats[this.turnSeat].evaluateHand();
            // Kinds below 27 are the three nine-tile suits, and kind % 9 % 8 is 0 for their 1 and
            // 9. So only a 2-8 suit discard clears nagashi. checkDrawEnd pays out seats whose nagashi
            // is still set.
            if (kind < 27 && kind % 9 % 8 != 0) {
                this.seats[this.turnSeat].nagashi = 0;
            }
            // tempFuritenTiles last only until this seat's next discard, while furitenTiles stays set.
            // processWin and the reach checks treat either one as furiten.
            this.seats[this.turnSeat].rinshanDraw = 0;
            // Ippatsu lapses with the seat's own next discard.
            this.seats[this.turnSeat].ippatsu = 0;
            for (int i = 0; i < 34; i++) {
                this.seats[this.turnSeat].tempFuritenTiles[i] = 0;
            }
            // Under kuikae 0 the ban covers only the discard right after a call.
            if (this.ruleSet.kuikae == 0) {
                for (int i = 0; i < 34; i++) {
                    this.forbiddenTiles[i] = 0;
                }
            }
            // Reach is granted only if the 0x10 request bit is set and canReach confirms it.
            // currentAction 1 then travels on: showDiscardCall records the discard as a reach
            // discard, and resolveDiscardCalls declares reach.
            if ((this.currentAction & 0x10) != 0 && this.seats[this.turnSeat].canReach()) {
                this.view.showReachDiscard(this.seats[this.turnSeat]);
                this.currentAction = 1;
                return;
            }
            this.currentAction = 0;
        }
    }

    private void afterRoundStep() {
        // A restore whose replay log is used up goes straight to the end-of-round check. Otherwise
        // step 29 handles the result of the turn.
        if (this.restoring && !this.isReplaying) {
            checkRoundProgress();
        } else {
            this.step = 29;
        }
    }

    /**
     * Handles abortive draws, tsumo, calls or the normal discard after an action.
     */
    private void resolveFlowEnd() {
        // -1 and -2 end the round as abortive draws; step 30 then runs finishRound.
        if (this.currentAction == -1) {
            showMessage(StringKey.sukan_nagare, null);
            this.step = 30;
        } else if (this.currentAction == -2) {
            showMessage(StringKey.kyushu_kyuhai, this.seats[this.turnSeat]);
            this.step = 30;
        } else {
            // For a tsumo, every seat is told in turn order from the winner. Step 43 then starts
            // the tsumo payout.
            if (this.currentAction == 2) {
                for (int i = 0; i < this.seatCount; i++) {
                    this.seats[(this.turnSeat + i) % this.seatCount].resolveCall(2048, this.turnSeat, this.turnSeat, this.seats[this.turnSeat].drawnTile);
                }
                this.step = 43;
                return;
            }
            if ((this.currentAction & 0x400) != 0) {
                // Bits 6-9 carry the mask of seats winning on the kan.
                processCall(this.currentAction >> 6 & 0xF, this.turnSeat);
            } else {
                if (!this.silent) {
                    this.view.setWaitTime(this.gameSpeed * 100);
                    this.view.startWait();
                }
                // A normal discard continues at step 31, which shows it in the river.
                this.step = 31;
            }
        }
    }

    private void callSkip() {
        // Step 30 is set before beginCallSequence so it is saved as returnAction, and the payout
        // chain then ends at finishRound.
        this.step = 30;
        beginCallSequence(this.turnSeat, 0);
    }

    /**
     * Step 44: scores the tsumo of winnerSeat through resolveRon.
     */
    private void ronStep() {
        resolveRon();
    }

    /**
     * Step 45: shows the tsumo payments through waitRonPayment.
     */
    private void ronWaitStep() {
        waitRonPayment();
    }

    /**
     * Step 46: applies the tsumo payments through applyRonResult.
     */
    private void applyRonPoints() {
        applyRonResult();
    }

    /**
     * Records the discard and shows it on the table.
     */
    private void showDiscardCall() {
        // currentAction 1 here means the discard declared reach, so it is recorded and drawn as a
        // reach tile.
        this.roundState.recordDiscard(this.turnSeat, this.lastDiscard, this.currentAction == 1);
        this.view.showDiscardTile(this.roundState, this.seats[this.turnSeat], this.currentAction == 1);
        this.view.updateRiver();
        if (!this.silent) {
            this.view.setWaitTime(this.gameSpeed * 100);
            this.view.startWait();
        }
        this.step = 32;
    }

    /**
     * Aborts the round when all four players discard the same wind first.
     */
    private void checkFourWindsAbort() {
        if (!this.silent) {
            this.view.updateHand(this.seats[this.turnSeat]);
        }
        // discards is indexed by turn and then by seat, so this reads the entry just recorded for
        // turnSeat.
        this.lastTile = this.roundState.discards[this.roundState.discardCounts[this.turnSeat] - 1][this.turnSeat];
        if (isFourWindsFinish()) {
            this.view.clearSelection();
            showMessage(StringKey.sufontsu_renta, null);
            this.step = 30;
        } else {
            if (!this.silent) {
                this.view.setWaitTime(this.gameSpeed * 200);
            }
            this.step = 33;
        }
    }

    /**
     * Asks every other player for calls on the discarded tile, or reads them from the replay.
     */
    private void collectCalls() {
        // Resets the ron count for this discard, and marks the discarder as taking no action.
        this.ronCount = 0;
        this.callActions[this.turnSeat] = 0;
        for (int i = 1; i < this.seatCount; i++) {
            int seat = (this.turnSeat + i) % this.seatCount;
            // The second argument is true only for the seat right after the discarder in a
            // four-seat game. A seat with no options is marked passed (0), and any other seat
            // undecided (-1).
            this.callFlags[seat] = this.seats[seat].getCallOptions(this.lastTile, this.seatCount == 4 && i == 1);
            if (this.callFlags[seat] == 0) {
                this.callActions[seat] = 0;
            } else {
                this.callActions[seat] = -1;
            }
        }
        if (!this.isReplaying) {
            this.seats[this.turnSeat].resolveCall(this.currentAction != 0 ? 512 : 256, this.turnSeat, 0, this.lastTile);
        }
        // Each replayed byte packs the seat in bits 5-6 and the action in bits 0-4. Action 4
        // counts as ron and becomes 6 for setAction. Actions above 4 drop by 2, and bit 0x10
        // becomes 0x100. For example, 0x45 gives seat 2 with action 5, so setAction(3) is called.
        if (this.isReplaying) {
            for (int i = 1; i < this.seatCount; i++) {
                int read = this.replayStream.read();
                // A short log ends the replay here: the backed-up save is put back, and the screen
                // is refreshed for live play.
                if (read < 0) {
                    this.isReplaying = false;
                    if (this.gameStage == 4) {
                        this.gameStage = 0;
                    }
                    this.silent = false;
                    restoreSave();
                    refreshSeats();
                    this.view.refreshButtons();
                    this.layout.refreshLabels();
                    break;
                }
                int seat = read >> 5 & 3;
                this.callActions[seat] = read & 0x1F;
                this.callFlags[seat] = 63;
                int action = this.callActions[seat] & 0xF;
                if (action == 4) {
                    this.ronCount++;
                    action = 6;
                } else {
                    if (action > 4) {
                        action -= 2;
                    }
                    if ((this.callActions[seat] & 0x10) != 0) {
                        action |= 0x100;
                    }
                }
                this.seats[seat].setAction(action);
            }
        }
        if (!this.isReplaying) {
            // offerCall returning 0 means the human gets no offer, so the human is marked passed.
            // An offer still open moves the loop to step 35 to wait.
            if (this.seats[this.humanSeatIndex].isHuman()) {
                if (this.callActions[this.humanSeatIndex] < 0
                        && ((HumanPlayer) this.seats[this.humanSeatIndex]).offerCall(this.turnSeat) == 0) {
                    this.callActions[this.humanSeatIndex] = 0;
                }
                if (this.callActions[this.humanSeatIndex] < 0) {
                    this.step = 35;
                    this.view.refreshButtons();
                } else {
                    this.step = 34;
                }
            } else {
                this.step = 34;
            }
            // Computer seats decide immediately, and each ron they choose is counted.
            for (int i = 0; i < this.seatCount; i++) {
                if (!this.seats[i].isHuman()) {
                    this.callActions[i] = this.seats[i].resolveCall(this.currentAction != 0 ? 512 : 256, this.turnSeat, 0, this.lastTile);
                    if (this.callActions[i] == 4) {
                        this.ronCount++;
                    }
                }
            }
            if (this.callActions[this.humanSeatIndex] >= 0) {
                return;
            }
            // across and left are the decisions of the seats two and three places after the
            // discarder, using only the low four bits.
            int across;
            int left;
            if (this.seatCount == 4) {
                across = this.callActions[(this.turnSeat + 2) % 4] & 0xF;
                left = this.callActions[(this.turnSeat + 3) % 4] & 0xF;
            } else {
                left = 0;
                across = 0;
            }
            // The human keeps waiting unless someone declared ron or one of those two seats chose
            // 1 or 2, or unless bit 0x20 of seat 0's options is set. Otherwise the human's open
            // choice is cleared as a pass.
            if (this.ronCount <= 0 && across != 1 && across != 2 && left != 1 && left != 2
                    || (this.callFlags[0] & 0x20) != 0) {
                return;
            }
            this.callActions[this.humanSeatIndex] = 0;
            this.view.hideCallButtons();
        }
        this.step = 34;
    }

    /**
     * Waits for the human player's call decision.
     */
    private void resolveCallWait() {
        // Step 35: while the human is undecided, resolveCall returns a negative value, and the
        // loop exits to retry on the next tick. During a restore the human is treated as passing.
        if (this.callActions[this.humanSeatIndex] < 0) {
            if (this.restoring) {
                this.callActions[this.humanSeatIndex] = 0;
            } else {
                this.callActions[this.humanSeatIndex] = this.seats[this.humanSeatIndex].resolveCall(this.currentAction != 0 ? 512 : 256, this.turnSeat, 0, this.lastTile);
            }
            if (this.callActions[this.humanSeatIndex] >= 0) {
                this.view.hideCallButtons();
            }
            if (this.callActions[this.humanSeatIndex] == 4) {
                this.ronCount++;
            }
        }
        if (this.callActions[this.humanSeatIndex] >= 0) {
            this.step = 34;
            this.view.refreshButtons();
        } else {
            this.exitLoop = true;
        }
    }

    /**
     * Moves on once every other player has decided on a call.
     */
    private void checkAllPassed() {
        int i;
        // Counts the other seats, in turn order, that have decided. The count only reaches
        // seatCount when all of them have.
        for (i = 1; i < this.seatCount && this.callActions[(this.turnSeat + i) % this.seatCount] >= 0; i++) {
        }
        if (i == this.seatCount) {
            this.step = 36;
        } else if (this.callActions[this.humanSeatIndex] < 0 && this.seats[this.humanSeatIndex].isHuman()) {
            this.step = 35;
        } else {
            this.exitLoop = true;
        }
    }

    /**
     * Logs the call decisions and starts ron handling if anyone declared ron.
     */
    private void resolveRonCalls() {
        // Logs one byte per other seat, seat << 5 | action, in the format collectCalls reads back
        // during a replay.
        if (!this.isReplaying) {
            for (int i = 1; i < this.seatCount; i++) {
                int seat = (this.turnSeat + i) % this.seatCount;
                this.actionLog.write(seat << 5 | this.callActions[seat]);
            }
        }
        if (this.ronCount != 0) {
            this.view.clearSelection();
            if (this.silent) {
                refreshSeats();
            }
            this.view.flashScreen(CanvasPainter.toRgb(255, 0, 0));
            this.acceptedRonCount = 0;
            // The ron tile is the discarder's latest river entry.
            byte tile = this.roundState.discards[this.roundState.discardCounts[this.turnSeat] - 1][this.turnSeat];
            int reached = 0;
            for (int i = 1; i < this.seatCount; i++) {
                int seat = (this.turnSeat + i) % this.seatCount;
                if (this.callActions[seat] == 4) {
                    this.seats[seat].handShown = true;
                    this.view.updateHand(this.seats[seat]);
                    if (this.seats[seat].riichiState != 0) {
                        reached = 1;
                    }
                    // acceptedRonCount counts the callers whose canWin accepts the tile.
                    this.ronAccepted[seat] = this.seats[seat].canWin(tile) ? (byte) 1 : (byte) 0;
                    if (this.ronAccepted[seat] != 0) {
                        this.acceptedRonCount++;
                    }
                }
            }
            if (reached != 0) {
                this.view.updateSticks(this.roundState);
            }
            // Three ron callers who all pass canWin abort the round, unless ronRule is 2: honba
            // rises and step 30 ends the round.
            if (this.ruleSet.ronRule != 2 && this.ronCount == 3 && this.acceptedRonCount == 3) {
                this.view.displayMessage(StringKey.sancha_ho, null);
                this.roundState.honba++;
                this.step = 30;
                return;
            }
            this.step = 37;
            return;
        }
        // Without a ron, step 57 goes on to reach, chi, pon and kan handling.
        this.step = 57;
    }

    private void initRonLoop() {
        this.pendingFlag = false;
        this.dealerCalled = false;
        this.ronCallCount = 0;
        // callIndex 1 starts the search at the seat right after the discarder, so winners are
        // taken in turn order.
        this.callIndex = 1;
        this.step = 38;
    }

    /**
     * Picks the next player who declared ron on the discard.
     */
    private void nextRonCaller() {
        int i;
        // Searches from callIndex for the next seat whose decision is ron; callIndex then moves
        // past it.
        for (i = this.callIndex; i < this.seatCount; i++) {
            this.callSeat = (this.turnSeat + i) % this.seatCount;
            if (this.callActions[this.callSeat] == 4) {
                break;
            }
        }
        if (i < this.seatCount) {
            i++;
            this.callIndex = i;
            for (int k = 0; k < this.seatCount; k++) {
                this.seats[(this.callSeat + k) % this.seatCount].resolveCall(524288, this.callSeat, this.turnSeat, this.lastTile);
            }
            // Returning with step still 38 makes the loop come back here for the next caller.
            if (this.acceptedRonCount > 0 && this.ruleSet.ronCheckRule == 0 && this.ronAccepted[this.callSeat] == 0) {
                return;
            }
            // Only the first winner saves the game and opens the choice panel.
            if (!this.pendingFlag) {
                this.screenType = 4;
                saveGame();
                new ChoicePanel(this.app, null, this.turnSeat == this.humanSeatIndex);
            }
            this.step = 39;
            return;
        }
        // Step 58 is taken once no ron caller is left.
        this.step = 58;
    }

    private void startWinCheck() {
        if (this.restoring) {
            this.step = 30;
        } else {
            // Step 40 is set before processWin because processWin saves the current step into
            // afterDecision and may overwrite step with 41 (payout) or 55 (chonbo). The payout
            // chain then returns to 40.
            this.step = 40;
            this.lastCallResult = processWin(this.callSeat, this.turnSeat, this.pendingFlag, -1);
        }
    }

    private void afterRonAction() {
        if (this.restoring) {
            // During a restore the round goes straight to finishRound.
            this.step = 30;
        } else {
            this.view.closeDialog();
            // A rejected ron (0) moves on to the next caller.
            if (this.lastCallResult == 0) {
                this.step = 38;
            } else {
                this.ronCallCount++;
                if (this.callSeat == this.roundState.dealer) {
                    this.dealerCalled = true;
                }
                // ronRule 0 lets only the first accepted winner score. Other rules mark
                // pendingFlag, so later winners are scored without honba or deposits.
                if (this.ruleSet.ronRule == 0) {
                    this.step = 58;
                } else {
                    this.pendingFlag = true;
                    this.step = 38;
                }
            }
        }
    }

    /**
     * Updates honba and dealer after the ron declarations were handled.
     */
    private void advanceAfterRon() {
        // A dealer win repeats the dealer with one more honba, unless the dealer won alone and
        // isAgariyameEnd holds. A non-dealer win moves the dealer and resets honba. If no ron was
        // accepted, honba still rises, and the dealer moves when it was one of the callers.
        if (this.ronCallCount != 0) {
            if (this.dealerCalled) {
                this.roundState.honba++;
                if (this.ronCallCount == 1 && isAgariyameEnd()) {
                    this.roundState.honba = 0;
                    this.roundState.roundIndex++;
                    this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
                }
            } else {
                this.roundState.honba = 0;
                this.roundState.roundIndex++;
                this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
            }
        } else {
            this.roundState.honba++;
            if (this.turnSeat != this.roundState.dealer && this.callActions[this.roundState.dealer] == 4) {
                this.roundState.roundIndex++;
                this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
            }
        }
        this.step = 30;
    }

    /**
     * Handles reach, four-reach abort and chi/pon/kan calls after a discard.
     */
    private void resolveDiscardCalls() {
        if (!isPastKanLimit(this.turnSeat)) {
            // Every seat becomes furiten on this tile. The discarder and seats in reach keep it in
            // furitenTiles as well.
            markFuritenAll(this.turnSeat);
            // A nonzero currentAction here is the reach discard (1) set by discardTile.
            if (this.currentAction != 0) {
                declareReach(this.turnSeat);
                if (this.seatCount == 4) {
                    int seat;
                    // Counts seats in reach from seat 0. The count reaches 4 only when all four
                    // are in reach.
                    for (seat = 0; seat < 4 && this.seats[seat].riichiState != 0; seat++) {
                    }
                    if (seat == 4) {
                        this.view.clearSelection();
                        for (int i = 0; i < 4; i++) {
                            this.seats[i].handShown = true;
                            this.view.updateHand(this.seats[i]);
                        }
                        this.view.displayMessage(StringKey.all_reach, null);
                        // If checkReachChonbo finds a chonbo, it has already set step 53, so only
                        // the plain four-reach abort sets honba and step here.
                        if (checkReachChonbo() == 0 && !this.restoring) {
                            this.roundState.honba++;
                            this.step = 30;
                        }
                        return;
                    }
                }
            }
            // Callers are picked in three passes, each scanning from the seat after the discarder.
            // Pass one takes an already decided low-nibble 1 with option bit 0, or an action 2
            // with option bit 1. Pass two asks undecided seats and checks the same way. Pass three
            // takes any nonzero decision.
            int caller = -1;
            for (int i = 1; i < this.seatCount; i++) {
                int seat = (this.turnSeat + i) % this.seatCount;
                if ((this.callActions[seat] & 0xF) == 1 && (this.callFlags[seat] & 1) != 0
                        || this.callActions[seat] == 2 && (this.callFlags[seat] & 2) != 0) {
                    caller = seat;
                    break;
                }
            }
            if (caller < 0) {
                for (int i = 1; i < this.seatCount; i++) {
                    int seat = (this.turnSeat + i) % this.seatCount;
                    if (this.callActions[seat] < 0) {
                        this.callActions[seat] = this.seats[seat].resolveCall(this.currentAction != 0 ? 512 : 256, this.turnSeat, 0, this.lastTile);
                    }
                    if ((this.callActions[seat] & 0xF) == 1 && (this.callFlags[seat] & 1) != 0
                            || this.callActions[seat] == 2 && (this.callFlags[seat] & 2) != 0) {
                        caller = seat;
                        break;
                    }
                }
            }
            if (caller < 0) {
                for (int i = 1; i < this.seatCount; i++) {
                    int seat = (this.turnSeat + i) % this.seatCount;
                    if (this.callActions[seat] != 0) {
                        caller = seat;
                        break;
                    }
                }
            }
            if (caller >= 0) {
                if (!this.isReplaying) {
                    this.seats[caller].getCallEvent();
                }
                // applyCall returns the event code that every seat is then told about, starting
                // from the caller.
                int event = this.seats[caller].applyCall(this.callActions[caller], this.turnSeat);
                // A called discard clears the discarder's nagashi, just as a 2-8 discard does.
                this.seats[this.turnSeat].nagashi = 0;
                this.view.clearDiscardMark();
                this.view.clearSelection();
                // Bit 1 in discardFlags marks the called river tile.
                this.roundState.discardFlags[this.roundState.discardCounts[this.turnSeat] - 1][this.turnSeat] |= 2;
                this.view.showCall(this.seats[caller]);
                for (int i = 0; i < this.seatCount; i++) {
                    this.seats[(caller + i) % this.seatCount].resolveCall(event, caller, this.turnSeat, this.lastTile);
                }
                // A kan call (action 2) with more than five revealed indicators aborts the round
                // as four kans.
                if (this.callActions[caller] == 2 && this.roundState.revealCount > 5) {
                    showMessage(StringKey.sukan_nagare, null);
                    this.step = 30;
                    return;
                }
                // The caller takes the turn, and step 26 starts it without a wall draw.
                this.turnSeat = caller;
                this.step = 26;
                return;
            }
            if (!this.silent) {
                this.view.startWait();
            }
            // No caller: step 59 moves play to the next seat.
            this.step = 59;
            return;
        }
        this.view.clearSelection();
        showMessage(StringKey.sukan_nagare, null);
        this.step = 30;
    }

    /**
     * Passes the turn to the next player, or ends the round when the wall is empty.
     */
    private void advanceTurn() {
        this.view.clearSelection();
        // An empty live wall ends the round as a draw; otherwise the next seat in order draws.
        if (this.roundState.remainingDraws <= 0) {
            checkDrawEnd();
        } else {
            if (++this.turnSeat >= this.seatCount) {
                this.turnSeat = 0;
            }
            this.seats[this.turnSeat].drawNewTile();
            this.step = 26;
        }
    }

    /**
     * Ends the hand, updating the statistics unless a saved game is being restored.
     */
    private void finishRound() {
        // A normal round end leaves any replay, clears the saved player bytes and updates each
        // seat's counters: roundCount rises, and callCount adds its chi, pon and open kan melds.
        if (!this.restoring) {
            this.view.closeDialog();
            this.silent = false;
            this.isReplaying = false;
            this.restoring = false;
            this.gameStage = 0;
            this.savedBytes = null;
            this.layout.refreshLabels();
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].stats.roundCount++;
                HandAnalyzer hand = this.seats[i].tiles;
                SaveState stats = this.seats[i].stats;
                stats.callCount = hand.chiCount + (hand.openKanCount + hand.ponCount) + stats.callCount;
            }
            recordStats();
            checkRoundProgress();
            return;
        }
        // During a restore, checkRoundProgress rewinds the round and replays it again.
        checkRoundProgress();
    }

    /**
     * Handles the end of a round when the wall runs out.
     */
    private void checkDrawEnd() {
        if (this.silent) {
            refreshSeats();
        }
        // With yakuHan[41] set, seats whose nagashi is still nonzero are paid out one by one by
        // nextWinnerStep, starting from the dealer. Three or more of them abort the round unless
        // ronRule is 2.
        if (this.ruleSet.yakuHan[41] != 0) {
            int count = 0;
            for (int i = 0; i < this.seatCount; i++) {
                int seat = (this.roundState.dealer + i) % this.seatCount;
                if (this.seats[seat].nagashi != 0) {
                    count++;
                }
            }
            if (this.ruleSet.ronRule != 2 && count >= 3) {
                this.view.displayMessage(StringKey.sancha_ho, null);
                this.roundState.honba++;
                this.step = 30;
                return;
            }
            if (count != 0) {
                this.callIndex = 0;
                // callSeat keeps the honba, because resetHonbaAndLoop zeroes honba after each
                // nagashi payout so that only the first payout includes it. nextWinnerStep
                // restores honba from callSeat at the end.
                this.callSeat = this.roundState.honba;
                // Step 48 pays the first nagashi seat found from the dealer.
                this.step = 48;
                return;
            }
        }
        for (int i = 0; i < this.seatCount; i++) {
            // Hands are re-evaluated so that tenpai and waits are current for the reach and noten
            // checks.
            this.seats[i].evaluateHand();
        }
        // A reach chonbo found here already set step 53; the noten payments are then skipped.
        if (checkReachChonbo() == 0) {
            if (this.restoring) {
                this.step = 30;
                return;
            }
            int tenpai = 0;
            for (int seat = 0; seat < this.seatCount; seat++) {
                // A tenpai seat is checked wait by wait when roundState.mode is 2 or kansaki
                // is set. With kansaki off, one wait that pays keeps the seat tenpai, and
                // finding none makes it noten. With kansaki on, any wait paying zero or less
                // makes it noten.
                if (this.seats[seat].tenpai == 1 && (this.roundState.minHan == 2 || this.ruleSet.kansaki != 0)) {
                    HandScorer scorer = new HandScorer();
                    scorer.bind(this.roundState, this.seats[seat], 0);
                    scorer.waits = this.seats[seat].waits;
                    int tile;
                    for (tile = 0; tile < 34; tile++) {
                        if (this.seats[seat].waits[tile] != 0) {
                            if (this.ruleSet.kansaki == 0) {
                                // With kansaki off, each wait is tried as the drawn tile while
                                // scoring; drawnTile is reset to -1 after the loop.
                                this.seats[seat].drawnTile = (byte) tile;
                            }
                            scorer.currentTile = tile;
                            // A failed calculate stops the search without changing score. With
                            // kansaki off the seat then stays tenpai, because tile is below
                            // 34.
                            if (!scorer.calculate()) {
                                break;
                            }
                            if (scorer.payment <= 0) {
                                if (this.ruleSet.kansaki != 0) {
                                    this.seats[seat].tenpai = 0;
                                    break;
                                }
                            } else if (this.ruleSet.kansaki == 0) {
                                break;
                            }
                        }
                    }
                    this.seats[seat].drawnTile = -1;
                    // tile reaching 34 means no wait paid with kansaki off, so the seat counts as
                    // noten.
                    if (this.ruleSet.kansaki == 0 && tile == 34) {
                        this.seats[seat].tenpai = 0;
                    }
                }
                tenpai += this.seats[seat].tenpai == 1 ? 1 : 0;
            }
            int gain;
            int loss;
            // Noten payments split 30 units (four seats) or 20 (three) with integer division. With
            // four seats, 1 tenpai gives +30 and -10 each, 2 give +15 and -15, and 3 give +10 and
            // -30. Everyone or no one tenpai pays nothing.
            if (tenpai != 0 && tenpai != this.seatCount) {
                if (this.seatCount == 4) {
                    gain = 30 / tenpai;
                    loss = -30 / (4 - tenpai);
                } else {
                    gain = 20 / tenpai;
                    loss = -20 / (3 - tenpai);
                }
            } else {
                gain = 0;
                loss = 0;
            }
            for (int i = 0; i < this.seatCount; i++) {
                if (this.seats[i].tenpai == 1) {
                    this.scoreDelta[i] = gain;
                } else {
                    this.scoreDelta[i] = loss;
                }
            }
            // Saves, shows the draw result, and continues at step 47, which applies the payments.
            this.screenType = 4;
            saveGame();
            this.view.showDrawResult(this);
            this.step = 47;
        }
    }

    /**
     * Pays out the next player with a qualifying discard pile at the end of a drawn round.
     */
    private void nextWinnerStep() {
        // Each remaining nagashi seat, counted from the dealer, is paid out as a tsumo with mode
        // 1. Its nagashi becomes 2, so beginCallSequence keeps its hand hidden. Step 49 is the
        // return step, and callIndex moves past the seat.
        if (!this.restoring) {
            for (int i = this.callIndex; i < this.seatCount; i++) {
                int seat = (this.roundState.dealer + i) % this.seatCount;
                if (this.seats[seat].nagashi != 0) {
                    this.seats[seat].nagashi = 2;
                    this.step = 49;
                    beginCallSequence(seat, 1);
                    i++;
                    this.callIndex = i;
                    return;
                }
            }
            // Once every payout is done, the honba kept in callSeat is restored.
            this.roundState.honba = this.callSeat;
            if (this.seats[this.roundState.dealer].nagashi != 0) {
                this.roundState.honba++;
                int i;
                // Scans back from the last seat for another nagashi seat. i stops at 0 only when
                // the dealer was the only one.
                for (i = this.seatCount - 1; i > 0 && this.seats[(this.roundState.dealer + i) % this.seatCount].nagashi == 0; i--) {
                }
                // The dealer repeats with one more honba, unless it won alone and isAgariyameEnd
                // holds; in that case the dealer moves on.
                if (i == 0 && isAgariyameEnd()) {
                    this.roundState.honba = 0;
                    this.roundState.roundIndex++;
                    this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
                }
            } else {
                this.roundState.honba = 0;
                this.roundState.roundIndex++;
                this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
            }
            this.step = 30;
            return;
        }
        this.step = 30;
    }

    private void resetHonbaAndLoop() {
        // Zeroing honba after the first payout keeps later nagashi payouts free of honba.
        this.roundState.honba = 0;
        if (this.restoring) {
            this.step = 30;
        } else {
            this.step = 48;
        }
    }

    /**
     * Scores a ron win, or applies a chonbo if the win is invalid.
     *
     * @return 1 if the win was accepted, otherwise 0
     */
    private int processWin(int winner, int loser, boolean extra, int robbedTile) {
        int result = 0;
        // The caller sets step before calling; it is stored here so that the payout chain returns
        // to it.
        this.afterDecision = this.step;
        int tile;
        // A negative robbedTile means the tile is the loser's latest discard. Otherwise it is the
        // kan tile being robbed.
        if (robbedTile < 0) {
            tile = this.roundState.discards[this.roundState.discardCounts[loser] - 1][loser];
        } else {
            tile = robbedTile;
        }
        this.view.showRonTile(this.seats[winner], tile);
        // A wait flagged in furitenTiles or tempFuritenTiles makes the ron a chonbo before any scoring.
        for (int i = 0; i < 34; i++) {
            if (this.seats[winner].waits[i] != 0
                    && (this.seats[winner].furitenTiles[i] != 0 || this.seats[winner].tempFuritenTiles[i] != 0)) {
                applyPenalty(winner, StringKey.chonbo_furiten, 1);
                return result;
            }
        }
        // riichiState -2 marks a kan made against the reach rule, which turns the win into a
        // chonbo.
        if (this.seats[winner].riichiState == -2) {
            applyPenalty(winner, StringKey.chonbo_kan_after_reach, 1);
        } else {
            HandScorer scorer = new HandScorer();
            scorer.bind(this.roundState, this.seats[winner], tile);
            // Marks the win as robbing a kan before scoring.
            if (robbedTile >= 0) {
                scorer.chankan = 1;
            }
            if (scorer.calculate()) {
                if (scorer.payment > 0) {
                    for (int i = 0; i < 4; i++) {
                        this.scoreDelta[i] = 0;
                    }
                    int payment = scorer.payment;
                    // total is in points: the payment plus 300 per honba with four seats, or 200
                    // with three. Only a winner scored with extra false gets the honba part.
                    int total = (extra ? 0 : 1) * (this.roundState.honba * (this.seatCount == 4 ? 300 : 200)) + payment;
                    if (this.ruleSet.pao != 0 && this.seats[winner].paoSeat >= 0) {
                        // With a pao seat, the loser pays half and the pao seat the other half, in
                        // units of 100. The loser takes the odd 100. For example, total 8300 makes
                        // the loser pay 42 and the pao seat 41.
                        this.scoreDelta[loser] = -total / 200 - total % 200 / 100;
                        this.scoreDelta[this.seats[winner].paoSeat] -= total / 200;
                        if (this.ruleSet.wareme != 0) {
                            if (this.roundState.waremeSeat == winner) {
                                this.scoreDelta[loser] *= 2;
                                this.scoreDelta[this.seats[winner].paoSeat] *= 2;
                            } else if (this.roundState.waremeSeat == loser) {
                                this.scoreDelta[loser] *= 2;
                            } else if (this.roundState.waremeSeat == this.seats[winner].paoSeat) {
                                this.scoreDelta[this.seats[winner].paoSeat] *= 2;
                            }
                        }
                    } else {
                        if (this.ruleSet.wareme != 0 && (this.roundState.waremeSeat == loser || this.roundState.waremeSeat == winner)) {
                            total += total;
                        }
                        // Adding 99 before dividing rounds up to the next 100; 3900 gives 39 and
                        // 3910 gives 40.
                        total += 99;
                        this.scoreDelta[loser] = -(total / 100);
                    }
                    // The winner receives what every other seat pays.
                    for (int i = 0; i < this.seatCount; i++) {
                        if (i != winner) {
                            this.scoreDelta[winner] -= this.scoreDelta[i];
                        }
                    }
                    // roundState.depositCount counts the deposits placed by declareReach, worth 10
                    // units each. Only a winner scored with extra false collects them.
                    this.scoreDelta[winner] = (extra ? 0 : 1) * (this.roundState.depositCount * 10) + this.scoreDelta[winner];
                    this.screenType = 4;
                    this.view.showWinResult(this, scorer, winner, loser);
                    this.pendingResult = scorer;
                    // pendingMode is 1 for a later winner, so applyPaymentStep clears the deposits
                    // only after the first winner. This method itself returns 1 in both cases.
                    if (extra) {
                        result = 1;
                    }
                    this.pendingMode = result;
                    this.winnerSeat = winner;
                    this.payerSeat = loser;
                    this.step = 41;
                    return 1;
                }
                // A hand that scores but pays nothing is a kansaki chonbo when passFlag is set,
                // and a ryanshiba chonbo otherwise. A hand with no score is a no-yaku chonbo. When
                // calculate fails, no one is charged, and 0 is returned with step left as the
                // caller set it.
                applyPenalty(winner, scorer.score != 0
                        ? scorer.passFlag != 0 ? StringKey.chonbo_kansaki : StringKey.chonbo_ryanshiba
                        : StringKey.chonbo_yaku_nashi, 1);
            }
        }
        return result;
    }

    /**
     * The length written before the rule data is consumed by loadSavedGame before this is called,
     * so the stream starts at the settings themselves.
     */
    private static GameSettings readRuleSet(InputStream stream) {
        return GameSettings.read(new DataInputStream(stream));
    }

    /**
     * Charges a chonbo penalty to the given player.
     */
    private void applyPenalty(int seat, StringKey message, int mode) {
        int penalty;
        // The offender pays every other seat 20 units and the dealer 40; a dealer offender pays 40
        // to each. With four seats that is 80 from a non-dealer and 120 from the dealer. If the
        // offender is the wareme seat every share doubles, and a receiving wareme seat doubles
        // only its own share.
        if (seat == this.roundState.dealer) {
            penalty = 40;
        } else {
            penalty = 20;
        }
        if (this.ruleSet.wareme != 0 && this.roundState.waremeSeat == seat) {
            penalty *= 2;
        }
        // For example, with four seats and the dealer elsewhere, a non-dealer offender pays 20 +
        // 20 + 40 = 80.
        this.scoreDelta[seat] = 0;
        for (int i = 0; i < this.seatCount; i++) {
            if (i != seat) {
                this.scoreDelta[i] = i == this.roundState.dealer ? penalty * 2 : penalty;
                if (this.ruleSet.wareme != 0 && this.roundState.waremeSeat == i) {
                    this.scoreDelta[i] *= 2;
                }
                this.scoreDelta[seat] -= this.scoreDelta[i];
            }
        }
        this.screenType = 4;
        saveGame();
        this.view.showChonbo(seat, message);
        // The step set by the caller is kept as the step to resume at after the payout. mode 0
        // lets applyChonbo move honba and the dealer, and mode 1 leaves that to the caller.
        this.afterChonbo = this.step;
        this.winnerSeat = seat;
        this.pendingMode = mode;
        this.step = 55;
    }

    /**
     * Ends the round as an abortive draw and shows the reason.
     */
    private void showMessage(StringKey message, MahjongPlayer player) {
        // An abortive draw pays nothing. Each seat is told about it, the game is saved and honba
        // rises; the caller then sets step 30.
        if (this.silent) {
            refreshSeats();
        }
        int seat = -1;
        if (player != null) {
            seat = player.seat;
        }
        for (int i = 0; i < this.seatCount; i++) {
            this.scoreDelta[i] = 0;
            this.seats[i].resolveCall(4096, seat, 0, 0);
        }
        saveGame();
        this.screenType = 4;
        this.view.displayMessage(message, player);
        this.roundState.honba++;
    }

    private static void writeRuleSet(OutputStream stream, GameSettings settings) throws IOException {
        // The settings are written to a buffer first so that their byte length can precede them,
        // which is the length loadSavedGame reads before readRuleSet.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
        settings.write(new DataOutputStream(buffer));
        new DataOutputStream(stream).writeInt(buffer.size());
        stream.write(buffer.toByteArray());
    }

    /**
     * Packs the rule settings into one byte per entry of {@link #ruleOptions}.
     */
    public static void packRules(byte[] bs, GameSettings settings) {
        bs[0] = settings.threePlayers;
        // Kuitan is taken from yakuHan[4]: it is on when the upper nibble is above zero.
        bs[1] = settings.yakuHan[4] >> 4 > 0 ? (byte) 1 : (byte) 0;
        bs[2] = settings.kansaki;
        bs[3] = settings.pao;
        bs[4] = settings.buttobi;
        bs[5] = settings.wareme;
        bs[6] = settings.kuikae;
        bs[7] = settings.ryanshiba;
        bs[8] = settings.roundUpMangan;
        bs[9] = settings.karaten;
        bs[10] = settings.pinfuTsumo;
        bs[11] = settings.zeroPointReach;
        bs[12] = settings.agariyame;
        bs[13] = settings.ronRule;
        bs[14] = settings.yakuHan[1] != 0 ? (byte) 1 : (byte) 0;
        bs[15] = settings.uraDora;
        bs[16] = settings.kanUraDora;
        bs[17] = settings.redMan;
        bs[18] = settings.redPin;
        bs[19] = settings.redSou;
        // Game length: southRound 0 gives 0, otherwise westRound 0 gives 1, and anything else
        // gives 2.
        bs[20] = settings.southRound == 0 ? (byte) 0 : settings.westRound == 0 ? (byte) 1 : (byte) 2;
        // startingPoints is in hundreds. 150, 250 and 300 map to choices 0, 1 and 3, and every
        // other value, 270 among them, maps to 2.
        switch (settings.startingPoints) {
            case 150:
                bs[21] = 0;
                break;
            case 250:
                bs[21] = 1;
                break;
            case 300:
                bs[21] = 3;
                break;
            default:
                bs[21] = 2;
                break;
        }
        bs[22] = settings.notenOyanagare != 0 ? (byte) 1 : (byte) 0;
        bs[23] = settings.kanAfterReach;
        bs[24] = settings.nextTileDora;
    }

    private void gotoSetupStep() {
        // Step 15: moves on to step 16, prepareNextRound.
        this.step = 16;
    }

    private void prepareNextRound() {
        this.resumePending = false;
        this.hasSavedGame = false;
        if (!this.isReplaying) {
            this.silent = false;
        }
        // gameStage 5 comes from a save written at game end, so the game goes straight to the
        // ranking at step 24; otherwise step 17 goes on to the next round.
        this.step = this.gameStage != 5 ? 17 : 24;
    }

    /**
     * Snapshots the scores and starts the next round, or ends the game after the last one.
     */
    private void beginRoundIfMore() {
        // Up to 16 round indexes are played. The snapshots taken here are what a restore rewinds
        // to and what writeSaveFile stores.
        this.pendingResult = null;
        if (this.roundState.roundIndex < 16) {
            this.savedRoundNo = this.roundState.roundIndex;
            this.savedHonba = this.roundState.honba;
            for (int i = 0; i < this.seatCount; i++) {
                this.scoreSnapshot[i] = this.seats[i].points;
                this.sticksSnapshot[i] = this.roundState.deposits[i];
            }
            startRoundBoard();
            return;
        }
        this.step = 24;
    }

    /**
     * Decides whether the game goes on to another round, or restarts the replay when restoring.
     */
    private void checkRoundProgress() {
        int i = 0;
        // A restore rewinds points, deposits, round index and honba to the round's start. It then
        // rebuilds the replay from the whole actionLog and runs the round again from step 20.
        // resumePending ends restoring for that replay.
        if (this.restoring) {
            if (this.resumePending) {
                this.restoring = false;
                this.silent = false;
            }
            this.roundState.depositCount = 0;
            for (; i < this.seatCount; i++) {
                this.seats[i].points = this.scoreSnapshot[i];
                this.roundState.deposits[i] = this.sticksSnapshot[i];
                this.roundState.depositCount += this.roundState.deposits[i];
            }
            this.isReplaying = true;
            this.replayStream = new PositionedByteStream(this.actionLog.toByteArray());
            this.roundState.roundIndex = this.savedRoundNo;
            this.roundState.honba = this.savedHonba;
            this.step = 20;
            return;
        }
        if (!this.silent && this.gameSpeed != 0) {
            this.view.hideRoundResult();
        }
        // Three-seat games skip the fourth round of each wind: roundIndex 3 becomes 4, 7 becomes 8,
        // and so on.
        if (this.seatCount == 3 && this.roundState.roundIndex % 4 == 3) {
            this.roundState.roundIndex++;
        }
        // With buttobi, any seat below zero points ends the game.
        if (this.ruleSet.buttobi != 0) {
            int seat;
            for (seat = 0; seat < this.seatCount && this.seats[seat].points >= 0; seat++) {
            }
            if (seat < this.seatCount) {
                this.step = 24;
                return;
            }
        }
        // roundIndex 16 with four seats, or 12 with three, is past the last round.
        if (this.roundState.roundIndex >= this.seatCount * 4) {
            this.step = 24;
        } else {
            // savedRoundNo is the round the finished hand began in, so this fires only when that
            // hand moved play into South. southRound 0 always ends the game here. Above 99 it
            // is a point threshold, and the game ends as soon as any seat holds at least that many
            // points (points is in hundreds).
            if (this.savedRoundNo <= 3 && this.roundState.roundIndex == 4) {
                if (this.ruleSet.southRound == 0) {
                    this.step = 24;
                    return;
                }
                if (this.ruleSet.southRound > 99) {
                    int seat;
                    for (seat = 0; seat < this.seatCount && this.seats[seat].points * 100 < this.ruleSet.southRound; seat++) {
                    }
                    if (seat < this.seatCount) {
                        this.step = 24;
                        return;
                    }
                }
            }
            // The same test applies when entering West (roundIndex 8) and when passing 12 from round
            // 11, using westRound.
            if (this.savedRoundNo <= 7 && this.roundState.roundIndex == 8 || this.savedRoundNo == 11 && this.roundState.roundIndex == 12) {
                if (this.ruleSet.westRound == 0) {
                    this.step = 24;
                    return;
                }
                if (this.ruleSet.westRound > 99) {
                    for (; i < this.seatCount && this.seats[i].points * 100 < this.ruleSet.westRound; i++) {
                    }
                    if (i < this.seatCount) {
                        this.step = 24;
                        return;
                    }
                }
            }
            // The game goes on: step 17 leads to the next round.
            if (!this.silent && this.gameSpeed != 0) {
                this.view.showStandings();
            }
            this.step = 17;
        }
    }

    /**
     * Ranks the players at the end of the game and records the results.
     */
    private void settleRound() {
        this.view.resetScreen();
        for (int i = 0; i < this.seatCount; i++) {
            // Every seat gets its own unclaimed deposits back, at 10 units per stick.
            this.seats[i].points += this.roundState.deposits[i] * 10;
        }
        this.roundState.resetDeposits();
        this.view.closeDialog();
        // Seats are ranked by repeatedly taking the highest remaining score; on a tie the lower
        // seat wins, because only a strictly higher score replaces it. Equal scores share a rank,
        // and the next rank skips. For example, points 300, 250, 300, 150 give ranks 0, 2, 0, 3.
        int[] ranks = new int[4];
        int[] remaining = new int[4];
        for (int i = 0; i < 4; i++) {
            remaining[i] = 1;
        }
        int lastScore = 0;
        int rank = 0;
        int placed = 0;
        while (placed < this.seatCount) {
            int best;
            for (best = 0; best < this.seatCount && remaining[best] == 0; best++) {
            }
            for (int k = best + 1; k < this.seatCount; k++) {
                if (remaining[k] != 0 && this.seats[k].points > this.seats[best].points) {
                    best = k;
                }
            }
            // equal scores share the same rank
            if (placed > 0 && this.seats[best].points != lastScore) {
                rank = placed;
            }
            ranks[best] = rank;
            lastScore = this.seats[best].points;
            remaining[best] = 0;
            placed++;
        }
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].stats.rankCounts[ranks[i]]++;
        }
        this.view.showRanking(ranks);
        this.view.showGameOver();
        // Statistics are recorded only for a normal game (gameStage 0). A replayed end restores
        // the backed-up save instead.
        if (this.gameStage == 0) {
            int slot;
            // The statistics slot follows the starting points: 250, 270 and 300 use slots 1-3, and
            // any other value uses slot 0.
            switch (this.ruleSet.startingPoints) {
                case 250:
                    slot = 1;
                    break;
                case 270:
                    slot = 2;
                    break;
                case 300:
                    slot = 3;
                    break;
                default:
                    slot = 0;
                    break;
            }
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].stats.gameCount++;
                // Each slot stores its game count in left, the best final score in top, the worst
                // in right (both times 100) and the sum of points in bottom. left 0 means the
                // first game, which sets both extremes.
                if (this.seats[i].stats.slots[slot].left == 0 || this.seats[i].points * 100 > this.seats[i].stats.slots[slot].top) {
                    this.seats[i].stats.slots[slot].top = this.seats[i].points * 100;
                }
                if (this.seats[i].stats.slots[slot].left == 0 || this.seats[i].points * 100 < this.seats[i].stats.slots[slot].right) {
                    this.seats[i].stats.slots[slot].right = this.seats[i].points * 100;
                }
                this.seats[i].stats.slots[slot].bottom += this.seats[i].points;
                this.seats[i].stats.slots[slot].left++;
            }
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].onDiscard(ranks[i]);
            }
            recordStats();
            // The snapshots take the final points with no sticks, so the end-of-game save (stage
            // 5) records the final state.
            for (int i = 0; i < this.seatCount; i++) {
                this.scoreSnapshot[i] = this.seats[i].points;
                this.sticksSnapshot[i] = 0;
            }
            writeSaveFile(5);
            // Seat 0 is the human. In the winning-streak mode it clears a level by finishing first
            // or second, or only first at streakLevel 3. placementCounts[streakLevel + 1] counts these
            // clears; placementCounts[0] counts games started.
            if (this.gameMode == 1 && ranks[0] < (this.streakLevel != 3 ? 2 : 1)) {
                this.placementCounts[this.streakLevel + 1]++;
                saveSettings();
            }
        } else {
            this.gameStage = 0;
            this.isReplaying = false;
            this.restoring = false;
            this.savedBytes = null;
            this.silent = false;
            restoreSave();
            // Sound volume goes from a 0-3 level to a percentage: level 3 gives 100.
            this.app.soundPlayer.setVolume(this.view.seVolume * 100 / 3);
            this.view.showGameOver();
            this.layout.refreshLabels();
        }
        this.step = 25;
    }

    private void quitMatch() {
        // Step 71 leaves the loop idle until another screen sets a new step.
        this.view.removePanel(7);
        this.screenType = 0;
        this.step = 71;
        MainLayout.release();
        this.layout.refreshLabels();
    }

    /**
     * @return true if all four players discarded the same wind as their first tile
     */
    private boolean isFourWindsFinish() {
        if (this.seatCount == 3) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (this.roundState.discardCounts[i] != 1) {
                return false;
            }
        }
        // Kinds 27 to 30 are the four winds; a first discard outside that range ends the check.
        byte wind = this.roundState.discards[0][0];
        if (wind < 27 || wind > 30) {
            return false;
        }
        for (int i = 1; i < 4; i++) {
            if (this.roundState.discards[0][i] != wind) {
                return false;
            }
        }
        // Any chi, pon or open kan breaks the abort condition.
        for (int i = 0; i < 4; i++) {
            if (this.seats[i].tiles.chiCount != 0 || this.seats[i].tiles.ponCount != 0 || this.seats[i].tiles.openKanCount != 0) {
                return false;
            }
        }
        return true;
    }

    private void clearSeats() {
        // Drops every seat reference so that a load or new game builds fresh seats.
        for (int i = 0; i < 4; i++) {
            if (this.seats[i] != null) {
                if (this.seats[i] == this.humanSeat) {
                    this.humanSeat = null;
                }
                this.seats[i] = null;
            }
        }
        this.humanSeat = null;
    }

    /**
     * Marks invalid reach declarations at the end of a round.
     *
     * @return 1 if some player gets a chonbo, otherwise 0
     */
    private int checkReachChonbo() {
        int result = 0;
        // When bit 0 of chonboChecks is clear, a seat in reach that is furiten on any of its waits
        // is marked -4.
        if ((this.ruleSet.chonboChecks & 1) == 0) {
            for (int seat = 0; seat < this.seatCount; seat++) {
                if (this.seats[seat].riichiState > 0) {
                    for (int tile = 0; tile < 34; tile++) {
                        if (this.seats[seat].waits[tile] != 0
                                && (this.seats[seat].furitenTiles[tile] != 0 || this.seats[seat].tempFuritenTiles[tile] != 0)) {
                            this.seats[seat].riichiState = -4;
                        }
                    }
                }
            }
        }
        // With kansaki in mode 2, a seat in reach with any wait that pays nothing is marked
        // -5.
        if (this.roundState.minHan == 2 && this.ruleSet.kansaki != 0) {
            for (int seat = 0; seat < this.seatCount; seat++) {
                if (this.seats[seat].riichiState > 0) {
                    HandScorer scorer = new HandScorer();
                    scorer.bind(this.roundState, this.seats[seat], 0);
                    scorer.waits = this.seats[seat].waits;
                    for (int tile = 0; tile < 34; tile++) {
                        if (this.seats[seat].waits[tile] != 0) {
                            scorer.currentTile = tile;
                            if (!scorer.calculate()) {
                                break;
                            }
                            if (scorer.payment <= 0) {
                                this.seats[seat].riichiState = -5;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Any negative riichiState, whether set here or earlier by declareReach or by a kan after
        // reach, sends the round to step 53, which penalises the seats one by one from the dealer.
        int seat;
        for (seat = 0; seat < this.seatCount && this.seats[seat].riichiState >= 0; seat++) {
        }
        if (seat != this.seatCount) {
            this.callIndex = 0;
            this.step = 53;
            result = 1;
        }
        return result;
    }

    /**
     * Applies the next pending reach chonbo, then updates honba and dealer.
     */
    private void penalizeUnfinished() {
        int i = this.callIndex;
        while (i < this.seatCount) {
            int seat = (this.roundState.dealer + i) % this.seatCount;
            if (this.seats[seat].riichiState >= 0) {
                i++;
                continue;
            }
            this.seats[seat].handShown = true;
            this.view.updateHand(this.seats[seat]);
            StringKey message = null;
            // A negative riichiState marks a reach chonbo. Seats are handled one per pass from the
            // dealer, coming back here through step 54.
            switch (this.seats[seat].riichiState) {
                case -4:
                    message = StringKey.chonbo_furiten_reach;
                    break;
                case -3:
                    message = StringKey.chonbo_karaten_reach;
                    break;
                case -2:
                    message = StringKey.chonbo_kan_after_reach;
                    break;
                case -1:
                    message = StringKey.chonbo_noten_reach;
                    break;
                default:
                    break;
            }
            // Step 54 is set before applyPenalty so that it becomes afterChonbo; gotoPenaltyStep
            // then returns to 53 for the next seat.
            this.step = 54;
            applyPenalty(seat, message, 1);
            i++;
            this.callIndex = i;
            return;
        }
        // With every chonbo paid, honba rises, and the dealer moves on when the dealer was one of
        // the offenders.
        this.roundState.honba++;
        if (this.seats[this.roundState.dealer].riichiState < 0) {
            this.roundState.roundIndex++;
            this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
        }
        this.step = 30;
    }

    private void gotoPenaltyStep() {
        // Step 54: goes back to penalizeUnfinished for the next seat.
        this.step = 53;
    }

    /**
     * Reads the app settings from storage.
     */
    private boolean loadConfig() {
        ByteArrayInputStream config = null;
        InputStream input = null;
        try {
            input = this.app.lifecycleManager.openSaveForRead(0);
            // Slot 0 starts with a two-byte little-endian length followed by that many bytes of
            // records, in the layout saveSettings writes.
            int length = input.read() | input.read() << 8;
            if (length > 0) {
                byte[] bs = new byte[length];
                input.read(bs);
                config = new ByteArrayInputStream(bs);
            }
        } catch (Exception e) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e1) {
                }
            }
            return false;
        }
        if (input != null) {
            try {
                input.close();
            } catch (Exception e) {
            }
        }
        if (config != null) {
            DataInputStream data = new DataInputStream(config);
            try {
                while (true) {
                    // Each record is a key byte, a four-byte length and the value. The end of the
                    // data ends parsing with true.
                    int key = config.read();
                    if (key < 0) {
                        return true;
                    }
                    int length = data.readInt();
                    if (length < 0) {
                        return true;
                    }
                    // Known keys read their value directly. Any other key is skipped by its
                    // length, so unknown records do not break the reading.
                    switch (key) {
                        case 1:
                            this.gameSpeed = config.read();
                            break;
                        case 2:
                            this.view.openMode = config.read() > 0;
                            break;
                        case 12:
                            this.reachAuto = config.read();
                            break;
                        case 13:
                            // Key 13 holds one on/off byte and sets both volumes to level 3 or 0.
                            this.view.seVolume = config.read() > 0 ? 3 : 0;
                            this.view.bgmVolume = this.view.seVolume;
                            this.app.soundPlayer.setVolume(this.view.seVolume * 100 / 3);
                            break;
                        case 14:
                            this.view.seVolume = config.read();
                            // Volume levels run from 0 to 3; anything out of range is read as 0.
                            if (this.view.seVolume < 0 || this.view.seVolume > 3) {
                                this.view.seVolume = 0;
                            }
                            this.app.soundPlayer.setVolume(this.view.seVolume * 100 / 3);
                            break;
                        case 15:
                            this.view.bgmVolume = config.read();
                            if (this.view.bgmVolume < 0 || this.view.bgmVolume > 3) {
                                this.view.bgmVolume = 0;
                            }
                            break;
                        case 16:
                            this.view.fukidashi = config.read() > 0;
                            break;
                        case 17:
                            this.view.vibrate = config.read() > 0;
                            break;
                        case 56:
                            this.antiChonbo = config.read() > 0;
                            break;
                        case 65:
                            this.hintsOn = config.read() > 0;
                            break;
                        case 66:
                            for (int i = 0; i < 5; i++) {
                                this.placementCounts[i] = data.readInt();
                            }
                            break;
                        case 67:
                            this.highScore = data.readInt();
                            break;
                        case 100:
                            this.animated = config.read() > 0;
                            break;
                        default:
                            config.skip(length);
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Drops any saved game and opens the game setup screen.
     */
    private boolean openGameSetup() {
        // Any saved game is deleted before the setup screen starts a new game.
        System.gc();
        this.layout.setScreen(8, null, false);
        deleteSave();
        this.titleScreen = new TitleScreen(this.app);
        this.titleScreen.startGame();
        return true;
    }

    /**
     * @return true if the game ends because the dealer is on top in the last round
     */
    private boolean isAgariyameEnd() {
        boolean result = false;
        if (this.ruleSet.agariyame != 0 && this.roundState.isLastRound()) {
            int dealer = this.roundState.dealer;
            int score = this.seats[dealer].points;
            // Ties count as top. With three seats, (dealer + 3) % 3 is the dealer itself, so the
            // third comparison always holds.
            if (score >= this.seats[(dealer + 1) % this.seatCount].points
                    && score >= this.seats[(dealer + 2) % this.seatCount].points
                    && score >= this.seats[(dealer + 3) % this.seatCount].points) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads the saved game from storage.
     */
    private boolean loadSavedGame() {
        boolean loaded = false;
        // Slot 20 holds the same key, length, value records that writeSaveFile writes. silent is
        // set at once, because a save with an action log is replayed without animation.
        InputStream stream = this.app.lifecycleManager.openSaveForRead(20);
        if (stream != null) {
            DataInputStream data = new DataInputStream(stream);
            clearSeats();
            this.silent = true;
            boolean failed = false;
            try {
                while (true) {
                    int key;
                    try {
                        key = stream.read();
                    } catch (Exception e) {
                        failed = true;
                        break;
                    }
                    if (key < 0) {
                        break;
                    }
                    int length;
                    try {
                        length = data.readInt();
                    } catch (Exception e) {
                        break;
                    }
                    try {
                        switch (key) {
                            case 0:
                                this.gameStage = stream.read();
                                break;
                            // Key 1 must come before keys 6 and 7, since it sets seatCount and
                            // builds the seats. writeSaveFile writes them in that order. Its
                            // length is the number of computer seats, each followed by one
                            // strategy byte, and seat 0 is always the human.
                            case 1:
                                clearSeats();
                                this.seatCount = length + 1;
                                this.seatOrder = new int[length];
                                this.seats[0] = new HumanPlayer(this, this.view);
                                this.humanSeat = this.seats[0];
                                this.seats[0].stats = this.statsByMode[this.seatCount == 4 ? 0 : 1];
                                this.seats[0].setWall(this.roundState);
                                this.seats[0].seat = 0;
                                this.seats[0].paoSeat = 0;
                                for (int i = 1; i < this.seatCount; i++) {
                                    int type = stream.read();
                                    this.seatOrder[i - 1] = type;
                                    this.seats[i] = new CpuPlayer(this.app, this.view, new MahjongAi(type));
                                    this.seats[i].stats = this.seatStats[i];
                                    this.seats[i].setWall(this.roundState);
                                    this.seats[i].seat = i;
                                    this.seats[i].paoSeat = i;
                                }
                                break;
                            case 2:
                                this.ruleSet = readRuleSet(stream);
                                break;
                            case 3:
                                this.roundState.roundIndex = stream.read();
                                break;
                            case 4:
                                this.roundState.honba = stream.read();
                                break;
                            case 5:
                                this.roundState.dealer = stream.read();
                                break;
                            case 6:
                                for (int i = 0; i < this.seatCount; i++) {
                                    this.seats[i].points = data.readInt();
                                }
                                break;
                            case 7:
                                // depositCount is rebuilt as the sum of the per-seat deposits.
                                this.roundState.depositCount = 0;
                                for (int i = 0; i < this.seatCount; i++) {
                                    this.roundState.deposits[i] = data.readInt();
                                    this.roundState.depositCount += this.roundState.deposits[i];
                                }
                                break;
                            // The action log becomes both the new actionLog and the replay source,
                            // so the saved round is played back.
                            case 8: {
                                byte[] bs = new byte[length];
                                stream.read(bs);
                                this.actionLog = new ByteArrayOutputStream();
                                this.actionLog.write(bs);
                                this.replayStream = new PositionedByteStream(bs);
                                this.isReplaying = true;
                                break;
                            }
                            case 9:
                                // Per-player data longer than 50 bytes is skipped and not loaded.
                                if (length > 50) {
                                    stream.skip(length);
                                    break;
                                }
                                this.savedBytes = new byte[length];
                                stream.read(this.savedBytes, 0, length);
                                break;
                            case 32:
                                this.gameMode = stream.read();
                                break;
                            case 33:
                                this.streakLevel = stream.read();
                                break;
                            case 34:
                                this.accumulatedScore = data.readInt();
                                break;
                            case 35:
                                this.seedTime = data.readInt();
                                break;
                            default:
                                stream.skip(length);
                                break;
                        }
                    } catch (Exception e) {
                        failed = true;
                        break;
                    }
                }
                // A failed read drops any half-built seats, and the method reports no saved game.
                if (failed) {
                    clearSeats();
                }
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
            if (!failed) {
                this.hasSavedGame = true;
                loaded = true;
            }
        }
        return loaded;
    }

    private boolean saveGame() {
        // Stage 4 marks a save taken during a round; it includes the action log. Loaded again, it
        // becomes gameStage 4, which the replay end clears to 0.
        return writeSaveFile(4);
    }

    private boolean tryLoadSave() {
        return loadSavedGame();
    }

    private boolean deleteSave() {
        return this.app.lifecycleManager.deleteSave(20);
    }

    private boolean copySave() {
        // Moves the loaded save to slot 21 as a backup; restoreSave moves it back once a replay
        // ends.
        this.app.lifecycleManager.deleteSave(21);
        return this.app.lifecycleManager.moveSave(20, 21);
    }

    private void refreshSeats() {
        for (int i = 0; i < this.seatCount; i++) {
            this.view.updateHand(this.seats[i]);
        }
    }

    /**
     * Stores the statistics of the current player count.
     */
    private void recordStats() {
        // Statistics are stored separately for four and three seats, with the boolean selecting
        // the three-seat store.
        if (this.seatCount == 4) {
            this.statsByMode[0].save(this.app, false);
        } else {
            this.statsByMode[1].save(this.app, true);
        }
    }

    /**
     * Applies the noten payments of a drawn round.
     */
    private void applyScoreDelta() {
        // Applies the noten payments from checkDrawEnd. The dealer may move on under
        // notenOyanagare, and honba always rises.
        if (!this.restoring) {
            this.view.showScoreChange(this.scoreDelta);
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].points += this.scoreDelta[i];
            }
            // notenOyanagare has one bit per wind, bit roundIndex / 4; roundIndex 5 tests bit 1. A
            // set bit moves the dealer when the dealer is not tenpai.
            if ((this.ruleSet.notenOyanagare & 1 << this.roundState.roundIndex / 4) != 0
                    && this.seats[this.roundState.dealer].tenpai != 1) {
                this.roundState.roundIndex++;
                this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
            }
            this.roundState.honba++;
            this.step = 30;
            return;
        }
        this.step = 30;
    }

    /**
     * Scores a tsumo win, or applies a chonbo if the win is invalid.
     */
    private void resolveRon() {
        if (this.restoring) {
            // During a restore nothing is scored, and play returns to the saved step.
            this.step = this.returnAction;
        } else {
            byte tile = this.seats[this.winnerSeat].drawnTile;
            // When bit 1 of chonboChecks is clear, a seat in reach that is furiten on any wait
            // gets a chonbo instead of a tsumo. step is set to returnAction first, so it becomes
            // afterChonbo.
            if ((this.ruleSet.chonboChecks & 2) == 0 && this.seats[this.winnerSeat].riichiState != 0) {
                for (int i = 0; i < 34; i++) {
                    if (this.seats[this.winnerSeat].waits[i] != 0
                            && (this.seats[this.winnerSeat].furitenTiles[i] != 0 || this.seats[this.winnerSeat].tempFuritenTiles[i] != 0)) {
                        this.step = this.returnAction;
                        applyPenalty(this.winnerSeat, StringKey.chonbo_furiten_reach, 0);
                        return;
                    }
                }
            }
            if (this.seats[this.winnerSeat].riichiState == -2) {
                this.step = this.returnAction;
                applyPenalty(this.winnerSeat, StringKey.chonbo_kan_after_reach, 0);
            } else {
                HandScorer scorer = new HandScorer();
                scorer.bind(this.roundState, this.seats[this.winnerSeat], tile);
                if (scorer.calculate()) {
                    if (scorer.payment > 0) {
                        for (int i = 0; i < 4; i++) {
                            this.scoreDelta[i] = 0;
                        }
                        int payment = scorer.payment;
                        // With a pao seat, that seat pays everything: the payment rounded up to
                        // 100 plus 3 units per honba with four seats (2 with three). For example,
                        // payment 8000 with honba 1 and four seats costs 80 + 3 = 83 units.
                        if (this.ruleSet.pao != 0 && this.seats[this.winnerSeat].paoSeat >= 0) {
                            int paoSeat = this.seats[this.winnerSeat].paoSeat;
                            payment += 99;
                            this.scoreDelta[paoSeat] = -payment / 100 - (this.seatCount == 4 ? 3 : 2) * this.roundState.honba;
                            if (this.ruleSet.wareme != 0
                                    && (this.roundState.waremeSeat == this.seats[this.winnerSeat].paoSeat || this.roundState.waremeSeat == this.winnerSeat)) {
                                this.scoreDelta[this.seats[this.winnerSeat].paoSeat] *= 2;
                            }
                        } else {
                            int childPay;
                            int dealerPay;
                            // A dealer tsumo costs each seat a third of the payment rounded up to
                            // 100; 12000 gives 40 units each. After a non-dealer tsumo, others pay
                            // a quarter and the dealer half; 8000 gives 20 and 40.
                            if (this.winnerSeat == this.roundState.dealer) {
                                childPay = (payment / 3 + 99) / 100;
                                dealerPay = 0;
                            } else {
                                childPay = (payment / 4 + 99) / 100;
                                dealerPay = (payment / 2 + 99) / 100;
                            }
                            for (int i = 0; i < this.seatCount; i++) {
                                if (i != this.winnerSeat) {
                                    int pay = i == this.roundState.dealer ? dealerPay : childPay;
                                    // Each payer adds 1 unit (100 points) per honba. Under wareme,
                                    // a payer's share doubles when the winner or the payer holds
                                    // the wareme seat.
                                    this.scoreDelta[i] = -pay - this.roundState.honba;
                                    if (this.ruleSet.wareme != 0 && (this.roundState.waremeSeat == this.winnerSeat || this.roundState.waremeSeat == i)) {
                                        this.scoreDelta[i] *= 2;
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < this.seatCount; i++) {
                            if (i != this.winnerSeat) {
                                this.scoreDelta[this.winnerSeat] -= this.scoreDelta[i];
                            }
                        }
                        // The winner also takes every deposited stick at 10 units each.
                        this.scoreDelta[this.winnerSeat] += this.roundState.depositCount * 10;
                        this.view.showWinResult(this, scorer, this.winnerSeat, -1);
                        this.pendingResult = scorer;
                        // Step 45 shows the payments before step 46 applies them.
                        this.step = 45;
                        return;
                    }
                    StringKey message = scorer.score != 0
                            ? scorer.passFlag != 0 ? StringKey.chonbo_kansaki : StringKey.chonbo_ryanshiba
                            : StringKey.chonbo_yaku_nashi;
                    this.step = this.returnAction;
                    applyPenalty(this.winnerSeat, message, 0);
                }
            }
        }
    }

    /**
     * Step 45: shows the tsumo payments, then goes on to step 46.
     */
    private void waitRonPayment() {
        if (this.restoring) {
            this.step = this.returnAction;
        } else {
            this.view.showScoreChange(this.scoreDelta);
            this.step = 46;
        }
    }

    /**
     * Applies the tsumo payments and moves the dealer if needed.
     */
    private void applyRonResult() {
        // acceptMask holds beginCallSequence's mode here: 0 for a normal tsumo and 1 for a nagashi
        // payout. nextWinnerStep handles honba and the dealer in the nagashi case.
        if (!this.restoring) {
            this.seats[this.winnerSeat].recordWin(this.pendingResult);
            this.pendingResult = null;
            this.step = this.returnAction;
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].points += this.scoreDelta[i];
            }
            this.roundState.resetDeposits();
            if (this.acceptMask == 0) {
                // A dealer tsumo repeats the dealer with one more honba, unless isAgariyameEnd
                // ends the dealer's turn; any other tsumo moves the dealer on and clears honba.
                if (this.winnerSeat == this.roundState.dealer && !isAgariyameEnd()) {
                    this.roundState.honba++;
                    return;
                }
                this.roundState.honba = 0;
                this.roundState.roundIndex++;
                this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
            }
            return;
        }
        this.step = this.returnAction;
    }

    /**
     * Step 41: shows the ron payments, then goes on to step 42.
     */
    private void waitPaymentStep() {
        if (this.restoring) {
            this.step = this.afterDecision;
        } else {
            this.view.showScoreChange(this.scoreDelta);
            this.step = 42;
        }
    }

    /**
     * Applies the ron payments.
     */
    private void applyPaymentStep() {
        // The payout returns to the step saved by processWin, so the ron loop goes on with the
        // next caller.
        if (!this.restoring) {
            this.seats[this.winnerSeat].recordWin(this.pendingResult);
            this.pendingResult = null;
            this.step = this.afterDecision;
            this.seats[this.payerSeat].stats.dealInCount++;
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].points += this.scoreDelta[i];
            }
            if (this.pendingMode == 0) {
                this.roundState.resetDeposits();
            }
            return;
        }
        this.step = this.afterDecision;
    }

    /**
     * Step 55: shows the chonbo payments, then goes on to step 56.
     */
    private void waitChonboStep() {
        if (this.restoring) {
            this.step = this.afterChonbo;
        } else {
            this.view.showScoreChange(this.scoreDelta);
            this.step = 56;
        }
    }

    /**
     * Applies the chonbo payments.
     */
    private void applyChonbo() {
        // With pendingMode 0, the chonbo also raises honba, and the dealer moves on when the
        // dealer was the offender.
        if (!this.restoring) {
            this.step = this.afterChonbo;
            this.seats[this.winnerSeat].stats.chonboCount++;
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].points += this.scoreDelta[i];
            }
            if (this.pendingMode == 0) {
                this.roundState.honba++;
                if (this.winnerSeat == this.roundState.dealer) {
                    this.roundState.roundIndex++;
                    this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
                    return;
                }
            }
            return;
        }
        this.step = this.afterChonbo;
    }

    /**
     * Asks the human player whether to rob the declared kan.
     */
    private void checkDealerCall() {
        // During a restore, no one robs the kan, and step 70 goes on with the kan.
        if (this.restoring) {
            this.acceptMask = 0;
            this.step = 70;
        } else {
            int result = this.seats[this.humanSeatIndex].resolveCall(this.closedKan ? 262144 : 131072, this.kanSeat, this.kanSeat, this.kanCheckKind);
            // A negative result means the human has not answered yet; step 69 then leaves the loop
            // and comes back here.
            if (result >= 0) {
                this.callActions[this.humanSeatIndex] = 1;
                if (result != 0) {
                    this.acceptMask |= 1 << this.humanSeatIndex;
                }
                this.view.removePanel(2);
                this.view.hideCallButtons();
            }
            this.step = 69;
        }
    }

    private void checkAllCallsDone() {
        // All four entries are checked. In a three-seat game startKanCheck already set entry 3 to
        // 1, so the missing seat counts as decided.
        if (this.callActions[0] == 0 || this.callActions[1] == 0 || this.callActions[2] == 0 || this.callActions[3] == 0) {
            for (int i = 0; i < this.seatCount; i++) {
                // An undecided human is sent back to step 68 on the next tick. An undecided
                // computer cannot occur here, because startKanCheck decides every computer seat.
                if (this.callActions[i] == 0 && this.seats[i].isHuman()) {
                    this.step = 68;
                }
            }
            this.exitLoop = true;
            return;
        }
        this.step = 70;
    }

    /**
     * Handles the next player who may win on the robbed kan or the discard.
     */
    private void nextCallPhase() {
        if (!this.restoring) {
            while (this.callIndex < this.seatCount) {
                // Seats are taken in turn order, starting after the declarer held in payerSeat.
                this.callSeat = (this.payerSeat + this.callIndex) % this.seatCount;
                // Seats in callMask are scored in turn order from the declarer. With ronCheckRule
                // 0 and some caller passing canWinWith, callers that failed it are skipped.
                if ((this.callMask & 1 << this.callSeat) != 0
                        && (this.acceptedRonCount <= 0 || this.ruleSet.ronCheckRule != 0 || this.ronAccepted[this.callSeat] != 0)) {
                    // Only the first winner saves the game.
                    if (!this.pendingFlag) {
                        this.screenType = 4;
                        saveGame();
                    }
                    // Step 51 is set before processWin so that the ron payout returns to
                    // handleCallResult.
                    this.step = 51;
                    this.lastCallResult = processWin(this.callSeat, this.payerSeat, this.pendingFlag, this.lastTile);
                    return;
                }
                this.callIndex++;
            }
            this.step = 52;
            return;
        }
        this.step = 30;
    }

    private void handleCallResult() {
        if (this.restoring) {
            this.step = 30;
        } else if (this.lastCallResult == 0) {
            this.callIndex++;
            this.step = 50;
        } else if (!this.restoring) {
            if (this.callSeat == this.roundState.dealer) {
                this.dealerCalled = true;
            }
            if (this.ruleSet.ronRule == 0) {
                // ronRule 0 ends the loop after the first accepted winner: callIndex 4, then
                // incremented to 5, is past every seat count.
                this.callIndex = 4;
            }
            this.pendingFlag = true;
            this.callIndex++;
            this.step = 50;
        }
    }

    /**
     * Updates honba and dealer after the wins were handled.
     */
    private void updateTurnAfterCall() {
        if (this.restoring) {
            this.step = 30;
        } else {
            // Here acceptedRonCount is the number of callers that passed canWinWith, counted in processCall.
            if (this.acceptedRonCount != 0) {
                if (this.dealerCalled) {
                    this.roundState.honba++;
                    if (this.acceptedRonCount == 1 && isAgariyameEnd()) {
                        this.roundState.honba = 0;
                        this.roundState.roundIndex++;
                        this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
                    }
                } else {
                    this.roundState.honba = 0;
                    this.roundState.roundIndex++;
                    this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
                }
            } else {
                this.roundState.honba++;
                // If no winner was accepted, honba rises, and the dealer moves on when it was
                // among the callers.
                if ((this.callMask & 1 << this.roundState.dealer) != 0) {
                    this.roundState.roundIndex++;
                    this.roundState.dealer = (this.roundState.dealer + 1) % this.seatCount;
                }
            }
            this.step = 30;
        }
    }

    /**
     * Creates the human player and the computer opponents.
     */
    private void createSeats() {
        // Seat 0 is always the human. Each computer seat i takes its strategy from seatOrder[i -
        // 1] and its statistics from seatStats[i].
        this.humanSeatIndex = 0;
        clearSeats();
        this.humanSeat = new HumanPlayer(this, this.view);
        this.seats[0] = this.humanSeat;
        this.humanSeat.stats = this.statsByMode[this.seatCount == 4 ? 0 : 1];
        this.humanSeat.seat = this.humanSeatIndex;
        this.humanSeat.paoSeat = 0;
        this.humanSeat.setWall(this.roundState);
        for (int i = 1; i < this.seatCount; i++) {
            MahjongAi ai = new MahjongAi(this.seatOrder[i - 1]);
            this.seats[i] = new CpuPlayer(this.app, this.view, ai);
            this.seats[i].stats = this.seatStats[i];
            this.seats[i].seat = i;
            this.seats[i].paoSeat = i;
            this.seats[i].setWall(this.roundState);
        }
    }

    private void startGameSetup() {
        this.screenType = 0;
        // Seats are built only for a new game (gameStage 0). A loaded save already built them in
        // loadSavedGame.
        if (this.gameStage == 0) {
            if (this.gameMode == 1) {
                pickOpponents();
                // pickOpponents sets step 71 when the winning-streak run is over; no seats are
                // built then.
                if (this.step == 71) {
                    return;
                }
            }
            createSeats();
        }
        this.view.initBoard();
        if (this.gameMode == 1) {
            // In the winning-streak mode, computer hands stay closed, so discardTile shows their
            // discards at random positions.
            this.view.openMode = false;
        }
        this.step = 5;
    }

    /**
     * Picks the opponents for the next match of the winning-streak mode.
     */
    private void pickOpponents() {
        KachinukiScene scene = new KachinukiScene(this.app);
        CancelHandler handler = new CancelHandler(this, Objects.requireNonNull(scene));
        // Level 0 starts a new run with opponent types 0, 1 and 2, and with a seed taken from the
        // clock in two-second units.
        if (this.streakLevel == 0) {
            this.accumulatedScore = 0;
            this.seedTime = (int) (System.currentTimeMillis() / 2000L);
            this.seatOrder = new int[3];
            for (int i = 0; i < 3; i++) {
                this.seatOrder[i] = i;
            }
            scene.setup(this, 0, null, null, handler);
            return;
        }
        // Ranks the four seats by points from a finished match; on a tie the lower seat comes
        // first, as the comparison is strict.
        int[] order = new int[4];
        boolean[] taken = new boolean[4];
        for (int i = 0; i < 4; i++) {
            int best = -1;
            for (int k = 0; k < 4; k++) {
                if (!taken[k]) {
                    if (best < 0) {
                        best = k;
                    } else if (this.seats[k].points > this.seats[best].points) {
                        best = k;
                    }
                }
            }
            order[i] = best;
            taken[best] = true;
        }
        // At streakLevel 4 only first place counts, and a new best accumulatedScore becomes
        // highScore.
        if (this.streakLevel == 4) {
            // At the final level the human must finish first. The scene is given 9 for a win, or
            // streakLevel + 9 for a loss, which also deletes the save and ends the run.
            if (order[0] == 0) {
                if (this.accumulatedScore > this.highScore) {
                    this.highScore = this.accumulatedScore;
                    scene.markHighScore();
                }
            } else {
                deleteSave();
            }
            scene.setup(this, order[0] == 0 ? 9 : this.streakLevel + 9, null, null, handler);
            if (order[0] != 0) {
                this.step = 71;
            }
        } else {
            // Below the final level, the run ends when the human (seat 0) is in neither of the top
            // two places.
            if (order[0] != 0 && order[1] != 0) {
                deleteSave();
                scene.setup(this, this.streakLevel + 9, null, null, handler);
                this.step = 71;
                return;
            }
            int[] oldTypes = new int[2];
            int[] newTypes = new int[2];
            // the two lowest ranked opponents are replaced by stronger ones
            for (int i = 0; i < 2; i++) {
                // Each of the two lowest-ranked opponents is swapped in seatOrder for a new type,
                // and the old and new types are passed to the scene.
                int type = ((CpuPlayer) this.seats[order[i + 2]]).strategy.getType();
                // Replacement types are streakLevel * 2 + 1 and + 2; level 1 brings in types 3 and 4.
                int replacement = this.streakLevel * 2 + i + 1;
                oldTypes[i] = type;
                newTypes[i] = replacement;
                for (int k = 0; k < 3; k++) {
                    if (this.seatOrder[k] == type) {
                        this.seatOrder[k] = replacement;
                        break;
                    }
                }
            }
            scene.setup(this, this.streakLevel, newTypes, oldTypes, handler);
        }
    }

    private void finishRoundSetup() {
        this.view.clearMessage();
        this.view.closeDialog();
        this.view.hideCallButtons();
        this.view.overlay.clearTexts();
        this.view.overlay.reposition();
        this.view.clearRivers();
        this.view.clearHands();
        // Each new game of the winning-streak mode counts as started in placementCounts[0].
        if (this.gameStage == 0 && this.gameMode == 1) {
            this.placementCounts[0]++;
            saveSettings();
        }
        // The wall holds 136 tiles for four players and 108 for three.
        this.roundState.wallSize = this.ruleSet.threePlayers == 0 ? 136 : 108;
        // Stages 0-2 go through the shuffle and dice steps from step 6. Later stages skip them and
        // go to step 16.
        if (this.gameStage <= 2) {
            this.step = 6;
        } else {
            this.step = 16;
        }
    }

    private void startDealing() {
        // Resets the round state and places every seat before the shuffle is shown.
        this.roundState.reset();
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].setSeat(i);
            this.sticksSnapshot[i] = 0;
        }
        this.screenType = 1;
        this.view.showShuffle();
        System.gc();
    }

    private void animateDeal() {
        this.view.animateShuffle();
    }

    private void finishAnimation() {
        this.view.finishShuffle();
        if (!this.silent && this.gameSpeed != 0) {
            this.view.hideRoundResult();
            this.view.showStandings();
        }
    }

    private void rollDice() {
        // dice1 is cleared before rollDiceValues rolls both pairs.
        this.dice1 = -1;
        rollDiceValues();
        if (this.step == 9) {
            this.step = 10;
        }
    }

    /**
     * Rolls two pairs of dice; each byte holds one die in bits 0-2 and the other in bits 3-5.
     */
    private void rollDiceValues() {
        // The addition binds before the shift, so a roll of 3 and 5 packs as 3 << 3 | 5 = 29.
        this.dice1 = (byte) (this.random.nextInt(6) + 1 << 3 | this.random.nextInt(6) + 1);
        this.dice2 = (byte) (this.random.nextInt(6) + 1 << 3 | this.random.nextInt(6) + 1);
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].setSeat(i);
            this.sticksSnapshot[i] = 0;
        }
        this.view.startDiceRoll();
        this.step = 11;
    }

    private void showDiceResult() {
        if (this.view.fadeState == FadeEffectState.FADE_EFFECT_STATE_PASS) {
            this.view.skipFade();
        } else {
            // setDice receives the two faces, bits 0-2 then bits 3-5; moveDealer adds
            // roundState.die1 and die2 back together.
            this.roundState.setDice(this.dice1 & 7, this.dice1 >> 3);
            this.view.showDiceRoll(this.roundState.die1, this.roundState.die2, false);
            this.step = 12;
        }
    }

    private void moveDealer() {
        // Moves the dealer (sum - 1) % seatCount seats on; dice 3 and 5 with four seats move it 3
        // seats. seatWind then counts seats from the new dealer, who gets 0.
        this.roundState.dealer = (this.roundState.dealer + (this.roundState.die1 + this.roundState.die2 - 1) % this.seatCount) % this.seatCount;
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[(this.roundState.dealer + i) % this.seatCount].seatWind = i;
        }
        this.view.moveDealerMark(-1);
        this.step = 13;
    }

    private void showSecondDice() {
        // The second pair is read the same way as the first. moveDealerBack then moves the dealer
        // again from where the first roll left it.
        this.roundState.setDice(this.dice2 & 7, this.dice2 >> 3);
        this.view.showDiceRoll(this.roundState.die1, this.roundState.die2, false);
        this.step = 14;
    }

    private void moveDealerBack() {
        // Same move as in moveDealer, counted from the dealer chosen by the first roll; seat winds
        // are then reassigned from the new dealer.
        this.roundState.dealer = (this.roundState.dealer + (this.roundState.die1 + this.roundState.die2 - 1) % this.seatCount) % this.seatCount;
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[(this.roundState.dealer + i) % this.seatCount].seatWind = i;
        }
        this.view.moveDealerMark(-1);
        this.step = 15;
    }

    /**
     * Declares reach for the given player and takes the reach stick.
     */
    private void declareReach(int seat) {
        // riichiState is 2 when firstTurn is set and the hand has 13 sets, else 1. A seat whose tenpai
        // is not 1 gets tenpai * 2 - 1 instead, so tenpai 0 gives -1, which penalizeUnfinished
        // reports as a noten reach.
        this.seats[seat].riichiState = this.roundState.firstTurn != 0 && this.seats[seat].tiles.concealedCount == 13 ? 2 : 1;
        if (this.seats[seat].tenpai != 1) {
            this.seats[seat].riichiState = this.seats[seat].tenpai * 2 - 1;
        }
        // The stick costs 10 units (1000 points). roundState.depositCount and deposits[seat] hold it
        // until a winner takes it or settleRound returns it.
        this.seats[seat].points -= 10;
        this.roundState.depositCount++;
        this.roundState.deposits[seat]++;
        this.seats[seat].ippatsu = 1;
        this.view.reachPending = false;
        this.view.showReachDeclared(this.seats[seat]);
    }

    /**
     * Reveals the winner's hand and opens the choice panel before a tsumo payout.
     */
    private void beginCallSequence(int seat, int mode) {
        // acceptMask takes the mode: 0 for a normal tsumo and 1 for a nagashi payout, as read by
        // applyRonResult.
        this.winnerSeat = seat;
        this.acceptMask = mode;
        if (this.silent) {
            refreshSeats();
        }
        this.screenType = 4;
        saveGame();
        // A nagashi seat (nagashi 2) keeps its hand hidden; any other winner's hand is revealed.
        if (this.seats[seat].nagashi != 2) {
            this.seats[seat].handShown = true;
            this.view.updateHand(this.seats[seat]);
            if (this.seats[seat].riichiState != 0) {
                this.view.updateSticks(this.roundState);
            }
        }
        new ChoicePanel(this.app, null, false);
        // The step the caller set is kept as returnAction, so the tsumo chain of steps 44-46 ends
        // there.
        this.returnAction = this.step;
        this.step = 44;
    }

    /**
     * Marks the discarded tile as furiten for all players.
     */
    private void markFuritenAll(int seat) {
        // The latest discard of the given seat becomes furiten for every seat until that seat's
        // next discard. The discarder and seats in reach also keep it in furitenTiles.
        int tile = this.roundState.discards[this.roundState.discardCounts[seat] - 1][seat] & 0x3F;
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].tempFuritenTiles[tile] = 1;
            if (i == seat || this.seats[i].riichiState != 0) {
                this.seats[i].furitenTiles[tile] = 1;
            }
        }
    }

    /**
     * Starts win handling for all players in the given bit mask.
     */
    private void processCall(int mask, int discarder) {
        int tile = this.kanTile;
        if (!this.resumePending) {
            saveGame();
        }
        if (this.silent) {
            refreshSeats();
        }
        int winners = 0;
        // Counts the declared winners in the mask.
        for (int i = 0; i < this.seatCount; i++) {
            if ((1 << i & mask) != 0) {
                winners++;
            }
        }
        int reached = 0;
        int valid = 0;
        for (int i = 0; i < this.seatCount; i++) {
            if ((1 << i & mask) != 0) {
                this.seats[i].handShown = true;
                this.view.updateHand(this.seats[i]);
                if (this.seats[i].riichiState != 0) {
                    reached = 1;
                }
                // acceptedRonCount keeps the number of callers whose canWinWith accepts the tile, for
                // nextCallPhase and updateTurnAfterCall.
                this.ronAccepted[i] = this.seats[i].canWinWith(tile, 1) ? (byte) 1 : (byte) 0;
                if (this.ronAccepted[i] != 0) {
                    valid++;
                }
            }
        }
        if (reached != 0) {
            this.view.updateSticks(this.roundState);
        }
        // Three callers who all pass canWinWith abort the round, unless ronRule is 2.
        if (this.ruleSet.ronRule != 2 && winners == 3 && valid == 3) {
            this.view.displayMessage(StringKey.sancha_ho, null);
            this.roundState.honba++;
            this.step = 30;
        } else {
            // The loop state is set for nextCallPhase: callIndex 1 starts at the seat after the
            // declarer, and acceptedRonCount holds the number that passed canWinWith.
            new ChoicePanel(this.app, null, discarder == this.humanSeatIndex);
            this.callMask = mask;
            this.lastTile = tile;
            this.payerSeat = discarder;
            this.callIndex = 1;
            this.pendingFlag = false;
            this.dealerCalled = false;
            this.acceptedRonCount = valid;
            this.step = 50;
        }
    }

    /**
     * @return true if the kan limit of the round has been passed
     */
    private boolean isPastKanLimit(int seat) {
        // kanLimit becomes 5 when this seat's closedKanCount plus openKanCount reaches 4. A true result
        // sends resolveDiscardCalls to the four-kan draw.
        if (this.seats[seat].tiles.closedKanCount + this.seats[seat].tiles.openKanCount == 4) {
            this.roundState.kanLimit = 5;
        }
        return this.roundState.revealCount > this.roundState.kanLimit;
    }

    private void openTitleScreen() {
        // Step 4 is set before the setup screen opens, so the game starts at startGameSetup once
        // the setup is done.
        this.step = 4;
        this.view.resetScreen();
        openGameSetup();
    }

    private void handleReplayEnd() {
        if (this.isReplaying) {
            // While replaying, the next round starts at step 20. At gameStage 6 the replay ends
            // instead, and step stays 17, so the next pass finds no replay and goes through step
            // 19 to 20.
            if (this.gameStage != 6) {
                this.step = 20;
            } else {
                this.isReplaying = false;
                this.restoring = false;
                this.gameStage = 0;
                this.silent = false;
                this.view.refreshButtons();
                this.layout.refreshLabels();
            }
        } else {
            this.step = 19;
        }
    }

    private void gotoEndStep() {
        // Step 18: goes on to step 19.
        this.step = 19;
    }

    private void gotoPrevStep() {
        // Step 19: goes on to step 20, which starts the next round if one is left.
        this.step = 20;
    }

    /**
     * Clears the board for a new round.
     */
    private void startRoundBoard() {
        this.view.clearHands();
        this.view.clearRivers();
        for (int i = 0; i < 4; i++) {
            this.callActions[i] = 0;
        }
        // The log is reset only for a live round. During a replay it is the source being read.
        if (!this.isReplaying) {
            this.actionLog.reset();
        }
        this.drawType = 0;
        this.screenType = 2;
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[(this.roundState.dealer + i) % this.seatCount].seatWind = i;
        }
        // Every seat wind is set before any player starts its round, since startRound reads it.
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].startRound();
        }
        this.view.initRound();
        if (this.view.fadeState == FadeEffectState.FADE_EFFECT_STATE_PASS) {
            this.view.skipFade();
        }
        this.step = 21;
    }

    private void showRoundInfo() {
        if (!this.isReplaying) {
            // The last round is shown as -1 instead of its index.
            int round = this.roundState.isLastRound() ? -1 : this.roundState.roundIndex;
            this.view.showKyokuName(round);
        }
        this.step = 22;
    }

    private void resetRoundState() {
        // Step 22: starts the round state, then goes on to step 23.
        this.roundState.startRound();
        this.step = 23;
    }

    /**
     * Stops restoring and keeps the replay log only up to the current position.
     */
    private void saveReplayState() {
        // When a restore reaches this point, the log is cut at the replay position and live play
        // records from there. Step 75 then deals.
        if (this.restoring) {
            this.restoring = false;
            this.isReplaying = false;
            this.savedBytes = null;
            byte[] replayData = this.actionLog.toByteArray();
            this.actionLog = new ByteArrayOutputStream();
            this.actionLog.write(replayData, 0, this.replayStream.getPosition());
        }
        this.step = 75;
    }

    private void startRoundDeal() {
        this.view.prepareDeal();
        this.view.setWall(this.roundState, 0);
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].resetState();
        }
        // Dealing starts with the dealer, and the deal counter restarts for step 76.
        this.turnSeat = this.roundState.dealer;
        this.screenType = 6;
        this.dealCount = 0;
        this.step = 76;
    }

    /**
     * Deals the starting hands one player at a time.
     */
    private void dealStep() {
        // With four seats, calls 0-11 give four tiles each and calls 12-15 one each, so every seat
        // holds 13 tiles. At call 16 the turn is back at the dealer, who then draws.
        if (this.dealCount >= this.seatCount * 4) {
            this.seats[this.turnSeat].drawNewTile();
            for (int i = 0; i < this.seatCount; i++) {
                this.seats[i].sortHand();
                this.seats[i].evaluateHand();
                this.view.updateHand(this.seats[i]);
            }
            this.screenType = 3;
            this.step = 26;
            return;
        }
        MahjongPlayer current = this.seats[this.turnSeat];
        if (this.dealCount < this.seatCount * 3) {
            for (int i = 0; i < 4; i++) {
                current.tiles.addTile(this.roundState.nextWallTile(false), false);
            }
        } else if (this.dealCount == this.seatCount * 3) {
            current.tiles.addTile(this.roundState.nextWallTile(false), false);
            // The dealer's drawnTile reads the wall seatCount - 1 positions past readPos without
            // advancing it.
            current.drawnTile = this.roundState.wall[(this.roundState.readPos + this.seatCount - 1) % this.roundState.wallSize];
        } else {
            current.tiles.addTile(this.roundState.nextWallTile(false), false);
        }
        if (!this.silent) {
            this.view.updateHand(current);
        }
        this.turnSeat = (this.turnSeat + 1) % this.seatCount;
        this.dealCount++;
        if (!this.silent) {
            // Each deal step pauses 66 ms when animations are shown.
            this.view.setWaitTime(66);
            this.view.startWait();
        }
    }

    /**
     * Starts a turn, ending the replay once its log is used up.
     */
    private void handleDiscardTurn() {
        // When the replay log is used up, the saved per-player bytes are loaded into the seats in
        // seat order, and the backed-up save is put back. Live play then goes on from this turn.
        if (this.isReplaying) {
            if (this.replayStream.available() == 0) {
                this.isReplaying = false;
                if (this.gameStage == 4) {
                    this.gameStage = 0;
                }
                if (this.savedBytes != null) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(this.savedBytes);
                    for (int i = 0; i < this.seatCount; i++) {
                        this.seats[i].load(stream);
                    }
                    this.savedBytes = null;
                }
                this.silent = false;
                restoreSave();
                refreshSeats();
                this.view.closeDialog();
                this.view.refreshButtons();
                this.layout.refreshLabels();
            }
        } else {
            // A live game saves at the start of every turn, so a resume replays no more than the
            // current round.
            saveGame();
        }
        if (this.restoring && !this.isReplaying) {
            checkRoundProgress();
        } else {
            if (!this.silent) {
                this.view.updateHand(this.seats[this.turnSeat]);
                if (!this.seats[this.turnSeat].isHuman()) {
                    // A computer turn asks runLoop to schedule a timer tick so that the screen
                    // redraws before the computer acts.
                    this.needsRedraw = true;
                }
            }
            this.step = 27;
        }
    }

    /**
     * Gets the current player's action from the replay or from the player.
     */
    private void drawTile() {
        if (this.isReplaying) {
            // A replayed action comes straight from the log. A negative read ends the replay, and
            // the live branch below then runs in the same call.
            this.currentAction = this.replayStream.read();
            this.step = 62;
            if (!this.silent) {
                this.view.setWaitTime(this.gameSpeed * 100);
                this.view.startWait();
            }
            if (this.currentAction < 0) {
                this.isReplaying = false;
                if (this.gameStage == 4) {
                    this.gameStage = 0;
                }
                this.silent = false;
                restoreSave();
                refreshSeats();
                this.view.refreshButtons();
                this.layout.refreshLabels();
            }
        }
        if (!this.isReplaying) {
            // During a restore with the log used up, the turn is skipped as action 0.
            if (this.restoring) {
                this.currentAction = 0;
                this.step = 64;
            } else {
                MahjongPlayer current = this.seats[this.turnSeat];
                if (current.isHuman()) {
                    this.step = 60;
                } else {
                    this.view.setWaitTime(this.gameSpeed * 100);
                    if (current.drawnTile >= 0) {
                        // While chooseAction runs, queryKind 1 and discardedTile tell the computer
                        // strategy about the drawn tile; queryKind is reset to 0 afterwards.
                        current.queryKind = 1;
                        current.discardedTile = current.drawnTile;
                    }
                    this.currentAction = this.seats[this.turnSeat].chooseAction();
                    current.queryKind = 0;
                    this.view.startWait();
                    this.step = 62;
                }
            }
        }
    }

    private void checkKanCall() {
        if (((HumanPlayer) this.humanSeat).canAutoDiscard()) {
            if (!this.silent) {
                this.view.setWaitTime(this.gameSpeed * 100);
                this.view.startWait();
            }
            // Action 13 selects the drawn tile in discardTile.
            this.currentAction = 13;
            this.step = 62;
        } else {
            // The human's turn: step 65 parks the loop until the view has the choice.
            this.step = 65;
        }
        System.gc();
    }

    private void waitHumanInput() {
        // During a restore the human's turn goes to step 66 without waiting.
        if (this.restoring) {
            this.step = 66;
        } else {
            this.view.waitHumanTurn();
        }
    }

    private void readHumanAction() {
        this.currentAction = this.humanSeat.chooseAction();
    }

    private void selectTileForAction() {
        // Step 28: without call buttons, the turn goes back to step 60.
        if (this.view.callButtons == null) {
            this.step = 60;
        } else {
            int selected = this.view.selectTile((HumanPlayer) this.humanSeat);
            if (this.view.callButtons == null) {
                this.step = 60;
            } else if (selected < 0) {
                this.exitLoop = true;
            } else {
                if (this.view.callButtons != null) {
                    for (int i = 0; i < this.view.callButtons.length; i++) {
                        if (this.view.callButtons[i] != null) {
                            this.view.callButtons[i].recycle();
                        }
                    }
                    this.view.callButtons = null;
                }
                // The chosen kan tile gets bit 0x40, which handleActionChoice treats as a kan
                // selection.
                this.currentAction = ((HumanPlayer) this.humanSeat).kanChoices[selected] | 0x40;
                this.step = 62;
            }
        }
    }

    /**
     * Logs the chosen action and handles nine-terminal draws and kan selections.
     */
    private void handleActionChoice() {
        if (this.restoring) {
            this.currentAction = 0;
            this.step = 64;
        } else {
            if (!this.isReplaying) {
                // Every action is logged before it is interpreted, so a replay repeats the same
                // decisions.
                this.actionLog.write(this.currentAction);
            }
            // 128 asks for the nine-terminals draw. If canDeclareNineTerminals allows it, -2 leads
            // to the abort in resolveFlowEnd; otherwise step 27 asks again.
            if (this.currentAction == 128) {
                if (this.seats[this.turnSeat].canDeclareNineTerminals()) {
                    this.currentAction = -2;
                    this.step = 64;
                } else {
                    this.step = 27;
                }
            } else {
                if ((this.currentAction & 0x40) != 0) {
                    // With 0x40 set, the low six bits are a tile. If findKanTiles lists it, the
                    // seat's discardTile handles it and step is left unchanged. Otherwise 13 makes
                    // discardTile take the drawn tile.
                    int tile = this.currentAction & 0x3F;
                    byte[] bs = new byte[4];
                    int count = this.seats[this.turnSeat].findKanTiles(bs);
                    int k;
                    for (k = 0; k < count && bs[k] != tile; k++) {
                    }
                    if (k < count) {
                        this.seats[this.turnSeat].declareKan(tile);
                        return;
                    }
                    this.currentAction = 13;
                }
                // A plain discard, or the fallback 13, continues at discardTile in step 63.
                this.step = (this.currentAction & 0x40) == 0 ? 63 : 27;
            }
        }
    }

    /**
     * Checks whether the waiting tiles are still available.
     *
     * @return 1 if a wait is live, -1 if all waits are used up, 0 if there is no wait
     */
    public final int checkWaits(HandAnalyzer hand, int[] waits) {
        // The hand's waits are found first, then each wait kind is checked against the tiles held
        // and those visible on the table.
        hand.startSearch();
        hand.fillWaits(waits);
        int result = 0;
        for (int tile = 0; tile < 34; tile++) {
            if (waits[tile] != 0) {
                int owned = 0;
                for (int i = 0; i < hand.concealedCount; i++) {
                    if ((hand.concealed[i] & 0x3F) == tile) {
                        owned++;
                    }
                }
                // A kind the hand already holds four of is skipped. Otherwise the wait is live
                // when karaten allows it or when fewer than four are held plus visible; one
                // held and three visible makes it dead.
                if (owned != 4) {
                    if (this.ruleSet.karaten != 0) {
                        return 1;
                    }
                    if (owned + this.roundState.visibleCounts[tile] < 4) {
                        return 1;
                    }
                    result = -1;
                }
            }
        }
        return result;
    }

    public final void clearFirstTurn() {
        // Ends the first-turn state: no seat keeps ippatsu, and declareReach no longer gives
        // riichiState 2.
        for (int i = 0; i < this.seatCount; i++) {
            this.seats[i].ippatsu = 0;
        }
        this.roundState.firstTurn = 0;
    }

    /**
     * Asks the other players whether they rob the kan declared by the given player.
     */
    public final void startKanCheck(int tile, int seat) {
        this.kanSeat = seat;
        this.closedKan = false;
        // Bit 0x100 marks a closed kan; the low byte holds the tile.
        if ((tile & 0x100) != 0) {
            tile &= 0xFF;
            this.closedKan = true;
        }
        this.kanCheckKind = tile;
        this.seats[seat].resolveCall(this.closedKan ? 262144 : 131072, seat, seat, tile);
        // callActions here means decided (1) or not yet asked (0). The declarer, the absent fourth
        // seat in a three-seat game, and every seat that cannot win on the kan are decided at
        // once.
        this.acceptMask = 0;
        for (int i = 0; i < 4; i++) {
            this.callActions[i] = 0;
        }
        this.callActions[seat] = 1;
        if (this.seatCount == 3) {
            this.callActions[3] = 1;
        }
        for (int i = 0; i < this.seatCount; i++) {
            if (i != seat && !this.seats[i].canWinOnKan(tile, this.closedKan)) {
                this.callActions[i] = 1;
            }
        }
        // Each replayed byte packs the responder in bits 0-1 and acceptance above them, as
        // finishKanCheck logs it. For example, 0x06 is seat 2 robbing the kan. A short log ends
        // the replay here.
        if (this.isReplaying) {
            int i;
            for (i = 1; i < this.seatCount; i++) {
                int read = this.replayStream.read();
                if (read < 0) {
                    break;
                }
                int responder = read & 3;
                if (read >> 2 != 0) {
                    this.acceptMask |= 1 << responder;
                }
                this.callActions[responder] = 1;
            }
            if (i == this.seatCount) {
                this.step = 70;
                return;
            }
            this.isReplaying = false;
            if (this.gameStage == 4) {
                this.gameStage = 0;
            }
            this.silent = false;
            restoreSave();
            refreshSeats();
            this.view.refreshButtons();
            this.layout.refreshLabels();
        }
        if (!this.isReplaying) {
            // Computer seats answer now, and each one that robs the kan sets its bit in
            // acceptMask.
            for (int i = 1; i < this.seatCount; i++) {
                int responder = (seat + i) % this.seatCount;
                if (this.callActions[responder] == 0 && !this.seats[responder].isHuman()) {
                    if (this.seats[responder].resolveCall(this.closedKan ? 262144 : 131072, seat, seat, tile) != 0) {
                        this.acceptMask |= 1 << responder;
                    }
                    this.callActions[responder] = 1;
                }
            }
        }
        if (this.seats[this.humanSeatIndex].isHuman() && this.callActions[this.humanSeatIndex] == 0) {
            int result = this.seats[this.humanSeatIndex].resolveCall(!this.closedKan ? 131072 : 262144, this.kanSeat, this.kanSeat, this.kanCheckKind);
            if (result >= 0) {
                if (result > 0) {
                    this.acceptMask |= 1 << this.humanSeatIndex;
                }
                this.callActions[this.humanSeatIndex] = 1;
            }
        }
        // A human who has not answered keeps the loop at step 68; otherwise step 69 checks that
        // every seat has decided.
        if (this.seats[this.humanSeatIndex].isHuman() && this.callActions[this.humanSeatIndex] == 0) {
            this.step = 68;
            this.view.refreshButtons();
        } else {
            this.step = 69;
        }
    }

    /**
     * Writes the running game to storage, deleting the save if writing fails.
     */
    public final boolean writeSaveFile(int stage) {
        // Each record is a key byte, a four-byte length and the value. loadSavedGame reads the
        // same layout back, and key 1 comes before keys 6 and 7.
        OutputStream stream = this.app.lifecycleManager.openSaveForWrite(20);
        DataOutputStream data = new DataOutputStream(stream);
        try {
            stream.write(0);
            data.writeInt(1);
            stream.write(stage);
            stream.write(1);
            // Key 1's length is the number of computer seats, each followed by its strategy type
            // byte.
            data.writeInt(this.seatCount - 1);
            for (int i = 1; i < this.seatCount; i++) {
                stream.write(((CpuPlayer) this.seats[i]).strategy.getType());
            }
            stream.write(2);
            writeRuleSet(stream, this.ruleSet);
            stream.write(3);
            data.writeInt(1);
            stream.write(this.roundState.roundIndex);
            stream.write(4);
            data.writeInt(1);
            stream.write(this.roundState.honba);
            stream.write(5);
            data.writeInt(1);
            stream.write(this.roundState.dealer);
            stream.write(6);
            // Points and deposits are taken from the round-start snapshots, because a resume
            // replays the round from its start.
            data.writeInt(this.seatCount * 4);
            for (int i = 0; i < this.seatCount; i++) {
                data.writeInt(this.scoreSnapshot[i]);
            }
            stream.write(7);
            data.writeInt(this.seatCount * 4);
            for (int i = 0; i < this.seatCount; i++) {
                data.writeInt(this.sticksSnapshot[i]);
            }
            // Only stages 4 and 2 include the action log and the per-player state blobs.
            if (stage == 4 || stage == 2) {
                stream.write(8);
                byte[] bs = this.actionLog.toByteArray();
                data.writeInt(bs.length);
                stream.write(bs);
                ByteArrayOutputStream players = new ByteArrayOutputStream();
                for (int i = 0; i < this.seatCount; i++) {
                    this.seats[i].save(players);
                }
                if (players.size() > 0) {
                    stream.write(9);
                    data.writeInt(players.size());
                    stream.write(players.toByteArray());
                }
            }
            stream.write(32);
            data.writeInt(1);
            stream.write(this.gameMode);
            if (this.gameMode == 1) {
                stream.write(33);
                data.writeInt(1);
                stream.write(this.streakLevel);
                stream.write(34);
                data.writeInt(4);
                data.writeInt(this.accumulatedScore);
                stream.write(35);
                data.writeInt(4);
                data.writeInt(this.seedTime);
            }
            stream.close();
        } catch (Exception e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e1) {
                }
            }
            deleteSave();
        }
        return true;
    }

    /**
     * Attaches the game screen and loads the settings, statistics and any saved game.
     */
    public final boolean initialize(GameScreen view) {
        this.view = view;
        this.app.lifecycleManager.showView(this.layout);
        // Any backup from an earlier run is discarded before the saves are read.
        this.app.lifecycleManager.deleteSave(21);
        this.roundState.reset();
        loadConfig();
        this.statsByMode[0].load(this.app, false);
        this.statsByMode[1].load(this.app, true);
        // A loaded save is backed up to slot 21, and play resumes at step 4 with the loaded seats.
        // Without one, step 3 opens the title screen.
        if (tryLoadSave()) {
            copySave();
            this.step = 4;
        } else {
            this.step = 3;
        }
        return true;
    }

    /**
     * Closes the kan check and logs the responses.
     *
     * @return bit mask of the players robbing the kan
     */
    public final int finishKanCheck() {
        int result = 0;
        // During a replay the mask read by startKanCheck is returned without logging.
        if (this.isReplaying) {
            result = this.acceptMask;
        } else {
            this.view.removePanel(2);
            this.view.hideCallButtons();
            if (!this.restoring) {
                // One byte per responder, accepted << 2 | seat, is logged in the format
                // startKanCheck reads back.
                for (int i = 1; i < this.seatCount; i++) {
                    int responder = (this.kanSeat + i) % this.seatCount;
                    int accepted = (this.acceptMask & 1 << responder) != 0 ? 1 : 0;
                    this.actionLog.write(accepted << 2 | responder);
                }
                // When no one robs an open kan, the kan tile becomes furiten for the other seats,
                // as markFuritenAll does for a discard. Seats in reach keep it in furitenTiles.
                if (this.acceptMask == 0 && !this.closedKan) {
                    for (int i = 0; i < this.seatCount; i++) {
                        if (i != this.kanSeat) {
                            this.seats[i].tempFuritenTiles[this.kanCheckKind] = 1;
                            if (this.seats[i].riichiState != 0) {
                                this.seats[i].furitenTiles[this.kanCheckKind] = 1;
                            }
                        }
                    }
                }
                this.view.refreshButtons();
                return this.acceptMask;
            }
        }
        return result;
    }

    public final void continueAfterMatch() {
        if (this.gameMode == 1) {
            this.streakLevel++;
            // In the winning-streak mode, the human's points above 300 units are added, and step 4
            // picks the next opponents. A normal game deletes its save and returns to the title at
            // step 3.
            this.accumulatedScore += this.humanSeat.points - 300;
            this.step = 4;
        } else {
            deleteSave();
            this.step = 3;
        }
    }

    /**
     * Writes the app settings to storage, deleting them if writing fails.
     */
    public final boolean saveSettings() {
        // The records are built in memory first so that their total length can precede them as two
        // little-endian bytes, which is how loadConfig reads them.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(buffer);
        OutputStream output = null;
        try {
            buffer.write(1);
            data.writeInt(1);
            buffer.write(this.gameSpeed);
            buffer.write(2);
            data.writeInt(1);
            buffer.write(this.view.openMode ? 1 : 0);
            buffer.write(12);
            data.writeInt(1);
            buffer.write(this.reachAuto);
            buffer.write(14);
            data.writeInt(1);
            buffer.write(this.view.seVolume);
            buffer.write(15);
            data.writeInt(1);
            buffer.write(this.view.bgmVolume);
            buffer.write(16);
            data.writeInt(1);
            buffer.write(this.view.fukidashi ? 1 : 0);
            buffer.write(17);
            data.writeInt(1);
            buffer.write(this.view.vibrate ? 1 : 0);
            buffer.write(56);
            data.writeInt(1);
            buffer.write(this.antiChonbo ? 1 : 0);
            buffer.write(65);
            data.writeInt(1);
            buffer.write(this.hintsOn ? 1 : 0);
            buffer.write(66);
            // Key 66 holds five ints, 20 bytes.
            data.writeInt(20);
            for (int i = 0; i < 5; i++) {
                data.writeInt(this.placementCounts[i]);
            }
            buffer.write(67);
            data.writeInt(4);
            data.writeInt(this.highScore);
            buffer.write(100);
            data.writeInt(1);
            buffer.write(this.animated ? 1 : 0);
            output = this.app.lifecycleManager.openSaveForWrite(0);
            byte[] bs = buffer.toByteArray();
            int length = bs.length;
            output.write(length & 0xFF);
            output.write(length >> 8);
            output.write(bs);
        } catch (Exception e) {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e1) {
                }
            }
            // A failed write deletes the settings file; the method still reports true.
            this.app.lifecycleManager.deleteSave(0);
            return true;
        }
        try {
            output.close();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Starts a new game with the choices made on the setup screen.
     */
    public final boolean startFromSetup() {
        boolean started;
        if (this.titleScreen == null) {
            started = false;
        } else {
            this.phase = 0;
            // Mode 1 starts a normal game with the chosen rules and opponents. Mode 2 starts the
            // winning-streak mode with default rules at level 0. Any other mode closes the app.
            switch (this.titleScreen.getMode()) {
                case 1:
                    this.gameMode = 0;
                    this.ruleSet = this.titleScreen.getSettings();
                    this.seatOrder = this.titleScreen.getSelectedMenus();
                    break;
                case 2:
                    this.gameMode = 1;
                    this.streakLevel = 0;
                    this.ruleSet = new GameSettings();
                    this.ruleSet.reset();
                    break;
                default:
                    this.titleScreen = null;
                    this.app.lifecycleManager.finish();
                    return true;
            }
            // Any old save is dropped, and replay state is cleared, so the new game starts live at
            // step 4.
            deleteSave();
            this.step = 4;
            this.humanSeatIndex = 0;
            this.seatCount = this.ruleSet.threePlayers != 0 ? 3 : 4;
            this.silent = false;
            this.isReplaying = false;
            this.restoring = false;
            this.savedBytes = null;
            this.resumePending = false;
            this.gameStage = 0;
            this.titleScreen = null;
            this.view.initBoard();
            this.view.resetView();
            System.gc();
            // tick runs the loop at once so that the game starts without waiting for the next
            // timer.
            tick();
            this.layout.refreshLabels();
            started = true;
        }
        return started;
    }

    public final boolean restoreSave() {
        // Moves the backup in slot 21 back to slot 20 once a replay has caught up, so the saved
        // game on disk is the one loaded.
        return this.app.lifecycleManager.moveSave(21, 20);
    }

    public final void tick() {
        // Phase 0 runs the game loop and phase 1 resets the title screen. running 0 finishes the
        // app, and the layout is then invalidated for redraw.
        switch (this.phase) {
            case 0:
                runLoop();
                break;
            case 1:
                TitleScreen.reset();
                break;
            default:
                break;
        }
        if (this.running == 0) {
            this.app.lifecycleManager.finish();
        }
        if (this.layout != null) {
            this.layout.invalidate();
        }
    }

    /**
     * Runs game steps until one of them has to wait for the screen or the player.
     */
    public final void runLoop() {
        this.exitLoop = false;
        while (this.running != 0) {
            // Steps run only while phase is 0 and the view is not paused. A pending redraw
            // schedules a timer and returns, and an open panel only refreshes labels.
            if (this.phase == 0 && !this.view.paused) {
                if (this.needsRedraw) {
                    this.needsRedraw = false;
                    this.app.lifecycleManager.scheduleTask(new TimerListener(this), 1, false);
                } else if (this.view.openPanels != 0) {
                    this.layout.refreshLabels();
                } else if (this.view.fadeState != FadeEffectState.FADE_EFFECT_STATE_OUT
                        && this.view.fadeState != FadeEffectState.FADE_EFFECT_STATE_IN
                        && this.view.kyokuAnimeState != KyokuAnimeState.KYOKU_ANIME_STATE_IN
                        && this.view.kyokuAnimeState != KyokuAnimeState.KYOKU_ANIME_STATE_WAIT) {
                    switch (this.step) {
                        case 3:
                            openTitleScreen();
                            break;
                        case 4:
                            startGameSetup();
                            break;
                        case 5:
                            finishRoundSetup();
                            break;
                        case 6:
                            startDealing();
                            break;
                        case 7:
                            animateDeal();
                            break;
                        case 8:
                            finishAnimation();
                            break;
                        case 9:
                            rollDice();
                            break;
                        case 10:
                            rollDiceValues();
                            break;
                        case 11:
                            showDiceResult();
                            break;
                        case 12:
                            moveDealer();
                            break;
                        case 13:
                            showSecondDice();
                            break;
                        case 14:
                            moveDealerBack();
                            break;
                        case 15:
                            gotoSetupStep();
                            break;
                        case 16:
                            prepareNextRound();
                            break;
                        case 17:
                            handleReplayEnd();
                            break;
                        case 18:
                            gotoEndStep();
                            break;
                        case 19:
                            gotoPrevStep();
                            break;
                        case 20:
                            beginRoundIfMore();
                            break;
                        case 21:
                            showRoundInfo();
                            break;
                        case 22:
                            resetRoundState();
                            break;
                        case 23:
                            saveReplayState();
                            break;
                        case 24:
                            settleRound();
                            break;
                        case 25:
                            quitMatch();
                            break;
                        case 26:
                            handleDiscardTurn();
                            break;
                        case 27:
                            drawTile();
                            break;
                        case 28:
                            selectTileForAction();
                            break;
                        case 29:
                            resolveFlowEnd();
                            break;
                        case 30:
                            finishRound();
                            break;
                        case 31:
                            showDiscardCall();
                            break;
                        case 32:
                            checkFourWindsAbort();
                            break;
                        case 33:
                            collectCalls();
                            break;
                        case 34:
                            checkAllPassed();
                            break;
                        case 35:
                            resolveCallWait();
                            break;
                        case 36:
                            resolveRonCalls();
                            break;
                        case 37:
                            initRonLoop();
                            break;
                        case 38:
                            nextRonCaller();
                            break;
                        case 39:
                            startWinCheck();
                            break;
                        case 40:
                            afterRonAction();
                            break;
                        case 41:
                            waitPaymentStep();
                            break;
                        case 42:
                            applyPaymentStep();
                            break;
                        case 43:
                            callSkip();
                            break;
                        case 44:
                            ronStep();
                            break;
                        case 45:
                            ronWaitStep();
                            break;
                        case 46:
                            applyRonPoints();
                            break;
                        case 47:
                            applyScoreDelta();
                            break;
                        case 48:
                            nextWinnerStep();
                            break;
                        case 49:
                            resetHonbaAndLoop();
                            break;
                        case 50:
                            nextCallPhase();
                            break;
                        case 51:
                            handleCallResult();
                            break;
                        case 52:
                            updateTurnAfterCall();
                            break;
                        case 53:
                            penalizeUnfinished();
                            break;
                        case 54:
                            gotoPenaltyStep();
                            break;
                        case 55:
                            waitChonboStep();
                            break;
                        case 56:
                            applyChonbo();
                            break;
                        case 57:
                            resolveDiscardCalls();
                            break;
                        case 58:
                            advanceAfterRon();
                            break;
                        case 59:
                            advanceTurn();
                            break;
                        case 60:
                            checkKanCall();
                            break;
                        case 62:
                            handleActionChoice();
                            break;
                        case 63:
                            discardTile();
                            break;
                        case 64:
                            afterRoundStep();
                            break;
                        case 65:
                            waitHumanInput();
                            break;
                        case 66:
                            readHumanAction();
                            break;
                        case 68:
                            dealerCallStep();
                            break;
                        case 69:
                            checkAllCallsDone();
                            break;
                        case 70:
                            resolveMeldAction();
                            break;
                        // Step 71 idles: the loop returns until another step is set from outside.
                        case 71:
                            this.exitLoop = true;
                            break;
                        case 72:
                            this.app.lifecycleManager.finish();
                            break;
                        case 75:
                            startRoundDeal();
                            break;
                        case 76:
                            dealStep();
                            break;
                        // Step 77 clears running, so the while loop ends and the app finishes
                        // below.
                        case 77:
                            this.running = 0;
                            break;
                        default:
                            break;
                    }
                    // Without exitLoop, the loop goes straight on to the next step in the same
                    // call, so a long run of steps can finish in one tick.
                    if (!this.exitLoop) {
                        continue;
                    }
                }
            }
            // Before returning, a fade in the pass state is skipped.
            if (this.view.fadeState == FadeEffectState.FADE_EFFECT_STATE_PASS) {
                this.view.skipFade();
            }
            return;
        }
        this.app.lifecycleManager.finish();
    }

    public final void refreshPlayerName() {
        // The player name is read again from the locale settings, and the human seat and the view
        // are refreshed to show it.
        this.playerName = this.app.localeSettings.getString(StringKey.player_name);
        if (this.humanSeat != null) {
            this.humanSeat.reset();
        }
        this.view.refreshName();
    }
}
