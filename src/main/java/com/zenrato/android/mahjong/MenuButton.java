/*
 * Pairs a title-screen rectangle with a fixed caption key.
 */
package com.zenrato.android.mahjong;

/**
 * タイトル画面のボタン
 */
final class MenuButton extends Rectangle {
	final StringKey label;
	
	/**
	 * The owner screen argument is not stored.
	 */
	MenuButton(TitleScreen owner, int x, int y, int width, int height, StringKey label) {
		super(x, y, width, height);
		this.label = label;
	}
}
