/*
 * Full-screen modal option screen with seven rows, each showing a name and a right-aligned set of
 * choices under a sliding red highlight bar. load() copies the current game and app settings into
 * values, places each bar without animation, saves the game phase, switches to phase 6 and
 * installs itself in screen slot 13. Touches change values and call updateTarget, then update()
 * slides drawX toward targetX while render() draws the bars from drawX. A soft key or the back key
 * ends in applyAndClose, which writes values back only when apply is true.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

final class OptionSelector extends Widget {
	private static final StringKey[] offOn = {StringKey.option_sel_off, StringKey.option_sel_on};
	private static final StringKey[] seKeys = {StringKey.option_sel_mute, StringKey.option_sel_vol1, StringKey.option_sel_vol2, StringKey.option_sel_vol3};
	private static final StringKey[] speedKeys = {StringKey.option_sel_slow, StringKey.option_sel_normal, StringKey.option_sel_fast, StringKey.option_sel_nowait};
	private static final StringKey[] languageKeys = {StringKey.option_sel_japanese, StringKey.option_sel_english};

	private static final StringKey[] nameKeys = {
		StringKey.option_name_reachauto,
		StringKey.option_name_antichonbo,
		StringKey.option_name_fukidashi,
		StringKey.option_name_vibrate,
		StringKey.option_name_se,
		StringKey.option_name_speed,
		StringKey.option_name_language,
	};

	// 個々の選択肢
	private static final StringKey[][] choiceSets = {
		offOn,
		offOn,
		offOn,
		offOn,
		seKeys,
		speedKeys,
		languageKeys,
	};

	/**
	 * Selected choice index per row, in the same order as nameKeys and choiceSets; index 0 of a
	 * row is drawn rightmost.
	 */
	private int[] values = new int[7];

	/**
	 * Left edge of each row's bar as drawn; targetX is where it is heading and animSteps counts
	 * the update() ticks left, 0 meaning idle.
	 */
	private int[] drawX = new int[7];
	private int[] targetX = new int[7];
	private int[] animSteps = new int[7];

	private DoneCallback callback;
	public boolean apply = false;
	public int savedPhase;

	public OptionSelector(MJIApp ctx) {
		super(ctx);
	}

	// 項目の縦座標を計算
	private int rowY(int index) {
		int s = app.activityTracker.scale;
		int top = s * 50;
		int span = getScaledHeight() - s*80;
		// Rows share six equal gaps from s*50 down to s*30 above the bottom; with s=2 and a scaled
		// height of 640 the span is 480 and row 3 sits at 100 + 240 = 340.
		return top + (span * index) / 6;
	}

	// 各項目のアニメーション目標位置を計算
	private void updateTarget(int index) {
		int s = app.activityTracker.scale;
		int choiceCount = choiceSets[index].length;
		int itemWidth = s * 120 / choiceCount;
		int panelWidth = s * 120;
		// The rightmost slot starts at s*114 plus one panel minus one slot, and each higher index
		// moves one slot left; with s=1 and four choices itemWidth is 30, startX is 204 and value
		// 2 gives 144.
		int startX = s * 114 + panelWidth - (panelWidth / choiceCount);
		// 選択肢は右から順に並ぶので、選択中の項目の位置を求める
		targetX[index] = startX - itemWidth * values[index];
		animSteps[index] = 5;
	}

	// 選択結果を適用してオプション画面を閉じる
	private void applyAndClose() {
		MahjongTable gc = app.gameController;
		if (apply) {
			gc.reachAuto = values[0];
			// Rows 1 to 3 hold booleans, so any index above 0 means on.
			gc.antiChonbo = values[1] > 0;
			gc.view.fukidashi = values[2] > 0;
			gc.view.vibrate = values[3] > 0;
			gc.view.seVolume = values[4];
			// Volume index 0 to 3 becomes 0, 33, 66 or 100 by integer division.
			app.soundPlayer.setVolume(gc.view.seVolume * 100 / 3);
			// The speed row lists slow first, so index 0 becomes gameSpeed 3 and no-wait becomes
			// 0, the inverse of load().
			gc.gameSpeed = 3 - values[5];
			gc.saveSettings();
			parent.startVanish();
			app.setLanguage(values[6] == 0 ? 0 : 1);
		} else {
			// 適用せずに戻る
			parent.captureSnapshot(VanishEffectType.VANISH_EFFECT_TYPE_GO_BACK);
		}

		// Both branches clear slot 13 and restore the saved phase before the callback and tick, so
		// the callback sees the restored phase.
		parent.setScreen(13, null, true);
		gc.phase = savedPhase;
		if (callback != null) {
			callback.onDone();
		}
		gc.tick();
	}

	public final void setCallback(DoneCallback cb) {
		callback = cb;
	}

	@Override
	public final void render(CanvasPainter g) {
		int s = app.activityTracker.scale;

		// 境界線
		g.setColor(CanvasPainter.toRgb(160, 160, 160));
		g.fillRect(0, s*19, s*240, s);
		// タイトルバー
		g.setColor(CanvasPainter.toRgb(208, 208, 208));
		g.fillRect(0, 0, s*240, s*19);
		TextDrawer.drawStringKey(g, 0, s*9, StringKey.option_settings, CanvasPainter.toRgb(0, 0, 255), CanvasPainter.toRgb(255, 255, 255), 4, 1);

		// 長方形リストを描く領域の背景
		g.setColor(CanvasPainter.toRgb(0, 64, 0));
		g.fillRect(0, s*20, s*240, getScaledHeight() - s*20);

		for (int j = 0; j < 7; ++j) {
			int y = rowY(j);
			// 高さ±14でグラデーション描画
			g.fillGradient(0, y - s*14, 0, y + s*14, new int[]{
					CanvasPainter.toRgb(0, 64, 12), CanvasPainter.toRgb(0, 64, 168), CanvasPainter.toRgb(0, 64, 12)});
			g.fillRect(0, y - s*14, s*240, s*28);
			g.clearShader();

			TextDrawer.drawStringKey(g, s*58, y, nameKeys[j], CanvasPainter.toRgb(255, 255, 255), CanvasPainter.toRgb(0, 0, 0), 5, 1);

			StringKey[] choices = choiceSets[j];
			// 1択の幅
			int itemWidth = s * 120 / choices.length;
			// パネルの幅
			int panelWidth = s * 120;
			// The bar follows the animated drawX, while the label colours below follow values at
			// once.
			int x = drawX[j];

			// 暗い赤帯を描画(1ドットずらして縁ができる)
			g.setColorRgb(128, 0, 0);
			g.fillRect(x, y - s*22, itemWidth + s*6, s*44);
			// 赤帯を描画
			g.setColorRgb(255, 64, 64);
			g.fillRect(x, y - s*22, itemWidth + s*6 - s, s*43);
			// 項目の枠の中にグラデーションを描画
			g.fillGradient(0, y - s*21, 0, y + s*21, new int[]{CanvasPainter.toRgb(192, 0, 0), CanvasPainter.toRgb(240, 0, 0)});
			g.fillRect(x + s, y - s*21, itemWidth + s*6 - s*2, s*42);
			g.clearShader();

			for (int i = 0; i < choices.length; ++i) {
				// Each label is centred on the bar position updateTarget gives for index i: the
				// bar is itemWidth + s*6 wide, so its centre is s*3 + itemWidth/2 from its left
				// edge.
				int tx = s * 117 + panelWidth - (panelWidth / choices.length) - itemWidth * i + itemWidth / 2;
				TextDrawer.drawStringKey(g, tx, y, choices[i], values[j] == i ? CanvasPainter.toRgb(255, 255, 255) : CanvasPainter.toRgb(192, 192, 192), CanvasPainter.toRgb(0, 0, 0), 5, values[j] == i ? 1 : 0);
			}
		}
	}

	@Override
	public final boolean onTouch(int action, int x, int y) {
		int s = app.activityTracker.scale;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			// どの項目をタッチしたか調べる
			int row = -1;
			// Hit bands reach s*24 above and below each row centre; where they overlap, the lower
			// index wins because the loop stops at the first match.
			for (int j = 0; j < 7; ++j) {
				int my = rowY(j);
				if (y >= my - s*24 && y < my + s*24) {
					row = j;
					break;
				}
			}
			if (row < 0) break;

			int itemCount = choiceSets[row].length;
			int itemWidth = s * 120 / itemCount;
			int panelWidth = s * 120;
			// x0 equals the target left edge updateTarget computes, so a touch on the current bar
			// changes nothing.
			int x0 = s * 114 + panelWidth - (panelWidth / itemCount) - itemWidth * values[row];
			// 選択された項目の上をタップした場合、他の項目を選ばない
			if (x < x0 || x >= x0 + itemWidth + s*6) {
				// 選択肢の領域より左をタッチした場合は無視
				if (x >= s * 117) {
					// 選択項目を決定(右寄せ)
					int selAt = (itemCount - ((x - s * 117) / itemWidth)) - 1;
					// Slots are counted leftward from the panel's right end; with s=1 and four
					// choices, x=150 gives (150-117)/30 = 1 and selAt 4-1-1 = 2, and x past the
					// right end clamps to 0.
					if (selAt < 0)
						selAt = 0;
					else if (selAt >= itemCount)
						selAt = itemCount - 1;
						// Only a real change restarts the slide, so dragging within one slot keeps
						// the running animation.
						if (values[row] != selAt) {
							values[row] = selAt;
							updateTarget(row);
						}
					}
				}
		}
			break;
		}

		// Every touch is consumed, even outside all rows.
		return true;
	}

	@Override
	public final boolean onKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		// Back and keycode 17 close with whatever apply holds; it starts false and only onSoftKey
		// sets it.
		case 17:
			// オプション選択を終了する
			applyAndClose();
		}
		return true;
	}

	@Override
	public final StringKey getSoftKey(int index) {
		// Slot 0 is labelled cancel and slot 1 decide, matching onSoftKey; higher slots have no
		// label.
		if (index > 1) return null;
		return index == 0 ? StringKey.softkey_cancel : StringKey.softkey_decide;
	}

	@Override
	public final boolean isModal() { return true; }
	@Override
	public final boolean hasSoftKeys() { return true; }

	@Override
	public final void update() {
		for (int i = 0; i < 7; ++i) {
			if (animSteps[i] == 0) {
				continue;
			}

			// A bar already at its target stops without another redraw.
			if (drawX[i] == targetX[i]) {
				animSteps[i] = 0;
			} else {
				--animSteps[i];
				if (animSteps[i] == 0) {
					drawX[i] = targetX[i];
				} else {
					// Each tick covers two thirds of the remaining distance, truncated: from 0
					// toward 90 the bar goes 60, 80, 86, 88, then the fifth tick snaps to 90.
					drawX[i] += (targetX[i] - drawX[i]) * 2 / 3;
				}
				requestRedraw();
			}
		}
	}

	@Override
	public final void onSoftKey(int key) {
		// 0 closes without applying. Any other value ≤1 applies first. Larger keys are ignored.
		if (key <= 1) {
			apply = key != 0;
			applyAndClose();
		}
	}

	// オプション画面を呼び出すメインの関数
	public final void load() {
		MahjongTable gc = app.gameController;
		MainLayout layout = gc.layout;

		// 現在の設定から選択値とアニメーションの初期位置を設定
		values[0] = gc.reachAuto;
		values[1] = gc.antiChonbo ? 1 : 0;
		values[2] = gc.view.fukidashi ? 1 : 0;
		values[3] = gc.view.vibrate ? 1 : 0;
		values[4] = gc.view.seVolume;
		values[5] = 3 - gc.gameSpeed;
		// Any language other than 0 maps to index 1, and applyAndClose passes 0 or 1 back.
		values[6] = app.language == 0 ? 0 : 1;
		for (int j = 0; j < values.length; ++j) {
			updateTarget(j);
			// Copying the target straight into drawX opens the screen with every bar in place
			// instead of sliding.
			drawX[j] = targetX[j];
		}
		savedPhase = gc.phase;
		// The phase stays 6 while the screen is open; applyAndClose puts back savedPhase.
		gc.phase = 6;

		layout.setScreenAt(13, this);
	}
}
