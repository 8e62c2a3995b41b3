package com.zenrato.android.mahjong;

/**
 * Holds the search depth, starting at 0, and the WindowFrame it was created with.
 */
final class SearchContext {
    BitmapHolder triplets;
    BitmapHolder runs;
    BitmapHolder pairs;
    BitmapHolder currentTriplets;
    BitmapHolder kanSets;
    BitmapHolder tempRuns;
    BitmapHolder pairCount;
    BitmapHolder headCount;
    int depth;
    final WindowFrame session;

    SearchContext(WindowFrame session) {
        this.session = session;
        this.depth = 0;
    }
}
