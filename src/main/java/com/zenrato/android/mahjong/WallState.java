package com.zenrato.android.mahjong;

/**
 * 山牌の状態管理クラス
 */
public final class WallState {
	/** セッション */
	public MahjongTable session;
	/** 山牌 */
	public byte[] wall;
	/** 読み取り位置 */
	public int readPos;
	public int die1;
	public int die2;
	/** 局のフェーズ */
	public int kanLimit;
	/** 残山（残りツモ可能枚数） */
	public int remainingDraws;
	/** 開いたドラ表示牌の枚数 */
	public int revealCount;
	/** 山の切り出し位置の計算に加える席のずれ */
	public int dealer;
	public int roundIndex;
	/** 嶺上牌の読み取り位置 */
	public int drawIndex;
	/** ターン状態 */
	public int firstTurn;
	public int minHan;
	public int honba;
	/** 山牌の基準位置（ドラ表示牌・嶺上牌の位置計算に使用） */
	public int wallPos;
	/** 鳴きフラグログ */
	public byte[][] discardFlags;
	/** 捨て牌ログ */
	public byte[][] discards;
	/** 各行の現在の捨て牌数 */
	public int[] discardCounts;
	/** 牌種ごとの見えている枚数 */
	public byte[] visibleCounts;
	public int uraDoraCount;
	public int depositCount;
	/** 鳴きマーカー */
	public int[] deposits;
	/** 山牌枚数 */
	public int wallSize;
	public int waremeSeat;
	
	/**
	 * WallStateクラスのコンストラクタ
	 * @param sess MahjongTableのインスタンス
	 */
	public WallState(MahjongTable sess) {
		/* 牌種ごとの見えている枚数 */
		this.visibleCounts = new byte[34];
		
		this.deposits = new int[4];
		this.discardCounts = new int[4];
		/* 鳴きフラグログ */
		this.discardFlags = new byte[50][4];
		/* 捨て牌ログ */
		this.discards = new byte[50][4];
		/* 山牌（最大136枚） */
		this.wall = new byte[136];
		
		this.session = sess;
		this.readPos = 0;
		this.dealer = 0;
	}
	
	/**
	 * オフセットから山牌位置を計算する.
	 * 嶺上牌を取得する際に使用する.
	 * @param offset 取得する嶺上牌の順番
	 * @return 山牌位置
	 */
	private int offsetFromWallPos(int offset) {
		// The table maps the rinshan draw order to a step back from wallPos, so offset must be 0
		// to 4. For example, wallPos 3 with offset 2 gives 3 - 4 = -1, which wraps to -1 + 136 =
		// 135.
		int[] separateTable = {2, 1, 4, 3, 6};
		int lastValue = separateTable[offset];
		
		int checkValue = wallPos - lastValue;
		if (checkValue < 0) {
			checkValue = checkValue + wallSize;
		}
		
		return checkValue;
	}
	
	/**
	 * 設定が有効な場合は牌IDを表示牌の次の牌に変換する.
	 * @param indicator エンコードされた牌情報
	 * @return 変換後の牌ID（0〜33）
	 */
	private int doraOf(int indicator) {
		// The low 6 bits hold the tile ID, and masking drops the 0x40 flag that initRound sets on
		// some copies.
		int thisTile = indicator & 63; // 牌IDを取得
		
		// When nextTileDora is set, the tile shifts to the next one of its group. Number tiles wrap
		// inside their suit (8→0, 17→9), winds cycle 27..30 and dragons cycle 31..33. With threePlayers
		// set, tile 0 maps to 8 instead.
		if (session.ruleSet.nextTileDora != 0) {
			if (thisTile < 27) {
				// 字牌以外の処理.
				if (session.ruleSet.threePlayers != 0 && thisTile == 0) {
					thisTile = 8;
				} else {
					if ((thisTile % 9) == 8) {
						thisTile = thisTile - 8;
					} else {
						thisTile = thisTile + 1;
					}
				}
			} else if (thisTile < 31) {
				// 風牌の場合.
				if (thisTile == 30) {
					thisTile = 27;
				} else {
					thisTile = thisTile + 1;
				}
			} else {
				// 三元牌の場合.
				if (thisTile == 33) {
					thisTile = 31;
				} else {
					thisTile = thisTile + 1;
				}
			}
		}
		return thisTile;
	}
	
