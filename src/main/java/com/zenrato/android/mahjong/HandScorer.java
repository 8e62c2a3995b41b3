/*
 * Scores a winning mahjong hand. bind attaches the wall, the player and the winning tile.
 * calculate or calculateFor then runs evaluateYaku, which totals han over every decomposition
 * state the winning tile completes, and, if the hand clears wall.minHan and the kansaki checks,
 * computeFu and computePayment derive fu and the payment. evaluateYaku fills a 46-entry count
 * array with hand-wide patterns and gives a copy to evaluateCandidate for each state;
 * sumYakuPoints turns counts into han through rules.yakuHan and settles entries of 13 and more.
 * Results pass between steps through public fields (yakuPoints, candidateScores, bestIndex,
 * fuEntries, score), so the calls must run in that order, each calculation overwrites the last,
 * and scoring may set player.yakuBeforeCall. Tiles are indexes 0 to 33 after masking with 0x3f;
 * below 27 the suit is tile / 9 and the value is tile % 9.
 */
package com.zenrato.android.mahjong;

public final class HandScorer {
    public MahjongPlayer player;
    public HandAnalyzer hand;
    /**
     * 1 when the win is scored as a self draw, 0 for a discard win; set at the start of
     * calculateFor.
     */
    public int isSelfDraw;
    /**
     * 1 when there are no chi, pon or open kan, else 0; closed kans keep it at 1. Selects the low
     * or the high nibble of rules.yakuHan.
     */
    public int isClosed;
    /**
     * Copied from player.waits in bind and indexed by tile 0 to 33; each entry is a bit mask with
     * bit i set when hand.states[i] is completed by that tile.
     */
    public int[] waits;
    public GameSettings rules;
    public WallState wall;
    /**
     * Full code of the winning tile: the low six bits are the tile index, and bit 0x40 adds one to
     * entry 42. calculateFor replaces it for a while when probing other waits.
     */
    public int currentTile;
    /**
     * Set by appendStateFu to the head tile of the last state it processed.
     */
    public int headTile;
    /**
     * Total han of the chosen state after evaluateYaku; computePayment adds 2 to it before using
     * it as a shift.
     */
    public int score;
    /**
     * Capped base amount times 6 or 4, before rounding to a multiple of 100.
     */
    public int basePoints;
    /**
     * Final amount rounded up to 100, or -1 when the hand is not scored as a valid win.
     */
    public int payment;
    /**
     * 0 for an uncapped result, 1 to 5 for the caps chosen in computePayment, in rising order.
     */
    public int limitLevel;
    /**
     * Set to 1 when calculateFor rejects the win under rules.kansaki; reset to 0 at the start of
     * every calculateFor.
     */
    public int passFlag;
    /**
     * One total per decomposition state, 0 for states the winning tile does not complete;
     * reallocated by every calculateFor.
     */
    public int[] candidateScores;
    /**
     * Index into hand.states of the chosen decomposition, -1 when none was scored; computeFu may
     * move it to another state with equal han and more fu.
     */
    public int bestIndex;
    /**
     * Han per entry for the chosen state, after sumYakuPoints has turned counts into han; entry 42
     * collects counts from wall.getDora, wall.getUraDora and tiles with bit 0x40.
     */
    public short[] yakuPoints = new short[46];
    public int fu;
    /**
     * A nonzero value adds entry 10; nothing in this class sets it, so the caller sets it before
     * calculate.
     */
    public int chankan = 0;
    // Fu entries: ((flags | tile) << 8) | fu value
    public int[] fuEntries = new int[10];
    /**
     * Number of used slots in fuEntries; computeFu resets it, and appendStateFu appends after the
     * shared entries.
     */
    public int fuEntryCount;
    /**
     * Bit 0 is set by evaluateYaku when every chi, pon and kan holds a value 0 or 8 tile or is
     * tile 27 and up; bit 1 survives only while none of them is 27 and up. evaluateCandidate
     * extends the test to the concealed groups of each state.
     */
    public int yakuFlags;

    public HandScorer() {
        candidateScores = null;
    }

    /**
     * Must run before calculate: calculateFor reads player, waits and rules, and evaluateYaku
     * reads wall. t is the full tile code, so its 0x40 bit is kept.
     */
    public final void bind(WallState ts, MahjongPlayer p, int t) {
        wall = ts;
        player = p;
        currentTile = t;
        waits = player.waits;
        rules = ts.session.ruleSet;
    }

    /**
     * Counts copies of tile across the whole winning hand: each concealed tile once, a pon as 3, a
     * kan as 4, a chi once when tile lies from its start to start + 2, plus the winning tile.
     * Example: a chi at 3 and a pon of 4 give 4 for tile 4. It is called once per revealed
     * indicator to fill entry 42.
     */
    private int countTile(int tile) {
        int cnt = 0;
        for (int i = 0; i < hand.concealedCount; i++) {
            if ((hand.concealed[i] & 0x3f) == tile) {
                cnt++;
            }
        }
        for (int i2 = 0; i2 < hand.ponCount; i2++) {
            if (hand.ponTiles[i2] == tile) {
                cnt += 3;
            }
        }
        for (int i3 = 0; i3 < hand.openKanCount; i3++) {
            if (hand.openKanTiles[i3] == tile) {
                cnt += 4;
            }
        }
        for (int i4 = 0; i4 < hand.closedKanCount; i4++) {
            if (hand.closedKanTiles[i4] == tile) {
                cnt += 4;
            }
        }
        for (int i5 = 0; i5 < hand.chiCount; i5++) {
            int base = hand.chiStarts[i5];
            if (base <= tile && base + 3 > tile) {
                cnt++;
            }
        }
        if ((currentTile & 0x3f) == tile) {
            cnt++;
        }
        return cnt;
    }

