/*
 * Answers a CPU player's questions about the table. It converts tiles to and from int codes, turns
 * a Hand into a HandAnalyzer to find waits and score a win, and reads rules, scores, doras and
 * per-seat flags. A tile code holds the tile number in the low 6 bits and the flags from bit 6 up.
 * Seat queries take a position relative to the bound player and wrap it onto table.seats.
 * calcPayment and checkWaits fill the analyzer in the same order (chows, pungs, open kongs, closed
 * kongs, then loose tiles) and start the search before reading waits.
 */
package com.zenrato.android.mahjong;

/**
 * Queries for one CpuPlayer against a MahjongTable; bind must run first, since table and player
 * start null.
 */
public final class HandQuery
{
	private MahjongTable table = null;
	private CpuPlayer player = null;

	/**
	 * Packs the number into bits 0–5 and the flags above them, so number 5 with flags 1 gives 5 |
	 * 64 = 69. The number must stay below 64 or it spills into the flag bits.
	 */
	private static int encodeTile(Tile t)
	{
		return t.getNumber() | t.getFlags() << 6;
	}

	/**
	 * Returns scorer.payment clamped to at least 0. A null tile falls back to player.discardedTile, and
	 * a negative tile code gives 0.
	 */
	private int calcPayment(Hand h, Tile t)
	{
		HandScorer scorer = new HandScorer();
		int tileNo;
		if (t != null)
		{
			tileNo = t.getNumber() | t.getFlags() << 6;
		}
		else
		{
			tileNo = player.discardedTile;
		}

		int payment = 0;
		if (tileNo >= 0)
		{
			if (h != null)
			{
				// The analyzer is built from the Hand passed in rather than from the seat's stored
				// tiles, so waits and score follow that hand.
				HandAnalyzer ha = new HandAnalyzer();
				int[] waits = new int[34];

				// buildHand reads these same fields back, so both mappings must change together. The
				// called tile comes first in a chow, so the run start is the smallest of the three.
				Tile[][] chows = h.getChows();
				ha.chiCount = chows.length;
				for (int i = 0; i < ha.chiCount; i++)
				{
					ha.chiStarts[i] = Math.min(chows[i][0].getNumber(), Math.min(chows[i][1].getNumber(), chows[i][2].getNumber()));
					for (int j = 0; j < 3; j++)
					{
						ha.chiCodes[j][i] = encodeTile(chows[i][j]);
					}
				}

				Tile[][] pungs = h.getPungs();
				ha.ponCount = pungs.length;
				for (int i = 0; i < ha.ponCount; i++)
				{
					ha.ponTiles[i] = pungs[i][0].getNumber();
					for (int j = 0; j < 3; j++)
					{
						ha.ponCodes[j][i] = encodeTile(pungs[i][j]);
					}
				}

				Tile[][] kongs = h.getKongs();
				ha.openKanCount = kongs.length;
				for (int i = 0; i < ha.openKanCount; i++)
				{
					ha.openKanTiles[i] = kongs[i][0].getNumber();
					for (int j = 0; j < 4; j++)
					{
						ha.openKanCodes[j][i] = encodeTile(kongs[i][j]);
					}
				}

				Tile[][] closedKongs = h.getClosedKongs();
				ha.closedKanCount = closedKongs.length;
				for (int i = 0; i < ha.closedKanCount; i++)
				{
					ha.closedKanTiles[i] = closedKongs[i][0].getNumber();
					for (int j = 0; j < 4; j++)
					{
						ha.closedKanCodes[j][i] = encodeTile(closedKongs[i][j]);
					}
				}

				// Loose tiles go in after every meld group, and fillWaits runs only after
				// startSearch.
				Tile[] tiles = h.getTiles();
				for (int i = 0; i < tiles.length; i++)
				{
					ha.addTile(encodeTile(tiles[i]));
				}

				ha.startSearch();
				ha.fillWaits(waits);

				// The scorer is bound with tile 0 here and the scored tile is given through
				// currentTile afterwards, unlike the no-hand path, which passes it to bind.
				scorer.bind(table.roundState, player, 0);

				scorer.waits = waits;
				scorer.currentTile = tileNo;
				scorer.calculateFor(ha);
			}
			else
			{
				// queryKind 0 returns 0 without scoring.
				if (player.queryKind == 0)
				{
					return payment;
				}

				scorer.bind(table.roundState, player, tileNo);

				// queryKind 3 sets chankan before scoring.
				if (player.queryKind == 3)
				{
					scorer.chankan = 1;
				}

				scorer.calculate();
			}

			payment = scorer.payment;
			if (payment < 0)
				payment = 0;
		}

		return payment;
	}

