package com.zenrato.android.mahjong;

/**
 * 牌を扱うクラス
 * 牌の番号と、フラグのセットを持つ
 */
public final class Tile {
	/**
	 * 牌の番号
	 */
	protected int number;
	/**
	 * フラグのセット(牌の特殊な状況を示す)
	 */
	protected int flags;

	/**
	 * コンストラクタ
	 * フラグは0
	 * @param number
	 */
	public Tile(int number) {
		this.number = number;
		this.flags = 0;
	}
	/**
	 * コンストラクタ
	 * @param number
	 * @param flags
	 */
	public Tile(int number, int flags) {
		this.number = number;
		this.flags = flags;
	}
	/**
	 * コンストラクタ
	 * @param tile
	 */
	public Tile(Tile tile) {
		// Copies both fields, so later changes to either tile leave the other alone.
		this.number = tile.number;
		this.flags = tile.flags;
	}
	/**
	 * @return the number
	 */
	public final int getNumber() {
		return this.number;
	}
	/**
	 * @return the flags
	 */
	public final int getFlags() {
		return this.flags;
	}
	/**
	 * 最下位ビットのフラグが立っているか
	 * @return
	 */
	public final boolean isFlagSet() {
		// Only bit 0 counts here. Other flag bits are ignored.
		return (this.flags & 0x01) != 0;
	}
}
