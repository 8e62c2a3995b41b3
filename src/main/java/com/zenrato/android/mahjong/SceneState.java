/*
 * Mutable scene record owned by one GameScreen, starting with a fresh animation Rectangle and no
 * pending callback.
 */
package com.zenrato.android.mahjong;

final class SceneState
{
	GameScreen target;
	Rectangle animation;
	int counter;
	boolean active;
	final GameScreen board;
	ScheduledTask callback;

	SceneState(GameScreen owner)
	{
		board = owner;
		animation = new Rectangle();
		callback = null;
	}
}
