package com.zenrato.android.mahjong;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Dialog panel shown over the table, with two buttons and an optional share button.
 */
final class DialogScreen extends ItemPanel {

	/** Set while the table result is shown instead of the dialog. */
	private boolean exiting;

	/**
	 * Open/close animation step (5 .. 0, 0 = fully open).
	 */
	private int animPhase;

	/**
	 * Whether the close animation is running.
	 */
	private boolean closing;

	/**
	 * Highlighted button.
	 */
	private int selected; // -1: none, 0 / 1: buttons, 2: share button

	/**
	 * Background gradient colors.
	 */
	private int[] gradientColors;

	/**
	 * Button that was touched down on.
	 */
	private int lastPressed;

	/** Share button image. */
	private BitmapHolder shareIcon;

	/** Painter for the dialog contents, may be null. */
	private Overlay overlay;

	/**
	 * Message text, or null to show the buttons.
	 */
	private String message;

	/**
	 * Whether the message is drawn in red instead of blue.
	 */
	private boolean highlighted;

	/** Pending delayed task. */
	private ScheduledTask pendingTask;

	private String shareText;
	private BitmapHolder shareImage;

	/** Button rectangles. */
	private Rectangle[] buttons;

	/**
	 * Creates the dialog and locks the table view while it is shown.
	 *
	 * @param overlay painter for the dialog contents, may be null
	 */
	public DialogScreen(MJIApp game_app, Overlay overlay) {
		// The open animation starts at step 5; update() counts it down to 0, one step per frame.
		super(game_app);
		animPhase = 5;
		gradientColors = new int[2];
		selected = -1;
		pendingTask = null;
		lastPressed = -1;
		shareIcon = null;

		// スケール.
		int scale = game_app.activityTracker.scale;

		// テーブル.
		MahjongTable table = game_app.gameController;
		GameScreen view = table.view;

		exiting = false;

		this.overlay = overlay;
		this.message = null;

		// center the dialog in a 240-wide square below the hand line
		int x = (240 * scale - 161 * scale) / 2;
		int y = view.handY + (240 * scale - 184 * scale) / 2;
		setBounds(x, y, scale * 161, 184 * scale);

		// button rectangles
		buttons = new Rectangle[3];
		// The button row starts right below the hand area (handY + handHeight + bottomMargin) and
		// is 50 * scale tall.
		int buttonY = view.handY + view.handHeight + view.bottomMargin;
		buttons[0] = new Rectangle(80 * scale * 2, buttonY, 80 * scale, 50 * scale);
		buttons[1] = new Rectangle(0        , buttonY, 80 * scale, 50 * scale);
		// onRemoved() takes this count back down when no message is set.
		table.view.openPanels++;
	}

	private void relayout() {
		int scale = app.activityTracker.scale;
		GameScreen view = app.gameController.view;

		int y = view.handY + view.handHeight + view.bottomMargin;
		setRect(0, y, 240 * scale, 50 * scale);
	}

	/**
	 * Releases the table lock or the pending task, and the share image.
	 */
	@Override
	public void onRemoved() {
		super.onRemoved();

		// Without a message the busy count from the constructor is released; with a message, the
		// pending task is cancelled instead.
		if (message == null) {
			// undo the busy count taken in the constructor
			if (app.gameController != null && app.gameController.view != null) {
				app.gameController.view.openPanels--;
			}
		} else {
			// cancel the pending task
			if (pendingTask != null) {
				app.lifecycleManager.cancelTask(pendingTask);
				pendingTask = null;
			}
		}

		if (shareIcon != null) {
			shareIcon.recycle();
			shareIcon = null;
		}
	}

	/**
	 * Runs the action of a button.
	 */
	@Override
	public void onItemSelected(final int i) {
		MahjongTable table = app.gameController;
		GameScreen view = table.view;

		switch (i) {
		case 0:
			// start the close animation from the current step
			animPhase = 5 - animPhase;
			if (animPhase <= 0) {
				animPhase = 1;
			}

			// When closing is set, update() starts the next hand once animPhase reaches 0.
			closing = true;

			requestRedraw();
			break;

		case 1:
			exiting = true;

			// apply every player that is still in the hand
			for (int playerSeq = table.seatCount - 1; playerSeq >= 0; playerSeq--) {
				MahjongPlayer p = table.seats[playerSeq];

				if (p.riichiState != 0 && !p.handShown) {
					view.revealHand(p);
				}
			}

			requestRedraw();
			parent.release();
			break;

		default: // share button
			// Both values stay null unless setShareContent() was called.
			app.shareText(shareText, shareImage);
			break;
		}
	}

