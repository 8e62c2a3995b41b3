package com.zenrato.android.mahjong;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The options screen from the title: settings kept across a restart, and the language switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {
	final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** Screen y of option row j: rows run from 50 units below the board top to 30 above its bottom. */
	static int row(int j) {
		return 72 + 100 + 568 * j / 6;
	}

	@Test
	public void savedOptionsSurviveRestart() {
		MJIApp app = StartApp.start();
		MahjongTable t = app.gameController;
		// Cancel drops a change.
		StartApp.tap(app, 240, 567);
		StartApp.tap(app, 440, row(0));
		StartApp.tap(app, 80, 36);
		assertEquals(1, t.reachAuto);
		StartApp.idle(1000);
		// The rightmost choice of the first six rows: off, mute and slow; OK applies them.
		StartApp.tap(app, 240, 567);
		for (int j = 0; j < 6; j++) {
			StartApp.tap(app, 440, row(j));
		}
		StartApp.tap(app, 400, 36);
		t = StartApp.start().gameController;
		assertEquals(0, t.reachAuto);
		assertFalse(t.antiChonbo);
		assertFalse(t.view.fukidashi);
		assertFalse(t.view.vibrate);
		assertEquals(0, t.view.seVolume);
		assertEquals(3, t.gameSpeed);
	}

	static Bitmap firstButton(MJIApp app) {
		return Bitmap.createBitmap(StartApp.frame(app), 60, 272, 360, 80);
	}

	@Test
	public void languageSwitchChangesTitleCaptions() {
		MJIApp app = StartApp.start();
		String english = app.gameController.playerName;
		Bitmap before = firstButton(app);
		StartApp.tap(app, 240, 567);
		StartApp.tap(app, 440, row(6));
		StartApp.tap(app, 400, 36);
		StartApp.idle(1000);
		assertFalse(before.sameAs(firstButton(app)));
		String quit = app.gameController.layout.labels[0].text;
		assertEquals(app.localeSettings.getString(StringKey.softkey_end), quit);
		assertNotEquals("Quit", quit);
		assertNotEquals(english, app.gameController.playerName);
		// Kept: a new start comes up in Japanese.
		app = StartApp.start();
		assertEquals(0, app.language);
		assertEquals(quit, app.gameController.layout.labels[0].text);
	}
}
