package com.zenrato.android.mahjong;

/**
 * コールバックでテーブルを一度進めるクラス
 */
final class TimerListener implements Runnable {
	final MahjongTable owner;
	/**
	 * コンストラクタ
	 */
	TimerListener(MahjongTable t) {
		this.owner = t;
	}
	@Override
	public final void run() {
		// Advances the table once each time the callback fires.
		this.owner.tick();
	}
}
