package com.zenrato.android.mahjong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * MahjongPlayerのコンピュータ対戦用の実装
 */
public final class CpuPlayer extends MahjongPlayer {
	/**
	 * コンピュータのAI
	 */
	public MahjongAi strategy = null;
	/**
	 * コンピュータ用のハンドクエリ
	 */
	public HandQuery query = new HandQuery();

	/**
	 * コンストラクタ
	 * @param app
	 * @param screen
	 * @param strategy
	 */
	public CpuPlayer(MJIApp app, GameScreen screen, MahjongAi strategy) {
		// query is bound before the strategy is attached to it.
		super(app.gameController, screen);
		this.query.bind(app.gameController, this);
		this.strategy = strategy;
		this.strategy.attachQuery(this.query);
		this.label = app.lifecycleManager.getString(this.strategy.getCharacter());
		this.done = true;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#isHuman()
	 */
	@Override
	public final boolean isHuman() {
		return false;
	}
	@Override
	public final boolean isSpecialStyle() {
		return this.strategy.isSpecialStyle();
	}
	@Override
	public final int pickRandomTile(int[] out) {
		int[] tmp = new int[4];
		for (int i = 0; i < 4; i++) {
			tmp[i] = out[i];
		}
		MahjongAi mahjongAi = this.strategy;
		mahjongAi.getUnset();
		return super.pickRandomTile(out);
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#chooseAction()
	 */
	@Override
	public final int chooseAction() {
		int value;
		Hand hand = this.query.getHand();
		int discard;
		if (this.drawnTile >= 0) {
			// Tile codes hold the number in the low 6 bits and flags above, so 69 gives number 5,
			// flags 1. A negative drawnTile passes null to the strategy.
			Tile newtile=new Tile(this.drawnTile & 63,this.drawnTile >> 6);
			discard = this.strategy.decideAction(hand, newtile);
		} else {
			discard = this.strategy.decideAction(hand,null);
		}
		// Codes 2048 and 4096 map to 129 and 128. 4096 counts only when canDeclareNineTerminals() holds,
		// otherwise it is handled as a discard.
		if (discard == 2048) {
			value = 129;
		} else if (discard == 4096 && canDeclareNineTerminals()) {
			value = 128;
		} else {
			// The low 6 bits index the sorted hand, or for a kan (0x400) hold the tile itself. An
			// index is re-mapped to the slot in tiles.concealed whose number matches and whose upper
			// bits are nonzero exactly when the Tile's bit 0 is set. In range but unmatched gives 13.
			int res = discard & 0x3F;
			if ((discard & 0x400) == 0 && res < this.tiles.concealedCount) {
				Tile tile = hand.getTiles()[res];
				res = 13;
				for (int i = 0; i < this.tiles.concealedCount; i++) {
					int ss=this.tiles.concealed[i];
					if ((ss & 0x3F) == tile.getNumber() &&
							((ss >> 6) != 0) == tile.isFlagSet()) {
						res = i;
						break;
					}
				}
			}
			// 0x400 adds 0x40 and 0x200 adds 0x10, so a kan of tile 2 (0x402) returns 0x42.
			if ((discard & 0x400) != 0) {
				value = 0x40 | res;
			} else if ((discard & 0x200) != 0) {
				value = 0x10 | res;
			} else {
				value = 0x00 | res;
			}
		}
		return value;
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#decideCall(int)
	 */
	@Override
	public final int decideCall(int targetSeat) {
		return 0;
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#resolveCall(int, int, int, int)
	 */
	@Override
	public final int resolveCall(int kind, int caller, int target, int tileInfo) {
		int result = 0;
		// Seats are made relative to this player, wrapped by seatCount. For seat 2 and caller 1 of
		// 4 the result is 3, and 0 means this player, whose own events get no answer below.
		int callerOffset = caller - this.seat;
		int targetOffset = target - this.seat;
		if (callerOffset < 0) {
			callerOffset += this.table.seatCount;
		}
		if (targetOffset < 0) {
			targetOffset += this.table.seatCount;
		}
		Tile tile=null;
		if (tileInfo >= 0) {
			tile = new Tile(tileInfo & 63,tileInfo >> 6);
		}
		// queryKind is set only for the handleEvent call and reset to 0 right after.
		if (kind == 512
				|| kind == 256) {
			this.queryKind = 2;
		} else if (kind == 131072
				|| kind == 262144) {
			this.queryKind = 3;
		}

		this.discardedTile = tileInfo;
		
		int res = this.strategy.handleEvent(kind, callerOffset, targetOffset, tile);
		this.queryKind = 0;
		// 他人の行動に対し、自分の行動の選択を行う
		// また、あがれる時にはあがる
		if (callerOffset != 0) {
			// 上位ビットが行動の種類、下位8ビットが付随情報
			int action = res & ~0xff;
			int sub = res & 0xff;
			switch (kind) {
			case 256:
			case 512:
				boolean chiAllowed = false;
				if (callerOffset == 3) {
					chiAllowed = true;
				}
				// Each action needs its bit in the wait flags (1, 2, 4, 8, 0x10), otherwise result
				// stays 0. actionType packs sub<<8 | type and result sub<<4 | code, so sub 2 with
				// 8192 gives 0x201 and 0x21.
				int value = this.getCallOptions(tileInfo & 63, chiAllowed);
				if (value != 0) {
					if (action == 524288) {
						result = 4;
						this.handler.declareWin(this);
					} else if (action == 8192) {
						if ((value & 1) != 0) {
							this.actionType = (sub << 8) | 0x01;
							this.handler.declarePon(this);
							result = (sub << 4) | 0x01;
						}
					} else if (action == 1024) {
						if ((value & 2) != 0) {
							this.actionType = 2;
							this.handler.declareKong(this);
							result = 2;
						}
					} else if (action == 16384) {
						if ((value & 4) != 0) {
							this.actionType = (sub << 8) | 0x03;
							this.handler.declareChi(this);
							result = (sub << 4) | 0x05;
						}
					} else if (action == 32768) {
						if ((value & 8) != 0) {
							this.actionType = (sub << 8) | 0x04;
							this.handler.declareChi(this);
							result = (sub << 4) | 0x06;
						}
					} else if (action == 65536) {
						if ((value & 0x10) != 0) {
							this.actionType = (sub << 8) | 0x05;
							this.handler.declareChi(this);
							result = (sub << 4) | 0x07;
						}
					}
				}
				break;
			case 131072:
				if (caller == target) {
					// Acts only when caller and target are the same seat.
					if (this.waits[tileInfo] != 0 && res == 524288) {
						result = 1;
						this.handler.declareWin(this);
					}
				}
				break;
			case 262144:
				// Also requires tiles.status to be nonzero.
				if (this.waits[tileInfo] != 0
						&& this.tiles.thirteenOrphans != 0 && res == 524288) {
					result = 1;
					this.handler.declareWin(this);
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 *
	 * @param input
	 */
	@Override
	public final void load(ByteArrayInputStream input) {
		// All saved state belongs to the strategy, so readState and writeState must stay
		// symmetric.
		this.strategy.readState(input);
	}

	/**
	 *
	 * @param output
	 */
	@Override
	public final void save(ByteArrayOutputStream output) {
		this.strategy.writeState(output);
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#decideChankan()
	 */
	@Override
	public final int decideChankan() {
		return 0;
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#getCallEvent()
	 */
	@Override
	public final int getCallEvent() {
		return 0;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#onDiscard(int)
	 */
	@Override
	public final void onDiscard(int tileInfo) {
		this.strategy.speakVoice(tileInfo);
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.MahjongPlayer#startRound()
	 */
	@Override
	public final void startRound() {
		// Base state is cleared before the strategy starts its turn.
		super.startRound();
		this.strategy.startTurn(this.wall.roundIndex, this.seatWind);
	}
}
