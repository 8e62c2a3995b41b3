package com.zenrato.android.mahjong;

/**
 * コールバックでテーブルを一度進めるクラス
 */
final class TimerListener implements Callback2 {
	final MahjongTable owner;
	/**
	 * コンストラクタ
	 */
	TimerListener(MahjongTable t) {
		this.owner = t;
	}
	@Override
	public final void execute() {
		// Advances the table once each time the callback fires.
		this.owner.tick();
	}
}
