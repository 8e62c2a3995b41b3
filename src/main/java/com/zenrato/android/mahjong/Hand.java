/*
 * Holds up to 13 concealed tiles, which addTile keeps sorted, plus up to four each of chows,
 * pungs, kongs and closed kongs, each stored as a Tile array. Every add method silently ignores
 * input once its limit is reached. Each getter returns a new outer array trimmed to the current
 * count, but the meld arrays and Tile objects inside it are shared with the hand.
 */
package com.zenrato.android.mahjong;

/**
 * 手牌を表すクラス 面子は別に保持する
 */
public final class Hand {
	/**
	 * 手牌
	 */
	protected Tile[] tiles = new Tile[13];
	/**
	 * 手牌の牌数
	 */
	protected int tileCount = 0;
	/**
	 * Counts of filled entries in chows and pungs; entries above a count are not read.
	 */
	protected int chowCount = 0;
	protected int ponCount = 0;
	/**
	 * 槓子の数
	 */
	protected int kanCount = 0;
	protected int closedKongCount = 0;

	protected Tile[][] chows = new Tile[4][];
	protected Tile[][] pungs = new Tile[4][];
	protected Tile[][] kongs = new Tile[4][];

	protected Tile[][] closedKongs = new Tile[4][];

	/**
	 * コンストラクタ
	 */
	 public Hand() {
	}
	/**
	 * コピーコンストラクタ
	 * @param other
	 */
	public Hand(Hand other) {
		this.tileCount = other.tileCount;
		this.chowCount = other.chowCount;
		this.ponCount = other.ponCount;
		this.kanCount = other.kanCount;
		this.closedKongCount = other.closedKongCount;
		// The copy shares Tile objects but gets its own meld arrays. Chows and pungs copy exactly
		// 3 entries and kongs exactly 4, so each source meld must hold at least that many. Closed
		// kongs copy the full length of the source array.
		for (int i = 0; i < this.tileCount; i++) {
			this.tiles[i] = other.tiles[i];
		}
		for (int i = 0; i < this.chowCount; i++) {
			this.chows[i] = new Tile[3];
			for (int j = 0; j < 3; j++) {
				this.chows[i][j] = other.chows[i][j];
			}
		}
		for (int i = 0; i < this.ponCount; i++) {
			this.pungs[i] = new Tile[3];
			for (int j = 0; j < 3; j++) {
				this.pungs[i][j] = other.pungs[i][j];
			}
		}
		for (int i = 0; i < this.kanCount; i++) {
			this.kongs[i] = new Tile[4];
			for (int j = 0; j < 4; j++) {
				this.kongs[i][j] = other.kongs[i][j];
			}
		}
		for (int i = 0; i < this.closedKongCount; i++) {
			this.closedKongs[i] = new Tile[other.closedKongs[i].length];
			for (int j = 0; j < this.closedKongs[i].length; j++) {
				this.closedKongs[i][j] = other.closedKongs[i][j];
			}
		}
	}
	/**
	 * 手牌から牌を抜き取る
	 * @param index
	 */
	public final void removeTile(int index) {
		// An out-of-range index is ignored. Otherwise later tiles shift left by one and the freed
		// last slot is set to null.
		if (index >= this.tileCount || index < 0) return;
		for (;index < this.tileCount - 1; index++) this.tiles[index] = this.tiles[index + 1];
		this.tileCount--;
		this.tiles[this.tileCount] = null;
	}

	/**
	 * 手牌が一杯でなければ牌を番号順の位置に挿入する
	 */
	public final void addTile(Tile tile) {
		if (this.tileCount < 13) {
			int index = this.tileCount;
			// Moves tiles right while the previous tile has a higher number, or the same number
			// with flags greater than or equal to the new tile's. Example: adding 5 with flags 0
			// to [3, 5 with flags 1] gives [3, 5/0, 5/1].
			while (index > 0 &&
					(this.tiles[index - 1].getNumber() != tile.getNumber() ||
							this.tiles[index - 1].getFlags() >= tile.getFlags()) &&
							this.tiles[index - 1].getNumber() >= tile.getNumber()) {
				this.tiles[index] = this.tiles[index - 1];
				--index;
			}
			this.tiles[index] = tile;
			this.tileCount++;
		}
	}

	/**
	 * チーの追加
	 * @param chow
	 */
	public final void addChow(Tile[] chow) {
		// The given array is stored by reference, not copied.
		if (this.chowCount < 4) {
			this.chows[this.chowCount] = chow;
			this.chowCount++;
		}
	}

	public final Tile[] getTiles() {
		Tile[] tiles = new Tile[this.tileCount];
		for (int i = 0;i < this.tileCount;i++) tiles[i] = this.tiles[i];
		return tiles;
	}

	/**
	 * ポンの追加
	 * @param pon
	 */
	public final void addPung(Tile[] pon) {
		if (this.ponCount < 4) {
			this.pungs[this.ponCount] = pon;
			this.ponCount++;
		}
	}

	public final Tile[][] getPungs() {
		// Only the outer array is new; each pung array is the one stored in the hand.
		Tile cc[][]=new Tile[this.ponCount][];
		for (int i = 0; i < this.ponCount; i++) {
			cc[i]=this.pungs[i];
		}
		return cc;
	}

	/**
	 * 槓子の追加
	 * @param kan
	 */
	public final void addKong(Tile[] kan) {
		if (this.kanCount < 4) {
			this.kongs[this.kanCount] = kan;
			this.kanCount++;
		}
	}

	public final Tile[][] getKongs() {
		Tile cc[][]=new Tile[this.kanCount][];
		for (int i = 0; i < this.kanCount; i++) {
			cc[i]=this.kongs[i];
		}
		return cc;
	}
	/**
	 * 暗槓の追加
	 * @param target
	 */
	public final void addClosedKong(Tile[] target) {
		if (this.closedKongCount < 4) {
			this.closedKongs[this.closedKongCount] = target;
			this.closedKongCount++;
		}
	}
	public final Tile[][] getChows() {
		Tile cc[][]=new Tile[this.chowCount][];
		for (int i = 0; i < this.chowCount; i++) {
			cc[i]=this.chows[i];
		}
		return cc;
	}
	public final Tile[][] getClosedKongs() {
		Tile cc[][]=new Tile[this.closedKongCount][];
		for (int i = 0; i < this.closedKongCount; i++) {
			cc[i]=this.closedKongs[i];
		}
		return cc;
	}

}
