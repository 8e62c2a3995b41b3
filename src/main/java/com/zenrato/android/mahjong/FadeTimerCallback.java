/*
 * Repeating task that counts its menu's animStep down, cancels its own timer at zero, and requests
 * a redraw every run.
 */
package com.zenrato.android.mahjong;

final class FadeTimerCallback implements Runnable {
	
	final ChoiceMenu owner;
	
	FadeTimerCallback(ChoiceMenu menu) {
		owner = menu;
	}
	
	@Override
	public void run() {
		owner.animStep--;
		if (owner.animStep <= 0) {
			owner.app.lifecycleManager.cancelTask(owner.fadeTimer);
			owner.fadeTimer = null;
		}
		owner.requestRedraw();
	}
	
}
