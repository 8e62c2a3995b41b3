/*
 * Computer-player decision logic for a 34-kind tile game: each seat's type (0-8) picks among
 * scoring tables, strategy updaters and spoken reactions. The hand is mirrored into the shared
 * tileCounts array, and searchBestValue scores it recursively by trying sets, pairs and partial
 * shapes; every trial changes tileCounts and restores it, so a call leaves the counts as it found
 * them. evaluateHand adds per-tile weights on top of that search, and chooseDiscard and
 * evaluateTile compare such values against bestHandValue. startTurn resets per-hand state and sets
 * standing-based flags. decideAction and handleEvent then return action codes: a hand index OR'd
 * with 256 or 512, or 1024, 2048, 4096, 8192, 16384, 32768, 65536 and 524288. readState and
 * writeState save and restore the strategy fields between sessions.
 */
package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Decision logic for one computer seat, selected by type (0-8, also the index into CHARACTERS).
 * Tile numbers run 0-33. number / 9 gives the suit (0-2 for numbered tiles, 3 for 27-33) and
 * number % 9 the position within a numbered suit. Seat 0 in every query is this player.
 * attachQuery must run before any method that reads query.
 */
public final class MahjongAi {
    /**
     * getCharacter indexes this array by type, so its nine entries line up with types 0-8 and any
     * other type throws ArrayIndexOutOfBoundsException there.
     */
    public static final StringKey[] CHARACTERS = {StringKey.com_name1, StringKey.com_name2, StringKey.com_name3, StringKey.com_name4, StringKey.com_name5, StringKey.com_name6, StringKey.com_name7, StringKey.com_name8, StringKey.com_name9};

    /**
     * Set in startTurn for types 4 and 8 only, when every other seat is ahead in the final counted
     * turn or the score total is below -320; countDanger then divides its result by 4.
     */
    private boolean aggressiveFlag;
    /**
     * True after startTurn and cleared once seat 0 makes a call; evaluateHandNoCall clears it for
     * one evaluation. It gates the run-pattern bonuses in searchBestValue, the pair-count modes
     * and the 512 action in decideAction.
     */
    private boolean allowLookahead;
    /**
     * Lets evaluateTile claim honor pairs and runs; strategy updaters set it when a suit
     * dominates, and claims by seat 0 or a late wall for type 4 also set it.
     */
    private boolean callFlag;
    /**
     * One entry per seat, true after that seat's 512 event and cleared by every claim event and,
     * for types above 2, by startTurn; it doubles that seat's weight in countDanger and changes
     * unit in evaluateTile for type 4.
     */
    private boolean[] claimFlags;
    /**
     * Set from the standings in startTurn for types above 2; it blocks the suit and honor modes in
     * the type 4, 6 and 8 updaters and turns off most lookahead bonuses.
     */
    private boolean dangerFlag;
    /**
     * When set, evaluateTile claims nothing, findSafeDiscard returns 0 and countDanger weighs
     * every opponent and multiplies its result by 4.
     */
    private boolean defenseFlag;
    private boolean endgameFlag;
    /**
     * Ranges -2 to 5; negative values mean no mode is chosen yet, and -2, set by startTurn for
     * types 3 and 6, asks their updaters for a one-time terminal-and-honor count.
     */
    private int handMode;
    /**
     * The kind being tried as a discard while chooseDiscard scores it; searchBestValue then
     * refuses to count waits on that kind. -1 outside those trials.
     */
    private int lastDiscard;
    private boolean latePhase;
    /**
     * Payment that a rank-neutral win must reach in evaluateTile; startTurn leaves it at 1 unless
     * the seat trails and dangerFlag is clear, so any positive payment normally qualifies.
     */
    private int maxScore;
    private boolean mixedFlag;
    /**
     * 3 or 4, set by attachQuery; stays 0 before that, so the seat loops do nothing.
     */
    private int playerCount;
    /**
     * Value of the current hand, from startTurn or the last full chooseDiscard; a claim must beat
     * it in evaluateTile.
     */
    private int bestHandValue;
    /**
     * Indexed by number / 9; types 4, 6 and 8 skip tiles in a false suit while searching for sets
     * and pairs.
     */
    private boolean[] suitAllowed;
    /**
     * -1 or a suit index 0-3; a nonnegative value adds 10 to matching tiles in tileWeight and
     * limits claims in evaluateTile to that suit.
     */
    private int suitHint;
    /**
     * Both arrays have 25 entries because the last possible run start is tile 24 (suit 2, position
     * 6). evaluateHand allocates them for types 4, 5, 6 and 8 and nulls them afterward; tempCounts
     * counts runs taken on the current search path by start tile, and tempScores sums the unseen
     * copies that would complete a run starting at each tile.
     */
    private int[] tempCounts;
    private int[] tempScores;
    private boolean tenpai;
    private HandQuery query;
    /**
     * Copies held per kind 0-33; many methods change entries for a trial and restore them before
     * returning, so a method that forgets the restore corrupts every later evaluation.
     */
    private int[] tileCounts;
    private int type;
    /**
     * Filled by loadCountsWithTile; 4 - visibleCounts[i] is used as the number of unseen copies of
     * kind i.
     */
    private int[] visibleCounts;
    /**
     * Kinds that complete seat 0's hand, refreshed by startTurn, readState and seat 0's own 256
     * and 512 events.
     */
    private boolean[] waitTiles;

    /**
     * All flags start cleared and handMode, suitHint and lastDiscard at -1; query stays null until
     * attachQuery.
     */
    public MahjongAi(int t) {
        this.tileCounts = new int[34];
        this.waitTiles = new boolean[34];
        this.allowLookahead = true;
        this.callFlag = false;
        this.tenpai = false;
        this.bestHandValue = 0;
        this.lastDiscard = -1;
        this.visibleCounts = new int[34];
        this.defenseFlag = false;
        this.endgameFlag = false;
        this.dangerFlag = false;
        this.latePhase = false;
        this.aggressiveFlag = false;
        this.claimFlags = new boolean[4];
        this.handMode = -1;
        this.suitHint = -1;
        this.suitAllowed = new boolean[4];
        this.mixedFlag = false;
        this.type = t;
    }

