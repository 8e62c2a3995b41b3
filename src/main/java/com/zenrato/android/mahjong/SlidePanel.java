package com.zenrato.android.mahjong;

/**
 * Panel that slides down to show the table rules.
 */
final class SlidePanel extends Widget {
	/**
	 * Rule values.
	 */
	private byte[] rowLevels;
	private int score;

	/** Slide step (0: hidden, 5: fully shown).*/
	private int fadeStep;
	/** Whether the panel is hiding.*/
	private boolean hidden;
	/**
	 * Background gradient colors.
	 */
	private int[] colors;

	public SlidePanel(MJIApp game_app) {
		super(game_app);

		rowLevels = new byte[25];
		fadeStep = 0;
		hidden = true;

		colors = new int[2];
	}

	@Override
	public void onRemoved() {
		hidden = true;
		fadeStep = 0;
	}

	/**
	 * ルール情報設定.
	 *
	 * @param record 設定値
	 */
	public void loadRecord(GameSettings record) {
		MahjongTable.packRules(rowLevels, record);
		score = record.startingPoints;
	}

	/** Drawing.*/
	@Override
	public void render(CanvasPainter painter) {

		// スケール.
		int scale = app.activityTracker.scale;

		/*
		 * background.
		 */

		// panel height, shrunk while sliding
		int window_h = 235 * scale;
		// With scale 1, remain 5 gives (300 - 25) / 300 * 235, which is 215 pixels.
		int remain = 5 - fadeStep;
		if (remain > 0) {
			window_h = (int)((300 - remain * remain) / 300.0f * window_h);
		}

		// shade
		painter.setColorArgb(0, 0, 0, fadeStep * 128 / 5);
		// The shade reaches 5 * scale below the panel to form a bottom shadow.
		painter.fillRect(0, 0, 240 * scale, 5 * scale + window_h);

		// gradient
		colors[0] = CanvasPainter.toArgb(255, 255, 210, fadeStep * 220 / 5);
		colors[1] = CanvasPainter.toArgb(180, 180, 142, fadeStep * 220 / 5);
		painter.fillGradient(
				0, 0, 240 * scale, window_h,
				colors);

		// panel
		painter.fillRect(0, 0, 240 * scale, window_h);

		// シェーダClear
		painter.clearShader();

		/*
		 * Rule list.
		 */

		if (fadeStep >= 5) {
			// Titling
			TextDrawer.drawStringKey(painter,
					120 * scale, 16 * scale,
					StringKey.taku_rule,
					CanvasPainter.toRgb(255, 0, 0), 0,
					5, 1);

			// two columns of 12 rules
			for (int i = 1; i < 25; i++) {
				int x = 0;
				if (i - 1 >= 12) {
					x = 120 * scale;
				}
				int y = 0;
				if (i - 1 < 12) {
					y = 16 * (i - 1);
				} else {
					y = 16 * (i - 1 - 12);
				}

				y = 30 + y;
				y = y * scale;
				// rule name
				TextDrawer.drawStringKey(painter,
						x, y,
						MahjongTable.ruleOptions[i][0],
						0, 0,
						0, 0);

				int x2 = 0;
				if (i - 1 < 12) {
					x2 = 90 * scale;
				} else {
					x2 = 215 * scale;
				}

				// rule value
				if (i == 21) {
					TextDrawer.drawTextAligned(painter,
							x2, y,
							String.valueOf(score * 100),
							CanvasPainter.toRgb(0, 0, 255), 0,
							1, 0);
				} else {
					TextDrawer.drawStringKey(painter,
							x2, y,
							MahjongTable.ruleOptions[i][rowLevels[i] + 1],
							CanvasPainter.toRgb(0, 0, 255), 0,
							1, 0);
				}

				// underline
				painter.setColor(CanvasPainter.toRgb(0, 0, 0));
				int w;
				if (i - 1 < 12) {
					w = 115 * scale;
				} else {
					w = 120 * scale;
				}
				painter.fillRect(x, y + 13 * scale, w, 1 * scale);
			}
		}
	}

	@Override
	public boolean onTouch(int action, int touched_x, int touched_y) {
		return false;
	}

	@Override
	public boolean onFling(int y, float velocityX, float velocityY) {
		boolean consumed;

		// スケール.
		int scale = app.activityTracker.scale;

		if (y < 240 * scale && velocityY < -20) {
			hide();
			consumed = true;
		} else {
			consumed = false;
		}

		return consumed;
	}

	/** Per-frame state update.*/
	@Override
	public void update() {
		if (hidden) {
			if (fadeStep > 0) {
				fadeStep--;
				if (fadeStep > 0) {
					requestRedraw();
				} else {
					// When the panel is fully hidden, it removes itself from slot 8.
					parent.setScreenAt(8, null);
				}
			}
		} else {
			if (fadeStep < 5) {
				fadeStep++;
				requestRedraw();
			}
		}
	}

	/**
	 * Starts showing the panel.
	 */
	public void show() {
		hidden = false;
		// The first step is taken at once, and update() continues it until the panel is fully
		// shown.
		if (fadeStep < 5) {
			fadeStep++;
			requestRedraw();
		}

		parent.refreshLabels();
	}

	/**
	 * Starts hiding the panel.
	 */
	public void hide() {
		hidden = true;
		if (fadeStep > 0) {
			fadeStep--;
			requestRedraw();
		}

		parent.refreshLabels();
	}

	/**
	 * Whether the panel is shown or showing.
	 *
	 * @return true unless hiding
	 */
	public boolean isShowing() {
		return !hidden;
	}

}
