package com.zenrato.android.mahjong;

import java.util.Iterator;

// 期限の来たタスクを UI スレッドで実行する
final class TaskRunner implements Runnable {
	final FrameTask owner;

	TaskRunner(FrameTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized(owner.controller.activity.lock) { // 画面イベントと排他する
			// 現在時刻の取得
			long now = System.currentTimeMillis();

			// 追加待ちのタスクをタスク一覧に移す
			owner.controller.tasks.addAll(owner.controller.pendingTasks);
			owner.controller.pendingTasks.clear();

			// Passes repeat until none runs a task, so an overdue repeating task runs once for
			// each missed period. Tasks scheduled during run wait for the next tick.
			do {
				boolean schedule = false;
				Iterator<ScheduledTask> it = owner.controller.tasks.iterator();
				while (it.hasNext()) {
					ScheduledTask t = it.next();
					if (t.state == TaskState.CANCELED) { // 取り消されたタスクを削除
						t.state = TaskState.SLEEP;
						it.remove();
					} else if (t.state == TaskState.RUNNING && now >= t.nextRunTime) { // 実行可能タスクであれば
						t.action.run();
						schedule = true; // 連鎖的な処理を許す
						// 実行中に停止したタスクは一覧に残す
						if (t.state == TaskState.RUNNING) {
							if (t.repeat)
								t.nextRunTime += t.period;
							else
								it.remove(); // このタスクを削除
						}
					}
				}
				if (!schedule)
					break;
			} while (true);
			owner.controller.activity.gameController.layout.redrawIfDirty();
		}
	}
}