	/**
	 * Reverses encodeTile: code 69 gives number 69 & 63 = 5 and flags 69 >> 6 = 1.
	 */
	private static Tile decodeTile(int code)
	{
		return new Tile(code & 0x3F, code >> 6);
	}

	private Hand buildHand()
	{
		// Offset 0 picks the bound player's own seat, using the same one-step wrap as the relative
		// seat queries.
		int playerIdx = player.seat + 0;
		if (playerIdx >= table.seatCount)
		{
			playerIdx -= table.seatCount;
		}

		MahjongPlayer pl = table.seats[playerIdx];
		HandAnalyzer ha = pl.tiles;

		Hand h = new Hand();

		Tile[] t;

		// Concealed tiles are added first, then each meld group, decoded from the same code arrays
		// that calcPayment fills.
		for (int i = 0; i < ha.concealedCount; i++)
		{
			h.addTile(decodeTile(ha.concealed[i]));
		}

		for (int i = 0; i < ha.chiCount; i++)
		{
			t = new Tile[3];
			for (int j = 0; j < 3; j++)
			{
				t[j] = decodeTile(ha.chiCodes[j][i]);
			}
			h.addChow(t);
		}

		for (int i = 0; i < ha.ponCount; i++)
		{
			t = new Tile[3];
			for (int j = 0; j < 3; j++)
			{
				t[j] = decodeTile(ha.ponCodes[j][i]);
			}
			h.addPung(t);
		}

		for (int i = 0; i < ha.openKanCount; i++)
		{
			t = new Tile[4];
			for (int j = 0; j < 4; j++)
			{
				t[j] = decodeTile(ha.openKanCodes[j][i]);
			}
			h.addKong(t);
		}

		for (int i = 0; i < ha.closedKanCount; i++)
		{
			t = new Tile[4];
			for (int j = 0; j < 4; j++)
			{
				t[j] = decodeTile(ha.closedKanCodes[j][i]);
			}
			h.addClosedKong(t);
		}

		return h;
	}

	public final int paymentFor(Hand h, int type)
	{
		// The int type becomes a Tile, and the result is calcPayment's clamped payment for the
		// given hand.
		Tile t = new Tile(type);
		return calcPayment(h, t);
	}

	public final Hand getHand()
	{
		return buildHand();
	}

	public final void bind(MahjongTable table, CpuPlayer player)
	{
		this.table = table;
		this.player = player;
	}

	public final void sendAction(StringKey agariType)
	{
		table.view.showAction(player.seat, agariType);
	}

	public final boolean isDiscardable(int type)
	{
		// With kuikae set to 1, any tile may be discarded and the forbidden table is not read.
		if (table.ruleSet.kuikae == 1) return true;
		// Masking with 63 drops the flag bits, so encoded code 69 is looked up as kind 5.
		type &= 63;

		if ((type < 0) || (type > 33)) return false;

		return (table.forbiddenTiles[type] == 0);
	}

	public final boolean isFuritenAt(int pos, int type)
	{
		// pos counts seats from the bound player, with 0 being the player itself; a tile kind
		// outside 0–33 or a pos outside 0–3 answers false.
		if ((type < 0) || (type > 33))
		{
			return false;
		}
		else if ((pos < 0) || (pos > 3))
		{
			return false;
		}

		// The index wraps once: with 4 seats, seat 3 and pos 2 give 5 - 4 = 1.
		int playerIdx = player.seat + pos;
		if (playerIdx >= table.seatCount)
		{
			playerIdx -= table.seatCount;
		}

		return (table.seats[playerIdx].furitenTiles[type] != 0) || (table.seats[playerIdx].tempFuritenTiles[type] != 0);
	}

