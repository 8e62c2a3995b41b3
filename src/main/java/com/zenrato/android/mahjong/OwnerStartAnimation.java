package com.zenrato.android.mahjong;

final class OwnerStartAnimation extends ChoiceListener {
	final GameScreen owner3;

	OwnerStartAnimation(GameScreen owner2, ChoiceMenu choiceMenu) {
		super(choiceMenu);
		this.owner3 = owner2;
	}

	@Override
	public final void onResult(int result) {
		// Only result 0 acts. Pending tasks, moves, message and selection are cleared before the
		// go-back effect starts.
		if (result == 0) {
			this.owner3.disposeTasks();
			this.owner3.clearPendingTask();
			this.owner3.cancelPendingMove();
			this.owner3.clearMessage();
			this.owner3.clearSelection();
			this.owner3.parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
			this.owner3.app.gameController.step = 3;
		}
	}
}
