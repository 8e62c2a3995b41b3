/*
 * Ends a wait: it clears waitTask and redraws, and it resumes the game loop only if the screen was
 * paused.
 */
package com.zenrato.android.mahjong;

final class ResetUpdater implements Runnable {
	final GameScreen owner;

	ResetUpdater(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.waitTask = null;
		this.owner.requestRedraw();
		if (this.owner.paused) {
			this.owner.paused = false;
			this.owner.app.gameController.runLoop();
		}
	}
}
