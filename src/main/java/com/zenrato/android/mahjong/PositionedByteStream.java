package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;

/**
 * {@link ByteArrayInputStream} に現在位置取得の機能を付加する。
 */
public final class PositionedByteStream extends ByteArrayInputStream {
	/**
	 * 現在の読み出し位置
	 */
	public int getPosition() {
		// pos is the index of the next byte to read, from 0 to the buffer length.
		return pos;
	}
	
	/**
	 * 入力元の byte[] を指定して読み出し位置を先頭にして生成
	 * @param buf 初期化に使用するbyte配列
	 */
	public PositionedByteStream(byte[] buf) {
		super(buf);
	}
}
