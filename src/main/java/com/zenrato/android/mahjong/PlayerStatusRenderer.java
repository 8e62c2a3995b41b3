/*
 * Draws a round-end status panel with one row per seat, starting from the dealer. Each row shows
 * the wind name, the player label (blue for a human, black otherwise) and a result label. For two
 * of the three results, it also shows the tile kinds marked in that player's waits. All
 * coordinates are multiplied by the activity tracker's scale.
 */
package com.zenrato.android.mahjong;

public final class PlayerStatusRenderer extends Overlay
{
	final GameScreen board;

	public PlayerStatusRenderer(GameScreen owner)
	{
		board = owner; return;
	}

	@Override
	public final void draw(CanvasPainter g)
	{
		MahjongTable table = board.app.gameController;

		board.drawLabel(0, 0, StringKey.ryukyoku, CanvasPainter.toRgb(0, 0, 0), g);
		board.drawLabel(1, 0, StringKey.ryukyoku, CanvasPainter.toRgb(0, 0, 0), g);

		final StringKey[] tenpaiLabels = { StringKey.karaten, StringKey.noten, StringKey.tenpai };
		final int[] tenpaiColors = { CanvasPainter.toRgb(255, 0, 255), CanvasPainter.toRgb(0, 0, 0), CanvasPainter.toRgb(255, 0, 0) };
		final int[] tiles = new int[20];

		int x;
		int tenpai;
		int i;
		int count;
		int step;
		int seat;

		// The first row sits 14 scaled units down, and each row then advances by 36.
		int labelY = board.app.activityTracker.scale * 14;

		// Japanese text puts the result label at 102 and names at 27; other languages use 96 and
		// 33.
		int scoreX = (board.app.lifecycleManager.isJapanese()) ? board.app.activityTracker.scale * 102 : board.app.activityTracker.scale * 96;

		int indent = (board.app.lifecycleManager.isJapanese()) ? board.app.activityTracker.scale * 27 : board.app.activityTracker.scale * 33;

		int barWidth = board.app.activityTracker.scale * 109;

		for (seat = 0; seat < table.seatCount; seat++)
		{
			// Adding the dealer index modulo seatCount puts the dealer's row first: dealer 2 of 4
			// gives seats 2, 3, 0, 1.
			MahjongPlayer pl = table.seats[(table.roundState.dealer + seat) % table.seatCount];

			board.drawString(0, labelY, board.windNames[pl.seatWind], CanvasPainter.toRgb(255, 0, 0), 0, g);

			int nameColor = (pl.isHumanPlayer()) ? CanvasPainter.toRgb(0, 0, 255) : CanvasPainter.toRgb(0, 0, 0);
			board.drawString(indent, labelY, pl.label, nameColor, 0, g);

			// result value runs from -1 to 1, shifted to index the label and color tables
			tenpai = pl.tenpai + 1;
			StringKey label = tenpaiLabels[tenpai];
			int color = tenpaiColors[tenpai];
			board.drawLabel(scoreX, labelY, label, color, g);

			// Tiles are listed only for result values -1 and 1 (tenpai 0 or 2); result 0 draws the
			// label alone.
			if ((tenpai == 0) || (tenpai == 2))
			{
				// collect every tile kind present in the counts
				count = 0;
				for (i = 0; i < 34; i++)
				{
					if (pl.waits[i] != 0)
					{
						tiles[count] = i;
						count++;
					}
				}

				// Up to 8 tiles use the normal spacing. More tiles are squeezed into barWidth, so
				// 13 kinds at scale 1 step 109 / 12 = 9 units; count is at least 9 here, so the
				// divisor is never zero.
				if (count <= 8)
				{
					step = board.tileSpacing;
				}
				else
				{
					step = barWidth / (count - 1);
				}

				x = board.app.activityTracker.scale * 27;
				for (i = 0; i < count; i++)
				{
					board.drawTile(x, labelY + board.app.activityTracker.scale * 14, tiles[i], g);
					x += step;
				}
			}

			labelY += board.app.activityTracker.scale * 36;
		}

		return;
	}

}
