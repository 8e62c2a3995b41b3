/*
 * Shows a confirmation panel listing each entry flagged in the owner's selectedMenus, with
 * portrait, name and explanation, above a pair of yes/no buttons. open() lays out the two button
 * cells, sets the grow-in timer to 5 and puts the dialog in layout slot 19. update() counts that
 * timer down once per frame and requests a redraw each step. While the timer is above zero,
 * render() draws only the darkened backdrop and the growing panel. Choosing yes makes the parent
 * start vanishing and calls owner.exitTo(1); any answer, including the back key or key code 17,
 * clears slot 19 and so removes the dialog.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;

/**
 * 選択したメンツの確認ダイアログ
 */
final class ConfirmDialog extends Widget {
	/**
	 * Modal yes/no dialog that consumes every touch and key and holds the soft keys while shown. It opens
	 * with a short grow-in animation.
	 */
	final TitleScreen owner;
	/**
	 * Top-left corner of the full-size panel; slideY starts at 50 times scale.
	 */
	private int slideX = 0, slideY;
	/**
	 * 表示アニメーション用タイマー
	 */
	private int slideTimer;

	/**
	 * 選択肢プール
	 */
	private final StringKey[] choices = {
			StringKey.yes,
			StringKey.no,
	};
	/**
	 * 枠のグラデーション
	 */
	private int[] gradientColors = new int[2];

	/**
	 * ダイアログの幅
	 */
	private int panelWidth;

	/**
	 * ダイアログの高さ
	 */
	private int panelHeight;

