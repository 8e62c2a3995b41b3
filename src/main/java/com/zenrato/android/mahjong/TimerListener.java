package com.zenrato.android.mahjong;

/**
 * コールバックでテーブルのリソースを解放するクラス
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
		// Releases the table's resources each time the callback fires.
		this.owner.tick();
	}
}
