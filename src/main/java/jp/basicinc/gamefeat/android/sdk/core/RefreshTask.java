/*
 * Runs on the Timer thread after the delay and hands the redraw to the manager's handler, so view
 * work happens on that handler's thread.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import java.util.TimerTask;

/**
 * 一定時間後にアイコンの更新をハンドラへ投げるタスク
 *
 */
final class RefreshTask extends TimerTask {
	public void run() {
		// The handler is set by startTimer before this task is scheduled.
		manager.handler.post(new RefreshRunnable(this));
	}
	RefreshTask(AdManager manager){
		this.manager = manager;
	}
	final AdManager manager;
}
