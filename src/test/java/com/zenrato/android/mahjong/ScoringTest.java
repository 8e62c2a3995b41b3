/*
 * Each test builds a hand in a Play fixture, wins it with ron or tsumo, and checks the
 * HandScorer's payment in points and, where it matters, its fu. Rule switches on g.t.ruleSet are
 * set before the win, and a payment of -1 is a win the rules refuse.
 */
package com.zenrato.android.mahjong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** model.md B: HandScorer.bind + calculate as MahjongTable scores a ron or a tsumo. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
	/**
	 * Thirteen tiles waiting on 1m, 4m or 7m. Winning on 4m makes 234m and 456m for pinfu and
	 * tanyao, 2 han 30 fu: 2000 on a non-dealer ron, 2900 for the dealer.
	 */
	static final String PINFU = "23456m234p55678s";

	@Test
	public void pinfuTanyaoRon() {
		assertEquals(2000, new Play().hand(PINFU).ron("4m").payment);
		assertEquals(2900, new Play().dealer().hand(PINFU).ron("4m").payment);
	}

	@Test
	public void pinfuTsumoFollowsPinzumo() {
		// Tsumo adds a han: 3 han 20 fu pays 2600. With pinfuTsumo at 0, the same win pays 2000.
		assertEquals(2600, new Play().hand(PINFU).tsumo("4m").payment);
		Play g = new Play();
		g.t.ruleSet.pinfuTsumo = 0;
		assertEquals(2000, g.hand(PINFU).tsumo("4m").payment);
	}

	@Test
	public void riichiDoraAnd77Mangan() {
		Play g = new Play().indicator("1m").hand(PINFU);
		g.p.riichiState = 1;
		// The 1m indicator makes 2m dora. Riichi, pinfu, tanyao and one dora are 4 han 30 fu for
		// 7700, rounded to 8000 once roundUpMangan is set.
		assertEquals(7700, g.ron("4m").payment);
		g.t.ruleSet.roundUpMangan = 1;
		assertEquals(8000, g.ron("4m").payment);
	}

	@Test
	public void ryanpekoOverChiitoi() {
		HandScorer s = new Play().hand("112233m556677p1s").ron("1s");
		// 20 base fu, 10 for the closed ron and 2 for the single wait on 1s make 32, rounded up to
		// 40. At 3 han that pays 5200.
		assertEquals(40, s.fu);
		assertEquals(5200, s.payment);
	}

	@Test
	public void chiitoiHonroto() {
		HandScorer s = new Play().hand("1199m1199p1199s5z").ron("5z");
		assertEquals(25, s.fu);
		assertEquals(6400, s.payment);
	}

	@Test
	public void fanpaiPonAndDoubleEastDealer() {
		assertEquals(1000, new Play().hand("23m456p789s55z11z").call(1, "1z").ron("4m").payment);
		assertEquals(2900, new Play().dealer().hand("23m456p789s55z11z").call(1, "1z").ron("4m").payment);
	}

	@Test
	public void openTanyaoFollowsKuitanAndKansaki() {
		assertEquals(1000, new Play().hand("23m456p678s55s34s").call(5, "2s").ron("4m").payment);
		Play g = new Play();
		g.t.ruleSet.yakuHan[4] = 1;
		// Tanyao is the only yaku of this open hand, so either rule change leaves it with none.
		assertEquals(-1, g.hand("23m456p678s55s34s").call(5, "2s").ron("4m").payment);
		g = new Play();
		g.t.ruleSet.kansaki = 1;
		assertEquals(-1, g.hand("23m456p678s55s34s").call(5, "2s").ron("4m").payment);
	}

	@Test
	public void toitoiSananko() {
		HandScorer s = new Play().hand("222m444p666s8s33z").call(1, "3z").ron("8s");
		assertEquals(40, s.fu);
		assertEquals(8000, s.payment);
	}

	@Test
	public void suankoWithClosedKan() {
		assertEquals(32000, new Play().hand("222m444p666s555s8s").closedKan("5s").ron("8s").payment);
	}

	@Test
	public void churenOnlyWithoutKan() {
		assertEquals(32000, new Play().hand("1112345678999m").ron("5m").payment);
		// S1: after a closed kan the stale tiles past concealedCount made this churen too.
		assertEquals(16000, new Play().hand("1112345678999m").closedKan("9m").ron("9m").payment);
	}

	@Test
	public void kokushi() {
		assertEquals(32000, new Play().hand("19m19p19s1234567z").ron("1m").payment);
		assertEquals(48000, new Play().dealer().hand("19m19p19s1234567z").ron("1m").payment);
	}

	@Test
	public void firstGoAround() {
		String hand = "123m456p789s1112z";
		Play g = new Play().dealer().hand(hand);
		// firstTurn = 1 marks the first go-around. The dealer's win on the draw pays 48000, and a
		// non-dealer's, with seat 3's discard out, pays 32000.
		g.w.firstTurn = 1;
		assertEquals(48000, g.tsumo("2z").payment);
		g = new Play().hand(hand);
		g.w.firstTurn = 1;
		g.w.discardCounts[3] = 1;
		assertEquals(32000, g.tsumo("2z").payment);
		// Renho: seat 0 sits West (dealer seat 2); two discards are out, none of its own.
		g = new Play();
		g.w.dealer = 2;
		g.p.seatWind = 2;
		g.hand(hand);
		g.w.firstTurn = 1;
		g.w.discardCounts[2] = g.w.discardCounts[3] = 1;
		assertEquals(16000, g.ron("2z").payment);
	}
}
