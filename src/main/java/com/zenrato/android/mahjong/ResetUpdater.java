package com.zenrato.android.mahjong;

final class ResetUpdater implements Callback2 {
	final GameScreen owner;

	ResetUpdater(GameScreen owner2) {
		this.owner = owner2;
	}

	@Override
	public final void execute() {
		GameScreen.access$5500(this.owner);
		GameScreen.access$5600(this.owner);
		// waiting is cleared before runLoop, so the loop resumes only once.
		if (this.owner.paused) {
			this.owner.paused = false;
			this.owner.app.gameController.runLoop();
		}
	}
}