	/** Drawing.*/
	@SuppressLint("WrongCall")
	@Override
	public void render(final CanvasPainter painter) {
		if (exiting) {
			return;
		}

		final int scale = app.activityTracker.scale;

		// dialog rectangle, shrunk while animating
		int w = bounds.width;
		int h = bounds.height;
		int x = bounds.x;
		int y = bounds.y;

		int px;
		if (animPhase > 0) {
			if (closing) {
				px = 6 - animPhase;
			} else {
				px = animPhase;
			}
			// f = (300 - px * px) / 300, so px 5 gives 275 / 300, about 0.92. The panel shrinks by
			// at most about 8% and stays centred on its bounds.
			float f = (300 - px * px) / 300.0f;
			w = (int)(w * f);
			h = (int)(h * f);
			x += (bounds.width - w) / 2;
			y += (bounds.height - h) / 2;
		} else {
			if (closing) {
				// Once closing reaches step 0 nothing is drawn, so the table shows through.
				return;
			}
			px = 0;
		}

		/*
		 * 背景.
		 */

		// 影
		int alpha;
		// The shadow alpha runs from 128 at px 0 down to 21 at px 5, so the shadow fades in with
		// the panel.
		alpha = (6 - px) * 128 / 6;
		painter.setColorArgb(0, 0, 0, alpha);
		painter.fillRoundRect(x + 5 * scale, y + 5 * scale, w, h, 5 * scale, 5 * scale);

		// gradient
		gradientColors[0] = CanvasPainter.toArgb(255, 255, 210, (6 - px) * 220 / 6);
		gradientColors[1] = CanvasPainter.toArgb(180, 180, 142, (6 - px) * 220 / 6);
		painter.fillGradient(x, y, x + w, y + h, gradientColors);

		// panel
		painter.fillRoundRect(x, y, w, h, 5 * scale, 5 * scale);

		// シェーダ解除
		painter.clearShader();

		// The contents and buttons are drawn only when the panel is fully open.
		if (animPhase > 0) {
			// still animating
			return;
		}

		/*
		 * 前景.
		 */

		// dialog contents
		if (overlay != null) {
			painter.translate(bounds.x + 5 * scale, bounds.y + 5 * scale);
			overlay.draw(painter);
			// Undoes the translation exactly, so the buttons below are drawn in dialog coordinates
			// again.
			painter.translate(-(bounds.x + 5 * scale), -(bounds.y + 5 * scale));
		}

		if (message == null) {
			StringKey label;
			int textStyle;
			Rectangle menu;
			int fillColor;
			int frameColor;

			menu = buttons[0];
			label = StringKey.agree;
			fillColor = selected != 0 ? CanvasPainter.toRgb(200, 200, 200) : CanvasPainter.toRgb(128, 128, 255);
			frameColor = selected != 0 ? CanvasPainter.toRgb(140, 140, 140) : CanvasPainter.toRgb( 64,  64, 192);
			TextDrawer.drawFrame(painter,
					menu.x + scale, menu.y + scale,
					menu.width - scale * 2, menu.height - scale * 2,
					fillColor, frameColor); // background / rim
			painter.setColorRgb(0, 0, 0); // text colour
			// centered label
			textStyle = 1;
			// Centred horizontally by the measured label width; vertically it assumes a 16 * scale
			// text height.
			painter.drawResourceTextIndexed(label, menu.x + (menu.width - app.lifecycleManager.textWidthForResource(textStyle, label)) / 2, menu.y + (menu.height - 16 * scale) / 2, textStyle);

			if (buttons[1] != null) {
				menu = buttons[1];
				label = StringKey.confirm_ba;
				fillColor = (1 != selected ? CanvasPainter.toRgb(200, 200, 200) : CanvasPainter.toRgb(128, 128, 255));
				frameColor = (1 != selected ? CanvasPainter.toRgb(140, 140, 140) : CanvasPainter.toRgb( 64,  64, 192));
				TextDrawer.drawFrame(painter,
						menu.x + scale, menu.y + scale,
						menu.width - scale * 2, menu.height - scale * 2,
						fillColor, frameColor); // background / rim
				painter.setColorRgb(0, 0, 0); // text colour
				// centered label
				textStyle = 1;
				painter.drawResourceTextIndexed(label, menu.x + (menu.width - app.lifecycleManager.textWidthForResource(textStyle, label)) / 2, menu.y + (menu.height - 16 * scale) / 2, textStyle);
			}

			if (buttons[2] != null) {
				menu = buttons[2];
				painter.drawImage(shareIcon, menu.x, menu.y);
				if (selected == 2) {
					// A second, dimmed draw over the icon marks the share button as pressed.
					painter.enableDimFilter();
					painter.drawImage(shareIcon, menu.x, menu.y);
					painter.disableColorFilter();
				}
			}
		} else {
			TextDrawer.drawTextAligned(painter,
					bounds.x + bounds.width / 2,
					bounds.y + app.gameController.view.titleY + 7 * scale,
					message,
					highlighted ? CanvasPainter.toRgb(255, 0, 0) : CanvasPainter.toRgb(0, 0, 255),
					0, 1,
					0);
		}
	}