	/**
	 * コンストラクタ
	 * @param owner
	 * @param app
	 */
	public ConfirmDialog(TitleScreen owner, MJIApp app) {
		super(app);
		this.owner = owner;
		// The panel is 240 by 250 base units, multiplied by the display scale.
		this.panelWidth = 240 * app.activityTracker.scale;
		this.panelHeight = 250 * app.activityTracker.scale;
		this.slideY = 50 * app.activityTracker.scale;
	}
	/**
	 * 結果に応じて処理
	 * @param result true:はい, false:いいえ,無効
	 */
	private void respond(boolean result) {
		if (result) {
			// The yes path acts before slot 19 is cleared; the no path only clears the slot.
			this.parent.startVanish();
			this.owner.exitTo(1);
		}
		app.gameController.layout.setScreenAt(19, null);
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.Widget#render(com.zenrato.android.mahjong.CanvasPainter)
	 */
	@Override
	public final void render(CanvasPainter g) {
		int scale = this.app.activityTracker.scale;
		
		/*
		 * 背景を暗くする
		 */
		g.setColorArgb(0, 0, 0, 192 * (6 - this.slideTimer) / 6);
		g.fillRect(0, 0, 240 * scale, getScaledHeight());
		
		/*
		 * 枠を作成
		 */
		int w = this.panelWidth;
		int h = this.panelHeight;
		int x = this.slideX;
		int y = this.slideY;
		
		/*
		 * 拡大するアニメーション処理
		 */
		if (this.slideTimer > 0) {
			// Scales the panel by (300 - t*t)/300, where t is the timer. At t = 5 the ratio is
			// 275/300, so a 240-wide panel at scale 1 becomes 220 wide, and x moves right by
			// (240-220)/2 = 10 to keep it centred.
			float ratio = (float) (300 - this.slideTimer * this.slideTimer) / 300;
			w = (int) (w * ratio);
			h = (int) (h * ratio);
			x +=  (this.panelWidth - w) / 2;
			y +=  (this.panelHeight - h) / 2;
		}
		// The frame colours fade in on the same schedule as the backdrop, reaching alpha 220 at
		// timer 0.
		this.gradientColors[0] = CanvasPainter.toArgb(255, 255, 210, 220 * (6 - this.slideTimer) / 6);
		this.gradientColors[1] = CanvasPainter.toArgb(180, 180, 142, 220 * (6 - this.slideTimer) / 6);
		g.fillGradient(x, y, x + w, y + h, this.gradientColors);
		g.fillRoundRect(x, y, w, h, 5 * scale, 5 * scale);
		g.clearShader();

		// Text, list rows and buttons are drawn only after the grow-in animation has finished.
		if (this.slideTimer > 0) {
			return;
		}

		TextDrawer.drawStringKey(
				g, 120 * scale, 70 * scale, StringKey.selected_mentsu1,
				CanvasPainter.toRgb(0, 0, 0), 0, 5, 1);
		y = 85 * scale;
		// With maxChoices of 3, the list starts half a row lower. The dark band behind it spans
		// maxChoices-1 rows.
		if (this.owner.maxChoices == 3) {
			y += this.owner.rowHeight / 2;
		}
		g.setColorArgb(0, 0, 0, 192);
		g.fillRect(0, y, 240 * scale, this.owner.rowHeight * (this.owner.maxChoices - 1));
		
		// Only entries with selectedMenus set take a row, and y advances only for those.
		// portraits, CHARACTERS and comExplanations must each hold at least 9 entries.
		for (int i = 0; i < 9; i++) {
			if (this.owner.selectedMenus[i]) {
				/*
				 * 選択項目の背景にグラデーション
				 */
				int[] grad = {
					CanvasPainter.toArgb(0, 0, 0, 0),
					CanvasPainter.toArgb(255, 255, 255, 128)
				};
				// Each row gets a strip 8*scale tall along its bottom edge, fading from
				// transparent to half-opaque white.
				int top = y + this.owner.rowHeight - 8 * scale;
				g.fillGradient(0, top, 0, y + this.owner.rowHeight, grad);
				g.fillRect(0, top, 240 * scale, 8 * scale);
				g.clearShader();
				BitmapHolder num = this.app.gameController.view.portraits[i];
				// A missing portrait is skipped, but the rest of the row is still drawn and y
				// still advances.
				if (num != null) {
					g.drawImageSized(num, 30 * scale, y, 75 * scale, 38 * scale, num.getWidth(), num.getHeight());
				}
				top = y + this.owner.rowHeight - 14 * scale;
				g.setColorRgb(255, 255, 255);
				g.drawResourceTextIndexed(MahjongAi.CHARACTERS[i], 0, top, 0);
				TextDrawer.drawKeyText(
						g, TitleScreen.comExplanations[i], 90 * scale, y + this.owner.rowHeight / 2 - 7 * scale,
						150 * scale, 14 * scale, CanvasPainter.toRgb(200, 200, 200));
				y += this.owner.rowHeight;
			}
		}
		TextDrawer.drawStringKey(
				g, 120 * scale, 220 * scale, StringKey.selected_mentsu2,
				CanvasPainter.toRgb(0, 0, 0), 0, 5, 1);

		// The hovered cell uses a red palette and the other cell uses teal. Each button is an
		// outer block, an inner block one scale unit smaller, and a gradient face inset by scale
		// on every side.
		for (int i = 0; i < 2; i++) {
			boolean selected = this.hoveredCell == i;
			Rectangle c = this.cells[i];
			g.setColor(
					selected ? CanvasPainter.toRgb(128, 0, 0) : CanvasPainter.toRgb(0, 0, 64));
			g.fillRect(c.x, c.y, c.width, c.height);
			g.setColor(
					selected ? CanvasPainter.toRgb(255, 64, 64) : CanvasPainter.toRgb(32, 128, 128));
			g.fillRect(c.x, c.y, c.width - scale, c.height - scale);
			
			int[] grad = {
					selected ? CanvasPainter.toRgb(192, 0, 0) : CanvasPainter.toRgb(0, 96, 96),
					selected ? CanvasPainter.toRgb(240, 0, 0) : CanvasPainter.toRgb(0, 120, 120)
			};
			g.fillGradient(0, c.y + scale, 0, c.y + c.height - scale, grad);
			g.fillRect(c.x + scale, c.y + scale, c.width - 2 * scale, c.height - 2 * scale);
			g.clearShader();

			TextDrawer.drawStringKey(
					g, c.x + c.width / 2, c.y + c.height / 2,
					this.choices[i], selected ? CanvasPainter.toRgb(255, 255, 255) : 
						CanvasPainter.toRgb(200, 200, 200), 0, 5, 1);
		}
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.Widget#onTouch(int, int, int)
	 */
	@Override
	public final boolean onTouch(int action, int x, int y) {
		return true;
	}
	
	@Override
	public final void onItemChanged(int id) {
		// Id 0 matches cells[0] and choices[0], the yes button; every other id counts as no.
		this.app.playKeySound();
		respond(id == 0);
	}
	
	@Override
	public final boolean onKey(int keyCode) {
		// Both keys answer no. Every key returns true, so the dialog consumes them all, even those
		// it does not act on.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 17) {
			respond(false);
		}
		return true;
	}

	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.Widget#hasSoftKeys()
	 */
	@Override
	public final boolean hasSoftKeys() {
		return true;
	}
	/* (非 Javadoc)
	 * @see com.zenrato.android.mahjong.Widget#update()
	 */
	@Override
	public final void update() {
		// When the timer is at 0, no further redraws are requested from here.
		if (this.slideTimer != 0) {
			this.slideTimer--;
			requestRedraw();
		}
	}
	/**
	 * ダイアログ表示
	 */
	public final void open() {
		// 座標計算
		int scale = this.app.activityTracker.scale;
		// The cells are rebuilt and the timer is reset on every open, so each opening replays the
		// animation.
		this.cells = new Rectangle[2];
		this.cells[0] = new Rectangle(10 * scale, 240 * scale, 100 * scale, 50 * scale);
		this.cells[1] = new Rectangle(130 * scale, 240 * scale, 100 * scale, 50 * scale);
		this.slideTimer = 5;
		this.app.gameController.layout.setScreenAt(19, this);
	}
}