	/**
	 * 局を初期化する（山を生成・シャッフル）.
	 * リプレイ時は保存された操作ログから復元する.
	 */
	private void initRound() {
		int i;
		if (session.isReplaying) {
			/* 復元: リプレイストリームから山牌の並び順を復元 */
			for (i = 0; i < wallSize; i++) {
				// Replay reads wallSize bytes and then one die1/die2 byte, in the same order
				// they are written to actionLog below.
				wall[i] = (byte)session.replayStream.read();
			}
			/* 場の情報 */
			int s = session.replayStream.read();
			// die1 is in the low 3 bits and die2 in the rest. For example, s = 26 gives die1 2
			// and die2 3.
			die1 = s & 7;
			die2 = s >> 3;
		} else {
			/* 山を生成してシャッフル */
			if (session.seatCount == 3) {
				/* 三麻: 先頭の色は1と9のみ */
				for (i = 0; i < 4; i++) {
					// This fills 108 entries: four copies each of tiles 0 and 8, then tiles 9..33
					// four times each.
					wall[i] = 0;
				}
				for (i = 4; i < 8; i++) {
					wall[i] = 8;
				}
				
				for (i = 0; i < 100; i++) {
					wall[i + 8] = (byte)((i % 25) + 9);
				}
				
				for (i = 0; i < session.ruleSet.redPin; i++) {
					wall[12 + 25 * i] = (byte)(wall[12 + 25 * i] | 0x40);
				}
				for (i = 0; i < session.ruleSet.redSou; i++) {
					wall[21 + 25 * i] = (byte)(wall[21 + 25 * i] | 0x40);
				}
			} else {
				/* 四麻: 34種類を4枚ずつ. */
				for (i = 0; i < 136; i++) {
					wall[i] = (byte)(i % 34);
				}
				
				// The indices 4, 13 and 22 + 34i hold one copy each of tiles 4, 13 and 22. The
				// rule values set how many copies are flagged.
				for (i = 0; i < session.ruleSet.redMan; i++) {
					wall[4 + 34 * i] = (byte)(wall[4 + 34 * i] | 0x40);
				}
				for (i = 0; i < session.ruleSet.redPin; i++) {
					wall[13 + 34 * i] = (byte)(wall[13 + 34 * i] | 0x40);
				}
				for (i = 0; i < session.ruleSet.redSou; i++) {
					wall[22 + 34 * i] = (byte)(wall[22 + 34 * i] | 0x40);
				}				
			}
			
			// Only the first wallSize entries are shuffled. Each step swaps with any index in [0,
			// wallSize).
			for (i = 0; i < wallSize; i++) {
				// 山牌シャッフル.
				int j = session.random.nextInt(wallSize);
				byte temp = wall[j];
				wall[j] = wall[i];
				wall[i] = temp;
			}
			
			/* サイコロを振る */
			setDice(session.random.nextInt(6) + 1, session.random.nextInt(6) + 1);
			// The shuffled wall is logged, so a replay rebuilds the same wall.
			session.actionLog.write(wall, 0, wallSize);
			session.actionLog.write(die1 | (die2 << 3));
		}
		
		int seatCount = session.seatCount;
		
		/* サイコロの目を表示 */
		session.view.showDiceRoll(die1, die2, true);
		
		int start = die1 + die2 - 1;
		
		/* 自分の家から山の切り出し位置までの相対位置 */
		int side = (seatCount - (start % seatCount + dealer) % seatCount) % seatCount;
		
		/* 山一辺の牌数 */
		int sideLength = session.seatCount == 4 ? 34 : 36;
		
		/* 山牌読取開始位置を設定 */
		wallPos = sideLength * side + start * 2 + 2;
		readPos = wallPos;
		
		// 14 tiles are set aside from the draw count.
		remainingDraws = wallSize - 14; // 王牌の枚数を引く
		revealCount = 0;
		uraDoraCount = 0;
		
		// For example, side 1 with 4 seats gives waremeSeat 3.
		waremeSeat = (seatCount - side) % seatCount;
		
		/* 捨て牌数をリセット */
		for (i = 0; i < 4; i++) {
			discardCounts[i] = 0;
		}
	}
	
	
	/**
	 * ドラ表示牌からドラを取得
	 * @param idx ドラインデックス（0 から始まる）
	 * @return ドラとなる牌ID（0〜33）
	 */
	public final int getDora(int idx) {
		// Indicators sit at wallPos-6, -8, -10 and so on, wrapped around the wall. For example,
		// wallPos 2 with idx 0 gives 132.
		int i = wallPos - 6 - (idx * 2);
		
		if (i < 0) {
			i = i + wallSize;
		}
		
		return doraOf(wall[i]);
	}
	
	/**
	 * 山から次のツモ牌を取得
	 * @param updateView 表示更新フラグ
	 * @return 取得した牌ID（エンコード済み）
	 */
	public final int nextWallTile(boolean updateView) {
		remainingDraws--;
		if (updateView) {
			session.view.drawRemainCount();
		}
		
		int b = wall[readPos++];
		// The wall is circular, so reading continues from index 0 after the last entry.
		if (readPos >= wallSize) {
			readPos = 0;
		}
		
		// With 136 tiles, remainingDraws starts at 122 and drops below 66 on the 57th draw.
		if (remainingDraws < (session.seatCount == 4 ? 66 : 52)) {
			this.firstTurn = 0;
		}
		
		return b;
	}
	
