package com.zenrato.android.mahjong;

/**
 * Painter for dialog contents.
 */
public class Overlay {

	/**
	 * Per-frame update.
	 */
	public void update() { }

	/**
	 * Draws the dialog contents.
	 */
	public void draw(final CanvasPainter painter) { }

}
