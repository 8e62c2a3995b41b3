/*
 * Draws one translucent score box per seat at that seat's screen slot, showing the name and the
 * current score. The caller fills scores, and optionally deltas, winds and windCount, before draw;
 * scores needs an entry for every seat. With deltas set, each nonzero change is printed under the
 * score, followed by a rule and the resulting total. Without deltas, the box shows a wind label
 * and the seat's wind name instead. Scores and deltas are held in hundreds and multiplied by 100
 * for display.
 */
package com.zenrato.android.mahjong;

public final class ScoreDeltaRenderer extends Overlay
{
	public int windCount;
	public int[] winds;

	public int[] deltas;

	public int[] scores;

	final GameScreen board;

	public ScoreDeltaRenderer(GameScreen owner)
	{ 
		board = owner; return;
	}

	@Override
	public final void draw(CanvasPainter g)
	{
		int x;
		int y;

		String pntLabel = board.app.lifecycleManager.getString(StringKey.score_pnt);

		for (int seat = 0; seat < board.app.gameController.seatCount; seat++)
		{
			MahjongPlayer pl = board.app.gameController.seats[seat];
			// The box position comes from seatOffset, while scores, deltas and winds are indexed by
			// seat number.
			int scoreIdx = pl.seatOffset;

			x = board.seatX[scoreIdx];
			y = board.seatY[scoreIdx];

			// Draws a shadow, then a translucent white fill, a dark outline and a lighter outline
			// inset by one scale unit on each side.
			g.drawShadowBox(x, y, board.app.activityTracker.scale * 73, board.app.activityTracker.scale * 54, board.app.activityTracker.scale * 2);
			g.setColorArgb(255, 255, 255, 64);
			g.fillRect(x, y, board.app.activityTracker.scale * 73, board.app.activityTracker.scale * 54);
			g.setColorArgb(0, 0, 0, 96);
			g.strokeRect(x, y, board.app.activityTracker.scale * 73, board.app.activityTracker.scale * 54);
			g.setColorArgb(255, 255, 255, 160);
			g.strokeRect(board.app.activityTracker.scale + x, board.app.activityTracker.scale + y, board.app.activityTracker.scale * 71, board.app.activityTracker.scale * 52);

			int nameColor = pl.isHumanPlayer() ? CanvasPainter.toRgb(0, 0, 255) : CanvasPainter.toRgb(0, 0, 0);
			int shadow = CanvasPainter.toRgb(0, 0, 64);
			// Delta mode moves the name from 14 to 1 and the score from 27 to 14 to make room for
			// two more lines.
			int labelY = (deltas != null) ? 1 : 14;
			board.drawString(x + board.app.activityTracker.scale * 5, y + labelY * board.app.activityTracker.scale, pl.label, nameColor, shadow, g);

			// score color grows from red towards yellow with the score
			int shade = scores[seat] / 2;
			if (shade < 0)
				shade = 0;
			else if (shade > 255)
				shade = 255;
			// Example: score 250 gives shade 125, then green 62 for the text and 15 for its
			// highlight; scores of 510 and above hit the cap of 255, giving green 127.
			int cols = shade / 2;
			int color = CanvasPainter.toRgb(255, cols, 0);
			cols = cols / 4;
			int highlight = CanvasPainter.toRgb(64, cols, 0);
			labelY = (deltas != null) ? 14 : 27;
			board.drawStringAligned(x + board.app.activityTracker.scale * 66, y + labelY * board.app.activityTracker.scale, scores[seat] * 100 + pntLabel, color, highlight, g, 1);

			if (deltas != null)
			{
				// A zero delta leaves the lower lines empty.
				if (deltas[seat] != 0)
				{
					// Deltas are in hundreds too: -39 prints as -3900 plus the unit label, and
					// positive values get a leading plus.
					String s = deltas[seat] * 100 + pntLabel;
					if (deltas[seat] > 0)
					{
						s = "+" + s;
						cols = CanvasPainter.toRgb(128, 128, 0);
						shade = CanvasPainter.toRgb(64, 64, 0);
					}
					else
					{
						cols = CanvasPainter.toRgb(255, 0, 0);
						shade = CanvasPainter.toRgb(128, 0, 0);
					}

					board.drawStringAligned(x + board.app.activityTracker.scale * 66, y + board.app.activityTracker.scale * 27, s, cols, shade, g, 1);
					g.setColor(CanvasPainter.toRgb(0, 0, 0));
					// A black rule one scale unit high separates the change from the new total.
					g.fillRect(x + board.app.activityTracker.scale * 9, y + board.app.activityTracker.scale * 39, board.app.activityTracker.scale * 57, board.app.activityTracker.scale);

					// The new total uses the same red-to-yellow scale: 250 + -39 = 211 gives shade
					// 105, green 52 and highlight green 13.
					cols = scores[seat] + deltas[seat];
					shade = cols / 2;
					if (shade < 0)
						shade = 0;
					else if (shade > 255)
						shade = 255;
					shade = shade / 2;
					color = CanvasPainter.toRgb(255, shade, 0);
					shade = shade / 4;
					highlight = CanvasPainter.toRgb(64, shade, 0);
					board.drawStringAligned(x + board.app.activityTracker.scale * 66, y + board.app.activityTracker.scale * 40, cols * 100 + pntLabel, color, highlight, g, 1);
				}

			}
			else
			{
				// windCount 0 hides the wind labels.
				if (windCount != 0)
				{
					cols = CanvasPainter.toRgb(0, 0, 0);
					// winds[seat] indexes GameScreen.windLabels, so winds needs an entry per seat
					// whenever windCount is nonzero.
					board.drawLabelAligned(x + board.app.activityTracker.scale * 41, y + board.app.activityTracker.scale, GameScreen.windLabels[winds[seat]], cols, 0, g, 0);
				}

				// A negative seatWind means no tile name is drawn.
				if (pl.seatWind >= 0)
				{
					cols = CanvasPainter.toRgb(0, 0, 0);
					color = CanvasPainter.toRgb(64, 0, 0);
					board.drawStringAligned(x + board.app.activityTracker.scale * 5, y + board.app.activityTracker.scale, board.windNames[pl.seatWind], cols, color, g, 0);
				}
			}

		}
	}
}