    /**
     * Builds counts in scores for patterns that hold whatever the decomposition, then scores each
     * state flagged in waits[tile] through evaluateCandidate and keeps the best in yakuPoints,
     * score and bestIndex. Each call resets these fields, so calculateFor can call it more than
     * once.
     */
    private void evaluateYaku() {
        short[] scores = new short[46];
        short[] tmpscores = new short[46];
        // tile is the bare index, while currentTile keeps the 0x40 bit for the count at entry 42.
        int tile = currentTile & 0x3f;
        score = 0;
        bestIndex = -1;
        for (int i = 0; i < 46; i++) {
            yakuPoints[i] = 0;
            scores[i] = 0;
        }
        // A nagashi value of 2 scores entry 41 alone, valued from the closed or open nibble of
        // rules.yakuHan, and skips every other check, dora included.
        if (player.nagashi == 2) {
            yakuPoints[41] = (short) (isClosed != 0 ? rules.yakuHan[41] & 15 : rules.yakuHan[41] >> 4);
            score = yakuPoints[41];
            return;
        }
        // Without isShiisanputa, a winning tile no state accepts leaves the score at 0.
        if (player.isShiisanputa()) {
            scores[39] = 1;
        } else if (waits[tile] == 0) {
            return;
        }
        // A winning tile that completes the hand with no decomposition states scores entry 37 and
        // withdraws the 39 flag set just above.
        if (waits[tile] != 0) {
            if (hand.stateCount == 0) {
                scores[37] = 1;
                scores[39] = 0;
            }
        }
        // Only while the winner has no discards of their own, the first-turn flag is set and 39 is
        // not. On a discard win, exactly one discard across all four seats gives 29, and any later
        // discard gives 27.
        if (wall.discardCounts[player.seat] == 0) {
            if (wall.firstTurn != 0 && scores[39] == 0) {
                if (isSelfDraw != 0) {
                    if (wall.dealer == player.seat) {
                        scores[28] = 1;
                    } else {
                        scores[29] = 1;
                    }
                } else if (wall.discardCounts[0] + wall.discardCounts[1] + wall.discardCounts[2] + wall.discardCounts[3] == 1) {
                    scores[29] = 1;
                } else {
                    scores[27] = 1;
                }
            }
        }
        // Four kans, closed and open together, give 34 and three give 19; the two tests exclude
        // each other.
        if (hand.closedKanCount + hand.openKanCount == 4) {
            scores[34] = 1;
        }
        if (hand.closedKanCount + hand.openKanCount == 3) {
            scores[19] = 1;
        }
        // Entry 6 needs a closed hand and a self draw, and is not scored alongside 39.
        if (isClosed != 0 && isSelfDraw != 0 && scores[39] == 0) {
            scores[6] = 1;
        }
        if (player.rinshanDraw != 0) {
            scores[9] = 1;
        }
        // On the last draw, unless it came from rinshanDraw, a self draw scores 7 and a discard
        // win scores 8.
        if (wall.remainingDraws == 0 && player.rinshanDraw == 0) {
            if (isSelfDraw != 0) {
                scores[7] = 1;
            } else {
                scores[8] = 1;
            }
        }
        // riichiState 1 scores entry 0 and any other nonzero value scores 11; ippatsu adds entry 1
        // in either case.
        if (player.riichiState != 0) {
            if (player.riichiState == 1) {
                scores[0] = 1;
            } else {
                scores[11] = 1;
            }
            if (player.ippatsu != 0) {
                scores[1] = 1;
            }
        }
        if (chankan != 0) {
            scores[10] = 1;
        }
        // Only open melds and closed kans are counted here; concealed triplets of a state are
        // counted in evaluateCandidate. Example: a pon of 27 with roundIndex 0 to 3 (so roundIndex
        // / 4 is 0) and seatWind 0 adds 2.
        for (int i2 = 0; i2 < hand.ponCount; i2++) {
            int meld = hand.ponTiles[i2];
            // Tiles 31 and up always count; wind tiles count once for round, once for seat and,
            // with threePlayers, tile 30 once more.
            if (meld >= 31 || meld - 27 == wall.roundIndex / 4) {
                scores[5] = (short) (scores[5] + 1);
            }
            if (meld - 27 == player.seatWind) {
                scores[5] = (short) (scores[5] + 1);
            }
            if (rules.threePlayers != 0 && meld == 30) {
                scores[5] = (short) (scores[5] + 1);
            }
        }
        for (int i3 = 0; i3 < hand.openKanCount; i3++) {
            int meld = hand.openKanTiles[i3];
            if (meld >= 31 || meld - 27 == wall.roundIndex / 4) {
                scores[5] = (short) (scores[5] + 1);
            }
            if (meld - 27 == player.seatWind) {
                scores[5] = (short) (scores[5] + 1);
            }
            if (rules.threePlayers != 0 && meld == 30) {
                scores[5] = (short) (scores[5] + 1);
            }
        }
        // Only closed kans set player.yakuBeforeCall here, and not for the threePlayers test on
        // 30; a pon or open kan of the same tile does not set it.
        for (int i4 = 0; i4 < hand.closedKanCount; i4++) {
            int meld = hand.closedKanTiles[i4];
            if (meld >= 31 || meld - 27 == wall.roundIndex / 4) {
                scores[5] = (short) (scores[5] + 1);
                player.yakuBeforeCall = 1;
            }
            if (meld - 27 == player.seatWind) {
                scores[5] = (short) (scores[5] + 1);
                player.yakuBeforeCall = 1;
            }
            if (rules.threePlayers != 0 && meld == 30) {
                scores[5] = (short) (scores[5] + 1);
            }
        }
        // These flags start true and are cleared by the walks below over concealed tiles, pons,
        // kans and chis, and then by the winning tile.
        boolean noyao = true;
        boolean honitsu = true;
        boolean chinitsu = true;
        int suit = -1;
        boolean allHonors = true;
        boolean allGreen = true;
        // Only tiles marked in greenTiles keep allGreen set; runs must start at 19.
        byte[] greenTiles = new byte[34];
        greenTiles[19] = 1;
        greenTiles[20] = 1;
        greenTiles[21] = 1;
        greenTiles[23] = 1;
        greenTiles[25] = 1;
        greenTiles[32] = 1;
        // Concealed tiles are walked one by one and melds once per group; a group of 27 and up
        // clears noyao and chinitsu but leaves honitsu set.
        for (int i5 = 0; i5 < hand.concealedCount; i5++) {
            int meld = hand.concealed[i5] & 0x3f;
            if (greenTiles[meld] == 0) {
                allGreen = false;
            }
            if (meld >= 27) {
                noyao = false;
                chinitsu = false;
            } else {
                allHonors = false;
                int id = meld % 9;
                if (id == 0 || id == 8) {
                    noyao = false;
                }
                // The suit of the first numbered group becomes the reference; any group in another
                // suit clears chinitsu and honitsu.
                if (suit < 0) {
                    suit = meld / 9;
                }
                if (meld / 9 != suit) {
                    chinitsu = false;
                    honitsu = false;
                }
            }
        }
        for (int i6 = 0; i6 < hand.ponCount; i6++) {
            int meld = hand.ponTiles[i6];
            if (greenTiles[meld] == 0) {
                allGreen = false;
            }
            if (meld >= 27) {
                noyao = false;
                chinitsu = false;
            } else {
                allHonors = false;
                int id2 = meld % 9;
                if (id2 == 0 || id2 == 8) {
                    noyao = false;
                }
                if (suit < 0) {
                    suit = meld / 9;
                }
                if (meld / 9 != suit) {
                    chinitsu = false;
                    honitsu = false;
                }
            }
        }
        for (int i7 = 0; i7 < hand.openKanCount; i7++) {
            int meld = hand.openKanTiles[i7];
            if (greenTiles[meld] == 0) {
                allGreen = false;
            }
            if (meld >= 27) {
                noyao = false;
                chinitsu = false;
            } else {
                allHonors = false;
                int id3 = meld % 9;
                if (id3 == 0 || id3 == 8) {
                    noyao = false;
                }
                if (suit < 0) {
                    suit = meld / 9;
                }
                if (meld / 9 != suit) {
                    chinitsu = false;
                    honitsu = false;
                }
            }
        }
        for (int i8 = 0; i8 < hand.closedKanCount; i8++) {
            int meld = hand.closedKanTiles[i8];
            if (greenTiles[meld] == 0) {
                allGreen = false;
            }
            if (meld >= 27) {
                noyao = false;
                chinitsu = false;
            } else {
                allHonors = false;
                int id4 = meld % 9;
                if (id4 == 0 || id4 == 8) {
                    noyao = false;
                }
                if (suit < 0) {
                    suit = meld / 9;
                }
                if (meld / 9 != suit) {
                    chinitsu = false;
                    honitsu = false;
                }
            }
        }
        // A chi covers its start to start + 2, so a start value of 0 or 6 holds a value 0 or 8
        // tile and clears noyao; only the run starting at 19 keeps allGreen.
        for (int i9 = 0; i9 < hand.chiCount; i9++) {
            allHonors = false;
            int meld = hand.chiStarts[i9];
            if (meld != 19) {
                allGreen = false;
            }
            int val3 = meld % 9;
            if (val3 == 0 || val3 == 6) {
                noyao = false;
            }
            if (suit < 0) {
                suit = meld / 9;
            }
            if (meld / 9 != suit) {
                chinitsu = false;
                honitsu = false;
            }
        }
        // Entry 4 also needs the winning tile to avoid values 0 and 8.
        int id5 = tile % 9;
        if (id5 != 0 && id5 != 8 && noyao) {
            scores[4] = 1;
        }
        // If no numbered tile was seen, suit is still -1, so a numbered winning tile clears both
        // flags.
        if (tile >= 27) {
            chinitsu = false;
        } else if (tile / 9 != suit) {
            chinitsu = false;
            honitsu = false;
        }
        // Only the first of 31, 35, 26 and 24 that matches is recorded, in that order of priority.
        if (allHonors && tile >= 27) {
            scores[31] = 1;
        } else if (allGreen && greenTiles[tile] != 0) {
            scores[35] = 1;
        } else if (chinitsu) {
            scores[26] = 1;
        } else if (honitsu) {
            scores[24] = 1;
        }
        if (chinitsu && isClosed != 0 && hand.concealedCount == 13) {
            byte[] rankCounts = new byte[9];
            for (int i10 = 0; i10 < 9; i10++) {
                rankCounts[i10] = 0;
            }
            // Only a hand of 13 concealed tiles (no kan) is checked. It needs at least three tiles
            // of values 0 and 8 and one of each value 1 to 7, counting the winning tile. If so,
            // index 38 replaces 26.
            for (int i11 = 0; i11 < hand.concealedCount; i11++) {
                int val10 = (hand.concealed[i11] & 0x3f) % 9;
                rankCounts[val10] = (byte) (rankCounts[val10] + 1);
            }
            rankCounts[id5] = (byte) (rankCounts[id5] + 1);
            if (rankCounts[0] > 2 && rankCounts[8] > 2) {
                int i13 = 1;
                while (i13 < 8 && rankCounts[i13] != 0) {
                    i13++;
                }
                if (i13 == 8) {
                    scores[26] = 0;
                    scores[38] = 1;
                }
            }
        }
        // yakuFlags starts at 2, with bit 1 set and bit 0 clear. A chi with start value 1 to 5, or
        // a numbered pon or kan of value 1 to 7, stops the walk and leaves bit 0 clear; each group
        // of 27 and up clears bit 1; bit 0 is set only when every group passes. Example: all melds
        // numbered at values 0 or 8 give 3, and adding a pon of 31 gives 1.
        yakuFlags = 2;
        int i14;
        for (i14 = 0; i14 < hand.chiCount; i14++) {
            int id6 = hand.chiStarts[i14] % 9;
            if (id6 > 0 && id6 < 6) {
                break;
            }
        }
        if (i14 == hand.chiCount) {
            for (i14 = 0; i14 < hand.ponCount; i14++) {
                int meld = hand.ponTiles[i14];
                if (meld >= 27) {
                    yakuFlags &= 1;
                } else {
                    int id7 = meld % 9;
                    if (id7 > 0 && id7 < 8) {
                        break;
                    }
                }
            }
            if (i14 == hand.ponCount) {
                for (i14 = 0; i14 < hand.openKanCount; i14++) {
                    int meld = hand.openKanTiles[i14];
                    if (meld >= 27) {
                        yakuFlags &= 1;
                    } else {
                        int id8 = meld % 9;
                        if (id8 > 0 && id8 < 8) {
                            break;
                        }
                    }
                }
                if (i14 == hand.openKanCount) {
                    for (i14 = 0; i14 < hand.closedKanCount; i14++) {
                        int meld = hand.closedKanTiles[i14];
                        if (meld >= 27) {
                            yakuFlags &= 1;
                        } else {
                            int id9 = meld % 9;
                            if (id9 > 0 && id9 < 8) {
                                break;
                            }
                        }
                    }
                    if (i14 == hand.closedKanCount) {
                        yakuFlags |= 1;
                    }
                }
            }
        }
        // Entry 31 clears both bits, so evaluateCandidate skips its terminal checks.
        if (scores[31] != 0) {
            yakuFlags = 0;
        }
        // Each revealed indicator adds the copies countTile finds. The ura indicator at i15 is
        // added only with riichi and rules.uraDora, and only for the first indicator unless
        // rules.kanUraDora is set.
        for (int i15 = 0; i15 < wall.revealCount; i15++) {
            scores[42] = (short) (scores[42] + countTile(wall.getDora(i15)));
            if (rules.uraDora != 0 && (i15 == 0 || rules.kanUraDora != 0) && player.riichiState != 0) {
                scores[42] = (short) (scores[42] + countTile(wall.getUraDora(i15)));
            }
        }
        // Bit 0x40 marks a red tile
        for (int i16 = 0; i16 < hand.concealedCount; i16++) {
            if ((hand.concealed[i16] & 0x40) != 0) {
                scores[42] = (short) (scores[42] + 1);
            }
        }
        // Meld codes are stored as codes[position][meld], so the inner loop walks the three or
        // four copies of one meld.
        for (int i17 = 0; i17 < hand.ponCount; i17++) {
            for (int i18 = 0; i18 < 3; i18++) {
                if ((hand.ponCodes[i18][i17] & 0x40) != 0) {
                    scores[42] = (short) (scores[42] + 1);
                }
            }
        }
        for (int i19 = 0; i19 < hand.openKanCount; i19++) {
            for (int i20 = 0; i20 < 4; i20++) {
                if ((hand.openKanCodes[i20][i19] & 0x40) != 0) {
                    scores[42] = (short) (scores[42] + 1);
                }
            }
        }
        for (int i21 = 0; i21 < hand.closedKanCount; i21++) {
            for (int i22 = 0; i22 < 4; i22++) {
                if ((hand.closedKanCodes[i22][i21] & 0x40) != 0) {
                    scores[42] = (short) (scores[42] + 1);
                }
            }
        }
        for (int i23 = 0; i23 < hand.chiCount; i23++) {
            for (int i24 = 0; i24 < 3; i24++) {
                if ((hand.chiCodes[i24][i23] & 0x40) != 0) {
                    scores[42] = (short) (scores[42] + 1);
                }
            }
        }
        // The winning tile's own code can carry bit 0x40 too.
        if ((currentTile & 0x40) != 0) {
            scores[42] = (short) (scores[42] + 1);
        }
        // With no states, the hand-wide counts are scored directly by sumYakuPoints, with no
        // yakuman flag reported.
        int bestTotal;
        if (hand.stateCount > 0) {
            boolean yakuman = false;
            boolean[] isYakuman = new boolean[1];
            bestTotal = 0;
            for (int i = 0; i < hand.stateCount; i++) {
                // Bit i of waits[tile] is set when state i is completed by this tile. States
                // without the bit get a score of 0 and never become bestIndex.
                if ((waits[tile] & (1 << i)) != 0) {
                    for (int i25 = 0; i25 < 46; i25++) {
                        tmpscores[i25] = scores[i25];
                    }
                    // tmpscores is refilled from scores for each state and converted in place by
                    // evaluateCandidate, so a winning state's han values are copied out before the
                    // next state overwrites them.
                    candidateScores[i] = evaluateCandidate(i, tmpscores, isYakuman);
                    // A state replaces the best when isYakuman is set and it has at least as many
                    // 13-han units, when the held best is not yakuman and its total is larger, or
                    // when it has more 13-han units. Example: a held yakuman total of 13 is not
                    // replaced by a plain 14, since 14 / 13 equals 13 / 13.
                    if ((isYakuman[0] && candidateScores[i] / 13 >= bestTotal / 13) || (!yakuman && candidateScores[i] > bestTotal) || candidateScores[i] / 13 > bestTotal / 13) {
                        bestIndex = i;
                        bestTotal = candidateScores[i];
                        for (int i2 = 0; i2 < 46; i2++) {
                            yakuPoints[i2] = tmpscores[i2];
                        }
                        yakuman = isYakuman[0];
                    }
                } else {
                    candidateScores[i] = 0;
                }
            }
        } else {
            bestTotal = sumYakuPoints(scores, null);
            for (int i26 = 0; i26 < 46; i26++) {
                yakuPoints[i26] = scores[i26];
            }
        }
        // Entry 27, now in han, either stands alone or is removed. If the total is below twice its
        // value, every other entry is cleared; otherwise its value is subtracted. Example: 27
        // worth 5 in a total of 8 gives 5 alone, and in a total of 12 it leaves 7.
        if (yakuPoints[27] != 0) {
            if (bestTotal < yakuPoints[27] * 2) {
                for (int i27 = 0; i27 < 46; i27++) {
                    if (i27 != 27) {
                        yakuPoints[i27] = 0;
                    }
                }
                bestTotal = yakuPoints[27];
            } else {
                bestTotal -= yakuPoints[27];
                yakuPoints[27] = 0;
            }
        }
        score = bestTotal;
    }

