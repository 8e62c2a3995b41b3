/*
 * Holds up to 14 concealed tile codes plus counts and tables of called groups, and finds every
 * distinct way to split the concealed tiles into pairs, triplets, runs and at most one loose
 * piece. Callers fill concealed with addTile, or with unsorted addTile calls followed by
 * sortTiles, because the pair and triplet checks expect equal tiles to sit next to each other.
 * startSearch then runs a depth-first search that builds each split in states[stateCount] and
 * keeps every new complete one at the front of states. fillWaits turns the stored splits and the
 * called-group counts into per-tile entries of a 34-entry waits array. When no split exists and 13
 * tiles are held, it runs a separate table pass instead.
 */
package com.zenrato.android.mahjong;

/**
 * concealed holds up to 14 tile codes. The low 6 bits are a tile index below 34, and bit 64 may also
 * be set. search records each distinct way of splitting the tiles into groups in states.
 */
public final class HandAnalyzer {
    /**
     * chiCount, ponCount, closedKanCount and openKanCount count groups held outside concealed.
     * search and collectWaits add them to the groups found in concealed when deciding which pieces
     * may be added and which waits apply.
     */
    public int chiCount;
    public int openKanCount;
    public int meldCount;
    public int closedKanCount;
    /**
     * Number of finished splits stored at the front of states. While search runs,
     * states[stateCount] is the scratch snapshot being built.
     */
    public int stateCount;
    public byte[] meldOrder;
    public int[] openKanTiles;
    /**
     * Reset to 0 at the start of every collectWaits call and set to 1 only by its 13-tile table
     * pass.
     */
    public int thirteenOrphans;
    public int[] ponSeats;
    public int[] chiStarts;
    public int[] chiCalledTiles;
    public GameSnapshot[] states;
    /**
     * Only the first concealedCount entries count. addTile and sortTiles keep them ordered by
     * their low 6 bits, and search depends on that order.
     */
    public int[] concealed;
    public int concealedCount;

    public int ponCount;
    public int[] openKanSeats;
    /**
     * waitFlags[i] is set to 1 when collectWaits records at least one wait for states[i], and to 0
     * otherwise. Entries at or beyond stateCount keep whatever they held before.
     */
    public byte[] waitFlags;
    public int[][] openKanCodes;
    public int[][] closedKanCodes;
    public int[][] chiCodes;
    public int[][] ponCodes;
    public int[] ponTiles;
    public int[] closedKanTiles;

    /**
     * 100 snapshots are allocated up front. search stops adding entries at 99 so that
     * states[stateCount + 1] stays in range.
     */
    public HandAnalyzer() {
        this.meldOrder = new byte[4];
        this.chiCalledTiles = new int[4];
        this.openKanTiles = new int[4];
        this.openKanSeats = new int[4];
        this.openKanCodes = new int[4][4];
        this.closedKanTiles = new int[4];
        this.closedKanCodes = new int[4][4];
        this.chiStarts = new int[4];
        this.chiCodes = new int[3][4];
        this.ponTiles = new int[4];
        this.ponSeats = new int[4];
        this.ponCodes = new int[3][4];
        this.waitFlags = new byte[100];
        this.states = new GameSnapshot[100];
        this.concealed = new int[14];
        for (int i = 0; i < this.states.length; i++) {
            this.states[i] = new GameSnapshot();
        }
        clearAll();
    }

    /**
     * Allocates its own arrays and snapshots first, so copyFrom only has to fill them.
     */
    public HandAnalyzer(HandAnalyzer source) {
        this.meldOrder = new byte[4];
        this.chiCalledTiles = new int[4];
        this.openKanTiles = new int[4];
        this.openKanSeats = new int[4];
        this.openKanCodes = new int[4][4];
        this.closedKanTiles = new int[4];
        this.closedKanCodes = new int[4][4];
        this.chiStarts = new int[4];
        this.chiCodes = new int[3][4];
        this.ponTiles = new int[4];
        this.ponSeats = new int[4];
        this.ponCodes = new int[3][4];
        this.waitFlags = new byte[100];
        this.states = new GameSnapshot[100];
        this.concealed = new int[14];
        for (int i = 0; i < this.states.length; i++) {
            this.states[i] = new GameSnapshot();
        }
        copyFrom(source);
    }

