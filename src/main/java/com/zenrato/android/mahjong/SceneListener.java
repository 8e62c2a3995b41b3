/*
 * Closing callback for KachinukiScene; onClosed does nothing unless overridden.
 */
package com.zenrato.android.mahjong;

public class SceneListener {
	final KachinukiScene owner;
	public SceneListener(KachinukiScene owner){
		this.owner = owner;
	}
	public void onClosed(boolean startGame){}
};
