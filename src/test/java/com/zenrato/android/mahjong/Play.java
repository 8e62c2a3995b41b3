package com.zenrato.android.mahjong;

import org.robolectric.Robolectric;

/**
 * The started app's table with four seats, set as model.md's check cases assume: default rules,
 * seat 0 South (dealer seat 3), East round, not the first go-around, no honba, no dora.
 */
final class Play {
	final MJIApp app = Robolectric.buildActivity(MJIApp.class).setup().get();
	final MahjongTable t = app.gameController;
	final WallState w = t.roundState;
	final MahjongPlayer p;

	Play() {
		t.ruleSet.reset();
		t.seatCount = 4;
		w.reset();
		w.dealer = 3;
		w.wallPos = 20;
		w.remainingDraws = 50;
		w.minHan = 1;
		for (int i = 0; i < 4; i++) {
			seat(new HumanPlayer(t, t.view), i);
		}
		p = t.seats[0];
		t.humanSeat = p;
	}

	/** Puts a player at a seat as MahjongTable.createSeats and startRoundBoard do. */
	MahjongPlayer seat(MahjongPlayer s, int i) {
		s.setWall(w);
		s.seat = i;
		s.resetState();
		s.seatWind = (i - w.dealer + 4) % 4;
		s.stats = new SaveState();
		t.seats[i] = s;
		return s;
	}

	/** Tile codes of a string such as "23m55z": 0-8 man, 9-17 pin, 18-26 sou, 27-33 honours. */
	static int[] tiles(String s) {
		int[] out = new int[14];
		int n = 0, from = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isDigit(c)) {
				int base = "mpsz".indexOf(c) * 9;
				for (int j = from; j < i; j++) {
					out[n++] = base + s.charAt(j) - '1';
				}
				from = i + 1;
			}
		}
		return java.util.Arrays.copyOf(out, n);
	}

	static int tile(String s) {
		return tiles(s)[0];
	}

	/** Replaces the player's concealed tiles and melds with the tiles of s. */
	static void deal(MahjongPlayer player, String s) {
		player.tiles.clearAll();
		for (int c : tiles(s)) {
			player.tiles.addTile(c);
		}
	}

	Play hand(String s) {
		deal(p, s);
		p.evaluateHand();
		return this;
	}

	Play dealer() {
		w.dealer = p.seat;
		p.seatWind = 0;
		return this;
	}

	/** The previous seat discards the tile and the player calls it (1 pon, 5-7 chi). */
	Play call(int type, String tile) {
		w.recordDiscard(3, (byte) tile(tile), false);
		p.applyCall(type, 3);
		p.evaluateHand();
		return this;
	}

	/** The player draws the tile and declares a closed kan with it. */
	Play closedKan(String tile) {
		p.drawnTile = (byte) tile(tile);
		p.declareKan(tile(tile));
		p.evaluateHand();
		return this;
	}

	/** Opens the next dora indicator; the ura indicator under it is 7z. */
	Play indicator(String tile) {
		w.wall[w.wallPos - 6 - 2 * w.revealCount] = (byte) tile(tile);
		w.wall[w.wallPos - 5 - 2 * w.revealCount] = 33;
		w.revealCount++;
		return this;
	}

	HandScorer ron(String tile) {
		p.drawnTile = -1;
		return score(tile(tile));
	}

	HandScorer tsumo(String tile) {
		p.drawnTile = (byte) tile(tile);
		return score(tile(tile));
	}

	private HandScorer score(int tile) {
		HandScorer s = new HandScorer();
		s.bind(w, p, tile);
		s.calculate();
		return s;
	}
}