    /**
     * Turns the counts in yaku into han in place, multiplying each by its rules.yakuHan nibble. If
     * any entry other than 42 and 1 reaches 13, it keeps either the entries of 13 and more or the
     * rest. winFlags may be null; when it is given, slot 0 reports whether the 13-and-over entries
     * were kept.
     */
    private int sumYakuPoints(short[] yaku, boolean[] winFlags) {
        int total = 0;
        boolean yakuman = false;
        // Low nibble holds the closed-hand value, high nibble the open-hand value
        for (int i = 0; i < 46; i++) {
            short count = yaku[i];
            // Example: yakuHan 0x21 with count 2 gives 2 for a closed hand and 4 for an open one.
            yaku[i] = (short) ((isClosed != 0 ? rules.yakuHan[i] & 15 : rules.yakuHan[i] >> 4) * count);
            if (i != 42 && i != 1 && yaku[i] >= 13) {
                yakuman = true;
            }
        }
        if (winFlags != null) {
            winFlags[0] = false;
        }
        if (yakuman) {
            int nonLimitTotal = 0;
            int limitTotal = 0;
            for (int i2 = 0; i2 < 46; i2++) {
                if (i2 != 42 && i2 != 1 && yaku[i2] >= 13) {
                    limitTotal += yaku[i2];
                } else {
                    nonLimitTotal += yaku[i2];
                }
            }
            // Entries 42 and 1 alone do not count against the 13-and-over entries; any other
            // remaining entry brings them all into rest.
            int rest = nonLimitTotal == yaku[42] + yaku[1] ? 0 : nonLimitTotal;
            // Compares whole 13-han units. Example: 13 against a rest of 14 keeps the 13-and-over
            // entries (1 against 1), and against a rest of 26 they are dropped (1 against 2).
            if (limitTotal / 13 >= rest / 13) {
                for (int j = 0; j < 46; j++) {
                    // Keeping the 13-and-over entries zeroes 42 and 1 as well.
                    if (j == 42 || j == 1 || yaku[j] < 13) {
                        yaku[j] = 0;
                    }
                }
                if (winFlags != null) {
                    winFlags[0] = true;
                }
            } else {
                for (int j = 0; j < 46; j++) {
                    if (j != 42 && j != 1 && yaku[j] >= 13) {
                        yaku[j] = 0;
                    }
                }
            }
        }
        for (int i = 0; i < 46; i++) {
            total += yaku[i];
        }
        return total;
    }

