package com.zenrato.android.mahjong;

/**
 * MahjongPlayerのユーザ操作による実装
 */
public final class HumanPlayer extends MahjongPlayer {
	public int kanChoiceCount;
	public byte[] kanChoices;
	private byte[] tileBuffer;

	/**
	 * コンストラクタ
	 * @param table
	 * @param screen
	 */
	public HumanPlayer(MahjongTable table, GameScreen screen) {
		super(table, screen);
		this.kanChoiceCount = 0;
		this.kanChoices = new byte[4];
		this.tileBuffer = new byte[34];
		if (table.playerName != null) {
			this.label = table.playerName;
		} else {
			// Fallback label when no player name is set. reset() applies the same rule.
			this.label = "\u3042\u306a\u305f";
		}
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#isHuman()
	 */
	@Override
	public final boolean isHuman() {
		return true;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#chooseAction()
	 */
	@Override
	public final int chooseAction() {
		int discard = this.handler.pollDiscard();
		int value;

		// 512 means a tile must be picked from kanChoices. A negative pick sets step 28 and
		// returns 0, otherwise 0x40 is combined with the chosen byte.
		if (discard == 512) {
			int selected = this.handler.selectTile(this);
			if (selected < 0) {
				this.table.step = 28;
				return 0;
			} else {
				value = 0x40 | this.kanChoices[selected];
			}
		} else {
			value = discard;
		}
		this.table.step = 62;
		return value;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#decideCall(int)
	 */
	@Override
	public final int decideCall(int targetSeat) {
		int result = 0;
		// Needs at least one discard from targetSeat, and reads the last one. The flag is true
		// when targetSeat sits just before this seat, e.g. seat 2 and target 1.
		byte tile = this.wall.discards
				[this.wall.discardCounts[targetSeat] - 1][targetSeat];
		int options = this.getCallOptions(tile, ((targetSeat + 1) % 4 == this.seat));

		if (options != 0) {
			this.actionType = this.handler.askCall(this, tile, options);
			// -1 from askCall means no call, and -2 returns -1.
			if (this.actionType != -1) {
				if (this.actionType == -2) {
					result = -1;
				} else {
					int discard = (this.actionType & 0x100) != 0 ? 0x10 : 0x00;
					switch (this.actionType & 0xFF) {
					case 0:
						break;
					case 1:
						this.handler.declarePon(this);
						result = 0x01 | discard;
						break;
					case 2:
						this.handler.declareKong(this);
						result = 2;
						break;
					case 6:
						this.handler.declareWin(this);
						result = 4;
						break;
					default:
						this.handler.declareChi(this);
						// + binds before |, so type 3 with bit 0x100 yields 5 | 0x10 = 0x15. The
						// low code 5 matches what CpuPlayer returns for the same type.
						result = (this.actionType & 0xFF) + 2 | discard;
						break;
					}
				}
			}
		}
		return result;
	}

	public final boolean canAutoDiscard() {
		this.kanChoiceCount = this.findKanTiles(this.kanChoices);
		// True only when both modes are on, drawnTile's number is absent from the hand and there
		// are no call choices. Otherwise the pending call is cleared.
		if (this.riichiState != 0 && this.table.reachAuto != 0
				&& this.waits[this.drawnTile & 0x3f]
						== 0 && this.kanChoiceCount == 0) {
			return true;
		}
		this.handler.clearCall();
		return false;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#pickRandomTile(int[])
	 */
	@Override
	public final int pickRandomTile(int[] out) {
		return this.handler.chooseTiles(out);
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#reset()
	 */
	@Override
	public final void reset() {
		if (this.table.playerName != null) {
			this.label = this.table.playerName;
		} else {
			this.label = "\u3042\u306a\u305f";
		}
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#decideChankan()
	 */
	@Override
	public final int decideChankan() {
		int tile = this.handler.pollChankan();

		// Only positive values declare a win. Zero or less is returned unchanged.
		if (tile > 0) {
			this.handler.declareWin(this);
		}
		return tile;
	}

	/**
	 * 同一牌判定処理
	 * @param targetSeat
	 * @return 鳴き可能フラグ(なければ0)
	 */
	public final int offerCall(int targetSeat) {
		int value = 0;
		int seatDiff = targetSeat - this.seat;
		// Wraps by 4 whatever seatCount is. The flag is set only at 4 seats when the target is one
		// seat before.
		if (seatDiff < 0) {
			seatDiff += 4;
		}
		boolean chiAllowed = false;
		if (seatDiff == 3 && this.table.seatCount == 4) {
			chiAllowed = true;
		}
		byte tile = this.wall.discards
				[this.wall.discardCounts[targetSeat] - 1][targetSeat];
		int options = this.getCallOptions(tile, chiAllowed);
		if (options != 0) {
			this.handler.showCall(this, tile, options);
			value = options;
		}
		return value;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#getCallEvent()
	 */
	@Override
	public final int getCallEvent() {
		int value = 0;
		// Maps the low byte of actionType to event codes. Anything else gives 0.
		switch (this.actionType & 0xFF) {
		case 1:
			value = 8192;
			break;
		case 2:
			value = 131072;
			break;
		case 3:
			value = 16384;
			break;
		case 4:
			value = 32768;
			break;
		case 5:
			value = 65536;
			break;
		default:
			break;
		}
		return value;
	}
}
