package com.zenrato.android.mahjong;

/**
 * Mutable integer coordinate pair with public fields and no validation.
 */
public final class Point {
	/** The horizontal coordinate. */
	public int x;
	/** The vertical coordinate. */
	public int y;

	/** The default constructor creates a point at the origin. */
	public Point() {
		x = 0;
		y = 0;
	}

	/** The initializing constructor sets the point with 2 coordinates. */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
