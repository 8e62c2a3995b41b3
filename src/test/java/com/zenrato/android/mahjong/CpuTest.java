package com.zenrato.android.mahjong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** game-flow J6, J7 and model.md S2: the computers' turn and their valuation of a hand. */
@RunWith(RobolectricTestRunner.class)
public class CpuTest {
	/** A computer of the given type at seat 1, dealt the hand as at the start of a round. */
	static CpuPlayer cpu(Play g, int type, String hand) {
		CpuPlayer c = (CpuPlayer) g.seat(new CpuPlayer(g.app, g.t.view, new MahjongAi(type)), 1);
		Play.deal(c, hand);
		c.evaluateHand();
		c.startRound();
		return c;
	}

	/** The computer's turn action after drawing the tile, as MahjongTable.drawTile asks for it. */
	static int turn(CpuPlayer c, String drawn) {
		c.drawnTile = (byte) Play.tile(drawn);
		c.queryKind = 1;
		c.discardedTile = c.drawnTile;
		int action = c.chooseAction();
		c.queryKind = 0;
		return action;
	}

	@Test
	public void declaresNineTerminals() {
		Play g = new Play();
		g.w.firstTurn = 1;
		assertEquals(128, turn(cpu(g, 0, "1359m159p159s123z"), "7m"));
	}

	@Test
	public void kanOnLowTileNamesTheTile() {
		Play g = new Play();
		assertEquals(0x40 | Play.tile("2m"), turn(cpu(g, 4, "2222m456p789s123z"), "5z"));
	}

	@Test
	public void chiValuedFromItsLowestTile() {
		Play g = new Play();
		CpuPlayer c = cpu(g, 0, "12m234p567p678s5s");
		g.w.recordDiscard(0, (byte) Play.tile("3m"), false);
		c.applyCall(6, 0);
		assertEquals(0, c.query.paymentFor(c.query.getHand(), Play.tile("5s")));
	}

	/** Nine of thirteen tiles in man make a flush plan, so the computer pons a man tile. */
	@Test
	public void flushPlanTakesTheLargestSuit() {
		Play g = new Play();
		CpuPlayer c = cpu(g, 7, "112355799m5p468s");
		turn(c, "1z");
		g.w.recordDiscard(0, (byte) Play.tile("5m"), false);
		assertEquals(1, c.resolveCall(256, 0, 0, Play.tile("5m")) & 0xF);
	}

	/** A pair of honours is called when the tile is the computer's own seat wind, not another seat's. */
	@Test
	public void ponsItsOwnSeatWind() {
		Play g = new Play();
		CpuPlayer c = cpu(g, 0, "159m2468p1357s33z");
		assertEquals(2, c.seatWind);
		g.w.recordDiscard(0, (byte) Play.tile("3z"), false);
		assertEquals(1, c.resolveCall(256, 0, 0, Play.tile("3z")) & 0xF);
		c = cpu(new Play(), 0, "159m2468p1357s22z");
		assertEquals(0, c.resolveCall(256, 0, 0, Play.tile("2z")));
	}
}
