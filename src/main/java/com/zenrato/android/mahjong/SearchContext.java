package com.zenrato.android.mahjong;

/**
 * Holds one set of window frame images, four edges and four corners, its fill colour, and the
 * WindowFrame it was created with.
 */
final class SearchContext {
    BitmapHolder left;
    BitmapHolder right;
    BitmapHolder top;
    BitmapHolder bottom;
    BitmapHolder topLeft;
    BitmapHolder bottomLeft;
    BitmapHolder topRight;
    BitmapHolder bottomRight;
    int fillColor;
    final WindowFrame frame;

    SearchContext(WindowFrame frame) {
        this.frame = frame;
        this.fillColor = 0;
    }
}
