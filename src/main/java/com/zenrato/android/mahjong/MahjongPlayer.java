package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MahjongPlayer {

    // 手牌解析器
    public HandAnalyzer tiles = new HandAnalyzer();

    public boolean enabled;
    public int seatWind;
    public int phaseIndex;
    public boolean done;
    public int tenpai;
    // 座席
    public int seat;
    // 親から数えた座席（0〜3）
    public int seatOffset;
    public boolean handShown;

    public MahjongTable table;
    protected GameScreen handler;

    public SaveState stats;
    protected WallState wall;

    public byte[] savedFlags;
    public byte[] furitenTiles;
    public byte[] tempFuritenTiles;

    /**
     * Non-zero for kinds that complete the hand; filled by evaluateHand.
     */
    public int[] waits;

    public int rinshanDraw;
    // ツモ牌（無いときは負）
    public byte drawnTile;
    public int queryKind;
    public int nagashi;
    public int riichiState;
    public int discardedTile;
    public int paoSeat;
    public int yakuBeforeCall;
    public int actionType;
    public int points;
    public String label;
    public int ippatsu;

    public MahjongPlayer(MahjongTable mahjongTable, GameScreen screen) {
        seat = 0;
        seatOffset = 0;
        stats = null;
        table = mahjongTable;
        handler = screen;
        enabled = true;
        // -1 never equals a tile offset from 27, so no kind is excluded at first.
        seatWind = -1;
        tenpai = 0;
        phaseIndex = 0;
        queryKind = 0;
        done = false;
        handShown = false;
        savedFlags = new byte[34];
        furitenTiles = new byte[34];
        tempFuritenTiles = new byte[34];
        waits = new int[34];
    }

    public int chooseAction() {
        return 0;
    }

    public boolean isSpecialStyle() {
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

    public int decideCall(int i) {
        return 0;
    }

    public int decideChankan() {
        return 0;
    }

    public int getCallEvent() {
        return 0;
    }

    // ポン
    private void addPong(int code, int fromSeat, boolean firstCopies) {
        int tile = code & 63;
        // On the first meld, yakuBeforeCall drops to 0 only for suited tiles and for tiles 27–30
        // whose offset from 27 matches neither wall.roundIndex / 4 nor seatWind. Tile 30 also
        // needs four seats.
        if (tiles.chiCount + tiles.ponCount + tiles.openKanCount == 0
                && (tile < 27 || tile < 31 && tile - 27 != wall.roundIndex / 4 && tile - 27 != seatWind)
                && (table.seatCount == 4 || tile != 30)) {
            yakuBeforeCall = 0;
        }
        // With pao on, paoSeat records the discarding seat when isPaoCall reports that this
        // call completes one of the checked patterns.
        if (table.ruleSet.pao != 0 && isPaoCall(tile, 0) != 0) {
            paoSeat = fromSeat;
        }
        int k;
        if (firstCopies) {
            k = tiles.findFreeIndex(tile, 0, 0) + 1;
        } else {
            k = tiles.findLastTile(tile);
        }
        // k is the later of the two copies used; concealed[k - 1] is the other.
        if (k < 0 || k >= tiles.concealedCount) {
            return;
        }
        // meldOrder records meld order. A plain index marks a pong, 0x10 a chow, 0x20 a closed kan
        // and 0x30 an open kan, each with its slot in the low bits.
        tiles.meldOrder[tiles.meldCount++] = (byte) tiles.ponCount;
        tiles.ponCodes[0][tiles.ponCount] = code;
        tiles.ponCodes[1][tiles.ponCount] = tiles.concealed[k];
        tiles.ponCodes[2][tiles.ponCount] = tiles.concealed[k - 1];
        // Removing at k - 1 twice takes both copies, since concealed[k] shifts into k - 1 after the
        // first removal.
        tiles.removeTile(k - 1);
        tiles.removeTile(k - 1);
        tiles.ponSeats[tiles.ponCount] = fromSeat;
        tiles.ponTiles[tiles.ponCount++] = tile;
        table.clearFirstTurn();
        // Only the two copies from the hand are added here; the called tile is not counted again.
        wall.visibleCounts[tile] += 2;
        table.forbiddenTiles[tile] = 1;
    }

    // チー（position: 0 鳴いた牌が最小、1 最大、2 中央）
    private void addChow(int code, int position, boolean firstCopies) {
        int first = 0;
        int second = 0;
        int lowest = 0;
        int tile = code & 63;
        // A chow always comes from the previous seat; seat 0 wraps to 3.
        int prevSeat = seat - 1;
        if (prevSeat < 0) {
            prevSeat = 3;
        }
        if (tiles.chiCount + tiles.ponCount + tiles.openKanCount == 0) {
            yakuBeforeCall = 0;
        }
        table.forbiddenTiles[tile] = 1;
        // forbiddenTiles marks the called tile and, for an edge call, the tile three ranks away in the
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
        // isPaoChow runs before chiCount grows, so it sees only the earlier chows.
        if (table.ruleSet.pao != 0 && isPaoChow(lowest) != 0) {
            paoSeat = prevSeat;
        }
        int firstIndex;
        if (firstCopies) {
            firstIndex = tiles.findFreeIndex(first, 0, 0);
        } else {
            firstIndex = tiles.findLastTile(first);
        }
        if (firstIndex >= 0 && firstIndex < tiles.concealedCount) {
            int firstTile = tiles.concealed[firstIndex];
            tiles.removeTile(firstIndex);
            int secondIndex;
            if (firstCopies) {
                secondIndex = tiles.findFreeIndex(second, 0, 0);
            } else {
                secondIndex = tiles.findLastTile(second);
            }
            if (secondIndex >= 0 && secondIndex < tiles.concealedCount) {
                int secondTile = tiles.concealed[secondIndex];
                tiles.removeTile(secondIndex);
                tiles.meldOrder[tiles.meldCount++] = (byte) (tiles.chiCount | 0x10);
                tiles.chiCalledTiles[tiles.chiCount] = tile;
                tiles.chiStarts[tiles.chiCount] = lowest;
                tiles.chiCodes[0][tiles.chiCount] = code;
                tiles.chiCodes[1][tiles.chiCount] = firstTile;
                tiles.chiCodes[2][tiles.chiCount] = secondTile;
                tiles.chiCount++;
                table.clearFirstTurn();
                // first and second are the two hand tiles; in cases 1 and 2, first equals lowest.
                wall.visibleCounts[first]++;
                wall.visibleCounts[second]++;
            }
        }
    }

    private int isPaoChow(int start) {
        // Reports a match only when the open value (high nibble) of entry 45 is at least 13 and
        // exactly three chows exist, all starting at ai.
        if (table.ruleSet.yakuHan[45] >> 4 < 13 || tiles.chiCount != 3) {
            return 0;
        }
        if (tiles.chiStarts[0] == start && tiles.chiStarts[1] == start && tiles.chiStarts[2] == start) {
            return 1;
        } else {
            return 0;
        }
    }

    // カン
    private void addKan(int code, int fromSeat) {
        int tile = code & 63;
        if (tiles.chiCount + tiles.ponCount + tiles.openKanCount == 0
                && (tile < 27 || tile < 31 && tile - 27 != wall.roundIndex / 4 && tile - 27 != seatWind)
                && (table.seatCount == 4 || tile != 30)) {
            yakuBeforeCall = 0;
        }
        if (table.ruleSet.pao != 0 && isPaoCall(tile, 1) != 0) {
            paoSeat = fromSeat;
        }
        int j1 = tiles.findFreeIndex(tile, 0, 0);
        if (j1 < 0 || j1 >= tiles.concealedCount) {
            return;
        }
        // 16|32 tags an open kan at slot openKanCount.
        tiles.meldOrder[tiles.meldCount++] = (byte) (16 | 32 | tiles.openKanCount);
        tiles.openKanCodes[0][tiles.openKanCount] = code;
        tiles.openKanCodes[1][tiles.openKanCount] = tiles.concealed[j1];
        tiles.openKanCodes[2][tiles.openKanCount] = tiles.concealed[j1 + 1];
        tiles.openKanCodes[3][tiles.openKanCount] = tiles.concealed[j1 + 2];
        tiles.removeTile(j1);
        tiles.removeTile(j1);
        tiles.removeTile(j1);
        tiles.openKanSeats[tiles.openKanCount] = fromSeat;
        tiles.openKanTiles[tiles.openKanCount++] = tile;
        // showDoraIndicator runs only while fewer than five indicators are out, and the replacement draw
        // only while at most five are.
        if (wall.revealCount < 5) {
            handler.showDoraIndicator(wall, wall.revealCount);
        }
        wall.revealDora();
        evaluateHand();
        table.clearFirstTurn();
        if (wall.revealCount <= 5) {
            drawRinshan();
        }
        wall.visibleCounts[tile] = 4;
    }

    /**
     * Draws from drawRinshan into drawnTile and sets rinshanDraw.
     */
    private void drawRinshan() {
        drawnTile = (byte) wall.drawRinshan();
        rinshanDraw = 1;
    }

    public int resolveCall(int event, int fromSeat, int targetSeat, int tile) {
        // A player never answers its own discard.
        if (fromSeat == seat) {
            return 0;
        }
        int answer = 0;
        // queryKind is non-zero only while the overridable hook runs, so an override can tell which
        // query it answers; queryKind is always 0 again on return.
        switch (event) {
            case 256: // 0x100:
            case 512: // 0x200:
                queryKind = 2;
                discardedTile = tile;
                answer = decideCall(fromSeat);
                queryKind = 0;
                break;

            // Applies only when j equals k and l completes the hand. 0x40000 instead needs
            // tiles.thirteenOrphans to be non-zero.
            case 131072: // 0x20000:
                if (fromSeat == targetSeat && waits[tile] != 0) {
                    queryKind = 3;
                    discardedTile = tile;
                    answer = decideChankan();
                    queryKind = 0;
                }
                break;

            case 262144: // 0x40000:
                if (waits[tile] != 0 && tiles.thirteenOrphans != 0) {
                    queryKind = 3;
                    discardedTile = tile;
                    answer = decideChankan();
                    queryKind = 0;
                }
                break;
        }
        return answer;
    }

    // 32: 和了牌 1: ポン 2: カン 4,8,16: チー
    public final int getCallOptions(int tileIndex, boolean chiAllowed) {
        int result = 0;
        int currentTile = tileIndex & 63;
        if (waits[currentTile] != 0) {
            result |= 32;
        }
        if (riichiState == 0 && wall.remainingDraws != 0) {
            int idx = tiles.findFreeIndex(currentTile, 0, 0);
            // findFreeIndex gives the first free copy, so the next one or two entries must be the
            // same kind. This relies on the concealed tiles being grouped by tile.
            if (idx >= 0 && idx < tiles.concealedCount - 1 && (tiles.concealed[idx + 1] & 63) == currentTile) {
                result |= 1;
                if (idx < tiles.concealedCount - 2 && (tiles.concealed[idx + 2] & 63) == currentTile) {
                    result |= 2;
                }
            }
            if (chiAllowed && currentTile < 27) {
                int v = 1;
                // Bit 8 uses the two tiles below, so the rank index must be at least 2. For
                // example, index 5 uses 3 and 4.
                if (currentTile % 9 > 1) {
                    int i6 = tiles.findFreeIndex(currentTile - 2, 0, 0);
                    if (i6 >= 0) {
                        int j6 = tiles.findFreeIndex(currentTile - 1, i6 + 1, 0);
                        if (j6 >= 0) {
                            if (table.ruleSet.kuikae == 0) {
                                v = 0;
                                // With kuikae 0 the chow is offered only if some tile
                                // would be left after it. That tile must be neither of the two
                                // used tiles, nor a copy of the called tile, nor the tile three
                                // ranks below in the same suit; the empty loop skips such tiles.
                                for (idx = 0; idx < tiles.concealedCount && (idx == i6 || idx == j6 || ((tiles.concealed[idx] & 63) == currentTile || ((tiles.concealed[idx] & 63) < 27 && (tiles.concealed[idx] & 63) / 9 == currentTile / 9 && (tiles.concealed[idx] & 63) == currentTile - 3))); idx++) {
                                    ;
                                }
                                if (idx < tiles.concealedCount) {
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
                            if (table.ruleSet.kuikae == 0) {
                                v = 0;
                                // The same test as for bit 8, excluding the tile three ranks above
                                // instead.
                                for (idx = 0; idx < tiles.concealedCount && (idx == j7 || idx == k7 || ((tiles.concealed[idx] & 63) == currentTile || ((tiles.concealed[idx] & 63) < 27 && (tiles.concealed[idx] & 63) / 9 == currentTile / 9 && (tiles.concealed[idx] & 63) == currentTile + 3))); idx++) {
                                    ;
                                }
                                if (idx < tiles.concealedCount) {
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
                            if (table.ruleSet.kuikae == 0) {
                                v = 0;
                                // For a middle call only copies of the called tile are excluded.
                                for (idx = 0; idx < tiles.concealedCount && (idx == k6 || idx == l6 || (tiles.concealed[idx] & 63) == currentTile); idx++) {
                                    ;
                                }
                                if (idx < tiles.concealedCount) {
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
        // Needs a drawn tile and draws left. When riichiState is non-zero, kanAfterReach must also be
        // non-zero.
        if (drawnTile >= 0 && wall.remainingDraws != 0 && (table.ruleSet.kanAfterReach != 0 || riichiState == 0)) {
            count = 0;
            for (int i = 0; i < tiles.concealedCount; i++) {
                int tile = tiles.concealed[i] & 63;
                int same;
                for (same = 1; same < 4 && i + same < tiles.concealedCount && tile == (tiles.concealed[i + same] & 63); same++) {
                    ;
                }
                // Four copies in hand count only with riichiState 0; otherwise three copies matching
                // the drawn tile are needed. i then skips the rest of the group.
                if (same == 4 && riichiState == 0) {
                    result[count] = (byte) tile;
                    i += 3;
                    count++;
                } else if (same == 3 && tile == (drawnTile & 63)) {
                    result[count] = (byte) tile;
                    count++;
                    i += 2;
                }
            }
            // With riichiState non-zero, pongs are never upgraded.
            if (riichiState != 0) {
                return count;
            }
            // A pong can be upgraded with the drawn tile or with a copy still in hand; result must
            // have room for every hit.
            for (int i = 0; i < tiles.ponCount; i++) {
                int tile = tiles.ponTiles[i];
                if (tile != (drawnTile & 63)) {
                    for (int j = 0; j < tiles.concealedCount; j++) {
                        if (tile == (tiles.concealed[j] & 63)) {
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
        stats.winCount++;
        // winHan is stored two below scorer.score, and winHanWithoutDora also leaves out entry 42.
        int winHan = scorer.score - 2;
        int winHanWithoutDora = winHan - scorer.yakuPoints[42];
        stats.hanTotal += winHan;
        stats.hanTotalWithoutDora += winHanWithoutDora;
        if (stats.maxHan < winHan) {
            stats.maxHan = winHan;
        }
        if (stats.maxHanWithoutDora < winHanWithoutDora) {
            stats.maxHanWithoutDora = winHanWithoutDora;
        }
        if (scorer.isClosed != 0) {
            stats.closedWinCount++;
        }
        for (int i = 0; i < 46; i++) {
            if (scorer.yakuPoints[i] > 0) {
                // For entries 5 and 42, yakuPoints holds a han total, so it is divided by the
                // per-occurrence han from the closed (low nibble) or open (high nibble) setting.
                // For example, 6 at 2 each counts 3. A han of 0 skips the division.
                if (i != 5 && i != 42) {
                    stats.yakuCounts[i]++;
                } else {
                    int han;
                    if (scorer.isClosed != 0) {
                        han = table.ruleSet.yakuHan[i] & 0xf;
                    } else {
                        han = table.ruleSet.yakuHan[i] >> 4;
                    }
                    if (han != 0) {
                        stats.yakuCounts[i] += scorer.yakuPoints[i] / han;
                    }
                }
            }
        }
    }

    public final boolean canWinWith(int tile, int chankan) {
        boolean flag = false;
        // A win requires tile to complete the hand and no completing kind to be in furitenTiles or
        // tempFuritenTiles.
        if (waits[tile & 63] != 0) {
            for (int k = 0; k < 34; k++) {
                if (waits[k] != 0 && (furitenTiles[k] != 0 || tempFuritenTiles[k] != 0)) {
                    return flag;
                }
            }
            // riichiState -2 blocks every win; otherwise the scorer must yield a positive payment.
            if (riichiState != -2) {
                HandScorer scorer = new HandScorer();
                scorer.bind(wall, this, tile);
                scorer.chankan = chankan;
                scorer.calculate();
                if (scorer.payment > 0) {
                    return true;
                }
            }
            return flag;
        }
        return flag;
    }

    public final boolean canWin(int tile) {
        return canWinWith(tile, 0);
    }

    public final int applyCall(int callType, int fromSeat) {
        int result = 0;
        // The called tile is the last one in the discarder's row, so discardCounts[fromSeat] must be
        // at least 1.
        byte tile = wall.discards[wall.discardCounts[fromSeat] - 1][fromSeat];
        // The low nibble picks the call: 1 pong, 2 kan, 5–7 chow with the called tile lowest,
        // highest or middle. Bit 0x10 takes the hand copies via findFreeIndex instead of
        // findLastTile.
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

    private int isPaoCall(int tile, int isKan) {
        boolean flag = false;
        // For a kan, a match needs entry 34 to be at least 13 and this to be the fourth kan, open
        // or closed.
        if (isKan == 1 && table.ruleSet.yakuHan[34] >> 4 >= 13 && tiles.openKanCount + tiles.closedKanCount == 3) {
            flag = true;
        } else {
            // k counts earlier pongs and kans. ai receives their tiles in pong, open-kan,
            // closed-kan order.
            int k = tiles.ponCount + tiles.openKanCount + tiles.closedKanCount;
            if (k < 2) {
                return 0;
            }
            int ai[] = new int[3];
            int i1 = 0;
            for (int k1 = 0; k1 < tiles.ponCount; k1++) {
                ai[i1++] = tiles.ponTiles[k1];
            }

            for (int l1 = 0; l1 < tiles.openKanCount; l1++) {
                ai[i1++] = tiles.openKanTiles[l1];
            }

            for (int i2 = 0; i2 < tiles.closedKanCount; i2++) {
                ai[i1++] = tiles.closedKanTiles[i2];
            }

            // With two earlier melds, entry 30 needs both of them and the new tile to be above 30.
            if (k == 2) {
                if (table.ruleSet.yakuHan[30] >> 4 >= 13) {
                    if (ai[0] > 30 && ai[1] > 30 && tile > 30) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                return flag ? 1 : 0;
            }
            // With three earlier melds, entry 32 needs all four tiles to be in 27–30.
            if (table.ruleSet.yakuHan[32] >> 4 >= 13) {
                if (ai[0] > 26 && ai[0] < 31 && ai[1] > 26 && ai[1] < 31 && ai[2] > 26 && ai[2] < 31 && tile > 26 && tile < 31) {
                    return 1;
                }
            }
            if (table.ruleSet.yakuHan[43] >> 4 >= 13) {
                if (tile < 27) {
                    // Entry 43 needs all four tiles in the suit of i, with max minus min equal to
                    // 3. i is overwritten with the running minimum. For example, suit tiles 2, 3,
                    // 4 plus a new 5 give 5 - 2 = 3.
                    int j2 = tile / 9 * 9;
                    int k2 = j2 + 9;
                    int l2 = tile;
                    int i3;
                    for (i3 = 0; i3 < 3; i3++) {
                        if (ai[i3] < j2 || ai[i3] >= k2) {
                            break;
                        }
                        if (ai[i3] < tile) {
                            tile = ai[i3];
                        }
                        if (ai[i3] > l2) {
                            l2 = ai[i3];
                        }
                    }

                    if (i3 == 3 && l2 - tile == 3) {
                        flag = true;
                        return flag ? 1 : 0;
                    }
                }
            }
        }
        return flag ? 1 : 0;
    }

    public final void setWall(WallState wallState) {
        wall = wallState;
        points = table.ruleSet.startingPoints;
    }

    public final boolean isHumanPlayer() {
        return isHuman();
    }

    public final boolean canWinOnKan(int tile, boolean closedKan) {
        return waits[tile & 63] != 0 && (!closedKan || tiles.thirteenOrphans != 0);
    }

    public void startRound() {
        // forbiddenTiles is cleared only when kuikae is 0.
        if (table.ruleSet.kuikae == 0) {
            for (int i = 0; i < 34; i++) {
                table.forbiddenTiles[i] = 0;
            }

        }
    }

    // 加カンまたは暗カン
    public final void declareKan(int kanTile) {
        int tile = kanTile & 63;
        // table.kanKind keeps the kan kind for completeKan.
        table.kanKind = tile;
        int index = tiles.findFreeIndex(tile, 0, 0);
        handler.declareKong(this);
        int pon;
        for (pon = 0; pon < tiles.ponCount && tiles.ponTiles[pon] != tile; pon++) {
            ;
        }
        if (pon == tiles.ponCount) {
            pon = -1;
        }
        // Under kanAfterReach 2 the hand is analysed before it changes, so completeKan can test
        // whether the kan tile took part in any pattern.
        if (riichiState != 0 && table.ruleSet.kanAfterReach == 2) {
            table.handBeforeKan.copyFrom(tiles);
        }
        // When a pong is promoted, the fourth tile comes from the hand if a copy is there, and the
        // drawn tile then joins the hand. Otherwise the fourth tile is the drawn tile itself.
        if (pon >= 0) {
            if (index >= 0 && index < tiles.concealedCount) {
                tiles.openKanCodes[3][tiles.openKanCount] = tiles.concealed[index];
                tiles.removeTile(index);
                if (drawnTile >= 0) {
                    tiles.addTile(drawnTile);
                }
            } else {
                tiles.openKanCodes[3][tiles.openKanCount] = drawnTile;
            }
            table.kanTile = tiles.openKanCodes[3][tiles.openKanCount];
            for (int i = 0; i < 3; i++) {
                tiles.openKanCodes[i][tiles.openKanCount] = tiles.ponCodes[i][pon];
            }
            drawnTile = -1;
            int order;
            for (order = 0; order < tiles.meldCount && tiles.meldOrder[order] != pon; order++) {
                ;
            }
            if (order < tiles.meldCount) {
                // The meld keeps its place in the display order; only its tag changes from a pong
                // index to an open-kan slot with bits 0x30.
                tiles.meldOrder[order] = (byte) (tiles.openKanCount | 0x30);
            }
            tiles.openKanSeats[tiles.openKanCount] = tiles.ponSeats[pon];
            tiles.openKanTiles[tiles.openKanCount++] = kanTile;
            pon++;
            int j = 0;
            // Later pongs shift down one slot. j resumes where it stopped because their meldOrder
            // tags appear in increasing index order, as pongs are appended in that order.
            for (; pon < tiles.ponCount; pon++) {
                tiles.ponTiles[pon - 1] = tiles.ponTiles[pon];
                tiles.ponSeats[pon - 1] = tiles.ponSeats[pon];
                for (int k = 0; k < 3; k++) {
                    tiles.ponCodes[k][pon - 1] = tiles.ponCodes[k][pon];
                }
                for (; j < tiles.meldCount; j++) {
                    if (tiles.meldOrder[j] == pon) {
                        tiles.meldOrder[j] = (byte) (pon - 1);
                        j++;
                        break;
                    }
                }
            }
            tiles.ponCount--;
            handler.updateMelds(this);
            handler.updateView(this, false);
            table.startKanCheck(tile, seat);
            return;
        }
        table.kanTile = kanTile;
        // Only three copies come from the hand when the drawn tile is the fourth. Removing at the
        // same index repeatedly works because the next copy shifts into it.
        for (int i = 0; i < (tile == (drawnTile & 63) ? 3 : 4); i++) {
            tiles.closedKanCodes[i][tiles.closedKanCount] = tiles.concealed[index];
            tiles.removeTile(index);
        }
        tiles.meldOrder[tiles.meldCount++] = (byte) (tiles.closedKanCount | 0x20);
        tiles.closedKanTiles[tiles.closedKanCount] = tile;
        if (drawnTile >= 0) {
            if ((drawnTile & 63) != tile) {
                tiles.addTile(drawnTile);
            } else {
                tiles.closedKanCodes[3][tiles.closedKanCount] = drawnTile;
            }
            drawnTile = -1;
        }
        tiles.closedKanCount++;
        handler.updateMelds(this);
        handler.updateView(this, false);
        table.startKanCheck(tile | 0x100, seat);
    }

    public final void setSeat(int newSeat) {
        seat = newSeat;
        // For example, seat 1 with dealer 3 gives -2, wrapped to 2.
        seatOffset = newSeat - table.roundState.dealer;
        if (seatOffset < 0) {
            seatOffset += 4;
        }
        points = table.ruleSet.startingPoints;
    }

    // 九種九牌：么九牌が9種以上あるか
    public final boolean canDeclareNineTerminals() {
        boolean result = false;
        // Only at a four-seat table, before this seat's first discard, with at least 13 tiles plus
        // a drawn one.
        if (table.seatCount == 4 && wall.discardCounts[seat] == 0 && wall.firstTurn != 0 && tiles.concealedCount >= 13 && drawnTile >= 0) {
            byte[] found = new byte[34];
            for (int i = 0; i < 34; i++) {
                found[i] = 0;
            }
            for (int i = 0; i < tiles.concealedCount; i++) {
                found[tiles.concealed[i] & 63] = 1;
            }
            found[drawnTile & 63] = 1;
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

    public final boolean isShiisanputa() {
        boolean result = false;
        // True only when the 13 tiles plus the drawn one hold exactly one matching pair and no two
        // suited tiles of one suit lie one or two ranks apart. Only sorted neighbours and the
        // drawn tile are compared.
        if (wall.discardCounts[seat] == 0 && wall.firstTurn != 0 && tiles.concealedCount >= 13 && drawnTile >= 0) {
            int currentTile = drawnTile & 63;
            int nextTile = 0;
            for (int i = 0; i < 13; i++) {
                int aj = tiles.concealed[i] & 63;
                // At i 12, nextTile keeps concealed[12] from the previous pass, so the i < 12 guards
                // stop the last tile from matching itself.
                if (i < 12) {
                    nextTile = tiles.concealed[i + 1] & 63;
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

    public boolean isHuman() {
        return false;
    }

    public final int completeKan() {
        int i = 0;
        // A non-zero result from finishKanCheck ends the step here and is passed through
        // unchanged.
        i = table.finishKanCheck();
        if (i != 0) {
            return i;
        }
        // With more than four indicators revealed, returns -2 before any reveal or draw.
        if (wall.revealCount > 4) {
            return -2;
        }
        handler.showDoraIndicator(wall, wall.revealCount);
        wall.revealDora();
        drawRinshan();
        table.clearFirstTurn();
        // カン前の待ち
        int ai[] = new int[34];
        // The completing tiles are copied before evaluateHand so that a change caused by the kan
        // can be detected.
        if (riichiState != 0) {
            for (int i1 = 0; i1 < 34; i1++) {
                ai[i1] = waits[i1];
            }

        }
        evaluateHand();
        if (riichiState != 0) {
            int i2;
            // Stops at the first kind that completes the hand before the kan but not after, or the
            // reverse. Reaching 34 means the set of completing tiles is unchanged.
            for (i2 = 0; i2 < 34 && (ai[i2] == 0 || waits[i2] != 0) && (ai[i2] != 0 || waits[i2] == 0); i2++) {
                ;
            }

            if (i2 < 34) {
                // -2 makes canWinWith refuse every win from here on.
                riichiState = -2;
            } else {
                if (table.ruleSet.kanAfterReach == 2) {
                    int j2;
                    for (j2 = 0; j2 < table.handBeforeKan.stateCount; j2++) {
                        if (table.handBeforeKan.waitFlags[j2] == 0) {
                            continue;
                        }
                        int k2;
                        // Matches when table.kanKind lies from runs[k2] to runs[k2] +
                        // 2; extras use the same range.
                        for (k2 = 0; k2 < table.handBeforeKan.states[j2].runCount && (table.kanKind < table.handBeforeKan.states[j2].runs[k2] || table.kanKind >= table.handBeforeKan.states[j2].runs[k2] + 3); k2++) {
                            ;
                        }
                        if (k2 < table.handBeforeKan.states[j2].runCount) {
                            break;
                        }
                        for (k2 = 0; k2 < table.handBeforeKan.states[j2].sideWaitCount; k2++) {
                            int l2 = table.handBeforeKan.states[j2].sideWaitRuns[k2];
                            // Around a sequence start the range widens by one on each side within
                            // the suit. For example, a start at rank index 3 covers l2 - 1 through
                            // l2 + 2, while a start at rank index 0 covers l2 through l2 + 2.
                            if (table.kanKind >= l2 - (l2 % 9 <= 0 ? 0 : 1) && table.kanKind < l2 + (l2 % 9 < 7 ? 3 : 2)) {
                                break;
                            }
                        }

                        if (k2 < table.handBeforeKan.states[j2].sideWaitCount) {
                            break;
                        }
                        for (k2 = 0; k2 < table.handBeforeKan.states[j2].closedWaitCount && (table.kanKind < table.handBeforeKan.states[j2].closedWaitRuns[k2] || table.kanKind >= table.handBeforeKan.states[j2].closedWaitRuns[k2] + 3); k2++) {
                            ;
                        }
                        if (k2 < table.handBeforeKan.states[j2].closedWaitCount) {
                            break;
                        }
                    }

                    if (j2 < table.handBeforeKan.stateCount) {
                        riichiState = -2;
                    }
                }
            }
        }
        handler.updateView(this, false);
        // All four copies of the kan kind are now visible.
        wall.visibleCounts[table.kanKind] = 4;
        return 0;
    }

    public final void drawNewTile() {
        drawnTile = (byte) wall.drawTile();
    }

    public final boolean canReach() {
        return tiles.chiCount == 0 && tiles.ponCount == 0 && tiles.openKanCount == 0 && riichiState == 0 && wall.remainingDraws >= table.seatCount && (table.ruleSet.zeroPointReach != 0 || points > 9);
    }

    public final void evaluateHand() {
        tenpai = table.checkWaits(tiles, waits);
    }

    public final void sortHand() {
        tiles.sortTiles();
        if (drawnTile >= 0) {
            int i = tiles.concealed[12];
            int j = i & 63;
            int k = drawnTile & 63;
            // Keeps drawnTile as the highest of the 14 tiles: if the drawn tile sorts below
            // concealed[12], by kind and then by full byte, they swap.
            if (k < j || (k == j && drawnTile < i)) {
                tiles.removeTile(12);
                tiles.addTile(drawnTile);
                drawnTile = (byte) i;
            }
        }
    }

    public final void resetState() {
        rinshanDraw = 0;
        tenpai = 0;
        tiles.clearAll();
        drawnTile = -1;
        riichiState = 0;
        ippatsu = 0;
        nagashi = 1;
        paoSeat = -1;
        // yakuBeforeCall stays 1 until the first qualifying meld clears it.
        yakuBeforeCall = 1;
        for (int i = 0; i < 34; i++) {
            furitenTiles[i] = 0;
            tempFuritenTiles[i] = 0;
        }

        handShown = false;
        queryKind = 0;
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
