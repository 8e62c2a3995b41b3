/*
 * Runs after the dice delay. It restores the backdrop under the last dirty area on both canvases
 * and redraws the dice result if diceRolled is set. Then it hands control back to the game loop.
 */
package com.zenrato.android.mahjong;

final class FinishUpdater implements Runnable {
	final GameScreen owner;

	FinishUpdater(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// dieEndTask and paused are cleared before runLoop, so the loop sees the dice as
		// finished.
		this.owner.dieEndTask = null;
		this.owner.paused = false;
		if (this.owner.dirtyBounds.left >= 0) {
			this.owner.drawBackdrop(this.owner.dirtyBounds.left, this.owner.dirtyBounds.top, this.owner.dirtyBounds.right, this.owner.dirtyBounds.bottom, this.owner.canvas);
			this.owner.drawBackdrop(this.owner.dirtyBounds.left, this.owner.dirtyBounds.top, this.owner.dirtyBounds.right, this.owner.dirtyBounds.bottom, this.owner.shadowCanvas);
			this.owner.savedBounds.left = this.owner.dirtyBounds.left;
			this.owner.savedBounds.top = this.owner.dirtyBounds.top;
			this.owner.savedBounds.right = this.owner.dirtyBounds.right;
			this.owner.savedBounds.bottom = this.owner.dirtyBounds.bottom;
			this.owner.flushDirty();
		}
		if (this.owner.diceRolled) {
			this.owner.showDiceResult(this.owner.dieResult1, this.owner.dieResult2);
			// A second flush pushes what showDiceResult drew before runLoop continues.
			this.owner.flushDirty();
		}
		this.owner.app.gameController.runLoop();
	}
}