    /**
     * Adds to yaku the counts that depend on decomposition state ti, whose groups are sn.runs,
     * sn.triplets, sn.pairs, sn.singles and the partial-run waits, and returns the sumYakuPoints
     * total. Open melds and closed kans come from hand and are combined with the state's groups in
     * each check.
     */
    private int evaluateCandidate(int ti, short[] yaku, boolean[] winFlags) {
        // A copy, so what one candidate clears does not carry into the next.
        int yakuFlags = this.yakuFlags;
        int t = currentTile & 0x3f;
        GameSnapshot sn = hand.states[ti];
        // A two-pair wait completed by self draw counts as a concealed triplet in the count at
        // concealedTriplets; on a discard win it does not.
        int shanponTsumo = sn.pairCount == 2 && isSelfDraw != 0 ? 1 : 0;
        // Both stay -1 unless the winning tile completes a run or, with two pairs waiting, a
        // triplet.
        int completedRun = -1;
        int completedTriplet = -1;
        if (sn.sideWaitCount != 0) {
            // completedRun holds the lowest tile of the run the winning tile completes. Example: partial
            // run starting at 3 with winning tile 2 gives 2; with winning tile 5 it gives 3.
            if (sn.sideWaitRuns[0] > t) {
                completedRun = t;
            } else {
                completedRun = sn.sideWaitRuns[0];
            }
        }
        // A closed wait stores the start of the completed run directly and overrides any side-wait
        // value.
        if (sn.closedWaitCount != 0) {
            completedRun = sn.closedWaitRuns[0];
        }
        if (sn.pairCount == 2) {
            completedTriplet = t;
        }
        // A state made of six pairs scores entry 12.
        if (sn.pairCount == 6) {
            yaku[12] = 1;
        }
        // Needs the hand already flagged at 12 and 26, and hand.concealed[0] in 9 to 11. The six pairs
        // plus the winning tile must cover 7 consecutive tiles from there; if so, index 40
        // replaces both.
        if (yaku[12] != 0 && yaku[26] != 0) {
            int first = hand.concealed[0] & 0x3f;
            if (first > 8 && first < 12) {
                int i;
                for (i = 0; i < 7; i++) {
                    int l = first + i;
                    if (l != t) {
                        int i3;
                        for (i3 = 0; i3 < 6 && sn.pairs[i3] != l; i3++) {
                        }
                        if (i3 == 6) {
                            break;
                        }
                    }
                }
                if (i == 7) {
                    yaku[40] = 1;
                    yaku[12] = 0;
                    yaku[26] = 0;
                }
            }
        }
        // Entry 2 needs a discard win or rules.pinfuTsumo, three concealed runs and one side wait
        // whose partial starts at value 1 to 6. The head must be numbered, or a tile 27 to 30
        // matching neither player.seatWind nor roundIndex / 4 and, with threePlayers, not 30.
        if ((rules.pinfuTsumo != 0 || isSelfDraw == 0) && sn.runCount == 3 && sn.sideWaitCount == 1) {
            int waitPos = sn.sideWaitRuns[0] % 9;
            if (waitPos > 0 && waitPos < 7) {
                int head = sn.pairs[0];
                if ((head < 27 || (head < 31 && head - 27 != player.seatWind && head - 27 != wall.roundIndex / 4)) && (rules.threePlayers == 0 || head != 30)) {
                    yaku[2] = 1;
                }
            }
        }
        // Concealed triplets of value tiles pass the same three tests as melds and, unlike pons,
        // set player.yakuBeforeCall each time, the threePlayers case included.
        for (int i = 0; i < sn.tripletCount; i++) {
            int tile = sn.triplets[i];
            if (tile >= 31 || tile - 27 == wall.roundIndex / 4) {
                yaku[5] = (short) (yaku[5] + 1);
                player.yakuBeforeCall = 1;
            }
            if (tile - 27 == player.seatWind) {
                yaku[5] = (short) (yaku[5] + 1);
                player.yakuBeforeCall = 1;
            }
            if (rules.threePlayers != 0 && tile == 30) {
                yaku[5] = (short) (yaku[5] + 1);
                player.yakuBeforeCall = 1;
            }
        }
        // With two pairs, the pair matching the winning tile becomes a triplet, so the winning
        // tile is tested as a value triplet.
        if (sn.pairCount == 2) {
            if (t >= 31 || t - 27 == wall.roundIndex / 4) {
                yaku[5] = (short) (yaku[5] + 1);
            }
            if (t - 27 == player.seatWind) {
                yaku[5] = (short) (yaku[5] + 1);
            }
            if (rules.threePlayers != 0 && t == 30) {
                yaku[5] = (short) (yaku[5] + 1);
            }
        }
        // runStarts has room for 4 run starts. Open runs, concealed runs and the completed run
        // together must not exceed that.
        int[] runStarts = new int[4];
        int groupCount = 0;
        for (int i = 0; i < hand.chiCount; i++) {
            runStarts[groupCount] = hand.chiStarts[i];
            groupCount++;
        }
        for (int i = 0; i < sn.runCount; i++) {
            runStarts[groupCount] = sn.runs[i];
            groupCount++;
        }
        if (completedRun >= 0) {
            runStarts[groupCount] = completedRun;
            groupCount++;
        }
        // Selection sort into ascending order, so equal starts sit next to each other. Example: 5,
        // 2, 5, 5 becomes 2, 5, 5, 5.
        for (int i = 0; i < groupCount - 1; i++) {
            int mi = i;
            for (int i2 = i + 1; i2 < groupCount; i2++) {
                if (runStarts[mi] > runStarts[i2]) {
                    mi = i2;
                }
            }
            if (mi > i) {
                int tile = runStarts[mi];
                runStarts[mi] = runStarts[i];
                runStarts[i] = tile;
            }
        }
        // Three equal starts give 44 and four give 45. Example: 2, 5, 5, 5 reaches the last branch
        // and gives 44, and 5, 5, 5, 5 gives 45.
        if (groupCount >= 3 && runStarts[1] == runStarts[2]) {
            if (runStarts[0] == runStarts[1]) {
                if (groupCount == 4 && runStarts[3] == runStarts[0]) {
                    yaku[45] = 1;
                } else {
                    yaku[44] = 1;
                }
            } else if (groupCount == 4 && runStarts[3] == runStarts[2]) {
                yaku[44] = 1;
            }
        }
        // Only for closed hands. n counts pairs of equal concealed runs, which must sit next to
        // each other in sn.runs, plus a run equal to the completed one; i++ skips the partner so a
        // pair is not counted twice. One gives 3 and two give 23.
        if (isClosed != 0) {
            int n = 0;
            for (int i = 0; i < sn.runCount; i++) {
                if (i <= 0 || sn.runs[i] != sn.runs[i - 1]) {
                    if (i < sn.runCount - 1 && sn.runs[i] == sn.runs[i + 1]) {
                        n++;
                        i++;
                    } else if (completedRun == sn.runs[i]) {
                        n++;
                    }
                }
            }
            if (n == 1) {
                yaku[3] = 1;
            }
            if (n == 2) {
                yaku[23] = 1;
            }
        }
        // Concealed triplets of the state plus closed kans, plus the two-pair triplet when self
        // drawn. Three give 18 and four give 36.
        int concealedTriplets = shanponTsumo + (sn.tripletCount + hand.closedKanCount);
        if (concealedTriplets == 3) {
            yaku[18] = 1;
        }
        if (concealedTriplets == 4) {
            yaku[36] = 1;
        }
        // Entry 17 needs no runs, chis or partial runs and fewer than three pairs, and is withheld
        // when 31 or 36 already applies.
        if (sn.runCount + hand.chiCount + sn.sideWaitCount + sn.closedWaitCount == 0 && sn.pairCount < 3 && yaku[31] == 0 && yaku[36] == 0) {
            yaku[17] = 1;
        }
        // Runs here include the completed run. With three or more, 14 looks for starts 0, 3 and 6
        // in one suit, and 15 for the same start in all three suits, starting from a run in tiles
        // 0 to 8.
        groupCount = (completedRun >= 0 ? 1 : 0) + (hand.chiCount + sn.runCount);
        if (groupCount > 2) {
            for (int i = 0; i <= 18; i += 9) {
                if (containsTile(i, sn) != 0 && containsTile(i + 3, sn) != 0 && containsTile(i + 6, sn) != 0) {
                    yaku[14] = 1;
                    break;
                }
            }
            if (completedRun >= 0 && completedRun < 9 && containsTile(completedRun + 9, sn) != 0 && containsTile(completedRun + 18, sn) != 0) {
                yaku[15] = 1;
            }
            for (int i = 0; i < sn.runCount; i++) {
                int tile = sn.runs[i];
                if (tile < 9 && containsTile(tile + 9, sn) != 0 && containsTile(tile + 18, sn) != 0) {
                    yaku[15] = 1;
                    break;
                }
            }
            for (int i = 0; i < hand.chiCount; i++) {
                int tile = hand.chiStarts[i];
                if (tile < 9 && containsTile(tile + 9, sn) != 0 && containsTile(tile + 18, sn) != 0) {
                    yaku[15] = 1;
                    break;
                }
            }
        }
        // Triplet-like groups are concealed triplets, pons, kans and the two-pair triplet. With
        // three or more, 16 looks for one value in all three suits and 22 for three consecutive
        // values in one suit.
        groupCount = hand.openKanCount + (sn.tripletCount + hand.ponCount + hand.closedKanCount) + (sn.pairCount == 2 ? 1 : 0);
        if (groupCount > 2) {
            // completedTriplet is set only when the winning tile forms a triplet, so it is checked alongside the
            // existing melds.
            if (completedTriplet >= 0 && completedTriplet < 9 && holdsTile(completedTriplet + 9, sn) != 0 && holdsTile(completedTriplet + 18, sn) != 0) {
                yaku[16] = 1;
            }
            // A value below 7 keeps completedTriplet + 2 inside the same suit.
            if (completedTriplet >= 0 && completedTriplet < 27 && completedTriplet % 9 < 7 && holdsTile(completedTriplet + 1, sn) != 0 && holdsTile(completedTriplet + 2, sn) != 0) {
                yaku[22] = 1;
                // Four consecutive triplets replace index 22 with 43; the value check keeps completedTriplet + 3
                // inside one suit.
                if (groupCount == 4 && completedTriplet % 9 < 6 && holdsTile(completedTriplet + 3, sn) != 0) {
                    yaku[22] = 0;
                    yaku[43] = 1;
                }
            }
            for (int i4 = 0; i4 < sn.tripletCount; i4++) {
                int tile = sn.triplets[i4];
                if (tile < 9 && holdsTile(tile + 9, sn) != 0 && holdsTile(tile + 18, sn) != 0) {
                    yaku[16] = 1;
                    break;
                }
                if (tile < 27 && tile % 9 < 7 && holdsTile(tile + 1, sn) != 0 && holdsTile(tile + 2, sn) != 0) {
                    yaku[22] = 1;
                    if (groupCount == 4 && tile % 9 < 6 && holdsTile(tile + 3, sn) != 0) {
                        yaku[22] = 0;
                        yaku[43] = 1;
                    }
                }
            }
            for (int f = 0; f < hand.ponCount; f++) {
                int tile = hand.ponTiles[f];
                if (tile < 9 && holdsTile(tile + 9, sn) != 0 && holdsTile(tile + 18, sn) != 0) {
                    yaku[16] = 1;
                    break;
                }
                if (tile < 27 && tile % 9 < 7 && holdsTile(tile + 1, sn) != 0 && holdsTile(tile + 2, sn) != 0) {
                    yaku[22] = 1;
                    if (groupCount == 4 && tile % 9 < 6 && holdsTile(tile + 3, sn) != 0) {
                        yaku[22] = 0;
                        yaku[43] = 1;
                    }
                }
            }
            for (int f = 0; f < hand.openKanCount; f++) {
                int tile = hand.openKanTiles[f];
                if (tile < 9 && holdsTile(tile + 9, sn) != 0 && holdsTile(tile + 18, sn) != 0) {
                    yaku[16] = 1;
                    break;
                }
                if (tile < 27 && tile % 9 < 7 && holdsTile(tile + 1, sn) != 0 && holdsTile(tile + 2, sn) != 0) {
                    yaku[22] = 1;
                    if (groupCount == 4 && tile % 9 < 6 && holdsTile(tile + 3, sn) != 0) {
                        yaku[22] = 0;
                        yaku[43] = 1;
                    }
                }
            }
            for (int f = 0; f < hand.closedKanCount; f++) {
                int tile = hand.closedKanTiles[f];
                if (tile < 9 && holdsTile(tile + 9, sn) != 0 && holdsTile(tile + 18, sn) != 0) {
                    yaku[16] = 1;
                    break;
                }
                if (tile < 27 && tile % 9 < 7 && holdsTile(tile + 1, sn) != 0 && holdsTile(tile + 2, sn) != 0) {
                    yaku[22] = 1;
                    if (groupCount == 4 && tile % 9 < 6 && holdsTile(tile + 3, sn) != 0) {
                        yaku[22] = 0;
                        yaku[43] = 1;
                    }
                }
            }
        }
        // Extends the bit tests to this state's runs, triplets, pairs and single. A run starting
        // at value 1 to 5, or a triplet or pair of value 1 to 7, stops the walk and scores
        // nothing; tiles 27 and up clear bit 1; a single of value 1 to 7 clears yakuFlags.
        if ((yakuFlags & 1) != 0) {
            int i;
            for (i = 0; i < sn.runCount; i++) {
                int tile = sn.runs[i] % 9;
                if (tile > 0 && tile < 6) {
                    break;
                }
            }
            if (i == sn.runCount) {
                int i2;
                for (i2 = 0; i2 < sn.tripletCount; i2++) {
                    int tile = sn.triplets[i2];
                    if (tile >= 27) {
                        yakuFlags &= 1;
                    } else {
                        tile %= 9;
                        if (tile > 0 && tile < 8) {
                            break;
                        }
                    }
                }
                if (i2 == sn.tripletCount) {
                    for (i2 = 0; i2 < sn.pairCount; i2++) {
                        int tile = sn.pairs[i2];
                        if (tile >= 27) {
                            yakuFlags &= 1;
                        } else {
                            tile %= 9;
                            if (tile > 0 && tile < 8) {
                                break;
                            }
                        }
                    }
                    if (i2 == sn.pairCount) {
                        if (sn.singleCount != 0) {
                            int tile = sn.singles[0];
                            if (tile >= 27) {
                                yakuFlags &= 1;
                            } else {
                                tile %= 9;
                                if (tile > 0 && tile < 8) {
                                    yakuFlags = 0;
                                }
                            }
                        }
                        // The wait must also touch an edge tile: a two-pair or single wait, a
                        // closed wait starting at value 0 or 6, or a side wait won on value 0 or 8
                        // or whose partial starts at value 0 or 7.
                        if (yakuFlags != 0 && (sn.pairCount == 2 || sn.singleCount == 1 || (sn.closedWaitCount != 0 && sn.closedWaitRuns[0] % 9 % 6 == 0) || (sn.sideWaitCount != 0 && (t % 9 % 8 == 0 || sn.sideWaitRuns[0] % 9 % 7 == 0)))) {
                            // With no runs at all, the result is 21 when yakuFlags is 1 (some tile
                            // 27 and up) or 33, which also clears 17; with runs, it is 13 or 25
                            // under the same split.
                            if (sn.runCount + hand.chiCount + sn.sideWaitCount + sn.closedWaitCount == 0) {
                                if (yakuFlags == 1) {
                                    yaku[21] = 1;
                                } else {
                                    yaku[33] = 1;
                                    yaku[17] = 0;
                                }
                            } else if (yakuFlags == 1) {
                                yaku[13] = 1;
                            } else {
                                yaku[25] = 1;
                            }
                        }
                    }
                }
            }
        }
        // n counts tiles 31, 32 and 33 held as triplets or kans. Three give 30. Two give 20 when
        // the third is the head: a single paired by the winning tile, the lone pair, or the pair
        // not turned into the triplet.
        int n = holdsTile(31, sn) + holdsTile(32, sn) + holdsTile(33, sn);
        if (n == 3) {
            yaku[30] = 1;
        } else if (n == 2 && ((sn.singleCount != 0 && t >= 31) || (sn.pairCount == 1 && sn.pairs[0] >= 31)
                || (sn.pairCount == 2 && t >= 31 && sn.pairs[0] >= 31 && sn.pairs[1] >= 31)
                || (sn.pairCount == 2 && t < 31 && (sn.pairs[0] >= 31 || sn.pairs[1] >= 31)))) {
            yaku[20] = 1;
        }
        // A wind tile counts if held as a triplet or kan, as the single the winning tile pairs, or
        // as a pair. All four of 27 to 30 give 32 and clear 24.
        int winds = 0;
        for (int tile = 27; tile < 31; tile++) {
            if (holdsTile(tile, sn) != 0 || (sn.singleCount != 0 && t == tile) || (sn.pairCount == 1 && sn.pairs[0] == tile)
                    || (sn.pairCount == 2 && (sn.pairs[0] == tile || sn.pairs[1] == tile))) {
                winds++;
            }
        }
        if (winds == 4) {
            yaku[32] = 1;
            yaku[24] = 0;
        }
        return sumYakuPoints(yaku, winFlags);
    }

