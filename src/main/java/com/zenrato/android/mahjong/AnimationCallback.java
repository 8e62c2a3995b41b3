/*
 * Runs one frame of an ItemPanel open or close transition. Each call counts down animFrames. On
 * the last frame it frees the snapshot and stops the repeating task, and if the panel was closing
 * it also removes the panel and advances the game.
 */
package com.zenrato.android.mahjong;

final class AnimationCallback implements Runnable {
	final ItemPanel panel;
	private final int stepSize;

	AnimationCallback(ItemPanel panel, int stepSize) {
		this.panel = panel;
		this.stepSize = stepSize;
	}

	@Override
	public void run() {
		Rectangle bounds;
		panel.animFrames--;
		if (panel.animFrames <= 0) {
			panel.snapshot.recycle();
			panel.snapshot = null;
			if (panel.timerHandle != null) {
				panel.app.lifecycleManager.cancelTask(panel.timerHandle);
				panel.timerHandle = null;
			}
			if (panel.closeOnFinish) {
				panel.app.gameController.view.removePanel(panel.index);
				panel.app.gameController.tick();
				return;
			}
		}
		bounds = panel.bounds;
		// The grown rectangle matches the snapshot that startTransition allocates: bounds plus
		// scale*5 for the drop shadow.
		panel.setRect(bounds.x, bounds.y, bounds.width + stepSize*5, bounds.height + stepSize*5);
	}
}  // end class AnimationCallback