	public void setShareContent(String text, BitmapHolder bitmap) {
		GameScreen view = app.gameController.view;

		this.shareText = text;
		this.shareImage = bitmap;
		this.shareIcon = BitmapHolder.loadResource(app, ImageKey.share_button);

		// 共有ボタンの rectangle
		int w = shareIcon.getWidth();
		int h = shareIcon.getHeight();
		int scale = app.activityTracker.scale;
		int y = view.handY + view.handHeight + view.bottomMargin + 25 * scale;
		// The share button is centred at x = 120 * scale, the middle of the 240-wide view, and 25
		// * scale below the hand line, the middle of the 50 * scale button row.
		buttons[2] = new Rectangle(120 * scale - w / 2, y - h / 2, w, h);
	}

	/**
	 * Key handler.
	 *
	 * @param key_code
	 *            key code
	 */
	@Override
	public boolean onKey(final int key_code) {
		final MahjongTable table = app.gameController;

		boolean consumed;

		// menu key goes to the table view
		if (key_code == KeyEvent.KEYCODE_MENU) {
			return table.view.onKey(key_code);
		}

		// While the result is shown, every key but the menu key is consumed; only these three
		// return to the dialog.
		if (exiting) {
			if (key_code == KeyEvent.KEYCODE_BACK
					|| key_code == 54
					|| key_code == 17) {
				exiting = false;
				requestRedraw();
				parent.release();
			}
			consumed = true;
		} else {
			consumed = super.onKey(key_code);
		}

		return consumed;
	}

	/**
	 * Touch handler.
	 *
	 * @param action
	 *            0: down, 1: up, 2: move, others: cancel
	 * @param touched_x
	 *            Touch x position
	 * @param touched_y
	 *            Touch y position
	 * @return whether the event was consumed
	 */
	@Override
	public boolean onTouch(final int action, final int touched_x, final int touched_y) {
		boolean consumed;

		// Touches are swallowed while the panel is animating.
		if (animPhase > 0) {
			consumed = true;
		} else if (exiting) {
			if (action == MotionEvent.ACTION_DOWN) {
				exiting = false;
				requestRedraw();
				parent.release();
			}
			consumed = true;
		} else {
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
				// find the touched button
				int hit_item = -1;
				for (int i = 0, len = buttons.length; i < len; i++) {
					Rectangle touch_rect = buttons[i];
					if (touch_rect == null) {
						continue;
					}
					if (touched_x < touch_rect.x ||
							touched_x >= touch_rect.x + touch_rect.width ||
							touched_y < touch_rect.y ||
							touched_y >= touch_rect.y + touch_rect.height) {
						continue;
					}
					hit_item = i;
					break;
				}

				if (action == MotionEvent.ACTION_DOWN) {
					// down: highlight the touched button
					if (selected != hit_item) {
						selected = hit_item;
						lastPressed = hit_item;
						relayout();
					}
				} else if (action == MotionEvent.ACTION_UP) {
					// up: run the button if it is the one pressed
					if (hit_item >= 0 && hit_item == lastPressed) {
						onItemSelected(hit_item);
					}
					if (selected >= 0) {
						selected = -1;
						relayout();
					}
					lastPressed = -1;
				} else if (action == MotionEvent.ACTION_MOVE) {
					if (lastPressed >= 0) {
						// highlight only while over the pressed button
						if (hit_item != lastPressed) {
							hit_item = -1;
						}
						if (selected != hit_item) {
							selected = hit_item;
							relayout();
						}
					}
				}
			} else {
				// Cancel and other actions drop both the highlight and the pressed button.
				selected = -1;
				lastPressed = -1;
				relayout();
			}

			consumed = super.onTouch(action, touched_x, touched_y);
		}
		return consumed;
	}

	/** Per-frame state update.*/
	@Override
	public void update() {
		if (animPhase > 0) {
			animPhase--;
			requestRedraw();
			// This runs only once, because animPhase stays at 0 afterwards.
			if (animPhase == 0 && closing) {
				app.gameController.view.removePanel(index);
				app.gameController.runLoop();
			}
		} else if (!closing && overlay != null) {
			overlay.update();
		}
	}

}
