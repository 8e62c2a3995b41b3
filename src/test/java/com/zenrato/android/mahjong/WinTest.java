/*
 * Scores a riichi pinfu tanyao hand with one dora, feeds it to recordWin and checks the counters
 * in the player's SaveState. The second test marks a wait as furiten and checks canWinWith against
 * a tsumo.
 */
package com.zenrato.android.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** model.md E and F: statistics after a win; furiten refuses a ron but not a tsumo. */
@RunWith(RobolectricTestRunner.class)
public class WinTest {
	@Test
	public void statisticsAfterRiichiPinfuTanyaoDora() {
		Play g = new Play().indicator("1m").hand(ScoringTest.PINFU);
		g.p.riichiState = 1;
		g.p.recordWin(g.ron("4m"));
		SaveState st = g.p.stats;
		assertEquals(1, st.winCount);
		assertEquals(4, st.hanTotal);
		// The dora from the 1m indicator is the one han missing from the count without dora.
		assertEquals(3, st.hanTotalWithoutDora);
		assertEquals(1, st.closedWinCount);
		int[] expected = new int[46];
		expected[0] = expected[2] = expected[4] = expected[42] = 1;
		for (int i = 0; i < 46; i++) {
			assertEquals("yaku " + i, expected[i], st.yakuCounts[i]);
		}
	}

	@Test
	public void furitenRefusesRonNotTsumo() {
		Play g = new Play().hand(ScoringTest.PINFU);
		assertTrue(g.p.canWinWith(Play.tile("4m"), 0));
		// 7m is one of the hand's waits, so marking it refuses a ron on 4m as well.
		g.p.furitenTiles[Play.tile("7m")] = 1;
		assertFalse(g.p.canWinWith(Play.tile("4m"), 0));
		assertEquals(2600, g.tsumo("4m").payment);
	}
}
