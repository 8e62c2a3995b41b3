/*
 * Four public int edges of a rectangle, with no behaviour.
 */
package com.zenrato.android.mahjong;

// 矩形の座標
public final class Bounds {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
