/*
 * Runs one frame of the two-dice roll and reschedules itself until dieFrames drops below zero,
 * then schedules dieDoneCallback instead. Each frame restores the backdrop under the last dirty
 * area on both canvases. It then draws each die, plus a dimmed shadow one unit down and to the
 * right, flushes, and moves the dice by dieDx and dieDy.
 */
package com.zenrato.android.mahjong;

final class DealAnimeUpdater implements Runnable {
	final GameScreen owner;

	DealAnimeUpdater(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int i = 0;
		// Cleared first, so no pending frame is recorded while this one runs. It is set again only
		// when another frame is scheduled.
		this.owner.dieTask = null;
		// When paused is false nothing is drawn or scheduled, so the animation stops.
		if (this.owner.paused) {
			if (this.owner.dirtyBounds.left >= 0) {
				this.owner.drawBackdrop(this.owner.dirtyBounds.left, this.owner.dirtyBounds.top, this.owner.dirtyBounds.right, this.owner.dirtyBounds.bottom, this.owner.canvas);
				this.owner.drawBackdrop(this.owner.dirtyBounds.left, this.owner.dirtyBounds.top, this.owner.dirtyBounds.right, this.owner.dirtyBounds.bottom, this.owner.shadowCanvas);
				this.owner.savedBounds.left = this.owner.dirtyBounds.left;
				this.owner.savedBounds.top = this.owner.dirtyBounds.top;
				this.owner.savedBounds.right = this.owner.dirtyBounds.right;
				this.owner.savedBounds.bottom = this.owner.dirtyBounds.bottom;
			}
			// i counts the two dice; the third pass takes the else branch, which always returns.
			while (true) {
				if (i < 2) {
					// Positions are scaled by scale/10: dieX 250 at scale 2 gives 50.
					int eyeX = (this.owner.dieX[i] * this.owner.app.activityTracker.scale) / 10;
					int eyeY = (this.owner.dieY[i] * this.owner.app.activityTracker.scale) / 10;
					int num = 0;
					// Only the last frame, dieFrames 0, shows the real results, converted to
					// 0-based faces. Earlier frames show a random face from 0 to 5.
					if (this.owner.dieFrames == 0) {
						if (i == 0) {
							num = this.owner.dieResult1;
						} else {
							num = this.owner.dieResult2;
						}
						num--;
					} else {
						num = this.owner.app.gameController.random.nextInt(6);
					}
					// Odd frame counts use the large sprite and even ones the small sprite. Both
					// are anchored at the bottom centre.
					if ((this.owner.dieFrames & 1) != 0) {
						int diceScreenX = eyeX - (this.owner.dieLargeWidth / 2);
						int diceScreenY = eyeY - this.owner.dieLargeHeight;
						this.owner.drawDieLarge(diceScreenX, diceScreenY, num, this.owner.canvas);
						this.owner.shadowCanvas.enableDimFilter();
						this.owner.drawDieLarge(diceScreenX + this.owner.app.activityTracker.scale, diceScreenY + this.owner.app.activityTracker.scale, num, this.owner.shadowCanvas);
						this.owner.shadowCanvas.disableColorFilter();
						this.owner.invalidateRect(diceScreenX, diceScreenY, diceScreenX + this.owner.dieLargeWidth + this.owner.app.activityTracker.scale, diceScreenY + this.owner.dieLargeHeight + this.owner.app.activityTracker.scale);
					} else {
						int diceScreenX2 = eyeX - (this.owner.dieWidth / 2);
						int diceScreenY2 = eyeY - this.owner.dieHeight;
						this.owner.drawDieSmall(diceScreenX2, diceScreenY2, num, this.owner.canvas);
						this.owner.shadowCanvas.enableDimFilter();
						this.owner.drawDieSmall(diceScreenX2 + this.owner.app.activityTracker.scale, diceScreenY2 + this.owner.app.activityTracker.scale, num, this.owner.shadowCanvas);
						this.owner.shadowCanvas.disableColorFilter();
						this.owner.invalidateRect(diceScreenX2, diceScreenY2, diceScreenX2 + this.owner.dieWidth + this.owner.app.activityTracker.scale, diceScreenY2 + this.owner.dieHeight + this.owner.app.activityTracker.scale);
					}
					i++;
				} else {
					// dirtyBounds is set back to the area saved at the start of this frame before
					// flushing.
					this.owner.dirtyBounds.left = this.owner.savedBounds.left;
					this.owner.dirtyBounds.top = this.owner.savedBounds.top;
					this.owner.dirtyBounds.right = this.owner.savedBounds.right;
					this.owner.dirtyBounds.bottom = this.owner.savedBounds.bottom;
					this.owner.flushDirty();
					for (int i3 = 0; i3 < 2; i3++) {
						this.owner.dieX[i3] = this.owner.dieX[i3] + this.owner.dieDx[i3];
						this.owner.dieY[i3] = this.owner.dieY[i3] + this.owner.dieDy[i3];
					}
					// Each frame is scheduled 5 later than the last, so the roll slows down.
					this.owner.dieTimer = this.owner.dieTimer + 5;
					this.owner.dieFrames = this.owner.dieFrames - 1;
					if (this.owner.dieFrames >= 0) {
						this.owner.dieTask = this.owner.app.lifecycleManager.scheduleTask(this, this.owner.dieTimer, false);
						return;
					} else {
						// After the last frame the done callback waits gameSpeed * 300 + 200;
						// gameSpeed 2 gives 800.
						this.owner.dieEndTask = this.owner.app.lifecycleManager.scheduleTask(this.owner.dieDoneCallback, (this.owner.app.gameController.gameSpeed * 300) + 200, false);
						return;
					}
				}
			}
		}
	}
}
