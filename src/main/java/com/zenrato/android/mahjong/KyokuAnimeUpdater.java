/*
 * Drives the round-title animation one frame per call: 10 frames in, 20 frames held, then 10
 * frames out, with a redraw request on every frame. The controller is ticked once, when the hold
 * ends. The end of the out phase frees the logo bitmap, canvas and buffer and cancels this task.
 */
package com.zenrato.android.mahjong;

final class KyokuAnimeUpdater implements Runnable {
	final GameScreen owner;

	KyokuAnimeUpdater(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.kyokuAnimeFrame++;
		switch (this.owner.kyokuAnimeState) {
			case KYOKU_ANIME_STATE_IN:
				if (this.owner.kyokuAnimeFrame >= 10) {
					this.owner.kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_WAIT;
					this.owner.kyokuAnimeFrame = 0;
				}
				this.owner.requestRedraw();
				return;
			case KYOKU_ANIME_STATE_WAIT:
				if (this.owner.kyokuAnimeFrame >= 20) {
					this.owner.kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_OUT;
					this.owner.kyokuAnimeFrame = 0;
					this.owner.requestRedraw();
					this.owner.app.gameController.tick();
				}
				this.owner.requestRedraw();
				return;
			case KYOKU_ANIME_STATE_OUT:
				if (this.owner.kyokuAnimeFrame >= 10) {
					this.owner.kyokuAnimeState = KyokuAnimeState.KYOKU_ANIME_STATE_NONE;
					this.owner.kyokuLogo.recycle();
					this.owner.kyokuLogo = null;
					this.owner.kyokuLogoCanvas.release();
					this.owner.kyokuLogoCanvas = null;
					this.owner.kyokuLogoBuffer.recycle();
					this.owner.kyokuLogoBuffer = null;
					this.owner.app.lifecycleManager.cancelTask(this.owner.kyokuTask);
					this.owner.kyokuTask = null;
				}
				this.owner.requestRedraw();
				return;
			// Any other state, including NONE, does nothing.
			default:
				return;
		}
	}
}
