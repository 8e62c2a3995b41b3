/*
 * Each test deals a thirteen-tile hand with Play.hand, which evaluates it, then reads the player's
 * 34-entry waits array and its tenpai value. The tests expect tenpai 1 for a hand that can win.
 * They expect 0 when there is no wait, or when the only wait cannot come, and -1 for dead waits
 * once karaten is 0.
 */
package com.zenrato.android.mahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** model.md A: MahjongPlayer.evaluateHand -> MahjongTable.checkWaits, as after each deal and discard. */
@RunWith(RobolectricTestRunner.class)
public class WaitsTest {
	/** The completing tiles, as codes, after evaluateHand. */
	static int[] waits(Play g) {
		int[] out = new int[34];
		int n = 0;
		// Codes are visited in ascending order, so Play.tiles must list the expected waits in that
		// order.
		for (int i = 0; i < 34; i++) {
			if (g.p.waits[i] != 0) {
				out[n++] = i;
			}
		}
		return java.util.Arrays.copyOf(out, n);
	}

	@Test
	public void regularShapes() {
		Play g = new Play().hand("23456m234p55678s");
		assertArrayEquals(Play.tiles("147m"), waits(g));
		assertEquals(1, g.p.tenpai);
		assertArrayEquals(Play.tiles("123456789m"), waits(new Play().hand("1112345678999m")));
		assertArrayEquals(Play.tiles("34567m"), waits(new Play().hand("4445666m123p789s")));
	}

	@Test
	public void sevenPairs() {
		assertArrayEquals(Play.tiles("7z"), waits(new Play().hand("1122m3344p5566s7z")));
	}

	@Test
	public void thirteenOrphans() {
		Play g = new Play().hand("19m19p19s1234567z");
		assertArrayEquals(Play.tiles("19m19p19s1234567z"), waits(g));
		assertEquals(1, g.p.tiles.thirteenOrphans);
	}

	@Test
	public void noten() {
		Play g = new Play().hand("1357m2468p1357s9s");
		assertEquals(0, waits(g).length);
		assertEquals(0, g.p.tenpai);
	}

	@Test
	public void waitOnAllFourHeldIsNoten() {
		// The hand holds all four 1m, so its only completing tile can never be drawn.
		Play g = new Play().hand("1111m456p789s123s");
		assertArrayEquals(Play.tiles("1m"), waits(g));
		assertEquals(0, g.p.tenpai);
	}

	@Test
	public void deadWaitsFollowKaraten() {
		Play g = new Play();
		g.w.visibleCounts[0] = g.w.visibleCounts[6] = 4;
		g.w.visibleCounts[3] = 3;
		assertEquals(1, g.hand("23456m234p55678s").p.tenpai);
		g.t.ruleSet.karaten = 0;
		// Waits are recomputed only by evaluateHand, so it is called again after the rule changes.
		g.p.evaluateHand();
		assertEquals(-1, g.p.tenpai);
	}
}