    // Checks whether a run starting at the given tile is present
    private int containsTile(int t, GameSnapshot sn) {
        int b0 = currentTile & 0x3f;
        for (int i = 0; i < sn.runCount; i++) {
            if (sn.runs[i] == t) {
                return 1;
            }
        }
        for (int j = 0; j < hand.chiCount; j++) {
            if (hand.chiStarts[j] == t) {
                return 1;
            }
        }
        if (sn.closedWaitCount != 0 && sn.closedWaitRuns[0] == t) {
            return 1;
        }
        // A side wait completes at b0 - 2 when its partial lies below the winning tile, else at
        // b0. Example: a partial at 3 won on 5 gives 3, matching completedRun.
        if (sn.sideWaitCount != 0 && (sn.sideWaitRuns[0] < b0 ? b0 - 2 : b0) == t) {
            return 1;
        }
        return 0;
    }

    // Checks whether a triplet or kan of the given tile is present
    private int holdsTile(int t, GameSnapshot sn) {
        for (int i = 0; i < sn.tripletCount; i++) {
            if (sn.triplets[i] == t) {
                return 1;
            }
        }
        for (int j = 0; j < hand.ponCount; j++) {
            if (hand.ponTiles[j] == t) {
                return 1;
            }
        }
        for (int k = 0; k < hand.openKanCount; k++) {
            if (hand.openKanTiles[k] == t) {
                return 1;
            }
        }
        for (int ask = 0; ask < hand.closedKanCount; ask++) {
            if (hand.closedKanTiles[ask] == t) {
                return 1;
            }
        }
        // The triplet that the winning tile completes from two pairs counts as held.
        if (sn.pairCount == 2 && (currentTile & 0x3f) == t) {
            return 1;
        }
        return 0;
    }

