package com.zenrato.android.mahjong;

final class EffectTimerUpdater implements Runnable {
	final GameScreen owner;

	EffectTimerUpdater(GameScreen owner2) {
		this.owner = owner2;
	}

	@Override
	public final void run() {
		// Each positive countdown is decremented. allDone stays true only if every countdown is
		// now 0.
		boolean allDone = true;
		boolean reachedHalf = false;
		boolean running = false;
		for (int i2 = 0; i2 < 4; i2++) {
			if (this.owner.countdowns[i2] > 0) {
				this.owner.countdowns[i2] = this.owner.countdowns[i2] - 1;
				if (this.owner.countdowns[i2] > 0) {
					if (this.owner.countdowns[i2] == 20) {
						reachedHalf = true;
						allDone = false;
					} else {
						if (this.owner.countdowns[i2] > 20) {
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
