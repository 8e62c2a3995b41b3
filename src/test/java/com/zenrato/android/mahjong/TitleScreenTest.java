package com.zenrato.android.mahjong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title's buttons, welcome message and quit, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleScreenTest {
	MJIApp app;

	Widget slot(int i) {
		return app.gameController.layout.screens[i];
	}

	/** Taps a soft key or board point that leaves a screen for the title, and waits for the logo. */
	void backToLogo(int x, int y) {
		StartApp.tap(app, x, y);
		StartApp.idle(1000);
		assertEquals(StringKey.softkey_end, slot(11).getSoftKey(0));
	}

	@Test
	public void eachButtonReachesItsScreen() {
		app = StartApp.start();
		StartApp.tap(app, 240, 312);
		assertTrue(slot(12) instanceof KachinukiScene);
		backToLogo(80, 36);
		StartApp.tap(app, 240, 397);
		assertEquals(StringKey.softkey_return, slot(11).getSoftKey(0));
		backToLogo(80, 36);
		StartApp.tap(app, 240, 482);
		assertTrue(slot(13) instanceof RecordScreen);
		backToLogo(80, 36);
		StartApp.tap(app, 240, 567);
		assertTrue(slot(13) instanceof OptionSelector);
		backToLogo(80, 36);
		// Online: the online app starts, and the market opens only when no launch succeeds.
		StartApp.tap(app, 240, 652);
		Intent online = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenrato.android.NetMJ3_au", online.getComponent().getPackageName());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Manual: the middle soft key.
		StartApp.tap(app, 240, 36);
		Intent manual = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, manual.getAction());
		assertTrue(manual.getDataString().contains("manual"));
	}

	/** The tournament's ad, at the bottom of the board, stays there when the view's size changes. */
	@Test
	public void tournamentAdFollowsResize() {
		app = StartApp.start();
		StartApp.tap(app, 240, 312);
		MainLayout layout = app.gameController.layout;
		assertSame(layout.adLayer, layout.adView.getParent());
		layout.layout(0, 0, layout.getWidth(), layout.getHeight() - 100);
		AbsoluteLayout.LayoutParams ad = (AbsoluteLayout.LayoutParams) layout.adView.getLayoutParams();
		assertEquals(layout.adLayer.getLayoutParams().height - ad.height, ad.y);
	}

	@Test
	public void welcomeMessageContinueIsKept() {
		app = StartApp.start();
		// The message follows the buttons' slide-in.
		StartApp.idle(1000);
		AlertDialog hello = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(hello.isShowing());
		hello.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle(100);
		ShadowAlertDialog.reset();
		app = StartApp.start();
		StartApp.idle(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void quitClosesTheActivity() {
		app = StartApp.start();
		StartApp.tap(app, 80, 36);
		StartApp.tap(app, 240, 566);
		assertFalse(app.isFinishing());
		// The yes/no dialog opens again after a No.
		StartApp.tap(app, 80, 36);
		assertTrue(slot(19) instanceof ChoiceMenu);
		StartApp.tap(app, 240, 482);
		assertTrue(app.isFinishing());
		// The back key on the logo quits at once.
		app = StartApp.start();
		StartApp.key(app, KeyEvent.KEYCODE_BACK);
		assertTrue(app.isFinishing());
	}
}
