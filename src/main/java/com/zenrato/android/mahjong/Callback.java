/*
 * Base callback that receives game settings; its handle method does nothing unless a subclass
 * overrides it.
 */
package com.zenrato.android.mahjong;

public class Callback {
	public void handle(GameSettings options) {
	}
}
