/*
 * Plays a free game through StartApp, destroys the activity, starts a new one and checks what
 * comes back from the app's files. The hand test renders the table to text with state() before and
 * after, so any difference shows in the assertion message. The records test compares the counters
 * loaded into statsByMode[0] with those the first activity held.
 */
package com.zenrato.android.mahjong;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** What the app's files keep from one start to the next: the game in progress and the records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResumeTest {
	/** Round, scores, rivers and the human's hand. */
	static String state(MahjongTable t) {
		WallState w = t.roundState;
		StringBuilder b = new StringBuilder("round " + w.roundIndex + " honba " + w.honba + " turn " + t.turnSeat);
		for (int i = 0; i < t.seatCount; i++) {
			b.append("\nseat " + i + " score " + t.seats[i].points + " river");
			// discards is indexed by turn first, then by seat, so a seat's river is its column up
			// to its discardCounts entry.
			for (int k = 0; k < w.discardCounts[i]; k++) {
				b.append(" " + w.discards[k][i]);
			}
		}
		HandAnalyzer h = t.humanSeat.tiles;
		// Only the first concealedCount tiles are compared; later slots of the array are not part
		// of the hand.
		return b.append("\nhand " + Arrays.toString(Arrays.copyOf(h.concealed, h.concealedCount))).toString();
	}

	@Test
	public void aGameStoppedMidHandComesBackAtTheNextStartAsItWas() {
		MJIApp app = StartApp.startFreeGame(3);
		MahjongTable t = app.gameController;
		for (int n = 0; n < 3; n++) {
			StartApp.playUntil(app, () -> t.step == 65, 60000);
			StartApp.tapHand(app, t.humanSeat.tiles.concealedCount);
		}
		// Step 65 is where playUntil discards the drawn tile. The restarted game is brought to the
		// same step with waitFor, which taps nothing.
		StartApp.playUntil(app, () -> t.step == 65, 60000);
		String before = state(t);
		StartApp.running.pause().stop().destroy();
		MahjongTable again = StartApp.start().gameController;
		StartApp.waitFor(() -> again.step == 65, 20000);
		assertEquals(before, state(again));
	}

	@Test
	public void aFinishedHandIsInTheRecordsOfTheNextStart() {
		MJIApp app = StartApp.startFreeGame(5);
		SaveState records = app.gameController.statsByMode[0];
		StartApp.playUntil(app, () -> records.roundCount == 1, 600000);
		StartApp.running.pause().stop().destroy();
		SaveState loaded = StartApp.start().gameController.statsByMode[0];
		assertEquals(1, loaded.roundCount);
		assertEquals(records.winCount, loaded.winCount);
		assertEquals(records.dealInCount, loaded.dealInCount);
		assertEquals(records.hanTotal, loaded.hanTotal);
	}
}
