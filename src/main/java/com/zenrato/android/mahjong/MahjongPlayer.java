package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MahjongPlayer {

    // 手牌解析器
    public HandAnalyzer tiles = new HandAnalyzer();

    public boolean enabled;
    public int excludedTile;
    public int phaseIndex;
    public boolean done;
    public int score;
    // 座席
    public int seat;
    // 親から数えた座席（0〜3）
    public int seatOffset;
    public boolean winning;

    public MahjongTable table;
    protected GameScreen handler;

    public SaveState stats;
    protected WallState hand;

    public byte[] savedFlags;
    public byte[] seenFlags;
    public byte[] otherFlags;

    /**
     * Non-zero for kinds that complete the hand; filled by evaluateHand.
     */
    public int[] handCounts;

    public int readyFlag;
    // ツモ牌（無いときは負）
    public byte lastTile;
    public int mode;
    public int stage;
    public int callMode;
    public int discardedTile;
    public int turnIndex;
    public int pendingCall;
    public int actionType;
    public int ruleLevel;
    public String label;
    public int retryCount;

    public MahjongPlayer(MahjongTable mahjongView, GameScreen nbgoHandler) {
        seat = 0;
        seatOffset = 0;
        stats = null;
        table = mahjongView;
        handler = nbgoHandler;
        enabled = true;
        // -1 never equals a tile offset from 27, so no kind is excluded at first.
        excludedTile = -1;
        score = 0;
        phaseIndex = 0;
        mode = 0;
        done = false;
        winning = false;
        savedFlags = new byte[34];
        seenFlags = new byte[34];
        otherFlags = new byte[34];
        handCounts = new int[34];
    }

    public int getScore() {
        return 0;
    }

    public boolean isFuriten() {
        return false;
    }

    public void reset() {
    }

    public void onDiscard(int i) {
    }

    public void load(ByteArrayInputStream resultsStream) {
    }

    public void save(ByteArrayOutputStream resultsStream) {
    }

    public int getCallValue(int i) {
        return 0;
    }

    public int getTileValue() {
        return 0;
    }

    public int getKanValue() {
        return 0;
    }

    // ポン
    private void addPong(int i, int j, boolean flag) {
        int tile = i & 63;
        // On the first meld, pendingCall drops to 0 only for suited tiles and for tiles 27–30
        // whose offset from 27 matches neither hand.tileType / 4 nor excludedTile. Tile 30 also
        // needs four seats.
        if (tiles.kanCount + tiles.tripletCount + tiles.honorCount == 0
                && (tile < 27 || tile < 31 && tile - 27 != hand.tileType / 4 && tile - 27 != excludedTile)
                && (table.seatCount == 4 || tile != 30)) {
            pendingCall = 0;
        }
        // With paoRule on, turnIndex records the discarding seat when isGoodCall reports that this
        // call completes one of the checked patterns.
        if (table.ruleSet.kuitan != 0 && isGoodCall(tile, 0) != 0) {
            turnIndex = j;
        }
        int k;
        if (flag) {
            k = tiles.findFreeIndex(tile, 0, 0) + 1;
        } else {
            k = tiles.findLastSet(tile);
        }
        // k is the later of the two copies used; sets[k - 1] is the other.
        if (k < 0 || k >= tiles.setCount) {
            return;
        }
        // sideFlags records meld order. A plain index marks a pong, 0x10 a chow, 0x20 a closed kan
        // and 0x30 an open kan, each with its slot in the low bits.
        tiles.sideFlags[tiles.pairCount++] = (byte) tiles.tripletCount;
        tiles.sideWaits[0][tiles.tripletCount] = i;
        tiles.sideWaits[1][tiles.tripletCount] = tiles.sides[k];
        tiles.sideWaits[2][tiles.tripletCount] = tiles.sides[k - 1];
        // Removing at k - 1 twice takes both copies, since sets[k] shifts into k - 1 after the
        // first removal.
        tiles.removeSet(k - 1);
        tiles.removeSet(k - 1);
        tiles.sideFree[tiles.tripletCount] = j;
        tiles.sideTotals[tiles.tripletCount++] = tile;
        table.clearFirstTurn();
        // Only the two copies from the hand are added here; the called tile is not counted again.
        hand.tileCounts[tile] += 2;
        table.forbiddenTiles[tile] = 1;
    }

    // チー（position: 0 鳴いた牌が最小、1 最大、2 中央）
    private void addChow(int i, int position, boolean flag) {
        int first = 0;
        int second = 0;
        int lowest = 0;
        int tile = i & 63;
        // A chow always comes from the previous seat; seat 0 wraps to 3.
        int prevSeat = seat - 1;
        if (prevSeat < 0) {
            prevSeat = 3;
        }
        if (tiles.kanCount + tiles.tripletCount + tiles.honorCount == 0) {
            pendingCall = 0;
        }
        table.forbiddenTiles[tile] = 1;
        // tileSeen marks the called tile and, for an edge call, the tile three ranks away in the
        // same suit. For example, calling index 2 as the lowest uses 3 and 4 and marks 5.
        switch (position) {
            case 0:
                first = tile + 1;
                second = tile + 2;
                if (tile % 9 < 6) {
                    table.forbiddenTiles[tile + 3] = 1;
                }
                lowest = tile;
                break;
            case 1:
                lowest = tile - 2;
                second = tile - 1;
                if (tile % 9 > 2) {
                    table.forbiddenTiles[tile - 3] = 1;
                }
                first = lowest;
                break;
            case 2:
                lowest = tile - 1;
                second = tile + 1;
                first = lowest;
                break;
            default:
                break;
        }
        // isSameTriplet runs before kanCount grows, so it sees only the earlier chows.
        if (table.ruleSet.kuitan != 0 && isSameTriplet(lowest) != 0) {
            turnIndex = prevSeat;
        }
        int firstIndex;
        if (flag) {
            firstIndex = tiles.findFreeIndex(first, 0, 0);
        } else {
            firstIndex = tiles.findLastSet(first);
        }
        if (firstIndex >= 0 && firstIndex < tiles.setCount) {
            int firstTile = tiles.sides[firstIndex];
            tiles.removeSet(firstIndex);
            int secondIndex;
            if (flag) {
                secondIndex = tiles.findFreeIndex(second, 0, 0);
            } else {
                secondIndex = tiles.findLastSet(second);
            }
            if (secondIndex >= 0 && secondIndex < tiles.setCount) {
                int secondTile = tiles.sides[secondIndex];
                tiles.removeSet(secondIndex);
                tiles.sideFlags[tiles.pairCount++] = (byte) (tiles.kanCount | 0x10);
                tiles.sideValues[tiles.kanCount] = tile;
                tiles.sideExtras[tiles.kanCount] = lowest;
                tiles.sideRuns[0][tiles.kanCount] = i;
                tiles.sideRuns[1][tiles.kanCount] = firstTile;
                tiles.sideRuns[2][tiles.kanCount] = secondTile;
                tiles.kanCount++;
                table.clearFirstTurn();
                // first and second are the two hand tiles; in cases 1 and 2, first equals lowest.
                hand.tileCounts[first]++;
                hand.tileCounts[second]++;
            }
        }
    }

    private int isSameTriplet(int ai) {
        // Reports a match only when the open value (high nibble) of entry 45 is at least 13 and
        // exactly three chows exist, all starting at ai.
        if (table.ruleSet.tileScores[45] >> 4 < 13 || tiles.kanCount != 3) {
            return 0;
        }
        if (tiles.sideExtras[0] == ai && tiles.sideExtras[1] == ai && tiles.sideExtras[2] == ai) {
            return 1;
        } else {
            return 0;
        }
    }

    // カン
    private void addKan(int i, int j) {
        int tile = i & 63;
        if (tiles.kanCount + tiles.tripletCount + tiles.honorCount == 0
                && (tile < 27 || tile < 31 && tile - 27 != hand.tileType / 4 && tile - 27 != excludedTile)
                && (table.seatCount == 4 || tile != 30)) {
            pendingCall = 0;
        }
        if (table.ruleSet.kuitan != 0 && isGoodCall(tile, 1) != 0) {
            turnIndex = j;
        }
        int j1 = tiles.findFreeIndex(tile, 0, 0);
        if (j1 < 0 || j1 >= tiles.setCount) {
            return;
        }
        // 16|32 tags an open kan at slot honorCount.
        tiles.sideFlags[tiles.pairCount++] = (byte) (16 | 32 | tiles.honorCount);
        tiles.sideTiles[0][tiles.honorCount] = i;
        tiles.sideTiles[1][tiles.honorCount] = tiles.sides[j1];
        tiles.sideTiles[2][tiles.honorCount] = tiles.sides[j1 + 1];
        tiles.sideTiles[3][tiles.honorCount] = tiles.sides[j1 + 2];
        tiles.removeSet(j1);
        tiles.removeSet(j1);
        tiles.removeSet(j1);
        tiles.sideUsed[tiles.honorCount] = j;
        tiles.sideLimits[tiles.honorCount++] = tile;
        // showDoraIndicator runs only while fewer than five indicators are out, and the replacement draw
        // only while at most five are.
        if (hand.revealCount < 5) {
            handler.showDoraIndicator(hand, hand.revealCount);
        }
        hand.revealDora();
        evaluateHand();
        table.clearFirstTurn();
        if (hand.revealCount <= 5) {
            takeDiscard();
        }
        hand.tileCounts[tile] = 4;
    }

    /**
     * Draws from drawRinshan into lastTile and sets readyFlag.
     */
    private void takeDiscard() {
        lastTile = (byte) hand.drawRinshan();
        readyFlag = 1;
    }

    public int resolveCall(int i, int j, int k, int l) {
        // A player never answers its own discard.
        if (j == seat) {
            return 0;
        }
        int i1 = 0;
        // mode is non-zero only while the overridable hook runs, so an override can tell which
        // query it answers; mode is always 0 again on return.
        switch (i) {
            case 256: // 0x100:
            case 512: // 0x200:
                mode = 2;
                discardedTile = l;
                i1 = getCallValue(j);
                mode = 0;
                break;

            // Applies only when j equals k and l completes the hand. 0x40000 instead needs
            // tiles.sideCount to be non-zero.
            case 131072: // 0x20000:
                if (j == k && handCounts[l] != 0) {
                    mode = 3;
                    discardedTile = l;
                    i1 = getTileValue();
                    mode = 0;
                }
                break;

            case 262144: // 0x40000:
                if (handCounts[l] != 0 && tiles.sideCount != 0) {
                    mode = 3;
                    discardedTile = l;
                    i1 = getTileValue();
                    mode = 0;
                }
                break;
        }
        return i1;
    }

    // 32: 和了牌 1: ポン 2: カン 4,8,16: チー
    public final int getWaitFlags(int tileIndex, boolean isReverseOrder) {
        int result = 0;
        int currentTile = tileIndex & 63;
        if (handCounts[currentTile] != 0) {
            result |= 32;
        }
        if (callMode == 0 && hand.remainingDraws != 0) {
            int idx = tiles.findFreeIndex(currentTile, 0, 0);
            // findFreeIndex gives the first free copy, so the next one or two entries must be the
            // same kind. This relies on sets being grouped by tile.
            if (idx >= 0 && idx < tiles.setCount - 1 && (tiles.sides[idx + 1] & 63) == currentTile) {
                result |= 1;
                if (idx < tiles.setCount - 2 && (tiles.sides[idx + 2] & 63) == currentTile) {
                    result |= 2;
                }
            }
            if (isReverseOrder && currentTile < 27) {
                int v = 1;
                // Bit 8 uses the two tiles below, so the rank index must be at least 2. For
                // example, index 5 uses 3 and 4.
                if (currentTile % 9 > 1) {
                    int i6 = tiles.findFreeIndex(currentTile - 2, 0, 0);
                    if (i6 >= 0) {
                        int j6 = tiles.findFreeIndex(currentTile - 1, i6 + 1, 0);
                        if (j6 >= 0) {
                            if (table.ruleSet.tsumoPinfu == 0) {
                                v = 0;
                                // With swapCallAllowed 0 the chow is offered only if some tile
                                // would be left after it. That tile must be neither of the two
                                // used tiles, nor a copy of the called tile, nor the tile three
                                // ranks below in the same suit; the empty loop skips such tiles.
                                for (idx = 0; idx < tiles.setCount && (idx == i6 || idx == j6 || ((tiles.sides[idx] & 63) == currentTile || ((tiles.sides[idx] & 63) < 27 && (tiles.sides[idx] & 63) / 9 == currentTile / 9 && (tiles.sides[idx] & 63) == currentTile - 3))); idx++) {
                                    ;
                                }
                                if (idx < tiles.setCount) {
                                    v = 1;
                                }
                            }
                            if (v != 0) {
                                result |= 8;
                            }
                        }
                    }
                }
                // Bit 4 uses the two tiles above, so the rank index must be at most 6.
                if (currentTile % 9 < 7) {
                    int j7 = tiles.findFreeIndex(currentTile + 1, 0, 0);
                    if (j7 >= 0) {
                        int k7 = tiles.findFreeIndex(currentTile + 2, j7 + 1, 0);
                        if (k7 >= 0) {
                            v = 1;
                            if (table.ruleSet.tsumoPinfu == 0) {
                                v = 0;
                                // The same test as for bit 8, excluding the tile three ranks above
                                // instead.
                                for (idx = 0; idx < tiles.setCount && (idx == j7 || idx == k7 || ((tiles.sides[idx] & 63) == currentTile || ((tiles.sides[idx] & 63) < 27 && (tiles.sides[idx] & 63) / 9 == currentTile / 9 && (tiles.sides[idx] & 63) == currentTile + 3))); idx++) {
                                    ;
                                }
                                if (idx < tiles.setCount) {
                                    v = 1;
                                }
                            }
                            if (v != 0) {
                                result |= 4;
                            }
                        }
                    }
                }
                if (currentTile % 9 > 0 && currentTile % 9 < 8) {
                    int k6 = tiles.findFreeIndex(currentTile - 1, 0, 0);
                    if (k6 >= 0) {
                        int l6 = tiles.findFreeIndex(currentTile + 1, k6 + 1, 0);
                        if (l6 >= 0) {
                            v = 1;
                            if (table.ruleSet.tsumoPinfu == 0) {
                                v = 0;
                                // For a middle call only copies of the called tile are excluded.
                                for (idx = 0; idx < tiles.setCount && (idx == k6 || idx == l6 || (tiles.sides[idx] & 63) == currentTile); idx++) {
                                    ;
                                }
                                if (idx < tiles.setCount) {
                                    v = 1;
                                }
                            }
                            if (v != 0) {
                                result |= 16;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    // カンできる牌を result に入れ、その数を返す
    public final int findKanTiles(byte[] result) {
        int count = 0;
        // Needs a drawn tile and draws left. When callMode is non-zero, riichiKanRule must also be
        // non-zero.
        if (lastTile >= 0 && hand.remainingDraws != 0 && (table.ruleSet.doraCount != 0 || callMode == 0)) {
            count = 0;
            for (int i = 0; i < tiles.setCount; i++) {
                int tile = tiles.sides[i] & 63;
                int same;
                for (same = 1; same < 4 && i + same < tiles.setCount && tile == (tiles.sides[i + same] & 63); same++) {
                    ;
                }
                // Four copies in hand count only with callMode 0; otherwise three copies matching
                // the drawn tile are needed. i then skips the rest of the group.
                if (same == 4 && callMode == 0) {
                    result[count] = (byte) tile;
                    i += 3;
                    count++;
                } else if (same == 3 && tile == (lastTile & 63)) {
                    result[count] = (byte) tile;
                    count++;
                    i += 2;
                }
            }
            // With callMode non-zero, pongs are never upgraded.
            if (callMode != 0) {
                return count;
            }
            // A pong can be upgraded with the drawn tile or with a copy still in hand; result must
            // have room for every hit.
            for (int i = 0; i < tiles.tripletCount; i++) {
                int tile = tiles.sideTotals[i];
                if (tile != (lastTile & 63)) {
                    for (int j = 0; j < tiles.setCount; j++) {
                        if (tile == (tiles.sides[j] & 63)) {
                            result[count] = (byte) tile;
                            count++;
                            break;
                        }
                    }
                } else {
                    result[count] = (byte) tile;
                    count++;
                }
            }
            return count;
        }
        return count;
    }

    public final void recordWin(HandScorer scorer) {
        stats.countM++;
        // value is stored two below scorer.value, and adjustedValue also leaves out entry 42.
        int value = scorer.score - 2;
        int adjustedValue = value - scorer.yakuPoints[42];
        stats.countH += value;
        stats.countI += adjustedValue;
        if (stats.countF < value) {
            stats.countF = value;
        }
        if (stats.countG < adjustedValue) {
            stats.countG = adjustedValue;
        }
        if (scorer.isClosed != 0) {
            stats.ruleCount++;
        }
        for (int i = 0; i < 46; i++) {
            if (scorer.yakuPoints[i] > 0) {
                // For entries 5 and 42, yakuValues holds a han total, so it is divided by the
                // per-occurrence han from the closed (low nibble) or open (high nibble) setting.
                // For example, 6 at 2 each counts 3. A han of 0 skips the division.
                if (i != 5 && i != 42) {
                    stats.tileTable[i]++;
                } else {
                    int han;
                    if (scorer.isClosed != 0) {
                        han = table.ruleSet.tileScores[i] & 0xf;
                    } else {
                        han = table.ruleSet.tileScores[i] >> 4;
                    }
                    if (han != 0) {
                        stats.tileTable[i] += scorer.yakuPoints[i] / han;
                    }
                }
            }
        }
    }

    public final boolean canWinWith(int i, int j) {
        boolean flag = false;
        // A win requires i to complete the hand and no completing kind to be in seenFlags or
        // otherFlags.
        if (handCounts[i & 63] != 0) {
            for (int k = 0; k < 34; k++) {
                if (handCounts[k] != 0 && (seenFlags[k] != 0 || otherFlags[k] != 0)) {
                    return flag;
                }
            }
            // callMode -2 blocks every win; otherwise the scorer must yield a positive payment.
            if (callMode != -2) {
                HandScorer scorer = new HandScorer();
                scorer.bind(hand, this, i);
                scorer.ippatsuFlag = j;
                scorer.calculate();
                if (scorer.payment > 0) {
                    return true;
                }
            }
            return flag;
        }
        return flag;
    }

    public final boolean canWin(int i) {
        return canWinWith(i, 0);
    }

    public final int applyCall(int callType, int fromSeat) {
        int result = 0;
        // The called tile is the last one in the discarder's row, so rowCounts[fromSeat] must be
        // at least 1.
        byte tile = hand.tileRows[hand.rowCounts[fromSeat] - 1][fromSeat];
        // The low nibble picks the call: 1 pong, 2 kan, 5–7 chow with the called tile lowest,
        // highest or middle. Bit 0x10 takes the hand copies via findFreeIndex instead of
        // findLastSet.
        switch (callType & 0xf) {
            case 1:
                addPong(tile, fromSeat, (callType & 0x10) != 0);
                result = 8192;
                break;
            case 2:
                addKan(tile, fromSeat);
                result = 131072;
                break;
            case 5:
                addChow(tile, 0, (callType & 0x10) != 0);
                result = 16384;
                break;
            case 6:
                addChow(tile, 1, (callType & 0x10) != 0);
                result = 32768;
                break;
            case 7:
                addChow(tile, 2, (callType & 0x10) != 0);
                result = 65536;
                break;
            default:
                break;
        }
        return result;
    }

    private int isGoodCall(int i, int j) {
        boolean flag = false;
        // For a kan, a match needs entry 34 to be at least 13 and this to be the fourth kan, open
        // or closed.
        if (j == 1 && table.ruleSet.tileScores[34] >> 4 >= 13 && tiles.honorCount + tiles.runCount == 3) {
            flag = true;
        } else {
            // k counts earlier pongs and kans. ai receives their tiles in pong, open-kan,
            // closed-kan order.
            int k = tiles.tripletCount + tiles.honorCount + tiles.runCount;
            if (k < 2) {
                return 0;
            }
            int ai[] = new int[3];
            int i1 = 0;
            for (int k1 = 0; k1 < tiles.tripletCount; k1++) {
                ai[i1++] = tiles.sideTotals[k1];
            }

            for (int l1 = 0; l1 < tiles.honorCount; l1++) {
                ai[i1++] = tiles.sideLimits[l1];
            }

            for (int i2 = 0; i2 < tiles.runCount; i2++) {
                ai[i1++] = tiles.sideCounts[i2];
            }

            // With two earlier melds, entry 30 needs both of them and the new tile to be above 30.
            if (k == 2) {
                if (table.ruleSet.tileScores[30] >> 4 >= 13) {
                    if (ai[0] > 30 && ai[1] > 30 && i > 30) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                return flag ? 1 : 0;
            }
            // With three earlier melds, entry 32 needs all four tiles to be in 27–30.
            if (table.ruleSet.tileScores[32] >> 4 >= 13) {
                if (ai[0] > 26 && ai[0] < 31 && ai[1] > 26 && ai[1] < 31 && ai[2] > 26 && ai[2] < 31 && i > 26 && i < 31) {
                    return 1;
                }
            }
            if (table.ruleSet.tileScores[43] >> 4 >= 13) {
                if (i < 27) {
                    // Entry 43 needs all four tiles in the suit of i, with max minus min equal to
                    // 3. i is overwritten with the running minimum. For example, suit tiles 2, 3,
                    // 4 plus a new 5 give 5 - 2 = 3.
                    int j2 = i / 9 * 9;
                    int k2 = j2 + 9;
                    int l2 = i;
                    int i3;
                    for (i3 = 0; i3 < 3; i3++) {
                        if (ai[i3] < j2 || ai[i3] >= k2) {
                            break;
                        }
                        if (ai[i3] < i) {
                            i = ai[i3];
                        }
                        if (ai[i3] > l2) {
                            l2 = ai[i3];
                        }
                    }

                    if (i3 == 3 && l2 - i == 3) {
                        flag = true;
                        return flag ? 1 : 0;
                    }
                }
            }
        }
        return flag ? 1 : 0;
    }

    public final void setHand(WallState wallState) {
        hand = wallState;
        ruleLevel = table.ruleSet.startingPoints;
    }

    public final boolean isReadyState() {
        return isReady();
    }

    public final boolean hasTile(int i, boolean eithercheck) {
        return handCounts[i & 63] != 0 && (!eithercheck || tiles.sideCount != 0);
    }

    public void clearFlags() {
        // tileSeen is cleared only when swapCallAllowed is 0.
        if (table.ruleSet.tsumoPinfu == 0) {
            for (int i = 0; i < 34; i++) {
                table.forbiddenTiles[i] = 0;
            }

        }
    }

    // 加カンまたは暗カン
    public final void declareKan(int kanTile) {
        int tile = kanTile & 63;
        // table.reserve keeps the kan kind for checkNextTurn.
        table.reserved = tile;
        int index = tiles.findFreeIndex(tile, 0, 0);
        handler.declareKong(this);
        int pon;
        for (pon = 0; pon < tiles.tripletCount && tiles.sideTotals[pon] != tile; pon++) {
            ;
        }
        if (pon == tiles.tripletCount) {
            pon = -1;
        }
        // Under riichiKanRule 2 the hand is analysed before it changes, so checkNextTurn can test
        // whether the kan tile took part in any pattern.
        if (callMode != 0 && table.ruleSet.doraCount == 2) {
            table.wallTiles.copyFrom(tiles);
        }
        // When a pong is promoted, the fourth tile comes from the hand if a copy is there, and the
        // drawn tile then joins the hand. Otherwise the fourth tile is the drawn tile itself.
        if (pon >= 0) {
            if (index >= 0 && index < tiles.setCount) {
                tiles.sideTiles[3][tiles.honorCount] = tiles.sides[index];
                tiles.removeSet(index);
                if (lastTile >= 0) {
                    tiles.addTile(lastTile);
                }
            } else {
                tiles.sideTiles[3][tiles.honorCount] = lastTile;
            }
            table.pendingTile = tiles.sideTiles[3][tiles.honorCount];
            for (int i = 0; i < 3; i++) {
                tiles.sideTiles[i][tiles.honorCount] = tiles.sideWaits[i][pon];
            }
            lastTile = -1;
            int order;
            for (order = 0; order < tiles.pairCount && tiles.sideFlags[order] != pon; order++) {
                ;
            }
            if (order < tiles.pairCount) {
                // The meld keeps its place in the display order; only its tag changes from a pong
                // index to an open-kan slot with bits 0x30.
                tiles.sideFlags[order] = (byte) (tiles.honorCount | 0x30);
            }
            tiles.sideUsed[tiles.honorCount] = tiles.sideFree[pon];
            tiles.sideLimits[tiles.honorCount++] = kanTile;
            pon++;
            int j = 0;
            // Later pongs shift down one slot. j resumes where it stopped because their sideFlags
            // tags appear in increasing index order, as pongs are appended in that order.
            for (; pon < tiles.tripletCount; pon++) {
                tiles.sideTotals[pon - 1] = tiles.sideTotals[pon];
                tiles.sideFree[pon - 1] = tiles.sideFree[pon];
                for (int k = 0; k < 3; k++) {
                    tiles.sideWaits[k][pon - 1] = tiles.sideWaits[k][pon];
                }
                for (; j < tiles.pairCount; j++) {
                    if (tiles.sideFlags[j] == pon) {
                        tiles.sideFlags[j] = (byte) (pon - 1);
                        j++;
                        break;
                    }
                }
            }
            tiles.tripletCount--;
            handler.updateMelds(this);
            handler.updateView(this, false);
            table.startKanCheck(tile, seat);
            return;
        }
        table.pendingTile = kanTile;
        // Only three copies come from the hand when the drawn tile is the fourth. Removing at the
        // same index repeatedly works because the next copy shifts into it.
        for (int i = 0; i < (tile == (lastTile & 63) ? 3 : 4); i++) {
            tiles.sideLinks[i][tiles.runCount] = tiles.sides[index];
            tiles.removeSet(index);
        }
        tiles.sideFlags[tiles.pairCount++] = (byte) (tiles.runCount | 0x20);
        tiles.sideCounts[tiles.runCount] = tile;
        if (lastTile >= 0) {
            if ((lastTile & 63) != tile) {
                tiles.addTile(lastTile);
            } else {
                tiles.sideLinks[3][tiles.runCount] = lastTile;
            }
            lastTile = -1;
        }
        tiles.runCount++;
        handler.updateMelds(this);
        handler.updateView(this, false);
        table.startKanCheck(tile | 0x100, seat);
    }

    public final void setSeat(int newSeat) {
        seat = newSeat;
        // For example, seat 1 with dealer 3 gives -2, wrapped to 2.
        seatOffset = newSeat - table.roundState.seatOffset;
        if (seatOffset < 0) {
            seatOffset += 4;
        }
        ruleLevel = table.ruleSet.startingPoints;
    }

    // 九種九牌：么九牌が9種以上あるか
    public final boolean canDeclareNineTerminals() {
        boolean result = false;
        // Only at a four-seat table, before this seat's first discard, with at least 13 tiles plus
        // a drawn one.
        if (table.seatCount == 4 && hand.rowCounts[seat] == 0 && hand.turnState != 0 && tiles.setCount >= 13 && lastTile >= 0) {
            byte[] found = new byte[34];
            for (int i = 0; i < 34; i++) {
                found[i] = 0;
            }
            for (int i = 0; i < tiles.setCount; i++) {
                found[tiles.sides[i] & 63] = 1;
            }
            found[lastTile & 63] = 1;
            // Indices 0, 8, 9, 17, 18 and 26 are the ends of the three nine-tile suits; 27–33 are
            // counted as well. Duplicates count once, so 9 distinct kinds are needed.
            int count = found[0] + found[8] + found[9] + found[17] + found[18] + found[26];
            for (int i = 27; i < 34; i++) {
                count += found[i];
            }
            if (count >= 9) {
                result = true;
            }
            return result;
        }
        return result;
    }

    public final boolean isDangerousHand() {
        boolean result = false;
        // True only when the 13 tiles plus the drawn one hold exactly one matching pair and no two
        // suited tiles of one suit lie one or two ranks apart. Only sorted neighbours and the
        // drawn tile are compared.
        if (hand.rowCounts[seat] == 0 && hand.turnState != 0 && tiles.setCount >= 13 && lastTile >= 0) {
            int currentTile = lastTile & 63;
            int nextTile = 0;
            for (int i = 0; i < 13; i++) {
                int aj = tiles.sides[i] & 63;
                // At i 12, nextTile keeps sets[12] from the previous pass, so the i < 12 guards
                // stop the last tile from matching itself.
                if (i < 12) {
                    nextTile = tiles.sides[i + 1] & 63;
                }
                if (aj == currentTile) {
                    if (result) {
                        return false;
                    }
                    result = true;
                }
                if (i < 12 && aj == nextTile) {
                    if (result) {
                        return false;
                    }
                    result = true;
                } else if (aj < 27) {
                    int k1;
                    if (aj > nextTile) {
                        k1 = aj - nextTile;
                    } else {
                        k1 = nextTile - aj;
                    }
                    if (i < 12 && aj / 9 == nextTile / 9 && k1 > 0 && k1 < 3) {
                        return false;
                    }
                    int i1;
                    if (aj > currentTile) {
                        i1 = aj - currentTile;
                    } else {
                        i1 = currentTile - aj;
                    }
                    if (aj / 9 == currentTile / 9 && i1 > 0 && i1 < 3) {
                        return false;
                    }
                }
            }

        }
        return result;
    }

    public int pickRandomTile(int ai[]) {
        int i = 0;
        int ai1[] = new int[4];
        int j = 0;
        for (int k = 0; k < table.seatCount; k++) {
            // Only seats with a value above 3 are candidates, and seat 0 is returned when there
            // are none. ai1 holds at most four seats.
            if (ai[k] > 3) {
                ai1[j] = k;
                j++;
            }
        }

        if (j > 0) {
            i = ai1[table.random.nextInt(j)];
        }
        return i;
    }

    public boolean isReady() {
        return false;
    }

    public final int checkNextTurn() {
        int i = 0;
        // A non-zero result from finishCallPhase ends the step here and is passed through
        // unchanged.
        i = table.finishKanCheck();
        if (i != 0) {
            return i;
        }
        // With more than four indicators revealed, returns -2 before any reveal or draw.
        if (hand.revealCount > 4) {
            return -2;
        }
        handler.showDoraIndicator(hand, hand.revealCount);
        hand.revealDora();
        takeDiscard();
        table.clearFirstTurn();
        // カン前の待ち
        int ai[] = new int[34];
        // The completing tiles are copied before evaluateHand so that a change caused by the kan
        // can be detected.
        if (callMode != 0) {
            for (int i1 = 0; i1 < 34; i1++) {
                ai[i1] = handCounts[i1];
            }

        }
        evaluateHand();
        if (callMode != 0) {
            int i2;
            // Stops at the first kind that completes the hand before the kan but not after, or the
            // reverse. Reaching 34 means the set of completing tiles is unchanged.
            for (i2 = 0; i2 < 34 && (ai[i2] == 0 || handCounts[i2] != 0) && (ai[i2] != 0 || handCounts[i2] == 0); i2++) {
                ;
            }

            if (i2 < 34) {
                // -2 makes canWinWith refuse every win from here on.
                callMode = -2;
            } else {
                if (table.ruleSet.doraCount == 2) {
                    int j2;
                    for (j2 = 0; j2 < table.wallTiles.searchDepth; j2++) {
                        if (table.wallTiles.waitFlags[j2] == 0) {
                            continue;
                        }
                        int k2;
                        // Matches when table.reserve lies from blockTiles[k2] to blockTiles[k2] +
                        // 2; extras use the same range.
                        for (k2 = 0; k2 < table.wallTiles.states[j2].honba && (table.reserved < table.wallTiles.states[j2].scores[k2] || table.reserved >= table.wallTiles.states[j2].scores[k2] + 3); k2++) {
                            ;
                        }
                        if (k2 < table.wallTiles.states[j2].honba) {
                            break;
                        }
                        for (k2 = 0; k2 < table.wallTiles.states[j2].drawCount; k2++) {
                            int l2 = table.wallTiles.states[j2].furiten[k2];
                            // Around a sequence start the range widens by one on each side within
                            // the suit. For example, a start at rank index 3 covers l2 - 1 through
                            // l2 + 2, while a start at rank index 0 covers l2 through l2 + 2.
                            if (table.reserved >= l2 - (l2 % 9 <= 0 ? 0 : 1) && table.reserved < l2 + (l2 % 9 < 7 ? 3 : 2)) {
                                break;
                            }
                        }

                        if (k2 < table.wallTiles.states[j2].drawCount) {
                            break;
                        }
                        for (k2 = 0; k2 < table.wallTiles.states[j2].kanCount && (table.reserved < table.wallTiles.states[j2].flags[k2] || table.reserved >= table.wallTiles.states[j2].flags[k2] + 3); k2++) {
                            ;
                        }
                        if (k2 < table.wallTiles.states[j2].kanCount) {
                            break;
                        }
                    }

                    if (j2 < table.wallTiles.searchDepth) {
                        callMode = -2;
                    }
                }
            }
        }
        handler.updateView(this, false);
        // All four copies of the kan kind are now visible.
        hand.tileCounts[table.reserved] = 4;
        return 0;
    }

    public final void drawNewTile() {
        lastTile = (byte) hand.drawTile();
    }

    public final boolean isFirstTurn() {
        return tiles.kanCount == 0 && tiles.tripletCount == 0 && tiles.honorCount == 0 && callMode == 0 && hand.remainingDraws >= table.seatCount && (table.ruleSet.haitei != 0 || ruleLevel > 9);
    }

    public final void evaluateHand() {
        score = table.checkWaits(tiles, handCounts);
    }

    public final void sortHand() {
        tiles.sortSets();
        if (lastTile >= 0) {
            int i = tiles.sides[12];
            int j = i & 63;
            int k = lastTile & 63;
            // Keeps lastTile as the highest of the 14 tiles: if the drawn tile sorts below
            // sets[12], by kind and then by full byte, they swap.
            if (k < j || (k == j && (int) lastTile < i)) {
                tiles.removeSet(12);
                tiles.addTile(lastTile);
                lastTile = (byte) i;
            }
        }
    }

    public final void resetState() {
        readyFlag = 0;
        score = 0;
        tiles.clearAll();
        lastTile = -1;
        callMode = 0;
        retryCount = 0;
        stage = 1;
        turnIndex = -1;
        // pendingCall stays 1 until the first qualifying meld clears it.
        pendingCall = 1;
        for (int i = 0; i < 34; i++) {
            seenFlags[i] = 0;
            otherFlags[i] = 0;
        }

        winning = false;
        mode = 0;
    }

    public final void setAction(int newAction) {
        actionType = newAction;
        // Only the low byte picks the handler; actionType keeps the full value.
        switch (newAction & 255) {
            case 0: // '\0':
                break;

            case 1: // '\001':
                handler.declarePon(this);
                break;

            case 2: // '\002':
                handler.declareKong(this);
                break;

            case 6: // '\006':
                handler.declareWin(this);
                break;

            default:
                handler.declareChi(this);
                break;
        }
    }
}
