/*
 * Builds an in-game modal settings panel on ItemPanel with choice rows and two buttons. open()
 * adds the items, centres the panel, increments the view's openPanels, registers it as panel 7 and
 * starts the opening transition; onRemoved() decrements that count. Item 9 and soft key 1 store
 * the selections in the public fields and pass this object to view.attachMenu; item 10 and
 * onCancel only close.
 */
package com.zenrato.android.mahjong;

final class SettingsMenu extends ItemPanel {
	// 選択結果
	public boolean reachAuto;
	public boolean antiChonbo;
	public boolean openMode;
	public boolean fukidashi;
	public boolean vibrate;
	public int seVolume;
	public int speed;

	public SettingsMenu(MJIApp ctx) {
		super(ctx);
	}

	// 選択結果を適用してオプション画面を閉じる
	private void commit(boolean apply) {
		MahjongTable gc = app.gameController;
		GameScreen v = gc.view;
		if (apply) {
			// Values are read by item id, not row position: ids 5 and 8 are never added, and id 2
			// exists only in game mode 0, so openMode is read only then.
			fukidashi = getItemValue(3) > 0;
			vibrate = getItemValue(4) > 0;
			seVolume = getItemValue(6);
			// Choice 0 is slow, so it becomes speed 3, the inverse of 3 - gameSpeed in open().
			speed = 3 - getItemValue(7);
			reachAuto = getItemValue(0) > 0;
			antiChonbo = getItemValue(1) > 0;
			if (gc.gameMode == 0) openMode = getItemValue(2) > 0;
			v.attachMenu(this);
		}
		// Applied or not, the closing transition starts; a cancelled panel leaves the fields
		// unchanged.
		startTransition(true);
	}

	@Override
	public final void onRemoved() {
		super.onRemoved();
		// Balances the openPanels increment in open().
		app.gameController.view.openPanels--;
	}

	@Override
	public final void onItemSelected(int action) {
		switch (action) {
		case 9:		// 決定
		case 10:	// キャンセル
			commit(action == 9);
			break;
		}
	}

	@Override
	public final void onCancel() {
		commit(false);
	}

	// パネルのタイトル部分を描画するオーバーライド関数
	@Override
	protected final void drawOverlay(CanvasPainter g) {
		int scale = app.activityTracker.scale;
		int left = bounds.x;
		int top = bounds.y;
		// Uses bounds.width as the width, as fillRect below does.
		int cx = left + bounds.width / 2;
		int y0 = top + scale * 3 + 1;

		// タイトルエリア
		g.setColor(CanvasPainter.toRgb(0, 0, 128));
		// The title bar sits one pixel inside the border and ends just above the first row at
		// scale*19.
		g.fillRect(left+1, top+1, bounds.width-2, (scale*18));
		TextDrawer.drawStringKey(g, cx, y0, StringKey.option_settings, CanvasPainter.toRgb(255,255,255),
				0, 1, 0);
	}

	@Override
	public final StringKey getSoftKey(int index) {
		if (index > 1) return null;
		// Slot 0 reuses the game view's own slot 0 label, and onSoftKey sends it to
		// view.closeMenu(0) instead of commit.
		return index == 0
			? app.gameController.view.getSoftKey(0)
			: StringKey.softkey_finish;
	}

	@Override
	public final boolean isModal() { return true; }

	@Override
	public final void onSoftKey(int key) {
		if (key <= 1) {
			MahjongTable gc = app.gameController;
			if (key == 0) {
				gc.view.closeMenu(0);
			} else {
				commit(true);
			}
		}
	}

	public final void open() {
		int scale = app.activityTracker.scale;
		int itemWidth = scale*110;
		int x = scale*1;
		int y = scale*19;
		MahjongTable gc = app.gameController;

		StringKey[] offOn = {StringKey.option_sel_off, StringKey.option_sel_on};
		addChoice(0, x, y, itemWidth, scale*30, StringKey.option_name_reachauto2, offOn, gc.reachAuto);
		y += scale*30;
		addChoice(1, x, y, itemWidth, scale*30, StringKey.option_name_antichonbo2, offOn, gc.antiChonbo ? 1 : 0);
		y += scale*30;
		if (gc.gameMode == 0) {
			addChoice(2, x, y, itemWidth, scale*30, StringKey.option_name_openmode, offOn, gc.view.openMode ? 1 : 0);
			y += scale*30;
		}
		addChoice(3, x, y, itemWidth, scale*30, StringKey.option_name_fukidashi, offOn, gc.view.fukidashi ? 1 : 0);
		y += scale*30;
		addChoice(4, x, y, itemWidth, scale*30, StringKey.option_name_vibrate, offOn, gc.view.vibrate ? 1 : 0);
		y += scale*30;
		StringKey[] vols = {StringKey.option_sel_mute, StringKey.option_sel_vol1_2, StringKey.option_sel_vol2_2, StringKey.option_sel_vol3_2};
		addChoice(6, x, y, itemWidth, scale*30, StringKey.option_name_se, vols, gc.view.seVolume);
		y += scale*30;
		StringKey[] speeds = {StringKey.option_sel_slow, StringKey.option_sel_normal, StringKey.option_sel_fast, StringKey.option_sel_nowait};
		addChoice(7, x, y, itemWidth, scale*30, StringKey.option_name_speed, speeds, 3 - gc.gameSpeed);
		y += scale*30 + scale;
		StringKey[] buttons = {StringKey.option_sel_ok, StringKey.option_sel_cancel};
		for (int i = 0; i < 2; i++) {
			// Buttons get ids 9 and 10, which onItemSelected treats as OK and cancel.
			addButton(i+9, x, y, itemWidth, scale*30, buttons[i]);
			y += scale*30;
		}

		int containerWidth = itemWidth + scale*2;
		// In game mode 0 the seven choice rows end at 19 + 210 + 1 = 230 scaled units, the buttons
		// add 60, and the height is 291; otherwise it is 261.
		int containerHeight = y + scale;
		gc.view.openPanels++;
		gc.view.setPanel(7, this);

		int x2 = (scale*240 - itemWidth) / 2;
		int y2 = (getScaledHeight() - containerHeight) / 2;
		// The width is 112 scaled units, and (240 - 110) / 2 - 1 = 64 centres it in 240.
		x2 -= scale;
		setBounds(x2, y2, containerWidth, containerHeight);

		// ウィンドウが開く演出を付ける
		startTransition(false);
	}
}
