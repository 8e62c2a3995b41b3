package com.zenrato.android.mahjong;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Custom rule 1 edited in the rule editor and saved, then played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuleEditorTest {
	@Test
	public void savedCustomRuleIsUsedByNextGame() {
		MJIApp app = StartApp.start();
		StartApp.tap(app, 240, 397);
		StartApp.tap(app, 240, 544);
		assertTrue(app.gameController.layout.screens[15] instanceof RuleSettingsScreen);
		// Row 0 (players): its value button opens the popup above it; pick "3".
		StartApp.tap(app, 340, 290);
		StartApp.tap(app, 340, 201);
		// OK saves slot 10 and goes on to the opponents: two of them for three players.
		StartApp.tap(app, 400, 36);
		StartApp.tap(app, 240, 150);
		StartApp.tap(app, 240, 226);
		StartApp.tap(app, 120, 600);
		assertEquals(0, app.gameController.phase);
		assertEquals(3, app.gameController.seatCount);
		assertEquals(1, app.gameController.ruleSet.threePlayers);
		assertNotNull(app.lifecycleManager.openSaveForRead(10));
	}
}
