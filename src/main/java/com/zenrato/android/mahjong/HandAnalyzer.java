package com.zenrato.android.mahjong;

/**
 * sides holds up to 14 tile codes. The low 6 bits are a tile index below 34, and bit 64 may also
 * be set. search records each distinct way of splitting the tiles into groups in states.
 */
public final class HandAnalyzer {
    public int kanCount;
    public int honorCount;
    public int pairCount;
    public int runCount;
    public int searchDepth;
    public byte[] sideFlags;
    public int[] sideLimits;
    public int sideCount;
    public int[] sideFree;
    public int[] sideExtras;
    public int[] sideValues;
    public GameSnapshot[] states;
    public int[] sides;
    public int setCount;

    public int tripletCount;
    public int[] sideUsed;
    public byte[] waitFlags;
    public int[][] sideTiles;
    public int[][] sideLinks;
    public int[][] sideRuns;
    public int[][] sideWaits;
    public int[] sideTotals;
    public int[] sideCounts;

    /**
     * 100 snapshots are allocated up front. search stops adding entries at 99 so that
     * states[searchDepth + 1] stays in range.
     */
    public HandAnalyzer() {
        this.sideFlags = new byte[4];
        this.sideValues = new int[4];
        this.sideLimits = new int[4];
        this.sideUsed = new int[4];
        this.sideTiles = new int[4][4];
        this.sideCounts = new int[4];
        this.sideLinks = new int[4][4];
        this.sideExtras = new int[4];
        this.sideRuns = new int[3][4];
        this.sideTotals = new int[4];
        this.sideFree = new int[4];
        this.sideWaits = new int[3][4];
        this.waitFlags = new byte[100];
        this.states = new GameSnapshot[100];
        this.sides = new int[14];
        for (int i = 0; i < this.states.length; i++) {
            this.states[i] = new GameSnapshot();
        }
        clearAll();
    }

    /**
     * Copies only the state that copyFrom transfers, into freshly allocated arrays.
     */
    public HandAnalyzer(HandAnalyzer source) {
        this.sideFlags = new byte[4];
        this.sideValues = new int[4];
        this.sideLimits = new int[4];
        this.sideUsed = new int[4];
        this.sideTiles = new int[4][4];
        this.sideCounts = new int[4];
        this.sideLinks = new int[4][4];
        this.sideExtras = new int[4];
        this.sideRuns = new int[3][4];
        this.sideTotals = new int[4];
        this.sideFree = new int[4];
        this.sideWaits = new int[3][4];
        this.waitFlags = new byte[100];
        this.states = new GameSnapshot[100];
        this.sides = new int[14];
        for (int i = 0; i < this.states.length; i++) {
            this.states[i] = new GameSnapshot();
        }
        copyFrom(source);
    }