    /**
     * Rates a tile another seat gave up. It returns 0 to pass, 524288 to win, 8192 to claim a
     * triplet, 16384 for a run starting at the tile, 32768 for a run ending at it and 65536 for a
     * run with the tile in the middle. Win checks run first when the tile is among waitTiles; with
     * no positive payment the code drops through to the claim checks. Claims try removing tiles
     * from tileCounts and compare the resulting value with bestHandValue.
     */
    private int evaluateTile(Tile tile, int player) {
        int result = 0;
        int number = tile.getNumber();
        // Rebuilds tileCounts from the current hand so the trial removals below start from the
        // real holdings rather than whatever the last search left behind.
        loadCounts(this.query.getHand());
        if (this.waitTiles[number]) {
            // Types 0-2 with a positive payment use a simpler win rule than the ranking test
            // further down.
            if (this.type <= 2 && this.query.currentPayment() > 0) {
                if (this.query.isFuritenAt(0, number)) {
                    return result;
                }
                // alive counts the waits for which isFuritenAt(0, i) holds. The tile itself passed
                // that test above, so it adds nothing here.
                int alive = 0;
                int totalWaits = 0;
                for (int i = 0; i < 34; i++) {
                    if (this.waitTiles[i]) {
                        totalWaits++;
                        if (this.query.isFuritenAt(0, i)) {
                            alive++;
                        }
                    }
                }
                // Passes when two or more such waits exist, or one among fewer than four waits.
                // Example: one among four waits wins (524288); one among three waits returns 0.
                if (alive > 0 && (alive > 1 || totalWaits < 4)) {
                    return result;
                }
                return 524288;
            }
            // For other types, any wait with isFuritenAt(0, i) stops the win.
            for (int i = 0; i < 34; i++) {
                if (this.waitTiles[i] && this.query.isFuritenAt(0, i)) {
                    return result;
                }
            }
            int points = this.query.currentPayment();
            if (points > 0) {
                // The ranking test applies only while seat 0 has not declared and either
                // endgameFlag is set or the type is not 3, 5 or 7; otherwise any positive payment
                // wins at the final return of this branch.
                if (!this.query.hasDeclared(0) && (this.endgameFlag || this.type != 3 && this.type != 5 && this.type != 7)) {
                    // Example: currentPayment() 3900 and getHonba() 2 give 3900 + 600 = 4500.
                    int payment = points + this.query.getHonba() * 300;
                    // Example: maxScore 3000 from startTurn and a payment of 4500 wins at once
                    // without looking at ranks.
                    if (payment >= this.maxScore) {
                        return 524288;
                    }
                    int[] scores = new int[4];
                    for (int p = 0; p < this.playerCount; p++) {
                        scores[p] = this.query.getScore(p);
                    }
                    // rankBefore counts seats holding more points than seat 0 before the win.
                    int rankBefore = 0;
                    for (int p = 1; p < this.playerCount; p++) {
                        if (scores[p] > scores[0]) {
                            rankBefore++;
                        }
                    }
                    // Seat 0 gains getDepositCount() * 1000 on top of the payment, which only seat
                    // player loses. Example: 25000 vs 27000, payment 4500, turn count 0: 29500 vs
                    // 22500, so the count drops from 1 to 0.
                    scores[0] += this.query.getDepositCount() * 1000 + payment;
                    // Only the seat that gave up the tile pays.
                    scores[player] -= payment;
                    int rankAfter = 0;
                    for (int p = 1; p < this.playerCount; p++) {
                        if (scores[p] > scores[0]) {
                            rankAfter++;
                        }
                    }
                    // only win if it improves our ranking
                    if (rankAfter < rankBefore) {
                        result = 524288;
                    }
                    return result;
                }
                // Reached by declared seats and by types 3, 5 and 7 outside endgameFlag: any
                // positive payment wins.
                return 524288;
            }
        }
        // Claims need a nonempty wall, no defense, handMode other than 1, and type 3 outside
        // handMode 3.
        if (this.query.getWallCount() != 0 && !this.defenseFlag && this.handMode != 1 && (this.type != 3 || this.handMode != 3)) {
            // Once ready, types 0, 2, 3 and 5 never call and type 1 still may. The rest call only
            // with lookahead off and a held tile still outside the suitHint suit, which a call can
            // shed.
            if (this.tenpai) {
                if (this.type == 0 || this.type == 2 || this.type == 3 || this.type == 5) {
                    return result;
                }
                if (this.type != 1) {
                    if (this.allowLookahead || this.suitHint < 0) {
                        return result;
                    }
                    int i;
                    for (i = 33; i >= 0 && (this.tileCounts[i] <= 0 || this.suitHint == i / 9); i--) {
                    }
                    if (i < 0) {
                        return result;
                    }
                }
            }
            // Type 6 never claims, since this whole block is skipped for it.
            if (this.type != 6) {
                // Clears the discard marker so that the trial evaluations below count waits on
                // every kind.
                this.lastDiscard = -1;
                // unit is credit for the claimed set, added to evaluateHandNoCall results; type 4
                // uses 36 instead of 24 once any other seat has a claim flag set.
                int unit = 24;
                if (this.type == 4 && anyClaimFlagSet()) {
                    unit = 36;
                }
                // A triplet claim needs at least two copies already held.
                if (this.tileCounts[number] >= 2) {
                    if (number >= 27) {
                        // Honors are claimed only with exactly two held, and never by type 4 in
                        // handMode 5.
                        if (this.tileCounts[number] == 2 && (this.type != 4 || this.handMode != 5)) {
                            // With callFlag set, any honor pair is claimed regardless of kind.
                            if (this.callFlag) {
                                return 8192;
                            }
                            if (this.type == 3) {
                                if (this.handMode == 2) {
                                    return 8192;
                                }
                            } else {
                                // Types other than 3 also claim any honor pair in handMode 4, with
                                // the honor suit hinted or with mixedFlag, and tiles 31-33 in
                                // handMode 3.
                                if (this.handMode == 4 || this.suitHint == 3 || this.mixedFlag) {
                                    return 8192;
                                }
                                if (this.handMode == 3 && number >= 31) {
                                    return 8192;
                                }
                            }
                            // Otherwise only tiles 31-33, 27 + getSeatWind() or 27 + getRoundIndex() /
                            // 4 are claimed. Types above 2 also need dangerFlag or a matching
                            // entry in query.getDoras().
                            if (number >= 31 || number - 27 == this.query.getSeatWind() || number - 27 == this.query.getRoundIndex() / 4) {
                                if (this.type <= 2) {
                                    return 8192;
                                }
                                if (this.dangerFlag) {
                                    return 8192;
                                }
                                int[] doras = this.query.getDoras();
                                for (int i = doras.length - 1; i >= 0; i--) {
                                    if (doras[i] == number) {
                                        return 8192;
                                    }
                                }
                            }
                        }
                    } else {
                        int pos = number % 9;
                        // Numbered triplet claims need the tile in the hinted suit (or no hint)
                        // and either callFlag or type 3 in handMode 2; type 4 in handMode 5
                        // refuses positions 0 and 8.
                        if ((this.suitHint < 0 || this.suitHint == number / 9) && (this.callFlag || this.type == 3 && this.handMode == 2)
                                && (this.type != 4 || this.handMode != 5 || pos > 0 && pos < 8)) {
                            // Removes the held pair to value the hand as if the claim were made;
                            // the counts are restored before the comparison, so every return below
                            // sees the real holdings.
                            this.tileCounts[number] -= 2;
                            int value;
                            switch (this.type) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7: {
                                    int handValue = evaluateHand();
                                    // Example: type 2, tileWeight 2 and evaluateHand 40 give 7 + 6
                                    // + 40 = 53, claimed only if bestHandValue is below 53.
                                    value = (this.type == 0 ? 5 : 7) + tileWeight(number) * 3 + handValue;
                                    break;
                                }
                                default:
                                    // Lookahead is off here because a claim clears it for the rest
                                    // of the hand. Example: evaluateHandNoCall 30, tileWeight 1,
                                    // unit 24 gives 30 + 3 + 24 = 57.
                                    value = evaluateHandNoCall() + tileWeight(number) * 3 + unit;
                                    break;
                            }
                            this.tileCounts[number] += 2;
                            // bestHandValue holds the current hand value set by startTurn or
                            // chooseDiscard; a claim must beat it.
                            if (value > this.bestHandValue) {
                                return 8192;
                            }
                        }
                    }
                }
                // Runs are claimed only from seat 3, only at a four-seat table, only with
                // callFlag, only for numbered tiles in the hinted suit, and not by types 3, 4 or 8
                // in handMode 2.
                if (this.playerCount != 3 && (this.type != 3 && this.type != 8 && this.type != 4 || this.handMode != 2) && this.callFlag && player == 3 && number < 27
                        && (this.suitHint < 0 || this.suitHint == number / 9)) {
                    int pos = number % 9;
                    // Types 4, 6 and 8 try all three run shapes and keep the best one that beats
                    // bestHandValue.
                    if (this.type > 3 && this.type != 7 && this.type != 5) {
                        // best starts at bestHandValue so a shape must beat the current hand; a
                        // later shape replaces an earlier one only when strictly better, and
                        // result keeps the winning shape's code.
                        int best = this.bestHandValue;
                        // Middle shape: tile 13 (position 4) claims with 12 and 14 held. Type 4 in
                        // handMode 5 also needs positions 2-6, so that the run avoids positions 0
                        // and 8.
                        if (pos > 0 && pos < 8 && this.tileCounts[number - 1] > 0 && this.tileCounts[number + 1] > 0
                                && (this.type != 4 || this.handMode != 5 || pos > 1 && pos < 7)) {
                            this.tileCounts[number - 1]--;
                            this.tileCounts[number + 1]--;
                            int value = evaluateHandNoCall() + tileWeight(number) + tileWeight(number + 1) + tileWeight(number - 1) + unit;
                            this.tileCounts[number - 1]++;
                            this.tileCounts[number + 1]++;
                            if (value > best) {
                                best = value;
                                result = 65536;
                            }
                        }
                        // pos < 7 keeps number + 2 inside the same suit; the type 4 handMode 5
                        // limit pos < 6 keeps position 8 out.
                        if (pos < 7 && this.tileCounts[number + 1] > 0 && this.tileCounts[number + 2] > 0 && (this.type != 4 || this.handMode != 5 || pos < 6)) {
                            this.tileCounts[number + 1]--;
                            this.tileCounts[number + 2]--;
                            int value = evaluateHandNoCall() + tileWeight(number) + tileWeight(number + 1) + tileWeight(number + 2) + unit;
                            this.tileCounts[number + 1]++;
                            this.tileCounts[number + 2]++;
                            if (value > best) {
                                best = value;
                                result = 16384;
                            }
                        }
                        // pos > 1 keeps number - 2 inside the suit; pos > 2 keeps position 0 out
                        // for type 4 in handMode 5.
                        if (pos > 1 && this.tileCounts[number - 1] > 0 && this.tileCounts[number - 2] > 0 && (this.type != 4 || this.handMode != 5 || pos > 2)) {
                            this.tileCounts[number - 1]--;
                            this.tileCounts[number - 2]--;
                            int value = unit + (evaluateHandNoCall() + tileWeight(number) + tileWeight(number - 1) + tileWeight(number - 2));
                            this.tileCounts[number - 1]++;
                            this.tileCounts[number - 2]++;
                            if (value > best) {
                                result = 32768;
                            }
                        }
                    } else {
                        // Other types take the first shape whose value plus 5 beats bestHandValue. The
                        // run starting at the tile is tried first, then the one ending at it, then
                        // the middle shape.
                        if (pos < 7 && this.tileCounts[number + 1] > 0 && this.tileCounts[number + 2] > 0) {
                            this.tileCounts[number + 1]--;
                            this.tileCounts[number + 2]--;
                            int value = evaluateHand() + tileWeight(number) + tileWeight(number + 1) + tileWeight(number + 2);
                            this.tileCounts[number + 1]++;
                            this.tileCounts[number + 2]++;
                            if (value + 5 > this.bestHandValue) {
                                return 16384;
                            }
                        }
                        if (pos > 1 && this.tileCounts[number - 1] > 0 && this.tileCounts[number - 2] > 0) {
                            this.tileCounts[number - 1]--;
                            this.tileCounts[number - 2]--;
                            int value = evaluateHand() + tileWeight(number) + tileWeight(number - 1) + tileWeight(number - 2);
                            this.tileCounts[number - 1]++;
                            this.tileCounts[number - 2]++;
                            if (value + 5 > this.bestHandValue) {
                                return 32768;
                            }
                        }
                        if (pos > 0 && pos < 8 && this.tileCounts[number - 1] > 0 && this.tileCounts[number + 1] > 0) {
                            this.tileCounts[number - 1]--;
                            this.tileCounts[number + 1]--;
                            int value = evaluateHand() + tileWeight(number) + tileWeight(number + 1) + tileWeight(number - 1);
                            this.tileCounts[number - 1]++;
                            this.tileCounts[number + 1]++;
                            if (value + 5 > this.bestHandValue) {
                                // The middle shape is the last one tried, so it sets result rather
                                // than returning; the method's final return delivers it.
                                result = 65536;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the index of the first hand tile of that kind, or 13 when none is held; callers
     * treat 13 as the incoming tile.
     */
    private static int findTileIndex(Hand hand, int number) {
        Tile[] hd = hand.getTiles();
        int n = hd.length;
        for (int i = 0; i < n; i++) {
            if (hd[i].getNumber() == number) {
                return i;
            }
        }
        return 13;
    }

    /**
     * Returns the best score reachable by splitting the held tiles into sets, pairs and partial
     * shapes; hasPair tells whether a pair has already been taken on this path. Types 0-2 branch
     * on the lowest held kind only and recurse, which keeps the search small. Other types try
     * every kind and, at a leaf with no set left, score partial shapes and unseen copies. Each
     * trial lowers tileCounts and raises it back, so the counts on return equal the counts on
     * entry.
     */
    private int searchBestValue(boolean hasPair) {
        int maxValue = 0;
        if (this.type <= 2) {
            int toid;
            // Finds the lowest held kind; with nothing left the path scores 0.
            for (toid = 0; toid < 34 && this.tileCounts[toid] <= 0; toid++) {
            }
            if (toid == 34) {
                return 0;
            }
            int count = this.tileCounts[toid];
            if (count >= 3) {
                this.tileCounts[toid] -= 3;
                // A triplet is worth 7, 18 or 10 for types 0, 1 and 2.
                maxValue = searchBestValue(hasPair);
                if (this.type == 0) {
                    maxValue += 7;
                } else if (this.type == 1) {
                    maxValue += 18;
                } else {
                    maxValue += 10;
                }
                this.tileCounts[toid] += 3;
            }
            if (count >= 2) {
                this.tileCounts[toid] -= 2;
                int value = searchBestValue(true);
                // Pair value. Type 1, first pair, tile not furiten, 3 copies visible, rest 20: 12
                // + 6 - 3 + 20 + 4 + 3 = 42. Type 0, first pair, rest 20: 20 + 4 + 1 = 25; a
                // second pair adds only 1.
                int total = (this.type == 1 ? (!hasPair ? 12 : 0) + (this.query.isFuritenAt(0, toid) && hasPair ? 0 : 6) - this.visibleCounts[toid] + value : value)
                        + ((!hasPair ? 4 : 0) + (this.type == 0 ? 1 : 3));
                if (total > maxValue) {
                    maxValue = total;
                }
                this.tileCounts[toid] += 2;
            }
            if (toid < 27) {
                int pos = toid % 9;
                // Gapped shape toid and toid + 2 waits on toid + 1; it scores 4 (8 for type 1)
                // minus the visible copies of the wait, and is skipped when the wait is furiten,
                // was just discarded, or for type 1 has all four copies visible.
                if (pos < 7 && this.tileCounts[toid + 2] > 0) {
                    this.tileCounts[toid]--;
                    this.tileCounts[toid + 2]--;
                    if (!this.query.isFuritenAt(0, toid + 1) && this.lastDiscard != toid + 1 && (this.visibleCounts[toid + 1] < 4 || this.type != 1)) {
                        int value = (this.type == 1 ? 8 : 4) + (searchBestValue(hasPair) - this.visibleCounts[toid + 1]);
                        if (value > maxValue) {
                            maxValue = value;
                        }
                        // Three tiles two apart (toid, toid + 2, toid + 4) wait on both gaps; each
                        // gap's visible copies are subtracted before the type bonus 3, 12 or 8.
                        if (pos < 5 && this.tileCounts[toid + 4] > 0 && !this.query.isFuritenAt(0, toid + 3) && this.lastDiscard != toid + 3 && this.visibleCounts[toid + 3] < 4) {
                            this.tileCounts[toid + 4]--;
                            int value2 = searchBestValue(hasPair) - this.visibleCounts[toid + 1] - this.visibleCounts[toid + 3];
                            if (this.type == 0) {
                                value2 += 3;
                            } else if (this.type == 1) {
                                value2 += 12;
                            } else {
                                value2 += 8;
                            }
                            if (value2 > maxValue) {
                                maxValue = value2;
                            }
                            this.tileCounts[toid + 4]++;
                        }
                    }
                    // Holding toid + 1 as well completes a run, worth the same 7, 18 or 10 as a
                    // triplet.
                    if (this.tileCounts[toid + 1] > 0) {
                        this.tileCounts[toid + 1]--;
                        int value = searchBestValue(hasPair);
                        if (this.type == 0) {
                            value += 7;
                        } else if (this.type == 1) {
                            value += 18;
                        } else {
                            value += 10;
                        }
                        if (value > maxValue) {
                            maxValue = value;
                        }
                        this.tileCounts[toid + 1]++;
                    }
                    this.tileCounts[toid]++;
                    this.tileCounts[toid + 2]++;
                }
                // Adjacent shape toid, toid + 1 waits on toid - 1 and toid + 2 where those stay in
                // the suit; blocked if any wait is furiten or was just discarded, and type 1 also
                // needs one wait with copies unseen.
                if (pos < 8 && this.tileCounts[toid + 1] > 0) {
                    boolean blocked = false;
                    boolean available = false;
                    if (pos > 0) {
                        if (this.query.isFuritenAt(0, toid - 1) || this.lastDiscard == toid - 1) {
                            blocked = true;
                        }
                        if (this.visibleCounts[toid - 1] < 4) {
                            available = true;
                        }
                    }
                    if (pos < 7) {
                        if (this.query.isFuritenAt(0, toid + 2) || this.lastDiscard == toid + 2) {
                            blocked = true;
                        }
                        if (this.visibleCounts[toid + 2] < 4) {
                            available = true;
                        }
                    }
                    if (!blocked && (available || this.type != 1)) {
                        this.tileCounts[toid]--;
                        this.tileCounts[toid + 1]--;
                        int value = searchBestValue(hasPair);
                        // Example: type 2, position 4, 1 and 2 copies of the waits visible: rest +
                        // 8 - 1 - 2; type 1 adds 4 more, type 0 uses 3.
                        value += this.type == 0 ? (pos > 0 && pos < 7 ? 3 : 2) : (pos > 0 && pos < 7 ? 8 : 4);
                        if (this.type == 1) {
                            value += 4;
                        }
                        if (pos > 0) {
                            value -= this.visibleCounts[toid - 1];
                        }
                        if (pos < 7) {
                            value -= this.visibleCounts[toid + 2];
                        }
                        if (value > maxValue) {
                            maxValue = value;
                        }
                        this.tileCounts[toid]++;
                        this.tileCounts[toid + 1]++;
                    }
                }
            }
            // Finally treats the lowest kind as unused and drops one copy, so the maximum also
            // covers leaving that tile out of every shape.
            this.tileCounts[toid]--;
            int value = searchBestValue(hasPair);
            if (value > maxValue) {
                maxValue = value;
            }
            this.tileCounts[toid]++;
            return maxValue;
        }
        // mini is the credit per complete set for types 3 and above.
        int mini;
        switch (this.type) {
            case 3:
            case 7:
                mini = 18;
                break;
            default:
                mini = 24;
                break;
        }
        for (int toid = 0; toid < 34; toid++) {
            // Types 4, 6 and 8 skip kinds whose suit is not allowed, so tiles outside the hinted
            // suit never form sets for them.
            if (this.tileCounts[toid] != 0 && (this.type != 8 && this.type != 6 && this.type != 4 || this.suitAllowed[toid / 9])) {
                int count = this.tileCounts[toid];
                // In handMode 1 (not type 5) only pairs count: every copy of the kind is removed
                // at once, so a triplet still scores as one pair worth 12.
                if (this.type != 5 && this.handMode == 1) {
                    if (count >= 2) {
                        this.tileCounts[toid] = 0;
                        int value = searchBestValue(true) + 12;
                        // Keeps the larger of the new value and the previous maximum before
                        // storing it.
                        if (value <= maxValue) {
                            value = maxValue;
                        }
                        this.tileCounts[toid] = count;
                        maxValue = value;
                    }
                } else {
                    int pos = toid % 9;
                    // Type 4 in handMode 5 forms pairs and triplets only from numbered tiles at
                    // positions 1-7.
                    if (this.type != 4 || this.handMode != 5 || toid < 27 && pos > 0 && pos < 8) {
                        // Only the first pair on a path scores, at mini - 1 (type 4 loses 2 more),
                        // which keeps a single pair slightly below a set.
                        if (count >= 2 && !hasPair) {
                            this.tileCounts[toid] -= 2;
                            int value = searchBestValue(true) + mini - 1;
                            if (this.type == 4) {
                                value -= 2;
                            }
                            if (value > maxValue) {
                                maxValue = value;
                            }
                            this.tileCounts[toid] += 2;
                        }
                        if (count >= 3) {
                            this.tileCounts[toid] -= 3;
                            int value = searchBestValue(hasPair) + mini;
                            if (value > maxValue) {
                                maxValue = value;
                            }
                            this.tileCounts[toid] += 3;
                        }
                    }
                    // Runs are skipped for types 3, 4 and 8 in handMode 2. tempCounts records the
                    // run start while the deeper search runs, so the leaf scoring can see which
                    // runs the path already took.
                    if ((this.type != 3 && this.type != 8 && this.type != 4 || this.handMode != 2) && toid < 27 && pos < 7 && this.tileCounts[toid + 1] > 0 && this.tileCounts[toid + 2] > 0) {
                        this.tileCounts[toid]--;
                        this.tileCounts[toid + 1]--;
                        this.tileCounts[toid + 2]--;
                        if (this.tempCounts != null) {
                            this.tempCounts[toid]++;
                        }
                        int value = searchBestValue(hasPair) + mini;
                        if (value > maxValue) {
                            maxValue = value;
                        }
                        if (this.tempCounts != null) {
                            this.tempCounts[toid]--;
                        }
                        this.tileCounts[toid]++;
                        this.tileCounts[toid + 1]++;
                        this.tileCounts[toid + 2]++;
                    }
                }
            }
        }
        if (maxValue == 0) {
            // no complete set left: score the remaining partial shapes and the tiles they wait on
            boolean[] required = new boolean[34];
            // tempScores is shared by every leaf, so it is cleared before each leaf adds to it.
            if (this.tempScores != null) {
                for (int i = 0; i < 25; i++) {
                    this.tempScores[i] = 0;
                }
            }
            // pairBonus is the largest unseen-copy count among held kinds that could still be
            // paired: no pair taken yet, types other than 3 and 7, and the kind neither furiten
            // nor just discarded.
            int pairBonus = 0;
            for (int toid = 0; toid < 34; toid++) {
                if (this.tileCounts[toid] != 0) {
                    // In handMode 1 every held kind is a wanted pair partner; otherwise only kinds
                    // already held twice are.
                    if (this.type != 5 && this.handMode == 1) {
                        required[toid] = true;
                    } else {
                        if (this.tileCounts[toid] >= 2) {
                            required[toid] = true;
                        }
                        if (this.type != 7 && this.type != 3 && !hasPair && !this.query.isFuritenAt(0, toid) && this.lastDiscard != toid) {
                            int remain = 4 - this.visibleCounts[toid];
                            if (remain > pairBonus) {
                                pairBonus = remain;
                            }
                        }
                    }
                    // With handMode 0 or unset, each held numbered kind at positions 1-7 adds 1.
                    if (this.handMode <= 0 && toid < 27) {
                        int pos = toid % 9;
                        if (pos > 0 && pos < 8) {
                            maxValue++;
                        }
                        // Gapped shape waits on toid + 1; types 3 and 7 mark it even when furiten
                        // or just discarded. Its unseen copies go to tempScores[toid], the start
                        // of the run it would complete.
                        if (pos < 7 && this.tileCounts[toid + 2] > 0 && (this.type == 3 || this.type == 7 || !this.query.isFuritenAt(0, toid + 1) && this.lastDiscard != toid + 1)
                                && (this.type != 4 || this.handMode != 5 || pos > 0 && pos < 6)) {
                            required[toid + 1] = true;
                            if (this.tempScores != null) {
                                this.tempScores[toid] += 4 - this.visibleCounts[toid + 1];
                            }
                        }
                        if (pos < 8 && this.tileCounts[toid + 1] > 0) {
                            if (this.tempScores != null) {
                                // Two-sided shape: waits toid - 1 and toid + 2 credit tempScores
                                // at the start of the run each would form. Example: held 3 and 4
                                // credit tempScores[2] with 4 - visibleCounts[2] and tempScores[3]
                                // with 4 - visibleCounts[5].
                                if (pos > 0 && pos < 7 && !this.query.isFuritenAt(0, toid - 1) && this.lastDiscard != toid - 1 && !this.query.isFuritenAt(0, toid + 2)
                                        && this.lastDiscard != toid + 2) {
                                    if (this.type != 4 || this.handMode != 5 || pos > 1) {
                                        required[toid - 1] = true;
                                        this.tempScores[toid - 1] += 4 - this.visibleCounts[toid - 1];
                                    }
                                    if (this.type != 4 || this.handMode != 5 || pos < 6) {
                                        required[toid + 2] = true;
                                        this.tempScores[toid] += 4 - this.visibleCounts[toid + 2];
                                    }
                                    // A two-sided shape adds 2, or 4 for type 4.
                                    maxValue = (this.type == 4 ? 4 : 2) + maxValue;
                                }
                                if (this.type != 4 || this.handMode != 5) {
                                    // Edge shapes at positions 7-8 and 0-1 have only one wait in
                                    // the suit, which gets the single credit.
                                    if (pos == 7) {
                                        if (!this.query.isFuritenAt(0, toid - 1) && this.lastDiscard != toid - 1) {
                                            required[toid - 1] = true;
                                            this.tempScores[toid - 1] += 4 - this.visibleCounts[toid - 1];
                                        }
                                    } else if (pos == 0 && !this.query.isFuritenAt(0, toid + 2) && this.lastDiscard != toid + 2) {
                                        required[toid + 2] = true;
                                        this.tempScores[toid] += 4 - this.visibleCounts[toid + 2];
                                    }
                                }
                            } else {
                                // Without tempScores (types 3 and 7) both neighbours in the suit
                                // are marked, with no furiten or discard check here.
                                if (pos > 0) {
                                    required[toid - 1] = true;
                                }
                                if (pos < 7) {
                                    required[toid + 2] = true;
                                }
                            }
                        }
                    }
                }
            }
            // Each required kind still playable adds its unseen copies. Example: a required kind
            // with 2 visible adds 2.
            maxValue = pairBonus + maxValue;
            for (int i = 0; i < 34; i++) {
                if (required[i] && this.lastDiscard != i && !this.query.isFuritenAt(0, i)) {
                    maxValue += 4 - this.visibleCounts[i];
                }
            }
            // Pattern bonuses need lookahead, handMode 0 or unset, a type other than 3 and 7, and
            // for types other than 5 a clear dangerFlag; types 0-2 never get here because their
            // branch returned earlier.
            if (this.type != 3 && this.type != 7 && this.allowLookahead && this.handMode <= 0 && (this.type == 5 || !this.dangerFlag)) {
                for (int i = 0; i < 25; i++) {
                    // A wait score counts when a run already starts there and the score is
                    // positive, or with no run when it exceeds 12. Example: 5 with a run at i adds
                    // 5; 5 without one adds nothing.
                    if (this.tempCounts[i] * 12 + this.tempScores[i] > 12) {
                        maxValue += this.tempScores[i];
                    }
                }
                // straight 1-2-3, 4-5-6, 7-8-9 within one suit
                int bestStraight = 0;
                for (int base = 0; base < 27; base += 9) {
                    int val1;
                    if (this.tempCounts[base] > 0) {
                        val1 = 12;
                    } else {
                        val1 = this.tempScores[base];
                    }
                    int val2;
                    if (this.tempCounts[base + 3] > 0) {
                        val2 = 12;
                    } else {
                        val2 = this.tempScores[base + 3];
                    }
                    int val3;
                    if (this.tempCounts[base + 6] > 0) {
                        val3 = 12;
                    } else {
                        val3 = this.tempScores[base + 6];
                    }
                    if (val1 != 0 && val2 != 0 && val3 != 0) {
                        int sum = val1 + val2 + val3;
                        if (sum > bestStraight) {
                            bestStraight = sum;
                        }
                    }
                }
                if (bestStraight >= 16) {
                    maxValue += bestStraight;
                    if (this.type != 5) {
                        maxValue -= 10;
                    }
                }
                // With a suit hint (except type 5), the three-suit pattern cannot be made, so the
                // search stops here.
                if (this.type != 5 && this.suitHint >= 0) {
                    return maxValue;
                }
                // same sequence in all three suits
                int bestTriple = 0;
                for (int start = 0; start < 7; start++) {
                    int val1;
                    if (this.tempCounts[start] > 0) {
                        val1 = 12;
                    } else {
                        val1 = this.tempScores[start];
                    }
                    int val2;
                    if (this.tempCounts[start + 9] > 0) {
                        val2 = 12;
                    } else {
                        val2 = this.tempScores[start + 9];
                    }
                    int val3;
                    if (this.tempCounts[start + 18] > 0) {
                        val3 = 12;
                    } else {
                        val3 = this.tempScores[start + 18];
                    }
                    if (val1 != 0 && val2 != 0 && val3 != 0) {
                        int sum = val1 + val2 + val3;
                        if (sum > bestTriple) {
                            bestTriple = sum;
                        }
                    }
                }
                if (bestTriple >= 16) {
                    maxValue += bestTriple;
                    if (this.type != 5) {
                        maxValue -= 10;
                    }
                }
            }
        }
        return maxValue;
    }

    public static int getUnset() {
        return -1;
    }

    /**
     * Counts only hand.getTiles(); melded sets are read separately by the strategy updaters
     * through getPungs, getKongs and getChows.
     */
    private void loadCounts(Hand hand) {
        for (int i = 0; i < 34; i++) {
            this.tileCounts[i] = 0;
        }
        Tile[] hd = hand.getTiles();
        for (int i = 0; i < hd.length; i++) {
            this.tileCounts[hd[i].getNumber()]++;
        }
    }

    /**
     * Extra value per held copy, added by evaluateHand. Example: type 4, handMode -1, suitHint 1,
     * lookahead on, tile 13 with one matching query.getDoras() entry: 1 + 10 + 1 + 1 = 13.
     */
    private int tileWeight(int number) {
        int s = 0;
        // Type 0 gives no per-tile weight, so its value comes from searchBestValue alone.
        if (this.type == 0) {
            return 0;
        }
        if (number < 27) {
            // Numbered tiles weigh 1, except positions 0 and 8 for type 4 in handMode 5.
            if (this.type != 4 || this.handMode != 5) {
                s = 1;
            } else if (number % 9 > 0 && number % 9 < 8) {
                s = 1;
            }
        } else {
            if (this.type == 8 || this.type == 7 || this.type == 4) {
                // Types 4, 7 and 8 add 10 for tiles 31-33 in handMode 3 and for 27-30 in handMode
                // 4.
                if (this.handMode == 3 && number > 30) {
                    s = 10;
                }
                if (this.handMode == 4 && number >= 27 && number < 31) {
                    s += 10;
                }
            }
            if (this.type == 4) {
                // Type 4 with dangerFlag adds 1 for tiles 31-33, 27 + getSeatWind() or 27 +
                // getRoundIndex() / 4 only while getVisibleCount is 0. Other types allow values below
                // 2.
                if (this.dangerFlag && this.handMode != 5 && this.query.getVisibleCount(number) == 0 && (number > 30 || number == this.query.getSeatWind() + 27 || number == this.query.getRoundIndex() / 4 + 27)) {
                    s++;
                }
            } else if ((this.type != 5 || this.dangerFlag) && this.query.getVisibleCount(number) < 2 && (number > 30 || number == this.query.getSeatWind() + 27 || number == this.query.getRoundIndex() / 4 + 27)) {
                s++;
            }
        }
        if (this.suitHint >= 0) {
            if (number / 9 == this.suitHint) {
                s += 10;
            } else if (number > 26 && this.mixedFlag) {
                s += 8;
            }
        }
        // Each matching entry adds 1, so a kind listed twice adds 2.
        for (int h : this.query.getDoras()) {
            if (number == h) {
                s++;
            }
        }
        // Types above 2 add 1 for numbered positions 1-7 while lookahead is on.
        if (this.type > 2 && this.allowLookahead && number < 27 && number % 9 > 0 && number % 9 < 8) {
            s++;
        }
        return s;
    }

    /**
     * Types 3, 4, 6, 7 and 8 each have their own mode chooser; this call leaves handMode, suitHint
     * and callFlag unchanged for types 0-2 and 5.
     */
    private void updateByType(Hand hand) {
        switch (this.type) {
            case 3:
                updateStrategyBasic(hand);
                break;
            case 4:
                updateStrategyAlt(hand);
                break;
            case 6:
                updateStrategySimple();
                break;
            case 7:
                updateStrategy(hand);
                break;
            case 8:
                updateStrategyFull(hand);
                break;
            default:
                break;
        }
    }

    /**
     * visibleCounts adds getVisibleCount per tile, this hand and the incoming tile; 4 - visibleCounts
     * is used as unseen copies.
     */
    private void loadCountsWithTile(Hand hand, Tile cd) {
        for (int i = 0; i < 34; i++) {
            this.visibleCounts[i] = this.query.getVisibleCount(i);
        }
        Tile[] hd = hand.getTiles();
        for (int i = 0; i < hd.length; i++) {
            this.visibleCounts[hd[i].getNumber()]++;
        }
        // cd is null when there is no incoming tile, and then only the hand's tiles are added.
        if (cd != null) {
            this.visibleCounts[cd.getNumber()]++;
        }
    }

    /**
     * Returns the safety part of a discard's score, added to the hand value in chooseDiscard; a
     * larger result favours that discard. Types 0 and 2 always get 0.
     */
    private int countDanger(int number) {
        if (this.type == 0 || this.type == 2) {
            return 0;
        }
        if (this.type == 1) {
            int d = 0;
            for (int i = 1; i < this.playerCount; i++) {
                if (this.query.isFuritenAt(i, number)) {
                    d += 4;
                } else if (number < 27) {
                    boolean safe;
                    // Numbered test: the tile passes when it is at position 0-2 or number - 3 is
                    // furiten for that seat, and also at position 6-8 or number + 3 is furiten.
                    // Example: position 4 passes only with both number - 3 and number + 3 furiten,
                    // adding 3 for type 1.
                    if (number % 9 <= 2 || this.query.isFuritenAt(i, number - 3)) {
                        safe = true;
                    } else {
                        safe = false;
                    }
                    if (safe && number % 9 < 6 && !this.query.isFuritenAt(i, number + 3)) {
                        safe = false;
                    }
                    if (safe) {
                        d += 3;
                    }
                } else if (!this.query.hasDeclared(i)) {
                    d += 2;
                }
            }
            return d;
        }
        int total = 0;
        for (int i = 1; i < this.playerCount; i++) {
            boolean okDang = this.query.hasDeclared(i);
            // Other types weigh a seat only when it has declared, or every seat under defenseFlag,
            // and only if the tile is not furiten for it; d starts at 2 and drops to 1 on the
            // numbered test or for an honor seen beyond the copies held.
            if ((this.defenseFlag || okDang) && !this.query.isFuritenAt(i, number)) {
                int d = 2;
                if (number < 27) {
                    boolean flag2;
                    int m = number % 9;
                    if (m <= 2 || this.query.isFuritenAt(i, number - 3)) {
                        flag2 = true;
                    } else {
                        flag2 = false;
                    }
                    if (flag2 && m < 6 && !this.query.isFuritenAt(i, number + 3)) {
                        flag2 = false;
                    }
                    if (flag2) {
                        d = 1;
                    }
                } else if (this.visibleCounts[number] - this.tileCounts[number] != 0) {
                    d = 1;
                }
                if (okDang) {
                    if (this.type != 5) {
                        int[] doras = this.query.getDoras();
                        for (int k = doras.length - 1; k >= 0; k--) {
                            if (doras[k] == number) {
                                d++;
                            }
                        }
                    }
                    // Declared seats are weighed more heavily: +1 per matching dora entry (not
                    // type 5), then times 3 for types 4, 5, 6 and 8, times 2 otherwise, and
                    // doubled again with that seat's claim flag.
                    switch (this.type) {
                        case 4:
                        case 5:
                        case 6:
                        case 8:
                            d *= 3;
                            break;
                        default:
                            d *= 2;
                            break;
                    }
                    if (this.claimFlags[i]) {
                        d *= 2;
                    }
                }
                total += d;
            }
        }
        // Example: type 8, one declared seat, d = 2 times 3 times 2 = 12, gives 20 - 12 + 20 = 28;
        // defenseFlag would make it 112.
        int danger = 20 - total;
        if (this.type == 8 || this.type == 6 || this.type == 4) {
            danger += 20;
        }
        if (this.defenseFlag) {
            danger *= 4;
        }
        if ((this.type != 8 && this.type != 4) || !this.aggressiveFlag) {
            return danger;
        }
        return danger / 4;
    }

    /**
     * Returns the hand index to discard, or 13 for the incoming tile. The full search leaves
     * bestHandValue at the value of the chosen discard.
     */
    private int chooseDiscard(Hand hand, Tile add) {
        int res;
        // Types 0 and 1 first drop the first lone honor, then the first lone numbered tile with no
        // held neighbour within two. These shortcuts leave bestHandValue unchanged.
        if (this.type < 2) {
            for (int i = 27; i < 34; i++) {
                if (this.tileCounts[i] == 1) {
                    res = findTileIndex(hand, i);
                    if (res < 0) {
                        res = 13;
                    }
                    return res;
                }
            }
            for (int i = 0; i < 27; i++) {
                if (this.tileCounts[i] != 0 && this.tileCounts[i] <= 1 && this.query.isDiscardable(i)) {
                    int pos = i % 9;
                    if ((pos <= 0 || this.tileCounts[i - 1] <= 0) && (pos <= 1 || this.tileCounts[i - 2] <= 0) && (pos >= 8 || this.tileCounts[i + 1] <= 0)
                            && (pos >= 7 || this.tileCounts[i + 2] <= 0)) {
                        res = findTileIndex(hand, i);
                        if (res < 0) {
                            res = 13;
                        }
                        return res;
                    }
                }
            }
        }
        Tile[] hd = hand.getTiles();
        int maxValue = -1;
        int dis = 0;
        int bestHandValue = -1;
        // Each discardable kind is tried by removing one copy and marking it in lastDiscard; the
        // score is evaluateHand plus countDanger. Ties keep the lower kind because the comparison
        // is strict.
        for (int i = 0; i < 34; i++) {
            if (this.tileCounts[i] != 0 && this.query.isDiscardable(i)) {
                this.tileCounts[i]--;
                this.lastDiscard = i;
                int handValue = evaluateHand();
                int dang = countDanger(i) + handValue;
                if (this.type > 2) {
                    boolean okFlag;
                    // Types above 2 add 1 unless the kind is at position 4 and every copy, in the
                    // hand and the incoming tile, has its flag set.
                    if (i < 27 && i % 9 == 4) {
                        okFlag = false;
                        for (int v = hd.length - 1; v >= 0; v--) {
                            if (hd[v].getNumber() == i && !hd[v].isFlagSet()) {
                                okFlag = true;
                                break;
                            }
                        }
                        if (!okFlag && add != null && add.getNumber() == i && !add.isFlagSet()) {
                            okFlag = true;
                        }
                    } else {
                        okFlag = true;
                    }
                    if (okFlag) {
                        dang++;
                    }
                }
                if (dang > maxValue) {
                    dis = i;
                    maxValue = dang;
                    bestHandValue = handValue;
                }
                this.tileCounts[i]++;
            }
        }
        // Stays -1 when no kind is discardable; then kind 0 is looked up.
        this.bestHandValue = bestHandValue;
        int discard = findTileIndex(hand, dis);
        // When the chosen kind's first hand copy has its flag set and the incoming tile is the
        // same kind, the incoming tile is given up instead.
        if (discard >= 0 && discard < hd.length && add != null && hd[discard].getNumber() == add.getNumber() && hd[discard].isFlagSet()) {
            return 13;
        }
        if (discard >= 0 && discard < 13) {
            return discard;
        }
        return 13;
    }

    /**
     * Mode chooser for type 7, skipped while handMode is 0-2. Melded and held honors pick handMode
     * 3 or 4 first; otherwise a dominant suit sets suitHint, callFlag and possibly mixedFlag, then
     * pair count and wall size pick handMode 1 or 0.
     */
    private void updateStrategy(Hand hand) {
        if (this.handMode < 0 || this.handMode > 2) {
            Tile[][] pungs = hand.getPungs();
            Tile[][] kongs = hand.getKongs();
            Tile[][] closedKongs = hand.getClosedKongs();
            int[] isPung = new int[34];
            if (pungs != null) {
                for (int q = 0; q < pungs.length; q++) {
                    isPung[pungs[q][0].getNumber()] = 1;
                }
            }
            if (kongs != null) {
                for (int q = 0; q < kongs.length; q++) {
                    isPung[kongs[q][0].getNumber()] = 1;
                }
            }
            if (closedKongs != null) {
                for (int q = 0; q < closedKongs.length; q++) {
                    isPung[closedKongs[q][0].getNumber()] = 1;
                }
            }
            // Melded kinds count 3, held ones up to 3. Example: a melded 31, two held 32 and one
            // 33 give 3 + 2 + 1 = 6, above 5.
            int k = (isPung[31] + isPung[32] + isPung[33]) * 3;
            for (int i = 31; i < 34; i++) {
                if (this.tileCounts[i] > 2) {
                    k += 3;
                } else {
                    k += this.tileCounts[i];
                }
            }
            if (k > 5) {
                int i;
                // Taken only if each kind is melded, held three times, or has getVisibleCount plus
                // held at most 3.
                for (i = 31; i < 34 && (isPung[i] > 0 || this.tileCounts[i] > 2 || this.query.getVisibleCount(i) + this.tileCounts[i] <= 3); i++) {
                }
                if (i == 34) {
                    this.handMode = 3;
                    return;
                }
            }
            int q = (isPung[27] + isPung[28] + isPung[29] + isPung[30]) * 3;
            for (int i = 27; i < 31; i++) {
                if (this.tileCounts[i] > 2) {
                    q += 3;
                } else {
                    q += this.tileCounts[i];
                }
            }
            if (q > 7) {
                int i;
                for (i = 27; i < 31 && (isPung[i] > 0 || this.tileCounts[i] > 2 || this.query.getVisibleCount(i) + this.tileCounts[i] <= 3); i++) {
                }
                if (i == 31) {
                    this.handMode = 4;
                    return;
                }
            }
            // Resets to -1 before the later tests, so a mode 3 or 4 from an earlier turn lapses
            // when its condition no longer holds.
            this.handMode = -1;
            int[] color = new int[4];
            for (int i = 0; i < 34; i++) {
                color[i / 9] += this.tileCounts[i];
            }
            int suit;
            if (color[1] > color[0]) {
                suit = 1;
            } else {
                suit = 0;
            }
            if (color[2] > color[suit]) {
                suit = 2;
            }
            // More than 8 tiles in one numbered suit hints that suit; counting honors it needs
            // more than 9, and then mixedFlag is set.
            if (color[suit] > 8) {
                this.suitHint = suit;
                this.callFlag = true;
            } else if (color[suit] + color[3] > 9) {
                this.suitHint = suit;
                this.mixedFlag = true;
                this.callFlag = true;
            }
            int pairCount = 0;
            if (this.allowLookahead) {
                for (int i = 0; i < 34; i++) {
                    if (this.tileCounts[i] > 1) {
                        pairCount++;
                    }
                }
            }
            // pairCount stays 0 without lookahead, so handMode 1 needs lookahead and more than
            // four pairs.
            if (pairCount > 4) {
                this.handMode = 1;
                return;
            }
            // Below 35 wall tiles handMode becomes 0 unless an earlier test returned.
            if (this.query.getWallCount() < 35) {
                this.handMode = 0;
            }
        }
    }

    /**
     * Mode chooser for type 4, skipped in handModes 0, 1, 2 and 5. With dangerFlag clear it checks
     * honor modes 3 and 4 and then picks a suit hint and suitAllowed; with dangerFlag set it may
     * choose handMode 5. Pair and triplet counts can then pick 2 or 1, and a short wall forces 0.
     */
    private void updateStrategyAlt(Hand hand) {
        if ((this.handMode >= 0 && this.handMode <= 2) || this.handMode == 5) {
            return;
        }
        Tile[][] pung = hand.getPungs();
        Tile[][] kong = hand.getKongs();
        Tile[][] closedKongs = hand.getClosedKongs();
        Tile[][] chow = hand.getChows();
        int[] isKong = new int[34];
        if (pung != null) {
            for (int q = 0; q < pung.length; q++) {
                isKong[pung[q][0].getNumber()] = 1;
            }
        }
        if (kong != null) {
            for (int q = 0; q < kong.length; q++) {
                isKong[kong[q][0].getNumber()] = 1;
            }
        }
        if (closedKongs != null) {
            for (int q = 0; q < closedKongs.length; q++) {
                isKong[closedKongs[q][0].getNumber()] = 1;
            }
        }
        int numc = 0;
        if (chow != null) {
            numc = chow.length;
        }
        // c19 counts held copies at positions 0 and 8 of every suit (0, 8, 9, 17, 18, 26) plus all
        // honors.
        int c19 = this.tileCounts[0] + this.tileCounts[8] + this.tileCounts[9] + this.tileCounts[17] + this.tileCounts[18];
        for (int i = 26; i < 34; i++) {
            c19 = this.tileCounts[i] + c19;
        }
        boolean safety = false;
        // safety is set by a triplet at position 0 or 8, or a run at 0-2 or 6-8 in any suit. An
        // honor triplet also sets it, as does a pair at 31-33, 27 + getRoundIndex() / 4 or 27 +
        // getSeatWind().
        for (int i = 0; i < 26; i += 9) {
            if (this.tileCounts[i] > 2 || this.tileCounts[i + 8] > 2) {
                safety = true;
                break;
            }
            if (this.tileCounts[i] > 0 && this.tileCounts[i + 1] > 0 && this.tileCounts[i + 2] > 0) {
                safety = true;
                break;
            }
            if (this.tileCounts[i + 6] > 0 && this.tileCounts[i + 7] > 0 && this.tileCounts[i + 8] > 0) {
                safety = true;
                break;
            }
        }
        for (int i = 27; i < 34; i++) {
            if (this.tileCounts[i] > 2) {
                safety = true;
                break;
            }
            if (this.tileCounts[i] == 2 && (i > 30 || i == this.query.getRoundIndex() / 4 + 27 || i == this.query.getSeatWind() + 27)) {
                safety = true;
            }
        }
        int[] color = new int[4];
        if (!this.dangerFlag) {
            int q = (isKong[31] + isKong[32] + isKong[33]) * 3;
            for (int i = 31; i < 34; i++) {
                if (this.tileCounts[i] > 2) {
                    q += 3;
                } else {
                    q += this.tileCounts[i];
                }
            }
            if (q > 5) {
                int i;
                for (i = 31; i < 34 && (isKong[i] > 0 || this.tileCounts[i] > 2 || this.query.getVisibleCount(i) + this.tileCounts[i] <= 3); i++) {
                }
                if (i == 34) {
                    this.handMode = 3;
                    return;
                }
            }
            int q2 = (isKong[27] + isKong[28] + isKong[29] + isKong[30]) * 3;
            for (int i = 27; i < 31; i++) {
                if (this.tileCounts[i] > 2) {
                    q2 += 3;
                } else {
                    q2 += this.tileCounts[i];
                }
            }
            if (q2 > 7) {
                int i;
                for (i = 27; i < 31 && (isKong[i] > 0 || this.tileCounts[i] > 2 || this.query.getVisibleCount(i) + this.tileCounts[i] <= 3); i++) {
                }
                if (i == 31) {
                    this.handMode = 4;
                    return;
                }
            }
            this.handMode = -1;
            boolean[] combo = new boolean[4];
            for (int i = 0; i < 34; i++) {
                int suit = i / 9;
                // Single honors are left out of the suit totals; melded sets add 3 to their suit
                // and mark it in combo, and chows do the same below.
                if (i < 27 || this.tileCounts[i] > 1) {
                    color[suit] += this.tileCounts[i];
                }
                color[suit] += isKong[i] * 3;
                if (isKong[i] > 0) {
                    combo[suit] = true;
                }
            }
            if (numc > 0) {
                for (int k = numc - 1; k >= 0; k--) {
                    int val = chow[k][0].getNumber() / 9;
                    color[val] += 3;
                    combo[val] = true;
                }
            }
            int best = 0;
            if (color[1] > color[0]) {
                best = 1;
            }
            if (color[2] > color[1]) {
                best = 2;
            }
            // A suit is hinted only when no other numbered suit holds a melded set.
            boolean okComb = true;
            for (int k = 0; k < 3; k++) {
                if (best != k && combo[k]) {
                    okComb = false;
                    break;
                }
            }
            if (okComb) {
                if (color[best] > 8 && !combo[3]) {
                    this.suitHint = best;
                    this.callFlag = true;
                } else if (color[best] + color[3] > 8) {
                    // With honors above 9 and no melded set in the best suit, the honors
                    // themselves become the hint (suitHint 3).
                    if (this.handMode < 3 && color[3] > 9 && !combo[best]) {
                        this.suitHint = 3;
                        this.callFlag = true;
                    } else {
                        this.suitHint = best;
                        this.mixedFlag = true;
                        this.callFlag = true;
                    }
                }
            }
            // suitAllowed restricts the search to the hinted suit, plus honors when mixedFlag is
            // set; with no hint every suit is allowed.
            if (this.suitHint >= 0) {
                for (int i = 0; i < 4; i++) {
                    this.suitAllowed[i] = false;
                }
                this.suitAllowed[this.suitHint] = true;
                if (this.mixedFlag) {
                    this.suitAllowed[3] = true;
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    this.suitAllowed[i] = true;
                }
            }
        } else if (!safety && this.query.getKuitanHan() > 0 && c19 < 5 && this.allowLookahead) {
            this.handMode = 5;
            this.callFlag = true;
            return;
        }
        if (numc == 0) {
            int pairCount = 0;
            int tripletCount = 0;
            for (int i = 0; i < 34; i++) {
                if (this.suitAllowed[i / 9]) {
                    if (this.tileCounts[i] > 1) {
                        pairCount++;
                    }
                    if (this.tileCounts[i] > 2) {
                        tripletCount++;
                    }
                    if (isKong[i] > 0) {
                        tripletCount++;
                    }
                }
            }
            // A triplet counts both as a pair and as a triplet. Example: two triplets and three
            // more pairs in allowed suits give 2 * 2 + 5 = 9, above 6, so handMode 2.
            int k = tripletCount * 2 + pairCount;
            if (!this.allowLookahead) {
                pairCount = 0;
            }
            if (k > 6) {
                if (this.suitHint < 0 && color[3] > 9) {
                    this.suitHint = 3;
                }
                this.handMode = 2;
                return;
            }
            if (pairCount > 4) {
                this.handMode = 1;
                return;
            }
        }
        // handMode 5 also follows from more than two held position 1-7 tiles matching
        // query.getDoras() entries.
        if (this.query.getKuitanHan() > 0 && this.allowLookahead && c19 < 4 && !safety) {
            int[] doras = this.query.getDoras();
            int q = 0;
            for (int k = 0; k < doras.length; k++) {
                int h = doras[k];
                if (h < 27) {
                    int r = h % 9;
                    if (r != 0 && r != 8) {
                        q += this.tileCounts[h];
                    }
                }
            }
            if (q > 2) {
                this.handMode = 5;
                this.callFlag = true;
            }
        }
        // Below 50 wall tiles handMode becomes 0, overriding a handMode 5 chosen just above.
        if (this.query.getWallCount() < 50) {
            this.handMode = 0;
        }
    }

    /**
     * Mode chooser for type 6, which works only while handMode is negative. The -2 left by
     * startTurn triggers a one-time count of distinct kinds at positions 0 and 8 and honors; more
     * than 8 selects handMode 2, which evaluateHand scores with countGroups. Otherwise it may set
     * a suit hint (without callFlag), then handMode 1 for many pairs or 0 for a short wall.
     */
    private void updateStrategySimple() {
        if (this.handMode < 0) {
            if (this.handMode < -1) {
                int k = 0;
                for (int i = 0; i < 27; i += 9) {
                    if (this.tileCounts[i] > 0) {
                        k++;
                    }
                    if (this.tileCounts[i + 8] > 0) {
                        k++;
                    }
                }
                for (int j = 27; j < 34; j++) {
                    if (this.tileCounts[j] > 0) {
                        k++;
                    }
                }
                if (k > 8) {
                    this.handMode = 2;
                    return;
                }
                this.handMode = -1;
            }
            int[] color = new int[4];
            if (!this.dangerFlag) {
                this.handMode = -1;
                for (int p = 0; p < 34; p++) {
                    if (p < 27 || this.tileCounts[p] > 1) {
                        color[p / 9] += this.tileCounts[p];
                    }
                }
                int q;
                if (color[1] > color[0]) {
                    q = 1;
                } else {
                    q = 0;
                }
                if (color[2] > color[1]) {
                    q = 2;
                }
                // Honors count toward color[3] only when paired, so a single suit needs more than
                // 9 tiles and suit plus honors more than 9.
                if (color[q] > 9) {
                    this.suitHint = q;
                } else if (color[q] + color[3] > 9) {
                    this.suitHint = q;
                    this.mixedFlag = true;
                }
                if (this.suitHint >= 0) {
                    for (int i2 = 0; i2 < 4; i2++) {
                        this.suitAllowed[i2] = false;
                    }
                    this.suitAllowed[this.suitHint] = true;
                    if (this.mixedFlag) {
                        this.suitAllowed[3] = true;
                    }
                } else {
                    for (int i3 = 0; i3 < 4; i3++) {
                        this.suitAllowed[i3] = true;
                    }
                }
            }
            if (this.allowLookahead) {
                int toitsu = 0;
                for (int i4 = 0; i4 < 34; i4++) {
                    if (this.suitAllowed[i4 / 9] && this.tileCounts[i4] > 1) {
                        toitsu++;
                    }
                }
                if (toitsu > 4) {
                    this.handMode = 1;
                    return;
                }
            }
            if (this.query.getWallCount() < 40) {
                this.handMode = 0;
            }
        }
    }

    /**
     * Mode chooser for type 3, active only while handMode is negative. A one-time count of more
     * than 9 distinct edge and honor kinds picks handMode 3, scored by countGroups; otherwise
     * triplets (held and melded) and pairs pick 2 or 1, and a short wall picks 0.
     */
    private void updateStrategyBasic(Hand hand) {
        if (this.handMode < 0) {
            if (this.handMode < -1) {
                int k = 0;
                for (int i = 0; i < 27; i += 9) {
                    if (this.tileCounts[i] > 0) {
                        k++;
                    }
                    if (this.tileCounts[i + 8] > 0) {
                        k++;
                    }
                }
                for (int j = 27; j < 34; j++) {
                    if (this.tileCounts[j] > 0) {
                        k++;
                    }
                }
                if (k > 9) {
                    this.handMode = 3;
                    return;
                }
                this.handMode = -1;
            }
            Tile[][] pungs = hand.getPungs();
            Tile[][] kongs = hand.getKongs();
            Tile[][] closedKongs = hand.getClosedKongs();
            int pairCount = 0;
            int k = 0;
            for (int k3 = 0; k3 < 34; k3++) {
                if (this.tileCounts[k3] > 1) {
                    pairCount++;
                }
                if (this.tileCounts[k3] > 2) {
                    k++;
                }
            }
            if (pungs != null) {
                k += pungs.length;
            }
            if (kongs != null) {
                k += kongs.length;
            }
            if (closedKongs != null) {
                k += closedKongs.length;
            }
            // Example: one held triplet, one melded pung and three pairs (the triplet among them)
            // give 2 * 2 + 3 = 7, above 5, so handMode 2.
            int k2 = (k * 2) + pairCount;
            if (!this.allowLookahead) {
                pairCount = 0;
            }
            if (k2 > 5) {
                this.handMode = 2;
                return;
            }
            if (pairCount > 3) {
                this.handMode = 1;
                return;
            }
            if (this.query.getWallCount() < 35) {
                this.handMode = 0;
            }
        }
    }

    // counts distinct terminal and honor tiles, plus one for the first pair among them
    private int countGroups() {
        int count = 0;
        boolean pairFound = false;
        for (int i = 0; i < 27; i++) {
            if (this.tileCounts[i] > 0) {
                count++;
                if (!pairFound && this.tileCounts[i] > 1) {
                    count++;
                    pairFound = true;
                }
            }
            // Jumps from position 0 to position 8; the loop's own increment then reaches the next
            // suit, so only kinds 0, 8, 9, 17, 18 and 26 are read. Example: one of kind 0, two of
            // 8 and honors 27 and 31 give 1 + 2 + 1 + 1 = 5.
            i += 8;
            if (this.tileCounts[i] > 0) {
                count++;
                if (!pairFound && this.tileCounts[i] > 1) {
                    count++;
                    pairFound = true;
                }
            }
        }
        for (int i = 27; i < 34; i++) {
            if (this.tileCounts[i] > 0) {
                count++;
                if (!pairFound && this.tileCounts[i] > 1) {
                    count++;
                    pairFound = true;
                }
            }
        }
        return count;
    }

    /**
     * Mode chooser for type 8: like the type 4 chooser but with no handMode 5, a honors-included
     * suit threshold above 9 and a wall limit of 40.
     */
    private void updateStrategyFull(Hand hand) {
        if (this.handMode < 0 || this.handMode > 2) {
            Tile[][] pungs = hand.getPungs();
            Tile[][] kongs = hand.getKongs();
            Tile[][] closedKongs = hand.getClosedKongs();
            Tile[][] chow = hand.getChows();
            int[] isKong = new int[34];
            if (pungs != null) {
                for (int q = 0; q < pungs.length; q++) {
                    isKong[pungs[q][0].getNumber()] = 1;
                }
            }
            if (kongs != null) {
                for (int q2 = 0; q2 < kongs.length; q2++) {
                    isKong[kongs[q2][0].getNumber()] = 1;
                }
            }
            if (closedKongs != null) {
                for (int q3 = 0; q3 < closedKongs.length; q3++) {
                    isKong[closedKongs[q3][0].getNumber()] = 1;
                }
            }
            int numc;
            if (chow != null) {
                numc = chow.length;
            } else {
                numc = 0;
            }
            int[] color = new int[4];
            if (!this.dangerFlag) {
                int k2 = (isKong[31] + isKong[32] + isKong[33]) * 3;
                for (int k = 31; k < 34; k++) {
                    if (this.tileCounts[k] > 2) {
                        k2 += 3;
                    } else {
                        k2 += this.tileCounts[k];
                    }
                }
                if (k2 > 5) {
                    int k;
                    for (k = 31; k < 34 && (isKong[k] > 0 || this.tileCounts[k] > 2 || this.query.getVisibleCount(k) + this.tileCounts[k] <= 3); k++) {
                    }
                    if (k == 34) {
                        this.handMode = 3;
                        return;
                    }
                }
                int q4 = (isKong[27] + isKong[28] + isKong[29] + isKong[30]) * 3;
                for (int k = 27; k < 31; k++) {
                    if (this.tileCounts[k] > 2) {
                        q4 += 3;
                    } else {
                        q4 += this.tileCounts[k];
                    }
                }
                if (q4 > 7) {
                    int k;
                    for (k = 27; k < 31 && (isKong[k] > 0 || this.tileCounts[k] > 2 || this.query.getVisibleCount(k) + this.tileCounts[k] <= 3); k++) {
                    }
                    if (k == 31) {
                        this.handMode = 4;
                        return;
                    }
                }
                this.handMode = -1;
                boolean[] combo = new boolean[4];
                for (int k = 0; k < 34; k++) {
                    int q5 = k / 9;
                    if (k < 27 || this.tileCounts[k] > 1) {
                        color[q5] += this.tileCounts[k];
                    }
                    color[q5] += isKong[k] * 3;
                    if (isKong[k] > 0) {
                        combo[q5] = true;
                    }
                }
                if (numc > 0) {
                    for (int q = numc - 1; q >= 0; q--) {
                        int q5 = chow[q][0].getNumber() / 9;
                        color[q5] += 3;
                        combo[q5] = true;
                    }
                }
                int q6;
                if (color[1] > color[0]) {
                    q6 = 1;
                } else {
                    q6 = 0;
                }
                if (color[2] > color[1]) {
                    q6 = 2;
                }
                boolean okComb = true;
                for (int q7 = 0; q7 < 3; q7++) {
                    if (q6 != q7 && combo[q7]) {
                        okComb = false;
                        break;
                    }
                }
                if (okComb) {
                    if (color[q6] > 8 && !combo[3]) {
                        this.suitHint = q6;
                        this.callFlag = true;
                    } else if (color[q6] + color[3] > 9) {
                        if (this.handMode < 3 && color[3] > 9 && !combo[q6]) {
                            this.suitHint = 3;
                            this.callFlag = true;
                        } else {
                            this.suitHint = q6;
                            this.mixedFlag = true;
                            this.callFlag = true;
                        }
                    }
                }
                if (this.suitHint >= 0) {
                    for (int k = 0; k < 4; k++) {
                        this.suitAllowed[k] = false;
                    }
                    this.suitAllowed[this.suitHint] = true;
                    if (this.mixedFlag) {
                        this.suitAllowed[3] = true;
                    }
                } else {
                    for (int k = 0; k < 4; k++) {
                        this.suitAllowed[k] = true;
                    }
                }
            }
            if (numc == 0) {
                int k = 0;
                int k2 = 0;
                for (int i = 0; i < 34; i++) {
                    if (this.suitAllowed[i / 9]) {
                        if (this.tileCounts[i] > 1) {
                            k2++;
                        }
                        if (this.tileCounts[i] > 2) {
                            k++;
                        }
                        if (isKong[i] > 0) {
                            k++;
                        }
                    }
                }
                k = (k * 2) + k2;
                if (!this.allowLookahead) {
                    k2 = 0;
                }
                if (k > 6) {
                    if (this.suitHint < 0 && color[3] > 9) {
                        this.suitHint = 3;
                    }
                    this.handMode = 2;
                    return;
                }
                if (k2 > 4) {
                    this.handMode = 1;
                    return;
                }
            }
            if (this.query.getWallCount() < 40) {
                this.handMode = 0;
            }
        }
    }

    /**
     * Scores tileCounts: countGroups for type 6 in handMode 2 and type 3 in handMode 3, otherwise
     * searchBestValue plus tileWeight times copies held.
     */
    private int evaluateHand() {
        int val;
        if (this.type == 6 && this.handMode == 2) {
            val = countGroups();
        } else if (this.type == 3 && this.handMode == 3) {
            val = countGroups();
        } else {
            if (this.type > 3 && this.type != 7) {
                // Fresh scratch arrays for each evaluation; they are nulled afterward, so a direct
                // searchBestValue call from elsewhere sees null and skips the parts that use them.
                this.tempCounts = new int[25];
                this.tempScores = new int[25];
            }
            val = searchBestValue(false);
            if (this.type != 0) {
                for (int i = 0; i < 34; i++) {
                    if (this.tileCounts[i] != 0) {
                        val += tileWeight(i) * this.tileCounts[i];
                    }
                }
            }
            this.tempCounts = null;
            this.tempScores = null;
        }
        return val;
    }

    /**
     * Returns a held kind OR'd with 1024 (e.g. 31 becomes 1055), or 0. Types 3 and 4 scan every
     * kind, the rest only honors. A kind qualifies with four held, or one held plus a matching
     * pung; type 5 needs four held.
     */
    private int findSafeDiscard(Hand hand) {
        int result = 0;
        if (!this.defenseFlag && this.handMode != 1 && (this.type != 3 || this.handMode != 3) && (this.type != 8 && this.type != 4 || !this.latePhase)
                && (this.type != 5 || this.allowLookahead)) {
            int t = this.type != 3 && this.type != 4 ? 27 : 0;
            Tile[][] vi = hand.getPungs();
            for (int i = t; i < 34; i++) {
                int count = this.tileCounts[i];
                if (count != 0 && (count <= 1 || count >= 4)) {
                    if (this.type == 5) {
                        if (count == 4) {
                            return i | 1024;
                        }
                    } else {
                        if (count == 1) {
                            int h;
                            for (h = vi.length - 1; h >= 0 && vi[h][0].getNumber() != i; h--) {
                            }
                            if (h < 0) {
                                continue;
                            }
                        }
                        // Types other than 3 and 4 take the first qualifying kind at once; types 3
                        // and 4 take it only when the hand without it, plus a bonus, scores
                        // higher.
                        if (this.type != 3 && this.type != 4) {
                            return i | 1024;
                        }
                        int val2;
                        int val1;
                        if (this.type == 3) {
                            val2 = searchBestValue(false);
                            this.tileCounts[i] = 0;
                            // Example: type 3 with four held, current value 50 and 40 without the
                            // kind: 18 + 40 + 2 = 60 beats 50.
                            val1 = (count == 4 ? 18 : 0) + (searchBestValue(false) + 2);
                        } else {
                            val2 = evaluateHand();
                            this.tileCounts[i] = 0;
                            val1 = (count == 4 ? 24 : 0) + (evaluateHand() + 2) + tileWeight(i) * count;
                        }
                        // Restores the count before comparing, so a return leaves tileCounts
                        // intact.
                        this.tileCounts[i] = count;
                        if (val1 > val2) {
                            return i | 1024;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Seat 0 is skipped; only the other seats' flags count.
     */
    private boolean anyClaimFlagSet() {
        for (int j = 1; j < this.playerCount; j++) {
            if (this.claimFlags[j]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluates as if lookahead were off, then puts the previous setting back.
     */
    private int evaluateHandNoCall() {
        boolean old = this.allowLookahead;
        this.allowLookahead = false;
        int val = evaluateHand();
        this.allowLookahead = old;
        return val;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Reacts to a game event for a seat and returns a response code, 0 meaning nothing. Events 256
     * and 512 on another seat's tile go through evaluateTile; claim events update flags; 2048 and
     * 524288 may trigger spoken lines for types 3 and 7.
     */
    public final int handleEvent(int event, int player, int source, Tile tile) {
        StringKey c = null;
        int result = 0;
        switch (event) {
            case 512:
                // Another seat's 512 event in latePhase switches on defense.
                if (player > 0 && this.latePhase) {
                    this.defenseFlag = true;
                }
                // falls through
            case 256:
                // A 256 event clears that seat's flag and a 512 event sets it.
                this.claimFlags[player] = event == 512;
                if (player == 0) {
                    this.query.checkWaitsAll(this.waitTiles);
                    // Type 4 with fewer than 15 wall tiles, not ready and not in latePhase
                    // switches to calling mode 0.
                    if (this.type == 4 && !this.latePhase && !this.tenpai && this.query.getWallCount() < 15 && (this.handMode <= 0 || this.handMode == 2 || this.handMode == 5)) {
                        this.callFlag = true;
                        this.handMode = 0;
                    }
                } else {
                    result = evaluateTile(tile, player);
                }
                break;
            case 2048:
                if (player == 0) {
                    switch (this.type) {
                        case 3:
                            c = StringKey.com_mes_yossha;
                            break;
                        case 7:
                            c = StringKey.com_mes_kitawa;
                            break;
                        default:
                            break;
                    }
                    if (c != null) {
                        this.query.sendAction(c);
                    }
                }
                break;
            case 131072:
                // Win when another seat's own tile is among seat 0's waits; any other 131072 event
                // is handled like a claim.
                if (player != 0 && player == source && this.waitTiles[tile.getNumber()]) {
                    result = 524288;
                    break;
                }
                // falls through
            case 8192:
            case 16384:
            case 32768:
            case 65536:
                if (player == 0) {
                    // After seat 0 calls, lookahead stays off for the rest of the hand.
                    this.allowLookahead = false;
                    this.callFlag = true;
                    if (this.type == 4 && anyClaimFlagSet()) {
                        this.query.sendAction(StringKey.com_mes_ippatsukeshi);
                    }
                }
                // Every claim event clears all claim flags, seat 0's included.
                for (int j = 0; j < 4; j++) {
                    this.claimFlags[j] = false;
                }
                break;
            case 524288:
                if (player == 0) {
                    switch (this.type) {
                        case 3:
                            c = StringKey.com_mes_soreda;
                            break;
                        case 7:
                            c = StringKey.com_mes_detawa;
                            break;
                        default:
                            break;
                    }
                } else if (source == 0) {
                    switch (this.type) {
                        case 3:
                            c = StringKey.com_mes_gufu;
                            break;
                        case 7:
                            c = StringKey.com_mes_ojouzu;
                            break;
                        default:
                            break;
                    }
                }
                if (c != null) {
                    this.query.sendAction(c);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Chooses seat 0's move with the hand and the incoming tile (which may be null). It returns
     * 2048 to win on the tile, 4096 when canDeclareNineTerminals holds outside the type 3 and type
     * 6 special modes, findSafeDiscard's 1024 code, or a discard index OR'd with 256 or 512.
     * tileCounts is left matching the hand after the discard.
     */
    public final int decideAction(Hand hand, Tile tile) {
        // Type 0 always takes a winning tile; other types need a positive payment.
        if (tile != null && this.waitTiles[tile.getNumber()]) {
            if (this.type == 0) {
                return 2048;
            }
            if (this.query.currentPayment() > 0) {
                return 2048;
            }
        }
        int result;
        if (this.query.hasDeclared(0)) {
            // 269 is 256 | 13: give up the incoming tile with no special action.
            result = 269;
        } else if (this.query.isShiisanputa()) {
            result = 2048;
        } else {
            // Works on a copy so the real hand is not changed; the counts include the incoming
            // tile.
            Hand test = new Hand(hand);
            loadCounts(test);
            if (tile != null) {
                this.tileCounts[tile.getNumber()]++;
            }
            updateByType(test);
            if ((this.type == 3 && this.handMode == 3) || (this.type == 6 && this.handMode == 2) || !this.query.canDeclareNineTerminals()) {
                if (this.type > 2 && this.type != 6) {
                    result = findSafeDiscard(hand);
                    if (result != 0) {
                        return result;
                    }
                }
                // Refreshes visibleCounts for countDanger and searchBestValue before the discard
                // search.
                loadCountsWithTile(hand, tile);
                if ((this.type == 7 || this.type == 3) && !this.tenpai && this.query.getWallCount() < 12) {
                    this.defenseFlag = true;
                }
                int dis = chooseDiscard(test, tile);
                Tile[] hd = test.getTiles();
                // An index inside the hand swaps that tile for the incoming one; otherwise the
                // copy stays as it was, which is the hand after giving up the incoming tile.
                if (dis < hd.length) {
                    test.removeTile(dis);
                    if (tile != null) {
                        test.addTile(new Tile(tile));
                    }
                }
                boolean[] waits = new boolean[34];
                int action = 256;
                // Recomputes readiness on the hand after the discard; the waits found here decide
                // between 256 and 512.
                this.tenpai = this.query.checkWaits(test, waits);
                if (this.allowLookahead && this.tenpai && !this.defenseFlag && !this.latePhase && (this.type != 8 || this.query.getWallCount() > 15)) {
                    int callA;
                    int callB;
                    int wallMin;
                    // Waits are scanned from kind 33 down. For types 0-3, 5 and 7, 512 is chosen
                    // when the wall exceeds callA, or exceeds wallMin with the wait's paymentFor
                    // below callB; type 2 always chooses 512 on a wait with copies left.
                    switch (this.type) {
                        case 0:
                            callA = 60;
                            callB = 1;
                            wallMin = 0;
                            break;
                        case 1:
                            callA = 59;
                            callB = 7700;
                            wallMin = 0;
                            break;
                        case 3:
                            callA = 59;
                            callB = 7700;
                            wallMin = 0;
                            break;
                        case 5:
                            callA = 59;
                            callB = 7700;
                            wallMin = 10;
                            break;
                        default:
                            callA = 39;
                            callB = 10000;
                            wallMin = 0;
                            break;
                    }
                    // Example: getHonba() 1 and getDepositCount() 2 add 2300 to each positive
                    // paymentFor result.
                    int bonus = this.query.getHonba() * 300 + this.query.getDepositCount() * 1000;
                    int openWaits = 0;
                    int remaining = 0;
                    int i;
                    for (i = 33; i >= 0; i--) {
                        if (waits[i]) {
                            int payment = this.query.paymentFor(test, i);
                            if (payment > 0) {
                                payment += bonus;
                            }
                            // Keeps 256 on the first wait with no count when getRule(2) and
                            // getRule(15) are nonzero and getHonba() is at least 5.
                            if (payment <= 0 && this.query.getRule(2) != 0 && this.query.getRule(15) != 0 && this.query.getHonba() >= 5) {
                                action = 256;
                                break;
                            }
                            // Types 4, 6 and 8 return 256 on any furiten wait; otherwise the first
                            // wait with copies left and a payment below 6000 (type 4) or 7000 sets
                            // 512.
                            if (this.type != 7 && this.type != 5 && this.type > 3) {
                                if (this.query.isFuritenAt(0, i)) {
                                    action = 256;
                                    break;
                                }
                                int left = 4 - this.tileCounts[i] - this.query.getVisibleCount(i);
                                if (left > 0) {
                                    openWaits++;
                                    remaining += left;
                                    if (action == 256 && payment < (this.type == 4 ? 6000 : 7000)) {
                                        action = 512;
                                    }
                                }
                            } else if (this.visibleCounts[i] < 4) {
                                if (this.type == 2) {
                                    action = 512;
                                    break;
                                }
                                if (this.query.getWallCount() > callA) {
                                    action = 512;
                                    break;
                                }
                                // Example: type 1 with 40 wall tiles (not above 59) and a payment
                                // of 3900 below 7700 gives 512. Type 0's callB of 1 passes only
                                // payments of 0 or less.
                                if (this.query.getWallCount() > wallMin && this.query.paymentFor(test, i) < callB) {
                                    action = 512;
                                    break;
                                }
                            }
                        }
                    }
                    // Type 4 also chooses 512 after a full scan with more than two waits and more
                    // than seven copies left.
                    if (this.type == 4 && i < 0 && openWaits > 2 && remaining > 7) {
                        action = 512;
                    }
                    if (this.type == 5 && action == 512) {
                        this.query.sendAction(StringKey.com_mes_yoshikita);
                    }
                }
                // Removes the discarded kind so tileCounts matches the hand after this turn.
                if (dis < hd.length) {
                    this.tileCounts[hd[dis].getNumber()]--;
                } else {
                    this.tileCounts[tile.getNumber()]--;
                }
                // Example: index 5 with action 512 gives 517.
                result = dis | action;
            } else {
                result = 4096;
            }
        }
        return result;
    }

    /**
     * kind indexes a four-entry table; only types 3 and 7 speak, and other types ignore kind.
     */
    public final void speakVoice(int kind) {
        StringKey[] voiceE = new StringKey[]{StringKey.com_mes_fufufu, StringKey.com_mes_fu, StringKey.com_mes_tententen, StringKey.com_mes_ku};
        StringKey[] voiceS = new StringKey[]{StringKey.com_mes_yatta, StringKey.com_mes_u_n, StringKey.com_mes_achaa, StringKey.com_mes_kuso};
        StringKey[] voice;
        switch (this.type) {
            case 3:
                voice = voiceS;
                break;
            case 7:
                voice = voiceE;
                break;
            default:
                voice = null;
                break;
        }
        if (voice != null) {
            this.query.sendAction(voice[kind]);
        }
    }

    /**
     * Prepares a new hand for seat 0: refreshes waits and bestHandValue, and for types above 2
     * resets modes, hints and claim flags and derives dangerFlag, latePhase, endgameFlag,
     * aggressiveFlag and maxScore from the scores. x is compared with a wall figure from the
     * rules, and last == 0 sets dangerFlag.
     */
    public final void startTurn(int x, int last) {
        Hand hd = this.query.getHand();
        this.tenpai = this.query.checkWaits(hd, this.waitTiles);
        this.allowLookahead = true;
        this.callFlag = false;
        this.lastDiscard = -1;
        loadCounts(hd);
        this.bestHandValue = evaluateHand();
        if (this.type > 2) {
            for (int k = 0; k < 4; k++) {
                this.claimFlags[k] = false;
            }
            // Types 3 and 6 start at -2 so their choosers run the one-time edge-and-honor count.
            this.handMode = (this.type != 3 && this.type != 6) ? -1 : -2;
            this.suitHint = -1;
            this.mixedFlag = false;
            this.defenseFlag = false;
            for (int i = 0; i < 4; i++) {
                this.suitAllowed[i] = true;
            }
            int myScore = this.query.getScore(0);
            int maxav = 0;
            for (int i2 = 1; i2 < this.playerCount; i2++) {
                if (this.query.getScore(i2) > myScore) {
                    maxav++;
                }
            }
            int others = 0;
            for (int i3 = 1; i3 < this.playerCount; i3++) {
                others += this.query.getScore(i3);
            }
            // Example: scores 300, 250, 250 and 200 give 900 - 700 = 200; with nobody ahead, type
            // 4 (lo 150) sets dangerFlag, but 200 is below 480, so latePhase stays false.
            int total = myScore * 3 - others;
            int lo;
            int hi;
            switch (this.type) {
                case 3:
                    lo = -500;
                    hi = 480;
                    break;
                case 4:
                    lo = 150;
                    hi = 480;
                    break;
                case 6:
                    lo = 50;
                    hi = 400;
                    break;
                case 8:
                    lo = 60;
                    hi = 480;
                    break;
                default:
                    lo = -500;
                    hi = 640;
                    break;
            }
            this.dangerFlag = false;
            if (this.type == 5) {
                this.dangerFlag = maxav == 0;
            } else if (last == 0) {
                this.dangerFlag = true;
            } else if (maxav <= 1 && total > lo) {
                this.dangerFlag = true;
            }
            this.latePhase = maxav == 0 && total >= hi;
            int wall;
            if (this.query.getRule(18) == 0) {
                wall = 3;
            } else if (this.query.getRule(9) != 0) {
                wall = 15;
            } else {
                wall = 7;
            }
            // wall is 3, 15 or 7 according to rules 18 and 9; endgameFlag holds when x equals it.
            this.endgameFlag = wall == x;
            this.aggressiveFlag = (this.type == 8 || this.type == 4) && ((maxav == 3 && this.endgameFlag) || total < -320);
            this.maxScore = 1;
            if (maxav > 0 && !this.dangerFlag) {
                int gap = 0;
                for (int idx = 1; idx < this.playerCount; idx++) {
                    int diff = this.query.getScore(idx) - myScore;
                    if (diff > gap) {
                        gap = diff;
                    }
                }
                // Spreads the largest deficit over the counted turns left. Example: gap 120, wall
                // 7 and x 5 give 120 / 3 = 40.
                this.maxScore = gap / (wall - x + 1);
            }
        }
    }

    /**
     * Reads the layout writeState produces: a leading byte that is skipped, then one readiness
     * byte for types 0-2 or four bytes for other types. waitTiles is not stored, so it is
     * recomputed at the end.
     */
    public final void readState(ByteArrayInputStream istr) {
        istr.read();
        if (this.type <= 2) {
            this.tenpai = istr.read() != 0;
        } else {
            this.handMode = istr.read();
            // Bytes above 127 come back negative, so 254 restores handMode -2.
            if (this.handMode > 127) {
                this.handMode -= 256;
            }
            this.suitHint = istr.read();
            if (this.suitHint > 127) {
                this.suitHint -= 256;
            }
            int i = istr.read();
            this.mixedFlag = (i & 1) != 0;
            this.defenseFlag = (i & 2) != 0;
            this.tenpai = (i & 4) != 0;
            i = istr.read();
            for (int idx = 0; idx < 4; idx++) {
                // The low four bits are suitAllowed, the high four are claimFlags.
                this.suitAllowed[idx] = ((i >> idx) & 1) != 0;
                this.claimFlags[idx] = ((i >> (idx + 4)) & 1) != 0;
            }
        }
        this.query.checkWaitsAll(this.waitTiles);
    }

    /**
     * Writes a leading 0, then for types above 2 handMode and suitHint as single bytes (-1 becomes
     * 255), a flag byte (1 mixedFlag, 2 defenseFlag, 4 tenpai) and a seat byte. Example: every
     * suit allowed and claimFlags[2] set give 15 | 64 = 79. Types 0-2 write only tenpai.
     */
    public final void writeState(ByteArrayOutputStream ostr) {
        ostr.write(0);
        if (this.type > 2) {
            int i = this.handMode;
            if (i < 0) {
                i += 256;
            }
            ostr.write(i);
            i = this.suitHint;
            if (i < 0) {
                i += 256;
            }
            ostr.write(i);
            i = (this.mixedFlag ? 1 : 0) | (this.defenseFlag ? 2 : 0);
            ostr.write((this.tenpai ? 4 : 0) | i);
            i = 0;
            for (int i2 = 0; i2 < 4; i2++) {
                i |= (this.suitAllowed[i2] ? 1 : 0) << i2;
                i |= (this.claimFlags[i2] ? 1 : 0) << (i2 + 4);
            }
            ostr.write(i);
            return;
        }
        ostr.write(this.tenpai ? 1 : 0);
    }

    public final boolean attachQuery(HandQuery query) {
        this.query = query;
        // Rule 27 selects a three-seat table; this must run before startTurn, because playerCount
        // bounds every seat loop.
        this.playerCount = query.getRule(27) != 0 ? 3 : 4;
        return true;
    }

    public final StringKey getCharacter() {
        return CHARACTERS[this.type];
    }

    /**
     * True for types 2, 6 and 7.
     */
    public final boolean isSpecialStyle() {
        return this.type == 2 || this.type == 6 || this.type == 7;
    }
}