    /**
     * Starts fuEntries with a base of 20 and leaves fu at 20 when entry 41 or 39 is scored or
     * bestIndex is not a valid state; entries 12 or 40 set fu to 25. Otherwise it adds the meld
     * entries, then picks, among states whose candidateScores equal score, the one whose own
     * entries give the most fu, and rounds up to a multiple of 10.
     */
    private void computeFu() {
        int bestFu = 0;
        fuEntryCount = 0;
        fuEntries[fuEntryCount] = 20;
        fuEntryCount++;
        fu = 20;
        if (yakuPoints[41] == 0 && yakuPoints[39] == 0 && bestIndex >= 0 && bestIndex < hand.stateCount) {
            if (yakuPoints[12] == 0 && yakuPoints[40] == 0) {
                // A self draw adds 2 (the low byte of 514) unless entry 2 or 10 was scored or the
                // tile came from rinshanDraw; a closed discard win adds 10 (the low byte of 266).
                if (isSelfDraw != 0) {
                    if (yakuPoints[2] == 0 && yakuPoints[10] == 0 && player.rinshanDraw == 0) {
                        fuEntries[fuEntryCount] = 514;
                        fuEntryCount++;
                    }
                } else if (isClosed != 0) {
                    fuEntries[fuEntryCount] = 266;
                    fuEntryCount++;
                }
                // Pons give 2 for values 1 to 7 and 4 otherwise, open kans give 8 or 16, and
                // closed kans give 16 or 32. The tile is stored above the low byte, ORed with a
                // tag.
                for (int k = 0; k < hand.ponCount; k++) {
                    int t = hand.ponTiles[k];
                    int val = t % 9;
                    int p = (t | 0x840) << 8;
                    if (t < 27 && val != 0 && val != 8) {
                        fuEntries[fuEntryCount] = p | 2;
                        fuEntryCount++;
                    } else {
                        fuEntries[fuEntryCount] = p | 4;
                        fuEntryCount++;
                    }
                }
                for (int i = 0; i < hand.openKanCount; i++) {
                    int t = hand.openKanTiles[i];
                    int val = t % 9;
                    int p = (t | 0x8c0) << 8;
                    if (t < 27 && val != 0 && val != 8) {
                        fuEntries[fuEntryCount] = p | 8;
                        fuEntryCount++;
                    } else {
                        fuEntries[fuEntryCount] = p | 16;
                        fuEntryCount++;
                    }
                }
                for (int j = 0; j < hand.closedKanCount; j++) {
                    int t = hand.closedKanTiles[j];
                    int val = t % 9;
                    int p = (t | 0x880) << 8;
                    if (t < 27 && val != 0 && val != 8) {
                        fuEntries[fuEntryCount] = p | 16;
                        fuEntryCount++;
                    } else {
                        fuEntries[fuEntryCount] = p | 32;
                        fuEntryCount++;
                    }
                }
                // body is the fu of the entries shared by every state; each state's entries are
                // then appended after baseCount and discarded for the next state.
                int baseCount = fuEntryCount;
                int body = 0;
                for (int i2 = 0; i2 < baseCount; i2++) {
                    body += fuEntries[i2] & 255;
                }
                int lastMatch = -1;
                for (int i2 = 0; i2 < hand.stateCount; i2++) {
                    // Among states tying the best han, the one with the most fu wins. bestFu
                    // starts at 0, so the first match always wins.
                    if (candidateScores[i2] == score) {
                        fuEntryCount = baseCount;
                        appendStateFu(i2);
                        fu = body;
                        for (int e = baseCount; e < fuEntryCount; e++) {
                            fu += fuEntries[e] & 255;
                        }
                        if (fu > bestFu) {
                            bestFu = fu;
                            bestIndex = i2;
                        }
                        lastMatch = i2;
                    }
                }
                // fuEntries holds the entries of the last matching state, so they are rebuilt when
                // that state is not the chosen one, including when no state matched and lastMatch
                // is still -1.
                if (lastMatch != bestIndex) {
                    fuEntryCount = baseCount;
                    appendStateFu(bestIndex);
                    fu = body;
                    for (int t = baseCount; t < fuEntryCount; t++) {
                        fu += fuEntries[t] & 255;
                    }
                }
                // Example: 20 + 10 + 4 + 2 = 36 rounds up to 40.
                fu = ((fu + 9) / 10) * 10;
                return;
            }
            fuEntries[fuEntryCount] = 1541;
            fuEntryCount++;
            fu = 25;
        }
    }

