package com.zenrato.android.mahjong;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Round results, the pause menu and the end of a game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest {
	/** Whether the screen has a pixel near the colour in the rectangle (board units). */
	static boolean hasColor(MJIApp app, int x, int y, int w, int h, int color) {
		int u = app.activityTracker.scale, top = StartApp.stripHeight(app);
		Bitmap screen = StartApp.frame(app);
		for (int py = y * u; py < (y + h) * u; py++) {
			for (int px = x * u; px < (x + w) * u; px++) {
				int c = screen.getPixel(px, top + py);
				if (Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
						+ Math.abs(Color.blue(c) - Color.blue(color)) < 60) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aWonHandShowsItsYakuAndPointsSharesThemAndOkMovesToTheNextRound() {
		MJIApp app = StartApp.startFreeGame(5);
		MahjongTable t = app.gameController;
		WallState w = t.roundState;
		StartApp.playUntil(app, () -> t.layout.screens[2] != null && t.pendingResult != null, 600000);
		HandScorer result = t.pendingResult;
		assertTrue(result.payment > 0);
		StartApp.idle(2000);
		// The dialog's content starts at (45, 33): yaku names in black, the payment in red below.
		assertTrue(hasColor(app, 45, 49, 60, 12, Color.BLACK));
		assertTrue(hasColor(app, 150, 193, 45, 14, Color.rgb(200, 0, 0)));
		// The share button between See state and OK hands text and a screenshot on.
		StartApp.tapButton(app, 1, 3);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/png", sent.getType());
		assertFalse(sent.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
		int round = w.roundIndex * 100 + w.honba;
		StartApp.playUntil(app, () -> w.roundIndex * 100 + w.honba != round && t.step == 65, 60000);
	}

	@Test
	public void nineTerminalsShowTheMessageOnceAboveNextAndNextDealsTheNextHand() {
		MJIApp app = StartApp.startFreeGame(5);
		MahjongTable t = app.gameController;
		WallState w = t.roundState;
		StartApp.playUntil(app, () -> t.step == 65, 60000);
		MahjongPlayer human = t.humanSeat;
		Play.deal(human, "14569m19p19s1234z");
		human.drawnTile = (byte) Play.tile("5z");
		t.view.refreshButtons();
		int honba = w.honba;
		// Riichi and Nine terminals.
		StartApp.tapButton(app, 1, 2);
		StartApp.waitFor(() -> t.layout.screens[1] instanceof ChoicePanel, 5000);
		StartApp.idle(500);
		// The message stands in magenta just above Next, with no yellow copy over it.
		assertTrue(hasColor(app, 60, 300, 120, 14, Color.rgb(255, 80, 255)));
		assertFalse(hasColor(app, 60, 293, 120, 21, Color.YELLOW));
		StartApp.tapButton(app, 1, 2);
		StartApp.playUntil(app, () -> w.honba == honba + 1 && t.step == 65, 60000);
		assertEquals(13, human.tiles.concealedCount);
	}

	@Test
	public void thePauseMenuOpensOnTheMenuKeyAndEachEntryReachesItsScreen() {
		MJIApp app = StartApp.startFreeGame(3);
		MahjongTable t = app.gameController;
		Widget[] slots = t.layout.screens;
		StartApp.playUntil(app, () -> t.step == 65, 60000);
		int[] dealt = java.util.Arrays.copyOf(t.humanSeat.tiles.concealed, 13);
		// Redo this round: after a discard, the round is dealt again from its wall.
		StartApp.tapHand(app, 13);
		StartApp.playUntil(app, () -> t.step == 65, 30000);
		assertEquals(1, t.roundState.discardCounts[0]);
		StartApp.key(app, 82);
		assertTrue(slots[7] instanceof PauseMenu);
		StartApp.tapItem(app, (ItemPanel) slots[7], 2);
		StartApp.playUntil(app, () -> t.step == 65, 30000);
		assertEquals(0, t.roundState.discardCounts[0]);
		assertArrayEquals(dealt, java.util.Arrays.copyOf(t.humanSeat.tiles.concealed, 13));
		StartApp.key(app, 82);
		StartApp.tapItem(app, (ItemPanel) slots[7], 0);
		assertTrue(slots[13] instanceof RecordScreen);
		StartApp.key(app, 4);
		StartApp.waitFor(() -> slots[13] == null && t.phase == 0, 5000);
		StartApp.key(app, 82);
		StartApp.tapItem(app, (ItemPanel) slots[7], 1);
		assertTrue(slots[13] instanceof RankingScreen);
		StartApp.key(app, 4);
		StartApp.waitFor(() -> slots[13] == null && t.phase == 0, 5000);
		StartApp.key(app, 82);
		StartApp.tapItem(app, (ItemPanel) slots[7], 3);
		assertTrue(slots[7] instanceof SettingsMenu);
		StartApp.tapItem(app, (ItemPanel) slots[7], 10);
		StartApp.waitFor(() -> slots[7] == null, 5000);
		StartApp.key(app, 82);
		StartApp.tapItem(app, (ItemPanel) slots[7], 5);
		StartApp.waitFor(() -> slots[7] == null && t.view.openPanels == 0, 5000);
		// To the main menu, through its yes/no dialog.
		StartApp.key(app, 82);
		StartApp.tapItem(app, (ItemPanel) slots[7], 4);
		assertTrue(slots[19] instanceof ChoiceMenu);
		StartApp.tap(app, 240, StartApp.stripHeight(app) + 205 * app.activityTracker.scale);
		StartApp.waitFor(() -> slots[11] instanceof TitleScreen, 10000);
	}

	@Test
	public void aFinishedGameShowsTheRankingAndReturnsToTheTitle() {
		MJIApp app = StartApp.startFreeGame(11, 2);
		MahjongTable t = app.gameController;
		Widget[] slots = t.layout.screens;
		StartApp.playUntil(app, () -> t.step == 25 || t.step == 71, 900000);
		assertNotNull(slots[2]);
		int placings = 0;
		for (int p : t.humanSeat.stats.rankCounts) {
			placings += p;
		}
		assertEquals(1, placings);
		// The end score is recorded under the starting points, 27000 in slot 2: games, best, worst, total.
		Bounds record = t.humanSeat.stats.slots[2];
		assertEquals(1, record.left);
		assertEquals(t.humanSeat.points * 100, record.top);
		assertEquals(record.top, record.right);
		assertEquals(t.humanSeat.points, record.bottom);
		// The places stand beside the seats, in yellow.
		assertTrue(hasColor(app, 100, 224, 40, 14, Color.YELLOW));
		StartApp.idle(500);
		StartApp.tapButton(app, 1, 2);
		StartApp.waitFor(() -> slots[11] instanceof TitleScreen, 10000);
	}
}
