/*
 * Handles the message dialog's button: under activity.lock, so it does not interleave with timer
 * tasks, it clears gameController.animated, then saves the settings and ticks the game.
 */
package com.zenrato.android.mahjong;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final AppController controller;
	DialogClickListener(AppController controller) {
		this.controller = controller;
	}
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		synchronized(controller.activity.lock) { // タイマタスクランと排他する
			controller.activity.gameController.animated = false;
			controller.activity.gameController.saveSettings();
			controller.activity.gameController.tick();
		}
	}
}