	public final boolean checkWaits(Hand h, boolean[] flags)
	{

		// flags must hold at least 34 entries; a null array returns false and nothing is written.
		if (flags == null)
		{
			return false;
		}

		// With no hand, the bound player's stored waits are copied as they are.
		if (h == null)
		{
			for (int i = 0; i < 34; i++)
			{
				flags[i] = player.waits[i] != 0;
			}
		}
		else
		{
			HandAnalyzer ha = new HandAnalyzer();
			int[] waits = new int[34];

			// Only each meld's first tile number is recorded here, not the per-tile codes that
			// calcPayment also fills.
			Tile[][] chows = h.getChows();
			ha.chiCount = chows.length;
			for (int i = 0; i < ha.chiCount; i++)
			{
				ha.chiStarts[i] = chows[i][0].getNumber();
			}

			Tile[][] pungs = h.getPungs();
			ha.ponCount = pungs.length;
			for (int i = 0; i < ha.ponCount; i++)
			{
				ha.ponTiles[i] = pungs[i][0].getNumber();
			}

			Tile[][] kongs = h.getKongs();
			ha.openKanCount = kongs.length;
			for (int i = 0; i < ha.openKanCount; i++)
			{
				ha.openKanTiles[i] = kongs[i][0].getNumber();
			}

			Tile[][] closedKongs = h.getClosedKongs();
			ha.closedKanCount = closedKongs.length;
			for (int i = 0; i < ha.closedKanCount; i++)
			{
				ha.closedKanTiles[i] = closedKongs[i][0].getNumber();
			}

			Tile[] tiles = h.getTiles();
			for (int i = 0; i < tiles.length; i++)
			{
				ha.addTile(encodeTile(tiles[i]));
			}

			ha.startSearch();

			ha.fillWaits(waits);
			for (int i = 0; i < 34; i++)
			{
				flags[i] = waits[i] != 0;
			}
		}

		// True when at least one of the 34 kinds is marked.
		for (int i = 0; i < 34; i++)
		{
			if (flags[i]) return true;
		}

		return false;
	}

	public final boolean checkWaitsAll(boolean[] flags)
	{
		return checkWaits(null, flags);
	}

	/**
	 * Scores the bound player's own state against discardedTile through calcPayment.
	 */
	public final int currentPayment()
	{
		return calcPayment(null, null);
	}

	public final int getVisibleCount(int idx)
	{
		// A kind outside 0–33 reports 0 instead of indexing visibleCounts.
		if ((idx < 0) || (idx > 33)) return 0;
		return table.roundState.visibleCounts[idx];
	}

	public final int getScore(int pos)
	{
		if ((pos < 0) || (pos > 3)) return 0;

		int playerIdx = player.seat + pos;
		if (playerIdx >= table.seatCount)
		{
			playerIdx -= table.seatCount;
		}

		// points is kept in hundreds, e.g. 250 gives 25000.
		return table.seats[playerIdx].points * 100;
	}

	public final int[] getDoras()
	{
		// A revealCount of 0 yields an empty array.
		int count = table.roundState.revealCount;

		int[] doras = new int[count];
		for (int i = 0; i < count; i++)
		{
			doras[i] = table.roundState.getDora(i);
		}

		return doras;
	}

	public final int getWallCount()
	{
		return table.roundState.remainingDraws;
	}