	/**
	 * 局に関わるステータスをクリア.
	 */
	public final void reset() {
		roundIndex = 0;
		wallPos = 0;
		honba = 0;
		resetDeposits();
		
		// reset must run before startRound, because initRound reads wallSize.
		wallSize = 136;
		if (session.ruleSet.threePlayers != 0) {
			wallSize = 108;
		}
	}
	
	/**
	 * 捨て牌を記録
	 * @param seat 座標
	 * @param tile 牌
	 * @param reachDiscard 鳴きフラグ
	 */
	public final void recordDiscard(int seat, byte tile, boolean reachDiscard) {
		discards[discardCounts[seat]][seat] = tile;
		
		discardFlags[discardCounts[seat]][seat] = (byte)(reachDiscard ? 1 : 0);
		// The row count stops at 49, so the index stays within the 50 log rows; once full, later
		// discards overwrite row 49.
		if (discardCounts[seat] < 49) {
			discardCounts[seat]++;
		}
		
		visibleCounts[tile & 63]++;
	}
	
	/**
	 * サイコロの目を設定
	 * @param first 一つ目の目
	 * @param second 二つ目の目
	 */
	public final boolean setDice(int first, int second) {
		// This always returns true.
		die1 = first;
		die2 = second;
		return true;
	}
	
	/**
	 * 次の牌をツモる（残り枚数表示の更新付き）
	 * @return ツモ牌
	 */
	public final int drawTile() {
		return nextWallTile(true);
	}
	
	/**
	 * ドラ表示牌の隣の山牌を取得する.
	 * @param idx ドラインデックス（0 から始まる）
	 * @return 取得した牌ID（0〜33）
	 */
	public final int getUraDora(int idx) {
		// This reads the entry one place after the indicator at the same idx.
		int i = wallPos - 5 - idx * 2;
		if (i < 0) {
			i += wallSize;
		}
		
		return doraOf(wall[i]);
	}
	
	/**
	 * 嶺上牌をツモる.
	 * @return ツモ牌
	 */
	public final int drawRinshan() {
		// drawIndex is reset only in startRound, so at most five rinshan draws fit the table. This
		// does not move readPos.
		int idx = offsetFromWallPos(drawIndex++);
		remainingDraws--;
		session.view.drawRemainCount();
		return wall[idx];
	}
	
	/**
	 * 局を開始する（初期化処理＋ドラ表示）.
	 */
	public final void startRound() {
		int i = 0;
		// The counts are cleared before revealDora adds the first indicator.
		while (i < 34) {
			visibleCounts[i] = 0;
			i++;
		}
		
		// initRound sets wallPos and revealCount, which revealDora reads.
		initRound();
		revealDora();
		
		minHan = getMinHan();
		
		firstTurn = 1;
		drawIndex = 0;
		kanLimit = 4;
	}
	
	/**
	 * 新しいドラを1つ開く.
	 */
	public final void revealDora() {
		// This is the same position getDora(revealCount) uses.
		int i = wallPos - 6 - (revealCount * 2);
		if (i < 0) {
			i += wallSize;
		}
		
		visibleCounts[wall[i] & 63]++;
		revealCount++;
		
		if (session.ruleSet.uraDora != 0) {
			if (session.ruleSet.kanUraDora != 0) {
				uraDoraCount++;
			} else {
				uraDoraCount = 1;
			}
		}
	}
	
	/**
	 * 鳴きマーカーをリセット.
	 */
	public final void resetDeposits() {
		int i = 0;
		while (i < 4) {
			deposits[i] = 0;
			i++;
		}
		depositCount = 0;
	}
	
	/**
	 * 最低翻数を取得.
	 * @return 最低翻数（1 or 2）
	 */
	public final int getMinHan() {
		int count = 1;
		// The count is 2 only when honba exceeds 4 and ryanshiba is set.
		if (honba > 4 && session.ruleSet.ryanshiba != 0) {
			count = 2;
		}
		return count;
	}
	
	/**
	 * 最終局かを判定.
	 * @return 最終局ならtrue
	 */
	public final boolean isLastRound() {
		boolean flag = true;

		GameSettings rule = session.ruleSet;
		if (rule.threePlayers != 0) {
			// This is true only for the listed roundIndex values. For example, with threePlayers set, 10
			// always qualifies and 2 qualifies only when southRound is 0.
			if (!(rule.southRound == 0 && roundIndex == 2) && !(rule.westRound == 0 && roundIndex == 6) && roundIndex != 10) {
				flag = false;
			}
		} else {
			if (!(rule.southRound == 0 && roundIndex == 3) && !(rule.westRound == 0 && roundIndex == 7) && roundIndex != 15) {
				flag = false;
			}
		}

		return flag;
	}
}