    /**
     * Appends the entries of decomposition state m to fuEntries after the shared ones and sets
     * headTile. Concealed triplets of the state give 4 for values 1 to 7 and 8 otherwise.
     */
    private void appendStateFu(int m) {
        int windFu = 2;
        int winTile = currentTile & 0x3f;
        GameSnapshot sn = hand.states[m];
        for (int i = 0; i < sn.tripletCount; i++) {
            int t = sn.triplets[i];
            int val = t % 9;
            int p = (t | 0x800) << 8;
            if (t < 27 && val != 0 && val != 8) {
                fuEntries[fuEntryCount] = p | 4;
                fuEntryCount++;
            } else {
                fuEntries[fuEntryCount] = p | 8;
                fuEntryCount++;
            }
        }
        // headTile is the head: the one pair, the single, or the pair the winning tile leaves.
        if (sn.pairCount == 1) {
            headTile = sn.pairs[0];
            // With one pair, a side wait whose partial starts at value 0 or 7 adds 2, and a closed
            // wait adds 2.
            if (sn.sideWaitCount != 0) {
                int candidateTile = sn.sideWaitRuns[0] % 9;
                if (candidateTile == 0 || candidateTile == 7) {
                    fuEntries[fuEntryCount] = 770;
                    fuEntryCount++;
                }
            }
            if (sn.closedWaitCount != 0) {
                fuEntries[fuEntryCount] = 1026;
                fuEntryCount++;
            }
        } else if (sn.pairCount == 0) {
            headTile = sn.singles[0];
            fuEntries[fuEntryCount] = 1282;
            fuEntryCount++;
        } else if (sn.pairCount == 2) {
            if (sn.pairs[0] == winTile) {
                headTile = sn.pairs[1];
            } else {
                headTile = sn.pairs[0];
            }
            int val = winTile % 9;
            int p;
            if (winTile < 27 && val != 0 && val != 8) {
                p = 2;
            } else {
                p = 4;
            }
            if (isSelfDraw != 0) {
                p *= 2;
            }
            fuEntries[fuEntryCount] = p | ((isSelfDraw == 0 ? 64 : 0) | 0x800 | winTile) << 8;
            fuEntryCount++;
        }
        // For the head, tiles 31 and up give 2. For 27 to 30, a match with player.seatWind gives 2
        // and a match with roundIndex / 4 gives 2 more, so a tile matching both gives 4 and one
        // matching neither adds no entry.
        int p = (headTile | 0x900) << 8;
        if (headTile >= 31) {
            fuEntries[fuEntryCount] = p | 2;
            fuEntryCount++;
        } else if (headTile >= 27) {
            int candidateTile = headTile - 27;
            if (candidateTile != player.seatWind) {
                windFu = 0;
            }
            if (candidateTile == wall.roundIndex / 4) {
                windFu += 2;
            }
            if (windFu != 0) {
                fuEntries[fuEntryCount] = p | windFu;
                fuEntryCount++;
            }
        }
        // An open hand whose only entry is the base 20 gets a 10 entry (the low byte of 1802).
        if (isClosed == 0 && fuEntryCount == 1) {
            fuEntries[fuEntryCount] = 1802;
            fuEntryCount++;
        }
    }

