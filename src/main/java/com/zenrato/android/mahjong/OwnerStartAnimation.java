/*
 * For menu result 0, cancels the screen's pending tasks, move, message and selection, captures a
 * go-back snapshot and sets step to 3. Other results change nothing.
 */
package com.zenrato.android.mahjong;

final class OwnerStartAnimation extends ChoiceListener {
	final GameScreen screen;

	OwnerStartAnimation(GameScreen screen, ChoiceMenu choiceMenu) {
		super(choiceMenu);
		this.screen = screen;
	}

	@Override
	public final void onResult(int result) {
		if (result == 0) {
			this.screen.disposeTasks();
			this.screen.clearPendingTask();
			this.screen.cancelPendingMove();
			this.screen.clearMessage();
			this.screen.clearSelection();
			this.screen.parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
			this.screen.app.gameController.step = 3;
		}
	}
}
