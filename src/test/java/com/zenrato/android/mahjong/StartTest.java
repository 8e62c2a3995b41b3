/*
 * Starts the app and checks its first screen: the title screen in slot 11, the end soft key's
 * label in labels[0], and the logo drawn at the top of the board.
 */
package com.zenrato.android.mahjong;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void startsToTheTitleScreen() {
		MJIApp app = StartApp.start();
		MainLayout layout = app.gameController.layout;
		assertTrue(layout.screens[11] instanceof TitleScreen);
		assertEquals(app.localeSettings.getString(StringKey.softkey_end), layout.labels[0].text);
		// The logo has slid in at the top of the board.
		Bitmap logo = BitmapFactory.decodeResource(app.getResources(), R.drawable.logo);
		Bitmap screen = StartApp.frame(app);
		// frame() draws the strip above the board, so board point (10, 10) lies stripHeight lower
		// in the frame.
		assertEquals(logo.getPixel(10, 10), screen.getPixel(10, StartApp.stripHeight(app) + 10));
	}
}
