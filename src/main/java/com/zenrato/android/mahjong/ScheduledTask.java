/*
 * Holds one timed callback: its state, action, period, repeat flag and next due time.
 */
package com.zenrato.android.mahjong;

// スケジュールされたタスク
public final class ScheduledTask {
	TaskState state = TaskState.SLEEP;
	Runnable action = null;
	int period;
	long nextRunTime;
	boolean repeat;
}