    // Recursively splits the unused tiles into groups; each complete split is stored once in states.
    private void search(int usedMask, int flag) {
        // Finds the first slot not yet in usedMask. Bit i of usedMask stands for concealed[i], and
        // concealedCount is at most 14, so an int is wide enough.
        int slot = 0;
        while (slot < this.concealedCount) {
            if ((usedMask & (1 << slot)) == 0) {
                break;
            }
            slot++;
        }
        // The split is complete. It is kept only if it differs from every stored one. Keeping it
        // means copying it forward as the next working snapshot and advancing stateCount.
        if (slot == this.concealedCount) {
            int key = 0;
            // Entries are compared position by position. That works because each piece is recorded
            // at the first free slot of the sorted tiles, so the same split always produces the
            // same arrays. For example, tiles 1,1,2,3 reach "single 1 plus run 1" through two
            // branches (single first, or run first), and only the first is kept.
            while (key < this.stateCount && sameState(this.states[key], this.states[this.stateCount]) == 0) {
                key++;
            }
            if (key == this.stateCount && this.stateCount < 99) {
                // The finished split stays at its index and the search continues on the copy. The
                // copy's counts match, so the decrements made while unwinding act on the copy and
                // leave the stored split intact.
                copyState(this.states[this.stateCount + 1], this.states[this.stateCount]);
                this.stateCount++;
                return;
            }
            return;
        }
        // Masking with 63 drops bit 64, so both forms of a tile match. suitPos is the position
        // inside a block of nine. For example, tile 16 gives 7, which allows a side wait 16–17 but
        // no closed wait or run, because 18 starts the next block.
        int tile = this.concealed[slot] & 63;
        int suitPos = tile % 9;
        // Once three or more pairs exist, only further pairs and the single may be added. No
        // triplet, run or partial run is tried from then on.
        boolean pairsOnly = this.states[this.stateCount].pairCount > 2;
        // Counts complete groups, partial runs and called groups together. A third or later pair
        // is allowed only while this total is zero.
        int totalMelds = this.states[this.stateCount].tripletCount + this.states[this.stateCount].runCount + this.states[this.stateCount].sideWaitCount + this.states[this.stateCount].closedWaitCount + this.chiCount + this.ponCount + this.closedKanCount + this.openKanCount;
        // A split gets at most one loose piece: a single, a side-wait pair (tile, tile + 1) or a
        // closed-wait pair (tile, tile + 2). All three are tried only while none of them is
        // recorded.
        if (this.states[this.stateCount].singleCount + this.states[this.stateCount].sideWaitCount + this.states[this.stateCount].closedWaitCount == 0) {
            this.states[this.stateCount].singles[this.states[this.stateCount].singleCount] = tile;
            this.states[this.stateCount].singleCount++;
            search(usedMask | (1 << slot), flag);
            this.states[this.stateCount].singleCount--;
            if (tile < 27 && !pairsOnly) {
                if (suitPos < 8) {
                    int target = tile + 1;
                    int idx = slot + 1;
                    int foundSecond = findFreeIndex(target, idx, usedMask);
                    if (foundSecond >= 0) {
                        GameSnapshot state = this.states[this.stateCount];
                        state.sideWaitRuns[state.sideWaitCount] = tile;
                        state.sideWaitCount++;
                        // Both tiles of the partial run are marked used before recursing, so later
                        // steps cannot reuse them.
                        search(usedMask | (1 << foundSecond) | (1 << slot), flag);
                        this.states[this.stateCount].sideWaitCount--;
                    }
                }
                if (suitPos < 7) {
                    int far = findFreeIndex(tile + 2, slot + 1, usedMask);
                    if (far >= 0) {
                        GameSnapshot state = this.states[this.stateCount];
                        state.closedWaitRuns[state.closedWaitCount] = tile;
                        state.closedWaitCount++;
                        search(usedMask | (1 << far) | (1 << slot), flag);
                        this.states[this.stateCount].closedWaitCount--;
                    }
                }
            }
        }
        // Relies on concealed being sorted, so equal tiles sit next to each other. A pair is tried
        // only when no groups exist or fewer than two pairs are recorded.
        if (slot < this.concealedCount - 1 && (totalMelds == 0 || this.states[this.stateCount].pairCount < 2) && (usedMask & (1 << (slot + 1))) == 0 && (this.concealed[slot + 1] & 63) == tile) {
            // A pair equal to the last recorded pair is refused. Since the tiles are sorted, any
            // earlier pair of the same tile would be the last one, so four equal tiles never count
            // as two pairs.
            boolean meldAllowed = false;
            if (this.states[this.stateCount].pairCount == 0) {
                meldAllowed = true;
            } else {
                GameSnapshot state = this.states[this.stateCount];
                int lastSlot = state.pairCount - 1;
                if (state.pairs[lastSlot] != tile) {
                    meldAllowed = true;
                }
            }
            if (meldAllowed) {
                this.states[this.stateCount].pairs[this.states[this.stateCount].pairCount] = tile;
                this.states[this.stateCount].pairCount++;
                // 3 << slot marks slot and slot + 1, the two equal, free tiles checked above.
                search(usedMask | (3 << slot), flag);
                this.states[this.stateCount].pairCount--;
            }
        }
        if (!pairsOnly) {
            // The triplet takes the two slots right after slot, and both must be free and hold the
            // same tile. 7 << slot then marks all three.
            if (slot < this.concealedCount - 2 && (usedMask & (3 << (slot + 1))) == 0 && (this.concealed[slot + 1] & 63) == tile && (this.concealed[slot + 2] & 63) == tile) {
                this.states[this.stateCount].triplets[this.states[this.stateCount].tripletCount] = tile;
                this.states[this.stateCount].tripletCount++;
                search(usedMask | (7 << slot), flag);
                this.states[this.stateCount].tripletCount--;
            }
            // suitPos < 7 keeps tile + 2 inside the same block of nine. tile < 27 limits runs to
            // the first three blocks.
            if (tile < 27 && suitPos < 7) {
                int next = findFreeIndex(tile + 1, slot + 1, usedMask);
                if (next >= 0) {
                    // The search for tile + 2 starts after the tile + 1 match. Because concealed is
                    // sorted, that is where it lies.
                    int far = findFreeIndex(tile + 2, next + 1, usedMask);
                    if (far >= 0) {
                        GameSnapshot state = this.states[this.stateCount];
                        state.runs[state.runCount] = tile;
                        state.runCount++;
                        search(usedMask | (1 << slot) | (1 << next) | (1 << far), flag);
                        this.states[this.stateCount].runCount--;
                    }
                }
            }
        }
    }