    /**
     * Scores player.tiles as the winner's own hand.
     */
    public final boolean calculate() {
        return calculateFor(null);
    }

    /**
     * Scores otherHand as a discard win, or player.tiles when it is null. The outcome is left in
     * score, yakuPoints, fu, payment and passFlag, and a rejected hand sets payment to -1.
     */
    public final boolean calculateFor(HandAnalyzer otherHand) {
        boolean otherWaitShort;
        passFlag = 0;
        if (otherHand == null) {
            hand = player.tiles;
            // Own-hand scoring counts as self draw unless player.drawnTile is negative, and nagashi 2
            // always counts as self draw. Passing a hand always scores a discard win.
            isSelfDraw = player.drawnTile < 0 && player.nagashi != 2 ? 0 : 1;
        } else {
            hand = otherHand;
            isSelfDraw = 0;
        }
        if (candidateScores != null) {
            candidateScores = null;
        }
        // One slot per decomposition state; with no states, candidateScores stays null.
        if (hand.stateCount > 0) {
            candidateScores = new int[hand.stateCount];
            if (candidateScores == null) {
                return false;
            }
        }
        // Closed kans do not open the hand.
        isClosed = hand.chiCount == 0 && hand.ponCount == 0 && hand.openKanCount == 0 ? 1 : 0;
        // Under rules.kansaki, a discard win is probed against every other waited tile.
        // evaluateYaku overwrites score, yakuPoints, bestIndex and candidateScores, so the real
        // tile is restored and evaluated again afterwards.
        if (isSelfDraw == 0 && rules.kansaki != 0) {
            // Look for another waited tile that would leave the hand without enough han
            int savedTile = currentTile;
            otherWaitShort = false;
            for (int i = 0; i < 34; i++) {
                if (waits[i] != 0 && i != (savedTile & 0x3f)) {
                    currentTile = i;
                    evaluateYaku();
                    // The han compared here leaves out entries 42, 1, 10, 7, 8 and 9, and also
                    // entry 6 when wall.minHan is 2.
                    if (score - yakuPoints[42] - yakuPoints[1] - yakuPoints[10] - yakuPoints[7] - yakuPoints[8] - yakuPoints[9] - (wall.minHan == 2 ? yakuPoints[6] : 0) < wall.minHan) {
                        otherWaitShort = true;
                        break;
                    }
                }
            }
            currentTile = savedTile;
        } else {
            otherWaitShort = false;
        }
        evaluateYaku();
        // Entries 42 and 1 do not count toward wall.minHan; when they make up the whole total,
        // score is reset to 0.
        if (score - yakuPoints[42] - yakuPoints[1] < wall.minHan) {
            payment = -1;
            if (score == yakuPoints[42] + yakuPoints[1]) {
                score = 0;
            }
        } else {
            // A hand that reaches wall.minHan only through the excluded entries, or whose han
            // comes only from entry 5 and excluded entries while player.yakuBeforeCall is still 0,
            // is rejected with passFlag 1.
            if (rules.kansaki != 0) {
                if (score - yakuPoints[42] - yakuPoints[1] - yakuPoints[10] - yakuPoints[7] - yakuPoints[8] - yakuPoints[9] - (wall.minHan == 2 ? yakuPoints[6] : 0) < wall.minHan) {
                    passFlag = 1;
                    payment = -1;
                    return true;
                }
                // yakuBeforeCall is set only while scanning value triplets and closed kans. Nothing
                // in this class clears it, so it reflects earlier calls on the same player too.
                if (player.yakuBeforeCall == 0 && score == yakuPoints[5] + yakuPoints[42] + yakuPoints[10] + yakuPoints[7] + yakuPoints[8] + yakuPoints[9]) {
                    passFlag = 1;
                    payment = -1;
                    return true;
                }
            }
            // If some other wait would fall short, the win is rejected the same way and fu and
            // payment are not computed.
            if (otherWaitShort) {
                passFlag = 1;
                payment = -1;
            } else {
                computeFu();
                computePayment();
            }
        }
        return true;
    }

    /**
     * Turns score and fu into payment. score gains 2 and keeps it, so readers of score after this
     * see han + 2.
     */
    private void computePayment() {
        int pay;
        // Repeats the wall.minHan check from calculateFor before score is changed.
        if (score - yakuPoints[42] - yakuPoints[1] < wall.minHan) {
            payment = -1;
            return;
        }
        score += 2;
        // Example: 13 han gives score 15 and pay 8000, and 26 han gives 16000. 11 or 12 han pay
        // 6000, 8 to 10 pay 4000, and 6 or 7 pay 3000.
        if (score >= 15) {
            pay = ((score - 2) / 13) * 8000;
            limitLevel = 5;
        } else if (score >= 13) {
            pay = 6000;
            limitLevel = 4;
        } else if (score >= 10) {
            pay = 4000;
            limitLevel = 3;
        } else if (score >= 8) {
            pay = 3000;
            limitLevel = 2;
        } else {
            // Below those, pay is fu times 2 to the power han + 2, capped at 2000; with
            // rules.roundUpMangan, exactly 1920 also becomes 2000. Example: 30 fu and 3 han give
            // 30 << 5 = 960, and 30 fu and 4 han give 1920.
            pay = fu << score;
            if (pay > 2000 || (pay == 1920 && rules.roundUpMangan != 0)) {
                limitLevel = 1;
                pay = 2000;
            } else {
                limitLevel = 0;
            }
        }
        // The total is 6 times the base when wall.dealer is the winner's seat and 4 times
        // otherwise, then rounded up to 100. Example: 960 * 4 = 3840 becomes 3900, and 960 * 6 =
        // 5760 becomes 5800.
        pay *= wall.dealer == player.seat ? 6 : 4;
        basePoints = pay;
        payment = ((pay + 99) / 100) * 100;
    }
}
