/*
 * Runs on the Timer thread every 33 ms and posts a TaskRunner to a Handler bound to the
 * constructing thread's looper.
 */
package com.zenrato.android.mahjong;

import android.os.Handler;

import java.util.TimerTask;

// タイマで呼び出されるイニシエータクラス １／３０秒ごとに実行
final class FrameTask extends TimerTask {
	final AppController controller;
	Handler handler = new Handler();	// UI スレッドで処理する

	FrameTask(AppController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {
		handler.post(new TaskRunner(this));
	}
}
