/*
 * Shows the 25 table rules of one saved record as a modal, vertically scrollable list of 20-unit
 * rows below a header. open() copies the record's rule levels and starting points into rowLevels
 * and score, saves the controller phase, installs this screen in layout slot 13 and computes
 * maxScroll; exitToMenu() undoes those steps. Touch drags and the arrow keys change scroll, which
 * render() uses as the row offset. update() runs each frame, logging scroll into a five-slot ring
 * that onTouch() reads on release to start a fling, which then slows by one unit per frame.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Scrollable list of the table rules of a record.
 */
final class RankingScreen extends Widget {
	/**
	 * Starting points of the record.
	 */
	public int score;
	/**
	 * One packed level per rule row, filled by MahjongTable.packRules; render() shows entry
	 * rowLevels[i] + 1 of ruleOptions[i], so level 0 picks the first entry after the rule name.
	 */
	public byte[] rowLevels = new byte[25];
	// scroll state
	private int maxScroll;
	/**
	 * Ring of the last five per-frame scroll values; historyIndex points at the oldest slot, the
	 * next one update() overwrites.
	 */
	private int[] scrollHistory;
	private int historyIndex;
	/**
	 * Holds the touch-down x, or -1 when no drag is active; move events scroll only while it is 0
	 * or more.
	 */
	private int activePointer;
	private int flingVelocity;
	private boolean flinging;
	private boolean wasScrolled;
	private int touchStartY;
	private int scrollOrigin;
	public int scroll;
	/**
	 * Controller phase saved by open() and put back by exitToMenu().
	 */
	private int savedPhase;
	public GameSettings selectedRecord;

	public RankingScreen(MJIApp game_app) {
		super(game_app);

		scrollHistory = new int[5];
		historyIndex = 0;
		activePointer = -1;
		flingVelocity = 0;
		flinging = false;
		scroll = 0;
	}

	private void fillFromRecord(GameSettings record) {
		MahjongTable.packRules(rowLevels, record);
		score = record.startingPoints;
	}

	/**
	 * Undoes open(): clears layout slot 13, restores the saved phase and ticks the controller so
	 * it carries on from that phase.
	 */
	private void exitToMenu() {
		parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
		parent.setScreenAt(13, null);
		app.gameController.phase = savedPhase;
		app.gameController.tick();
	}

	public final void open(GameSettings record) {

		// スケール.
		int scale = app.activityTracker.scale;

		MainLayout soundMgr = app.gameController.layout;

		selectedRecord = record;
		wasScrolled = false;

		fillFromRecord(record);

		// 状態保存
		savedPhase = app.gameController.phase;
		app.gameController.phase = 5;

		// 表示設定.
		soundMgr.setScreenAt(13, this);

		// scroll limit
		int item_h = 20 * scale;
		// Largest scroll that still shows the last row; with scale 1 and height 320 this is 500 -
		// 300 = 200. If all rows fit, it is negative and the move handler clamps scroll to 0.
		maxScroll = item_h * 25 - (getScaledHeight() - item_h);
	}

	/** Drawing.*/
	@Override
	public void render(CanvasPainter painter) {
		if (selectedRecord == null) {
			return;
		}

		// スケール.
		int scale = app.activityTracker.scale;

		/*
		 * Header.
		 */

		// header bar (light)
		painter.setColorRgb(208, 208, 208);
		painter.fillRect(0, 0, 240 * scale, 19 * scale + 1);

		// header bar (dark line)
		painter.setColorRgb(160, 160, 160);
		painter.fillRect(0, 19 * scale, 240 * scale, 1 * scale + 1);

		// Heading text
		TextDrawer.drawStringKey(painter,
				0, 9 * scale,
				StringKey.taku_rule,
				CanvasPainter.toRgb(0, 0, 255), CanvasPainter.toRgb(255, 255, 255),
				4, 1);

		/*
		 * Rows.
		 */

		painter.clipToRect(0, 20 * scale, 240 * scale, getScaledHeight() - 20 * scale);

		// Row 0 starts under the 20-unit header, shifted up by scroll. A row whose top is at or
		// above 0 ends no lower than the header line, so skipping it hides nothing; skipped rows
		// still advance item_y and the color toggle, so the stripes stay with their rows.
		int item_y = 20 * scale - scroll;
		boolean itemAlt = true;

		for (int i = 0; i < 25; i++) {
			if (item_y > 0 && item_y < getScaledHeight()) {
				// row background
				painter.setColor(itemAlt ? CanvasPainter.toRgb(128, 224, 128) : CanvasPainter.toRgb(128, 192, 128));
				painter.fillRect(0, item_y, 240 * scale, 20 * scale + 1);

				// rule name
				TextDrawer.drawStringKey(painter,
						0, item_y + 10 * scale,
						MahjongTable.ruleOptions[i][0],
						CanvasPainter.toRgb(0, 0, 0), CanvasPainter.toRgb(0, 0, 0),
						4, 1);

				// rule value
				if (i == 21) {
					// Row 21 shows the starting points times 100 as a number instead of an option
					// label; a score of 250 shows 25000.
					TextDrawer.drawTextAligned(painter,
							170 * scale, item_y + 10 * scale,
							String.valueOf(score * 100),
							CanvasPainter.toRgb(0, 0, 0), CanvasPainter.toRgb( 0, 64,  0),
							5, 1);
				}
				else {
					TextDrawer.drawStringKey(painter,
							170 * scale, item_y + 10 * scale,
							MahjongTable.ruleOptions[i][rowLevels[i] + 1],
							CanvasPainter.toRgb(0, 0, 0), CanvasPainter.toRgb( 0, 64,  0),
							5, 1);
				}
			}

			// alternate row colors
			itemAlt = !itemAlt;

			// next position
			item_y += 20 * scale;
		}

		/*
		 * スクロールバー.
		 */

		// background
		int scrollbar_h = getScaledHeight() - 20 * scale;
		painter.setColorRgb(0, 0, 0);
		painter.fillRect(238 * scale, 20 * scale, 2 * scale, scrollbar_h);

		// thumb
		int bar_size = scrollbar_h * scrollbar_h / (20 * 25 * scale) + 1;
		// The thumb scales the track by the share of the 500 * scale list height that is visible
		// and scrolled; with scale 1, track 300 and scroll 100, the size is 300 * 300 / 500 + 1 =
		// 181 and the top is 60 + 20 = 80.
		int bar_y = scrollbar_h * scroll / (20 * 25 * scale) + 20 * scale;
		painter.setColorRgb(255, 255, 255);
		painter.fillRect(238 * scale, bar_y, 2 * scale, bar_size);

		// restore the clip
		painter.restoreClip();
	}

