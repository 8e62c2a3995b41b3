/*
 * Base callback that a ChoiceMenu calls with the picked index; onResult does nothing by default.
 */
package com.zenrato.android.mahjong;

class ChoiceListener {
	
	final ChoiceMenu owner;
	
	ChoiceListener(ChoiceMenu menu) {
		owner = menu;
	}
	
	@SuppressWarnings("static-method")
	public void onResult(int selection) {}
}
