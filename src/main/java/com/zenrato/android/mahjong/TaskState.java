/*
 * States of a ScheduledTask; the runner runs only RUNNING tasks once they are due.
 */
package com.zenrato.android.mahjong;

// タスクの状態
enum TaskState {
	CANCELED,
	SLEEP,
	RUNNING
}