    // Recursively splits the unused tiles into groups; each complete split is stored once in states.
    private void search(int usedMask, int flag) {
        // Finds the first slot not yet in usedMask. Bit i of usedMask stands for sides[i], and
        // setCount is at most 14, so an int is wide enough.
        int slot = 0;
        while (slot < this.setCount) {
            if ((usedMask & (1 << slot)) == 0) {
                break;
            }
            slot++;
        }
        // The split is complete. It is kept only if it differs from every stored one. Keeping it
        // means copying it forward as the next working snapshot and advancing searchDepth.
        if (slot == this.setCount) {
            int key = 0;
            while (key < this.searchDepth && sameState(this.states[key], this.states[this.searchDepth]) == 0) {
                key++;
            }
            if (key == this.searchDepth && this.searchDepth < 99) {
                copyState(this.states[this.searchDepth + 1], this.states[this.searchDepth]);
                this.searchDepth++;
                return;
            }
            return;
        }
        // suitPos is the position within a run of 9. Tiles below 27 are the only ones that can
        // form sequences, for example tile 17 has suitPos 8 and no successor.
        int tile = this.sides[slot] & 63;
        int suitPos = tile % 9;
        // Once more than two pairs are recorded, only singles and further pairs are tried.
        boolean useCritical = this.states[this.searchDepth].turn > 2;
        int totalMelds = this.states[this.searchDepth].reachSticks + this.states[this.searchDepth].honba + this.states[this.searchDepth].drawCount + this.states[this.searchDepth].kanCount + this.kanCount + this.tripletCount + this.runCount + this.honorCount;
        // A split may hold at most one leftover: a single, an adjacent partial or a gapped
        // partial. Each branch undoes its counter after recursing.
        if (this.states[this.searchDepth].pendingReach + this.states[this.searchDepth].drawCount + this.states[this.searchDepth].kanCount == 0) {
            this.states[this.searchDepth].hand[this.states[this.searchDepth].pendingReach] = tile;
            this.states[this.searchDepth].pendingReach++;
            search(usedMask | (1 << slot), flag);
            this.states[this.searchDepth].pendingReach--;
            if (tile < 27 && !useCritical) {
                // suitPos < 8 keeps tile + 1 in the same suit.
                if (suitPos < 8) {
                    int target = tile + 1;
                    int idx = slot + 1;
                    int foundSecond = findFreeIndex(target, idx, usedMask);
                    if (foundSecond >= 0) {
                        GameSnapshot state = this.states[this.searchDepth];
                        state.furiten[state.drawCount] = tile;
                        state.drawCount++;
                        search(usedMask | (1 << foundSecond) | (1 << slot), flag);
                        this.states[this.searchDepth].drawCount--;
                    }
                }
                // suitPos < 7 keeps tile + 2 in the same suit.
                if (suitPos < 7) {
                    int far = findFreeIndex(tile + 2, slot + 1, usedMask);
                    if (far >= 0) {
                        GameSnapshot state = this.states[this.searchDepth];
                        state.flags[state.kanCount] = tile;
                        state.kanCount++;
                        search(usedMask | (1 << far) | (1 << slot), flag);
                        this.states[this.searchDepth].kanCount--;
                    }
                }
            }
        }
        // Relies on sides being sorted, so equal tiles sit next to each other. A pair is tried
        // only when no groups exist or fewer than two pairs are recorded.
        if (slot < this.setCount - 1 && (totalMelds == 0 || this.states[this.searchDepth].turn < 2) && (usedMask & (1 << (slot + 1))) == 0 && (this.sides[slot + 1] & 63) == tile) {
            boolean meldAllowed = false;
            if (this.states[this.searchDepth].turn == 0) {
                meldAllowed = true;
            } else {
                GameSnapshot state = this.states[this.searchDepth];
                int lastSlot = state.turn - 1;
                // A pair equal to the previous pair is refused, so four equal tiles never count as
                // two pairs.
                if (state.meldCounts[lastSlot] != tile) {
                    meldAllowed = true;
                }
            }
            if (meldAllowed) {
                this.states[this.searchDepth].meldCounts[this.states[this.searchDepth].turn] = tile;
                this.states[this.searchDepth].turn++;
                // 3 << slot marks slot and slot + 1.
                search(usedMask | (3 << slot), flag);
                this.states[this.searchDepth].turn--;
            }
        }
        if (!useCritical) {
            // A triplet needs three adjacent unused slots with equal tiles. 7 << slot marks all
            // three.
            if (slot < this.setCount - 2 && (usedMask & (3 << (slot + 1))) == 0 && (this.sides[slot + 1] & 63) == tile && (this.sides[slot + 2] & 63) == tile) {
                this.states[this.searchDepth].ranks[this.states[this.searchDepth].reachSticks] = tile;
                this.states[this.searchDepth].reachSticks++;
                search(usedMask | (7 << slot), flag);
                this.states[this.searchDepth].reachSticks--;
            }
            if (tile < 27 && suitPos < 7) {
                int next = findFreeIndex(tile + 1, slot + 1, usedMask);
                if (next >= 0) {
                    // The search for tile + 2 starts after the tile + 1 match. Because sides is
                    // sorted, that is where it lies.
                    int far = findFreeIndex(tile + 2, next + 1, usedMask);
                    if (far >= 0) {
                        GameSnapshot state = this.states[this.searchDepth];
                        state.scores[state.honba] = tile;
                        state.honba++;
                        search(usedMask | (1 << slot) | (1 << next) | (1 << far), flag);
                        this.states[this.searchDepth].honba--;
                    }
                }
            }
        }
    }

