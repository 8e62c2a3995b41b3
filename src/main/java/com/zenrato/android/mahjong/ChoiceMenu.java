/*
 * Shows a modal panel with a title and either wrapped message text or a list of lines, above a
 * column of choice buttons. showMessage and showChoices store the content, save the controller
 * phase and replace it with 4, put the panel in screen slot 19 and start a repeating
 * FadeTimerCallback that counts animStep down for the pop-in. Arrow keys move a wrapping
 * selection, and other keys confirm or cancel it. Every exit goes through finish, which undoes
 * that setup and stops the timer, then passes the index to the listener or ticks the controller.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;

public final class ChoiceMenu extends Widget {
	private String title = null, message = null;
	private String[] lines = null, choices = null;
	private ChoiceListener callback;
	/**
	 * savedPhase holds the phase from before the panel opened. selectedIndex stays -1 until a key
	 * moves it, and it is the value the listener receives.
	 */
	private int savedPhase, selectedIndex;
	/**
	 * Both init methods set restorePhase to true, so finish puts savedPhase back in every path
	 * shown.
	 */
	private boolean cancelable = true, restorePhase;
	/**
	 * Non-null only while the pop-in runs. FadeTimerCallback and finish each cancel it and null
	 * it, so whichever runs first stops it.
	 */
	ScheduledTask fadeTimer = null;
	/**
	 * Starts at 5 for each show. render treats any value above 0 as mid-animation and draws text
	 * and buttons only once it reaches 0 or below.
	 */
	int animStep;
	/**
	 * Reused every frame for the panel gradient's two colours.
	 */
	private int[] gradientColors = new int[2];
	
	public ChoiceMenu(MJIApp app) {
		super(app);
	}
	
	/**
	 * choices must not be null because its length sizes cells; render skips a null message or
	 * title.
	 */
	private boolean initMessage(String message, String[] choices, ChoiceListener callback, String title) {
		this.message = message;
		this.choices = choices;
		this.callback = callback;
		this.title = title;
		selectedIndex = -1;
		restorePhase = true;
		animStep = 5;
		
		// A fresh array drops button rectangles from any earlier show; render fills each slot on
		// its first full draw.
		cells = new Rectangle[choices.length];
		
		// The phase must be saved before it is overwritten, or finish would restore 4.
		savedPhase = app.gameController.phase;
		app.gameController.phase = 4;
		app.gameController.layout.setScreenAt(19, this);
		startFadeTimer();
		return true;
	}
	private boolean initChoices(String[] lines, String[] choices, ChoiceListener callback) {
		this.lines = lines;
		this.choices = choices;
		this.callback = callback;
		title = null;
		selectedIndex = -1;
		restorePhase = true;
		animStep = 5;
		
		cells = new Rectangle[choices.length];
		
		savedPhase = app.gameController.phase;
		app.gameController.phase = 4;
		app.gameController.layout.setScreenAt(19, this);
		startFadeTimer();
		return true;
	}
	/**
	 * Records the index (-1 for cancel) before finish passes it on.
	 */
	private void dismiss(int selection) {
		selectedIndex = selection;
		finish();
	}
	
	/**
	 * Teardown runs before the report, so the listener sees the panel already removed and the
	 * phase already restored.
	 */
	private void finish() {
		app.gameController.openDialog = null;
		if (restorePhase)
			app.gameController.phase = savedPhase;
		app.gameController.layout.setScreenAt(19, null);
		
		// Handles dismissal during the pop-in, while the timer is still scheduled.
		if (fadeTimer != null) {
			app.lifecycleManager.cancelTask(fadeTimer);
			fadeTimer = null;
		}
		
		// With no listener, the controller's tick runs instead.
		if (callback != null) callback.onResult(selectedIndex);
		else app.gameController.tick();
	}
	
	@Override
	public boolean hasSoftKeys() {
		return true;
	}
	
	@Override
	public boolean onTouch(int action, int x, int y) {
		// Reports every touch as handled.
		return true;
	}
	
	@Override
	public boolean onKey(int key) {
		// Back or key 17 cancels with -1, but only when cancelable is set; it starts true and
		// nothing shown here changes it.
		if (cancelable && (key == KeyEvent.KEYCODE_BACK || key == 17)) {
			dismiss(-1);
		} else {
			switch (key) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Wraps: with 3 choices, UP goes -1 → 2 → 1 → 0 → 2.
				if (selectedIndex > 0) --selectedIndex;
				else selectedIndex = choices.length - 1;
				requestRedraw();
				parent.release();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// From -1 the first DOWN selects 0; with 3 choices it then goes 1 → 2 → 0.
				if (selectedIndex < choices.length - 1) ++selectedIndex;
				else selectedIndex = 0;
				requestRedraw();
				parent.release();
				break;
			case 54:
				// Confirms only after an arrow key has selected something, so pressing it first
				// does nothing.
				if (selectedIndex >= 0)
					dismiss(selectedIndex);
				break;
			default:
				break;
			}
		}
		
		return true;
	}
	
	public boolean showMessage(String message, String[] choices, ChoiceListener callback, String title) {
		return initMessage(message, choices, callback, title);
	}
	
	public boolean showChoices(String[] lines, String[] choices, ChoiceListener callback) {
		return initChoices(lines, choices, callback);
	}

	private void startFadeTimer() {
		// A repeating task at period 33; each run lowers animStep, so five runs finish the pop-in.
		fadeTimer = app.lifecycleManager.scheduleTask(new FadeTimerCallback(this), 33, true);
	}
	
	
	@Override
	public void onItemChanged(int index) {
		app.playKeySound();
		dismiss(index);
	}
	
	@Override
	public void render(CanvasPainter g) {
		int sf = app.activityTracker.scale;
		// Layout uses a 240-unit-wide space scaled by sf: the 220×280 panel sits at x = 10·sf and
		// is centred vertically in the scaled height.
		int w = 220 * sf, h = 280 * sf, x = (240 * sf - w) / 2, y = (getScaledHeight() - h) / 2;
		
		// pop-in animation: the panel grows while animStep counts down
		if (animStep > 0) {
			// At step 5 the factor is 275/300 ≈ 0.917, so with sf=1 the panel is 201×256, shifted
			// 9 and 12 to stay centred; at step 1 it is 299/300.
			float scale = ((300-animStep*animStep)/300f);
			int sw = (int)(w * scale), sh = (int)(h * scale);
			x += (w - sw) / 2; y += (h - sh) / 2;
			w = sw; h = sh;
		}
		
		// The last component grows as the step falls: (6-5)*128/6 = 21 at step 5, 128 at step 0.
		g.setColorArgb(0, 0, 0, (6-animStep) * 128/6);
		g.fillRoundRect(x + (5 * sf), y + (5 * sf), w, h, 5 * sf, 5 * sf);
		
		// Same ramp scaled to 220: 36 at step 5, 220 at step 0.
		gradientColors[0] = CanvasPainter.toArgb(255, 255, 210, (6-animStep) * 220/6);
		gradientColors[1] = CanvasPainter.toArgb(180, 180, 142, (6-animStep) * 220/6);
		g.fillGradient(x, y, x + w, y + h, gradientColors);
		g.fillRoundRect(x, y, w, h, 5 * sf, 5 * sf);
		// Clears the gradient so later fills use plain colours.
		g.clearShader();
		
		if (animStep <= 0) {
			// top keeps the panel's upper edge for placing buttons after y has moved past the
			// text.
			int top = y;
			y += 14 * sf;
			
			if (title != null) {
				TextDrawer.drawTextAligned(g, 120 * sf, y, title, CanvasPainter.toRgb(0, 0, 0),
						CanvasPainter.toRgb(64, 128, 128), 1, 1);
				g.setColor(CanvasPainter.toRgb(0, 0, 0));
				g.fillRect(30 * sf, y + 18 * sf, 180 * sf, sf);
				y += 24 * sf;
			}
			else y += 2 * sf;
			
			if (message != null) {
				// Text starts six font-size units left of the panel's centre line at 120·sf.
				int mx = 120 * sf - (6 * app.lifecycleManager.getFontSize(1));
				TextDrawer.drawWrappedText(g, message, mx, y + (8 * sf),
						12 * app.lifecycleManager.getFontSize(1), 20 * sf,
						CanvasPainter.toRgb(0, 0, 0), 1);
			} else if (lines != null) {
				int mx = 120 * sf - (6 * app.lifecycleManager.getFontSize(1));
				for (int i = 0; i < lines.length; ++i) {
					TextDrawer.drawTextAligned(g, mx, y, lines[i],
							CanvasPainter.toRgb(0, 0, 0),
							CanvasPainter.toRgb(0, 0, 0), 0, 1);
					y += 20 * sf;
				}
			}
			
			if (choices != null) {
				// choice buttons are placed relative to the panel top, not the text above
				int cw = 190 * sf, ch = 40 * sf,
						cx = 120 * sf - cw/2, cy = top + 143 * sf;
				for (int i = 0; i < choices.length; ++i) {
					// A button is highlighted when it is key-selected or when hoveredCell points
					// at it.
					boolean selected = selectedIndex == i || hoveredCell == i;
					g.setColor(selected ? CanvasPainter.toRgb(0, 128, 0) : CanvasPainter.toRgb(0, 0, 64));
					g.fillRect(cx, cy, cw, ch);
					g.setColor(selected ? CanvasPainter.toRgb(64, 255, 64) : CanvasPainter.toRgb(32, 128, 128));
					g.fillRect(cx, cy, cw - sf, ch - sf);
					int gradientTop = selected ? CanvasPainter.toRgb(0, 192, 0) : CanvasPainter.toRgb(0, 96, 96);
					int gradientBottom = selected ? CanvasPainter.toRgb(0, 240, 0) : CanvasPainter.toRgb(0, 120, 120);
					// Both x ends are 0, so this gradient varies only from top to bottom over the
					// inner face.
					g.fillGradient(0, cy + sf, 0, cy + ch - sf, new int[]{gradientTop, gradientBottom});
					g.fillRect(cx + sf, cy + sf, cw - sf * 2, ch - sf * 2);
					g.clearShader();
					// Each rectangle is recorded once per show, on the first full draw, and later
					// frames keep it.
					if (cells[i] == null)
						cells[i] = new Rectangle(cx, cy, cw, ch);
					int textFlags = 1;
					String text = choices[i];
					// Labels wider than 180·sf, which is 10·sf narrower than the button, get flag
					// 0 instead of 1.
					if (app.lifecycleManager.measureTextWidth(1, text) > 180 * sf) textFlags = 0;
					TextDrawer.drawTextAligned(g, 120 * sf, cy + (ch/2), text,
							(selectedIndex == i) ? CanvasPainter.toRgb(255, 255, 255) : CanvasPainter.toRgb(200, 200, 200),
							0, 5, textFlags);
					cy += 42 * sf;
				}
			}
		}
	}
}