	public final int getRule(int flag)
	{
		// Flag numbers not listed, such as 0 and 8, fall through to -1.
		switch (flag)
		{
		case 1:
			// Gives 1 only when yakuHan[4] >> 4 is positive.
			if ((table.ruleSet.yakuHan[4] >> 4) > 0)
				return 1;
			else
				return 0;
		case 2:
			return table.ruleSet.kansaki;
		case 3:
			return table.ruleSet.pao;
		case 4:
			return table.ruleSet.ronRule;
		case 5:
			return table.ruleSet.startingPoints;
		case 6:
			return table.ruleSet.buttobi;
		case 7:
			return table.ruleSet.wareme;
		case 9:
			// Values above 99 are reported as 2; case 10 returns the raw value.
			if (table.ruleSet.westRound <= 99)
				return table.ruleSet.westRound;
			else
				return 2;
		case 10:
			return table.ruleSet.westRound;
		case 11:
			return table.ruleSet.kuikae;
		case 12:
			// Packs redMan, redPin and redSou into 4-bit fields, so each must stay below 16:
			// values 1, 1 and 1 give 1 | 16 | 256 = 273.
			return table.ruleSet.redMan | table.ruleSet.redPin << 4 | table.ruleSet.redSou << 8;
		case 13:
			// uraDora is scaled by kanUraDora + 1: values 1 and 1 give 2, and uraDora 0 gives 0
			// whatever kanUraDora is.
			return table.ruleSet.uraDora * (table.ruleSet.kanUraDora + 1);
		case 14:
			return table.ruleSet.zeroPointReach;
		case 15:
			return table.ruleSet.ryanshiba;
		case 16:
			return table.ruleSet.nextTileDora;
		case 17:
			return table.ruleSet.chonboChecks;
		case 18:
			// Same cap as case 9, applied to southRound; case 19 returns the raw value.
			if (table.ruleSet.southRound <= 99)
				return table.ruleSet.southRound;
			else
				return 2;
		case 19:
			return table.ruleSet.southRound;
		case 20:
			return table.ruleSet.karaten;
		case 21:
			return table.ruleSet.pinfuTsumo;
		case 22:
			return table.ruleSet.notenOyanagare;
		case 23:
			return table.ruleSet.kanAfterReach;
		case 24:
			return table.ruleSet.agariyame;
		case 25:
			return table.ruleSet.roundUpMangan;
		case 26:
			return table.ruleSet.ronCheckRule;
		case 27:
			return table.ruleSet.threePlayers;
		}

		return -1;
	}

	public final boolean canDeclareNineTerminals()
	{
		return player.canDeclareNineTerminals();
	}

	public final boolean hasDeclared(int pos)
	{
		// Uses the same relative seat lookup as isFuritenAt, and any nonzero riichiState counts as
		// declared.
		if ((pos < 0) || (pos > 3))
		{
			return false;
		}
		else
		{

			int playerIdx = player.seat + pos;
			if (playerIdx >= table.seatCount)
			{
				playerIdx -= table.seatCount;
			}

			return table.seats[playerIdx].riichiState != 0;
		}
	}

	public final boolean isShiisanputa() {
		return player.isShiisanputa();
	}

	public final int getHonba()
	{
		return table.roundState.honba;
	}

	public final int getDepositCount()
	{
		return table.roundState.depositCount;
	}

	public final int getRoundIndex()
	{
		return table.roundState.roundIndex;
	}

	public final int getSeatWind()
	{
		return player.seatWind;
	}

	/**
	 * The table maps index 4 to 4, so this returns yakuHan[4] >> 4, e.g. 0x35 gives 3.
	 */
	public final int getKuitanHan()
	{

		int[] ary = new int[47];
		ary[0] = 0;
		ary[1] = 1;
		ary[2] = 2;
		ary[3] = 3;
		ary[4] = 4;
		ary[5] = 5;
		ary[6] = 6;
		ary[7] = 7;
		ary[8] = 8;
		ary[9] = 9;
		ary[10] = 10;
		ary[11] = 11;
		ary[12] = 12;
		ary[13] = 13;
		ary[14] = 14;
		ary[15] = 15;
		ary[16] = 16;
		ary[17] = 17;
		ary[18] = 18;
		ary[19] = 19;
		ary[20] = 20;
		ary[21] = 21;
		ary[22] = 22;
		ary[23] = 23;
		ary[24] = 44;
		ary[25] = 24;
		ary[26] = 25;
		ary[27] = 26;
		ary[28] = 27;
		ary[29] = 28;
		ary[30] = 29;
		ary[31] = 30;
		ary[32] = 31;
		ary[33] = 32;
		ary[34] = 32;
		ary[35] = 33;
		ary[36] = 34;
		ary[37] = 35;
		ary[38] = 36;
		ary[39] = 37;
		ary[40] = 38;
		ary[41] = 39;
		ary[42] = 40;
		ary[43] = 43;
		ary[44] = 45;
		ary[45] = 41;
		ary[46] = 42;

		if (4 >= ary.length) return 0;
		ary[4] = table.ruleSet.yakuHan[ary[4]] >> 4;
		return ary[4];
	}

}