    /**
     * Only the first count entries of each array are copied. Entries beyond a count are stale, and
     * sameState never reads them.
     */
    private static void copyState(GameSnapshot dest, GameSnapshot src) {
        dest.turn = src.turn;
        dest.honba = src.honba;
        dest.reachSticks = src.reachSticks;
        dest.pendingReach = src.pendingReach;
        dest.drawCount = src.drawCount;
        dest.kanCount = src.kanCount;
        for (int i = 0; i < dest.turn; i++) {
            dest.meldCounts[i] = src.meldCounts[i];
        }
        for (int i = 0; i < dest.honba; i++) {
            dest.scores[i] = src.scores[i];
        }
        for (int i = 0; i < dest.reachSticks; i++) {
            dest.ranks[i] = src.ranks[i];
        }
        for (int i = 0; i < dest.pendingReach; i++) {
            dest.hand[i] = src.hand[i];
        }
        for (int i = 0; i < dest.drawCount; i++) {
            dest.furiten[i] = src.furiten[i];
        }
        for (int i = 0; i < dest.kanCount; i++) {
            dest.flags[i] = src.flags[i];
        }
    }

    /**
     * Returns 1 when the counts and the live entries all match, otherwise 0.
     */
    private static int sameState(GameSnapshot left, GameSnapshot right) {
        if (left.turn == right.turn
                && left.honba == right.honba
                && left.reachSticks == right.reachSticks
                && left.pendingReach == right.pendingReach
                && left.drawCount == right.drawCount
                && left.kanCount == right.kanCount) {
            for (int i = 0; i < left.turn; i++) {
                if (left.meldCounts[i] != right.meldCounts[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.honba; i++) {
                if (left.scores[i] != right.scores[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.reachSticks; i++) {
                if (left.ranks[i] != right.ranks[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.pendingReach; i++) {
                if (left.hand[i] != right.hand[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.drawCount; i++) {
                if (left.furiten[i] != right.furiten[i]) {
                    return 0;
                }
            }
            for (int i = 0; i < left.kanCount; i++) {
                if (left.flags[i] != right.flags[i]) {
                    return 0;
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Fills waits, 34 entries. Each entry is a mask with bit i set for every stored split i that
     * waits on that tile.
     */
    private void collectWaits(int[] waits) {
        // Entry 0 keeps its default 0. The other twelve are set below.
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
        this.sideCount = 0;
        // The thirteen-tile shape is checked only when search stored no split and exactly 13 tiles
        // are held.
        if (this.searchDepth == 0 && this.setCount == 13) {
            int single = -1;
            int srcTerm = 0;
            int termIdx = 0;
            boolean doubled = false;

            // Walks the sorted tiles against the 13 entries. One missing entry and one duplicate
            // are allowed; a second of either returns with no waits.
            while (termIdx < 13) {
                if ((this.sides[srcTerm] & 63) != thirteenWaitTiles[termIdx]) {
                    if (single >= 0) {
                        return;
                    }
                    single = termIdx;
                    termIdx++;
                } else {
                    if ((this.sides[++srcTerm] & 63) == thirteenWaitTiles[termIdx]) {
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
                // With none missing, all 13 tiles are waits. With one missing, only that tile is a
                // wait.
                if (single < 0) {
                    for (int cur = 0; cur < 13; cur++) {
                        waits[thirteenWaitTiles[cur]] = 1;
                    }
                } else {
                    waits[thirteenWaitTiles[single]] = 1;
                }
                this.sideCount = 1;
                return;
            }
            return;
        }

        for (int i = 0; i < this.searchDepth; i++) {
            this.waitFlags[i] = 0;
            if (this.states[i].pendingReach > 2) {
                continue;
            }
            // Six pairs plus a single wait on the single, unless it matches one of the pairs.
            if (this.states[i].turn == 6) {
                int tileValue = this.states[i].hand[0];
                int matchIdx = 0;
                while (matchIdx < 6 && this.states[i].meldCounts[matchIdx] != tileValue) {
                    matchIdx++;
                }
                if (matchIdx == 6) {
                    waits[tileValue] |= 1 << i;
                    this.waitFlags[i] = 1;
                    continue;
                }
            }

            // Sequences and triplets from this split plus the fixed counts. Fewer than 3 cannot be
            // one tile away from complete.
            int groups = 0 + this.states[i].honba + this.states[i].reachSticks + this.kanCount + this.tripletCount + this.runCount + this.honorCount;
            if (groups < 3) {
                continue;
            }
            // Four groups leave one single, which waits for its own match.
            if (groups == 4) {
                waits[this.states[i].hand[0]] |= 1 << i;
                this.waitFlags[i] = 1;
                continue;
            }

            // Two pairs wait on either pair tile, for example pairs of 3 and 5 wait on 3 and 5.
            if (this.states[i].turn == 2) {
                waits[this.states[i].meldCounts[0]] |= 1 << i;
                waits[this.states[i].meldCounts[1]] |= 1 << i;
                this.waitFlags[i] = 1;
                continue;
            }

            if (this.states[i].turn == 1) {
                // An adjacent partial starting at 2 waits on 1 and 4. One at suitPos 7 waits only
                // on rank - 1.
                if (this.states[i].drawCount != 0) {
                    int rank = this.states[i].furiten[0];
                    int innerRank = rank % 9;
                    if (innerRank > 0) {
                        waits[rank - 1] |= 1 << i;
                    }
                    if (innerRank < 7) {
                        waits[rank + 2] |= 1 << i;
                    }
                    this.waitFlags[i] = 1;
                }
                if (this.states[i].kanCount != 0) {
                    // A gapped partial waits on its middle tile.
                    waits[this.states[i].flags[0] + 1] |= 1 << i;
                    this.waitFlags[i] = 1;
                }
            }
        }
    }

    private void resetRoot() {
        this.states[0].turn = 0;
        this.states[0].honba = 0;
        this.states[0].reachSticks = 0;
        this.states[0].pendingReach = 0;
        this.states[0].drawCount = 0;
        this.states[0].kanCount = 0;
    }

    /**
     * Inserts in sorted order. Returns the index, or -1 if the tile is rejected.
     */
    public final int addTile(int tile) {
        return addSet(tile, true);
    }

    public final int findFreeIndex(int target, int searchIdx, int usedMask) {
        return findIndexMatching(target, searchIdx, usedMask, 63);
    }

    /**
     * Returns the first index at or after searchIdx that is not in usedMask and whose masked bits
     * equal target, or -1 if none.
     */
    public final int findIndexMatching(int target, int searchIdx, int usedMask, int mask) {
        int i = searchIdx;
        while (i < this.setCount) {
            if ((usedMask & (1 << i)) != 0 || (this.sides[i] & mask) != target) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    public final int addSet(int value, boolean keepSorted) {
        int index = 0;
        // Rejects the tile when 14 are already held, when the value is negative, or when the low 6
        // bits are 34 or more.
        if (this.setCount < 14 && value >= 0 && (value & 63) < 34) {
            if (keepSorted) {
                // Stops before an existing entry equal to value | 64, so the plain value is placed
                // ahead of its flagged copy.
                while (index < this.setCount && (this.sides[index] & 63) <= (value & 63) && (value | 64) != this.sides[index]) {
                    index++;
                }
                int i = this.setCount;
                while (i > index) {
                    this.sides[i] = this.sides[i - 1];
                    i--;
                }
                this.sides[index] = value;
            } else {
                this.sides[this.setCount] = value;
                index = this.setCount;
            }
            this.setCount++;
            return index;
        }
        return -1;
    }

    public final void startSearch() {
        this.searchDepth = 0;
        resetRoot();
        search(0, 2);
    }

    /**
     * Only the first searchDepth snapshots and waitFlags are copied. The ones beyond are not used.
     */
    public final void copyFrom(HandAnalyzer other) {
        this.pairCount = other.pairCount;
        this.sideCount = other.sideCount;
        this.honorCount = other.honorCount;
        this.runCount = other.runCount;
        this.tripletCount = other.tripletCount;
        this.kanCount = other.kanCount;
        this.setCount = other.setCount;
        this.searchDepth = other.searchDepth;

        for (int i = 0; i < this.searchDepth; i++) {
            this.waitFlags[i] = other.waitFlags[i];
            this.states[i].copyFrom(other.states[i]);
        }
        for (int i = 0; i < 14; i++) {
            this.sides[i] = other.sides[i];
        }
        for (int m = 0; m < 4; m++) {
            this.sideFlags[m] = other.sideFlags[m];
            this.sideValues[m] = other.sideValues[m];
            this.sideLimits[m] = other.sideLimits[m];
            this.sideUsed[m] = other.sideUsed[m];
            this.sideCounts[m] = other.sideCounts[m];
            this.sideExtras[m] = other.sideExtras[m];
            this.sideTotals[m] = other.sideTotals[m];
            this.sideFree[m] = other.sideFree[m];
            for (int n = 0; n < 4; n++) {
                this.sideTiles[n][m] = other.sideTiles[n][m];
                this.sideLinks[n][m] = other.sideLinks[n][m];
            }
            for (int n = 0; n < 3; n++) {
                this.sideRuns[n][m] = other.sideRuns[n][m];
                this.sideWaits[n][m] = other.sideWaits[n][m];
            }
        }
    }

    public final void fillWaits(int[] waits) {
        collectWaits(waits);
    }

    /**
     * Selection sort by tile index, with ties broken by the raw value, so a plain code comes
     * before its flagged copy. 128 exceeds any stored value, since the largest is 63 | 64 = 127.
     */
    public final void sortSets() {
        int[] temp = new int[14];
        for (int i = 0; i < 14; i++) {
            temp[i] = this.sides[i];
        }
        for (int i = 0; i < this.setCount; i++) {
            int bestId = 0;
            int bestRank = 128;
            int bestVal = 128;
            for (int j = 0; j < this.setCount; j++) {
                if (temp[j] >= 0) {
                    int rank = temp[j] & 63;
                    if (rank < bestRank || (rank == bestRank && temp[j] < bestVal)) {
                        bestVal = temp[j];
                        bestRank = bestVal & 63;
                        bestId = j;
                    }
                }
            }
            this.sides[i] = bestVal;
            // -1 marks an entry as taken. addSet never stores negative values, so the marker
            // cannot collide.
            temp[bestId] = -1;
        }
    }

    /**
     * An index at or beyond setCount is ignored. The last slot keeps a stale copy that setCount
     * excludes.
     */
    public final void removeSet(int index) {
        if (index < this.setCount) {
            this.setCount--;
            while (index < this.setCount) {
                this.sides[index] = this.sides[index + 1];
                index++;
            }
        }
    }

    /**
     * Returns the highest index whose tile index equals target, or -1.
     */
    public final int findLastSet(int target) {
        int i = this.setCount - 1;
        while (i >= 0) {
            if ((this.sides[i] & 63) != target) {
                i--;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * sides is not cleared. Setting setCount to 0 makes all of its entries unused.
     */
    public final void clearAll() {
        this.setCount = 0;
        this.searchDepth = 0;
        this.honorCount = 0;
        this.runCount = 0;
        this.tripletCount = 0;
        this.kanCount = 0;
        this.pairCount = 0;
    }
}