	/**
	 * Touch handler.
	 *
	 * @param action 0: down, 1: up, 2: move, 3 / 4: cancel
	 * @param px タッチ x position
	 * @param py タッチ y position
	 * @return 処理Results
	 */
	@Override
	public boolean onTouch(int action, int px, int py) {

		// スケール.
		int scale = app.activityTracker.scale;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activePointer = px;
			touchStartY = py;
			scrollOrigin = scroll;
			flinging = false;
			requestRedraw();
			break;

		case MotionEvent.ACTION_UP:
			// start a fling from the recent scroll speed
			activePointer = -1;
			// The oldest ring slot holds the scroll from five updates ago, so this is the mean
			// per-frame movement over those frames; only a speed above 3 * scale starts a fling.
			flingVelocity = (scroll - scrollHistory[historyIndex]) / 5;
			if (flingVelocity > 3 * scale || flingVelocity < -3 * scale) {
				flinging = true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (activePointer >= 0) {
				// Dragging up gives a positive displacement and moves the list down. Scroll is
				// computed from the drag start, not added per event, so skipped move events do not
				// change where it ends.
				int displacement = touchStartY - py;
				if (displacement != 0) {
					scroll = scrollOrigin + displacement;
					if (scroll < 0) {
						scroll = 0;
					} else if (scroll > maxScroll) {
						scroll = Math.max(maxScroll, 0);
					}

					requestRedraw();
					parent.release();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			activePointer = -1;
			break;
		}

		return true;
	}

	/**
	 * Key handler.
	 *
	 * @param key_code
	 *            key code
	 */
	@Override
	public boolean onKey(int key_code) {

		// スケール.
		int scale = app.activityTracker.scale;

		int page_skip;
		boolean modified;

		// One page is the visible area below the header.
		page_skip = getScaledHeight() - 20 * scale;
		modified = false;
		switch (key_code) {
		case KeyEvent.KEYCODE_BACK:
		case 17:
			exitToMenu();
			break;

		case KeyEvent.KEYCODE_DPAD_UP: // up
			if (scroll > 0) {
				scroll = scroll - 20 * scale;
				if (scroll < 0) {
					scroll = 0;
				}
				modified = true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN: // down
			if (scroll < maxScroll) {
				scroll = scroll + 20 * scale;
				if (scroll > maxScroll) {
					scroll = maxScroll;
				}
				modified = true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT: // left: page up
			if (scroll > 0) {
				scroll = scroll - page_skip;
				if (scroll < 0) {
					scroll = 0;
				}
				modified = true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT: // right: page down
			if (scroll < maxScroll) {
				scroll = scroll + page_skip;
				if (scroll > maxScroll) {
					scroll = maxScroll;
				}
				modified = true;
			}
			break;
		}

		if (modified) {
			requestRedraw();
			parent.release();
		}

		return true;
	}

	@Override
	public final StringKey getSoftKey(int position) {
		return (position == 0) ? StringKey.softkey_return : null;
	}

	@Override
	public boolean hasSoftKeys() {
		return true;
	}

	@Override
	public void update() {
		// The scroll is logged every frame, even when idle, so the ring always covers the last
		// five frames for the release speed.
		scrollHistory[historyIndex] = scroll;
		historyIndex = (historyIndex + 1) % scrollHistory.length;

		// フリック処理
		if (flinging && flingVelocity != 0) {
			scroll += flingVelocity;
			if (scroll < 0) {
				scroll = 0;
				flinging = false;
			} else if (scroll > maxScroll) {
				scroll = maxScroll;
				flinging = false;
			} else if (flingVelocity < 0) {
				// A fling slows by one unit per frame and stops at either end; a velocity of 6
				// moves 6 + 5 + 4 + 3 + 2 + 1 = 21 units.
				flingVelocity++;
			} else {
				flingVelocity--;
			}
			requestRedraw();
		}
	}

	@Override
	public void onSoftKey(int key) {
		if (key == 0) {
			exitToMenu();
		}
	}

	@Override
	public boolean isModal() {
		return true;
	}
}
