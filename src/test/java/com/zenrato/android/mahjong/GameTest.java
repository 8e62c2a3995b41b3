package com.zenrato.android.mahjong;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Playing a hand against the computers, by taps on the table. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/** Colour at the centre of a tile's cell in a tile sheet of cells w by h units. */
	static int cellColor(MJIApp app, int drawable, int w, int h, int tile) {
		int u = app.activityTracker.scale;
		Bitmap sheet = BitmapFactory.decodeResource(app.getResources(), drawable);
		int kind = tile & 63;
		int col = kind >= 27 ? kind - 27 : (tile & 0x40) != 0 ? 9 : kind % 9;
		int row = kind >= 27 ? 3 : kind / 9;
		return sheet.getPixel((col * w + w / 2) * u, (row * h + h / 2) * u);
	}

	@Test
	public void dealtHandShowsThirteenTilesAndATapDiscardsIntoTheRiver() {
		MJIApp app = StartApp.startFreeGame(1);
		MahjongTable t = app.gameController;
		StartApp.playUntil(app, () -> t.step == 65, 60000);
		MahjongPlayer human = t.humanSeat;
		assertEquals(13, human.tiles.concealedCount);
		int u = app.activityTracker.scale, top = StartApp.stripHeight(app);
		Bitmap screen = StartApp.frame(app);
		for (int i = 0; i < 13; i++) {
			assertEquals(cellColor(app, R.drawable.hai_tate, 16, 22, human.tiles.concealed[i]),
					screen.getPixel((12 + 16 * i) * u, top + 261 * u));
		}
		int rivers = t.roundState.discardCounts[0];
		int tile = human.tiles.concealed[3];
		StartApp.tapHand(app, 3);
		StartApp.waitFor(() -> t.roundState.discardCounts[0] == rivers + 1, 10000);
		assertEquals(tile, t.roundState.discards[rivers][0]);
		screen = StartApp.frame(app);
		assertEquals(cellColor(app, R.drawable.hai_2d, 11, 15, tile),
				screen.getPixel((87 + 11 * rivers + 5) * u, top + 167 * u));
	}

	@Test
	public void aCallOnAComputersDiscardIsPassedOrTakenByItsButton() {
		MJIApp app = StartApp.startFreeGame(3);
		MahjongTable t = app.gameController;
		MahjongPlayer human = t.humanSeat;
		// The first call offered is passed: no meld, and the turn goes on.
		StartApp.playUntil(app, () -> t.step == 35 && (t.callFlags[0] & 0x1F) != 0, 600000);
		int[] buttons = StartApp.callButtons(t.callFlags[0]);
		StartApp.tapButton(app, buttons.length - 1, buttons.length);
		StartApp.waitFor(() -> t.step != 35, 10000);
		assertEquals(0, human.tiles.meldCount);
		// The next one is taken: the meld is made from the discard.
		StartApp.playUntil(app, () -> t.step == 35 && (t.callFlags[0] & 0x1F) != 0, 600000);
		buttons = StartApp.callButtons(t.callFlags[0]);
		int take = buttons[0] == 32 ? 1 : 0;
		StartApp.tapButton(app, take, buttons.length);
		StartApp.waitFor(() -> human.tiles.meldCount == 1, 10000);
		StartApp.waitFor(() -> t.step == 65, 10000);
		assertEquals(0, t.turnSeat);
	}

	@Test
	public void aFreeGameWithDefaultRulesPlaysAHandToItsEnd() {
		MJIApp app = StartApp.startFreeGame(5);
		MahjongTable t = app.gameController;
		WallState w = t.roundState;
		StartApp.playUntil(app, () -> t.step == 65, 60000);
		int round = w.roundIndex * 100 + w.honba;
		// A win or a draw moves the round or the counters on, and the next hand is dealt.
		StartApp.playUntil(app, () -> w.roundIndex * 100 + w.honba != round && t.step == 65, 900000);
		assertEquals(13, t.humanSeat.tiles.concealedCount);
	}

	/**
	 * At the human's turn, gives the human 23m456p789p234s55z (waiting on 1m and 4m) with the
	 * tile drawn, and Shiro at seat 1 a pon of 4m and 4m as his next draw; the human discards the
	 * drawn tile and Shiro adds his kan on 4m, which the human is offered to rob.
	 */
	static MJIApp robbableKan(String drawn) {
		MJIApp app = StartApp.startFreeGame(2, 0, 4, 5, 6);
		MahjongTable t = app.gameController;
		StartApp.playUntil(app, () -> t.step == 65, 60000);
		MahjongPlayer human = t.humanSeat, shiro = t.seats[1];
		Play.deal(human, "23m456p789p234s55z");
		human.drawnTile = (byte) Play.tile(drawn);
		java.util.Arrays.fill(human.furitenTiles, (byte) 0);
		java.util.Arrays.fill(human.tempFuritenTiles, (byte) 0);
		human.evaluateHand();
		Play.deal(shiro, "44m159p268s77z12z");
		t.roundState.recordDiscard(3, (byte) Play.tile("4m"), false);
		shiro.applyCall(1, 3);
		shiro.evaluateHand();
		t.roundState.wall[t.roundState.readPos] = (byte) Play.tile("4m");
		StartApp.tapHand(app, 13);
		StartApp.waitFor(() -> t.step == 68, 30000);
		return app;
	}

	@Test
	public void robbingAKanOnAFuritenWaitIsRefusedByTheGuideAndPassed() {
		MJIApp app = robbableKan("1m");
		MahjongTable t = app.gameController;
		int points = t.humanSeat.points;
		StartApp.tapButton(app, 0, 2);
		assertEquals(StringKey.telop_cannot_agari, t.view.telopText);
		assertEquals(68, t.step);
		StartApp.tapButton(app, 1, 2);
		StartApp.waitFor(() -> t.step == 65, 30000);
		assertEquals(points, t.humanSeat.points);
		assertEquals(1, t.seats[1].tiles.openKanCount);
	}

	@Test
	public void robbingAKanWinsWithRobbingAQuad() {
		MJIApp app = robbableKan("9s");
		MahjongTable t = app.gameController;
		StartApp.tapButton(app, 0, 2);
		StartApp.playUntil(app, () -> t.pendingResult != null, 30000);
		assertEquals(1, t.pendingResult.yakuPoints[10]);
		assertTrue(t.pendingResult.payment > 0);
	}
}
