/*
 * Counts down four countdowns and requests a redraw on every call. When none is left above zero,
 * it calls endCountdown and cancels its own task. Otherwise, if a counter has just reached 20 and
 * none is still above 20, it calls announceWin.
 */
package com.zenrato.android.mahjong;

final class EffectTimerUpdater implements Runnable {
	final GameScreen owner;

	EffectTimerUpdater(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		boolean allDone = true;
		boolean reachedHalf = false;
		boolean running = false;
		for (int i = 0; i < 4; i++) {
			if (this.owner.countdowns[i] > 0) {
				this.owner.countdowns[i] = this.owner.countdowns[i] - 1;
				if (this.owner.countdowns[i] > 0) {
					if (this.owner.countdowns[i] == 20) {
						reachedHalf = true;
						allDone = false;
					} else {
						if (this.owner.countdowns[i] > 20) {
							running = true;
							allDone = false;
						} else {
							allDone = false;
						}
					}
				}
			}
		}
		this.owner.requestRedraw();
		if (allDone) {
			this.owner.endCountdown();
			this.owner.app.lifecycleManager.cancelTask(this.owner.countdownTask);
			this.owner.countdownTask = null;
		} else if (reachedHalf && !running) {
			this.owner.announceWin();
		}
	}
}
