/*
 * Holds a mutable rectangle as its top-left corner plus width and height, in ints.
 */
package com.zenrato.android.mahjong;

/**
 * 矩形 (左上の座標と幅、高さ)
 */
public class Rectangle {
	public int x, y, width, height;
	
	/**
	 * Leaves every field at zero.
	 */
	public Rectangle() {}
	
	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