    /**
     * Copies the six counts and then only the entries below them. dest entries beyond the counts
     * keep old values, which sameState never reads.
     */
    private static void copyState(GameSnapshot dest, GameSnapshot src) {
        dest.pairCount = src.pairCount;
        dest.runCount = src.runCount;
        dest.tripletCount = src.tripletCount;
        dest.singleCount = src.singleCount;
        dest.sideWaitCount = src.sideWaitCount;
        dest.closedWaitCount = src.closedWaitCount;
        for (int i = 0; i < dest.pairCount; i++) {
            dest.pairs[i] = src.pairs[i];
        }
        for (int i = 0; i < dest.runCount; i++) {
            dest.runs[i] = src.runs[i];
        }
        for (int i = 0; i < dest.tripletCount; i++) {
            dest.triplets[i] = src.triplets[i];
        }
        for (int i = 0; i < dest.singleCount; i++) {
            dest.singles[i] = src.singles[i];
        }
        for (int i = 0; i < dest.sideWaitCount; i++) {
            dest.sideWaitRuns[i] = src.sideWaitRuns[i];
        }
        for (int i = 0; i < dest.closedWaitCount; i++) {
            dest.closedWaitRuns[i] = src.closedWaitRuns[i];
        }
    }

    /**
     * Returns 1 when all six counts match and every entry below them matches at the same position,
     * otherwise 0.
     */
    private static int sameState(GameSnapshot left, GameSnapshot right) {
        if (left.pairCount == right.pairCount
                && left.runCount == right.runCount
                && left.tripletCount == right.tripletCount
                && left.singleCount == right.singleCount
                && left.sideWaitCount == right.sideWaitCount
                && left.closedWaitCount == right.closedWaitCount) {
            for (int i = 0; i < left.pairCount; i++) {
                if (left.pairs[i] != right.pairs[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.runCount; i++) {
                if (left.runs[i] != right.runs[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.tripletCount; i++) {
                if (left.triplets[i] != right.triplets[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.singleCount; i++) {
                if (left.singles[i] != right.singles[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.sideWaitCount; i++) {
                if (left.sideWaitRuns[i] != right.sideWaitRuns[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.closedWaitCount; i++) {
                if (left.closedWaitRuns[i] != right.closedWaitRuns[i]) {
                    return 0;
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Clears waits[0..33], then fills it. In the split pass, for each stored split i, 1 << i is
     * ORed into the entry of each tile that would complete it. In the 13-tile pass, the entries
     * are set to 1.
     */
    private void collectWaits(int[] waits) {
        // The table is ascending, so it can be walked in step with the sorted concealed tiles.
        // Entry 0 keeps the array default of 0.
        int[] thirteenWaitTiles = new int[13];
        thirteenWaitTiles[1] = 8;
        thirteenWaitTiles[2] = 9;
        thirteenWaitTiles[3] = 17;
        thirteenWaitTiles[4] = 18;
        thirteenWaitTiles[5] = 26;
        thirteenWaitTiles[6] = 27;
        thirteenWaitTiles[7] = 28;
        thirteenWaitTiles[8] = 29;
        thirteenWaitTiles[9] = 30;
        thirteenWaitTiles[10] = 31;
        thirteenWaitTiles[11] = 32;
        thirteenWaitTiles[12] = 33;

        for (int i = 0; i < 34; i++) {
            waits[i] = 0;
        }
        this.thirteenOrphans = 0;
        // This pass runs only when search stored no split and exactly 13 tiles are held.
        if (this.stateCount == 0 && this.concealedCount == 13) {
            int single = -1;
            int srcTerm = 0;
            int termIdx = 0;
            boolean doubled = false;

            // srcTerm walks the tiles and termIdx walks the table. A table entry with no matching
            // tile is remembered in single, and only one such gap is allowed. One tile may appear
            // twice, and a second duplicate ends the pass with no waits.
            while (termIdx < 13) {
                if ((this.concealed[srcTerm] & 63) != thirteenWaitTiles[termIdx]) {
                    if (single >= 0) {
                        return;
                    }
                    single = termIdx;
                    termIdx++;
                } else {
                    if ((this.concealed[++srcTerm] & 63) == thirteenWaitTiles[termIdx]) {
                        if (doubled) {
                            return;
                        }
                        doubled = true;
                        srcTerm++;
                    }
                    termIdx++;
                }
            }

            if (termIdx >= 13) {
                // With no gap, every table tile gets a wait. Otherwise only the table tile that
                // was missing gets one.
                if (single < 0) {
                    for (int cur = 0; cur < 13; cur++) {
                        waits[thirteenWaitTiles[cur]] = 1;
                    }
                } else {
                    waits[thirteenWaitTiles[single]] = 1;
                }
                this.thirteenOrphans = 1;
                return;
            }
            return;
        }

        for (int i = 0; i < this.stateCount; i++) {
            this.waitFlags[i] = 0;
            if (this.states[i].singleCount > 2) {
                continue;
            }
            // Six pairs plus a single wait on the single, unless it equals one of the pair tiles.
            // For example, pairs 1,3,5,7,9,11 with single 4 mark waits[4].
            if (this.states[i].pairCount == 6) {
                int tileValue = this.states[i].singles[0];
                int matchIdx = 0;
                while (matchIdx < 6 && this.states[i].pairs[matchIdx] != tileValue) {
                    matchIdx++;
                }
                if (matchIdx == 6) {
                    waits[tileValue] |= 1 << i;
                    this.waitFlags[i] = 1;
                    continue;
                }
            }

            // Pairs and partial runs are left out of groups. Fewer than three groups give no wait
            // for this split.
            int groups = 0 + this.states[i].runCount + this.states[i].tripletCount + this.chiCount + this.ponCount + this.closedKanCount + this.openKanCount;
            if (groups < 3) {
                continue;
            }
            // With four groups, the split's single is its only wait.
            if (groups == 4) {
                waits[this.states[i].singles[0]] |= 1 << i;
                this.waitFlags[i] = 1;
                continue;
            }

            // With two pairs, both pair tiles are recorded as waits.
            if (this.states[i].pairCount == 2) {
                waits[this.states[i].pairs[0]] |= 1 << i;
                waits[this.states[i].pairs[1]] |= 1 << i;
                this.waitFlags[i] = 1;
                continue;
            }

            if (this.states[i].pairCount == 1) {
                if (this.states[i].sideWaitCount != 0) {
                    // A side wait starting at rank waits on rank - 1 and rank + 2 while they stay
                    // inside the block. Start 3 gives 2 and 5, start 9 (innerRank 0) gives only
                    // 11, and start 7 gives only 6.
                    int rank = this.states[i].sideWaitRuns[0];
                    int innerRank = rank % 9;
                    if (innerRank > 0) {
                        waits[rank - 1] |= 1 << i;
                    }
                    if (innerRank < 7) {
                        waits[rank + 2] |= 1 << i;
                    }
                    this.waitFlags[i] = 1;
                }
                if (this.states[i].closedWaitCount != 0) {
                    // A closed wait starting at a tile waits on the tile between. For example,
                    // start 4 gives 5.
                    waits[this.states[i].closedWaitRuns[0] + 1] |= 1 << i;
                    this.waitFlags[i] = 1;
                }
            }
        }
    }

    private void resetRoot() {
        this.states[0].pairCount = 0;
        this.states[0].runCount = 0;
        this.states[0].tripletCount = 0;
        this.states[0].singleCount = 0;
        this.states[0].sideWaitCount = 0;
        this.states[0].closedWaitCount = 0;
    }

    /**
     * Inserts in sorted order; see the two-argument form.
     */
    public final int addTile(int tile) {
        return addTile(tile, true);
    }

    /**
     * Uses mask 63, so a code with bit 64 set matches its plain index.
     */
    public final int findFreeIndex(int target, int searchIdx, int usedMask) {
        return findIndexMatching(target, searchIdx, usedMask, 63);
    }

    /**
     * Returns the first index at or after searchIdx that is not in usedMask and whose code, masked
     * with mask, equals target. Returns -1 when none does, including when searchIdx is at or
     * beyond concealedCount.
     */
    public final int findIndexMatching(int target, int searchIdx, int usedMask, int mask) {
        int i = searchIdx;
        while (i < this.concealedCount) {
            if ((usedMask & (1 << i)) != 0 || (this.concealed[i] & mask) != target) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 and changes nothing when 14 tiles are already held, value is negative, or its low
     * 6 bits are 34 or more. Otherwise it returns the index where value was stored.
     */
    public final int addTile(int value, boolean keepSorted) {
        int index = 0;
        if (this.concealedCount < 14 && value >= 0 && (value & 63) < 34) {
            if (keepSorted) {
                // Moves past every entry with a lower or equal index, but stops at an entry equal
                // to value | 64. So a plain code lands before the bit-64 form of the same tile:
                // adding 5 to [5, 69] stops at 69 and gives [5, 5, 69].
                while (index < this.concealedCount && (this.concealed[index] & 63) <= (value & 63) && (value | 64) != this.concealed[index]) {
                    index++;
                }
                // Shifts entries up from the end to open a gap at index. concealedCount is below
                // 14 here, so concealed[concealedCount] is in range.
                int i = this.concealedCount;
                while (i > index) {
                    this.concealed[i] = this.concealed[i - 1];
                    i--;
                }
                this.concealed[index] = value;
            } else {
                // Appends without ordering. sortTiles must run before startSearch.
                this.concealed[this.concealedCount] = value;
                index = this.concealedCount;
            }
            this.concealedCount++;
            return index;
        }
        return -1;
    }

    /**
     * Zeroes stateCount and the root snapshot's counts, so splits from an earlier search are
     * overwritten as new ones are found.
     */
    public final void startSearch() {
        this.stateCount = 0;
        resetRoot();
        search(0, 2);
    }

    /**
     * Only the first stateCount snapshots and waitFlags are copied. The ones beyond are not used.
     */
    public final void copyFrom(HandAnalyzer other) {
        // stateCount is copied before the loop below, so the loop runs over the source's number of
        // splits.
        this.meldCount = other.meldCount;
        this.thirteenOrphans = other.thirteenOrphans;
        this.openKanCount = other.openKanCount;
        this.closedKanCount = other.closedKanCount;
        this.ponCount = other.ponCount;
        this.chiCount = other.chiCount;
        this.concealedCount = other.concealedCount;
        this.stateCount = other.stateCount;

        for (int i = 0; i < this.stateCount; i++) {
            this.waitFlags[i] = other.waitFlags[i];
            this.states[i].copyFrom(other.states[i]);
        }
        // All 14 slots are copied, including those beyond concealedCount.
        for (int i = 0; i < 14; i++) {
            this.concealed[i] = other.concealed[i];
        }
        for (int m = 0; m < 4; m++) {
            this.meldOrder[m] = other.meldOrder[m];
            this.chiCalledTiles[m] = other.chiCalledTiles[m];
            this.openKanTiles[m] = other.openKanTiles[m];
            this.openKanSeats[m] = other.openKanSeats[m];
            this.closedKanTiles[m] = other.closedKanTiles[m];
            this.chiStarts[m] = other.chiStarts[m];
            this.ponTiles[m] = other.ponTiles[m];
            this.ponSeats[m] = other.ponSeats[m];
            for (int n = 0; n < 4; n++) {
                this.openKanCodes[n][m] = other.openKanCodes[n][m];
                this.closedKanCodes[n][m] = other.closedKanCodes[n][m];
            }
            for (int n = 0; n < 3; n++) {
                this.chiCodes[n][m] = other.chiCodes[n][m];
                this.ponCodes[n][m] = other.ponCodes[n][m];
            }
        }
    }

    /**
     * waits must have at least 34 entries.
     */
    public final void fillWaits(int[] waits) {
        collectWaits(waits);
    }

    /**
     * A selection sort that orders codes by their low 6 bits, then by the whole value. That puts a
     * plain code before its bit-64 form, the same order addTile keeps.
     */
    public final void sortTiles() {
        int[] temp = new int[14];
        for (int i = 0; i < 14; i++) {
            temp[i] = this.concealed[i];
        }
        for (int i = 0; i < this.concealedCount; i++) {
            int bestId = 0;
            // 128 is above any 6-bit rank, so the first entry not yet taken always replaces these
            // starting values.
            int bestRank = 128;
            int bestVal = 128;
            for (int j = 0; j < this.concealedCount; j++) {
                if (temp[j] >= 0) {
                    int rank = temp[j] & 63;
                    if (rank < bestRank || (rank == bestRank && temp[j] < bestVal)) {
                        bestVal = temp[j];
                        bestRank = bestVal & 63;
                        bestId = j;
                    }
                }
            }
            this.concealed[i] = bestVal;
            // -1 marks an entry as taken. addTile never stores negative values, so the marker
            // cannot collide.
            temp[bestId] = -1;
        }
    }

    /**
     * An index at or beyond concealedCount is ignored. The last slot keeps a stale copy that concealedCount
     * excludes.
     */
    public final void removeTile(int index) {
        // Moves every later entry down by one to close the gap.
        if (index < this.concealedCount) {
            this.concealedCount--;
            while (index < this.concealedCount) {
                this.concealed[index] = this.concealed[index + 1];
                index++;
            }
        }
    }

    /**
     * Scans from the end, so on sorted tiles it returns the last copy of target. That is the
     * bit-64 form when one is present.
     */
    public final int findLastTile(int target) {
        int i = this.concealedCount - 1;
        while (i >= 0) {
            if ((this.concealed[i] & 63) != target) {
                i--;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * concealed is not cleared. Setting concealedCount to 0 makes all of its entries unused.
     */
    public final void clearAll() {
        // Only counters are zeroed. The called-group tables keep old entries, which the zero
        // counts mark unused.
        this.concealedCount = 0;
        this.stateCount = 0;
        this.openKanCount = 0;
        this.closedKanCount = 0;
        this.ponCount = 0;
        this.chiCount = 0;
        this.meldCount = 0;
    }
}
