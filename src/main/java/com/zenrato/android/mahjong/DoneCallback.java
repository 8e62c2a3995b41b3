/*
 * Single-method callback that OptionSelector runs once it has closed.
 */
package com.zenrato.android.mahjong;

public interface DoneCallback {
	public void onDone();
}
