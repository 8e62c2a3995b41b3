/*
 * Draws a strip of three soft-key buttons from layout.labels and turns taps on them into onSoftKey
 * calls. Button 0 sits on the left, button 2 in the middle and button 1 on the right, both when
 * drawing and when mapping touches. A press highlights the touched button while the finger stays
 * on it. Releasing on that same button plays the key sound, sends its index to the top screen that
 * has soft keys, and ticks the game. When layout.adMode is 1, nothing is drawn and touches are
 * swallowed.
 */
package com.zenrato.android.mahjong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

// 3 つのボタンを並べたメニュー
final class CallMenuView extends View {
	final MainLayout layout;
	public CallMenuView(final MainLayout layout, Context context) {
		super(context);
		this.layout = layout;
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setFocusable(true); // キーを受け付ける
	}
	
	private Paint paint = new Paint();
	/**
	 * The button pressed at ACTION_DOWN, or -1; a release fires only on this same button.
	 */
	private int downCell = -1;
	/**
	 * The button drawn highlighted, or -1; it is -1 while the finger is off the button that was
	 * pressed.
	 */
	private int activeCell = -1;
	// 3 色ブラシ用定数
	private final float stops[] = {0f, 0.3f, 1f}; // 3 色ブラシの配分

	// 再描画
	@Override
	public final void onDraw(Canvas canvas) {
		if (layout.adMode == 1) return;
		int scale = layout.app.activityTracker.scale;
		// Buttons are 80 by 36 layout units times scale, turned into pixels by the layout's scale
		// factors.
		float keyWidth = layout.scaleX * scale * 80;
		float keyHeight = layout.scaleY * scale * 36;
		float[] leftPositions = {0, keyWidth*2, keyWidth}; // 各ボタンの左端位置
		float fontSize = layout.scaleY * scale * 10;
		paint.setAlpha(128);
		// Draws the top scale*240 by margin area of the background bitmap at half opacity,
		// stretched over the whole view.
		canvas.drawBitmap(layout.background.getBitmap(), new Rect(0,0,scale*240,layout.margin), new Rect(0,0,getWidth(),getHeight()), paint);
		paint.setAlpha(255);
		Rect textRect = new Rect();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fh = fm.descent - fm.ascent;
		// This simplifies to (keyHeight - fh)/2 - ascent, which centres the font's full height:
		// keyHeight 72, fh 24 and ascent -19 give a baseline of 43.
		float yCenter = (keyHeight - fontSize)/2 - fm.ascent - (fh-fontSize)/2;
		// Font size follows scaleY, so text is stretched across by scaleX/scaleY to match the
		// layout's aspect.
		paint.setTextScaleX(layout.scaleX / layout.scaleY);
		paint.setStrokeWidth(layout.scaleX * scale * 1);
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			for (int idx = 0; idx < 3; ++idx) {
				TextLabel label = layout.labels[idx];
				if (label != null) {
					String text = label.text;
					if (text != null) {
						float keyLeft = leftPositions[idx];
						RectF rect = new RectF(
							keyLeft + layout.scaleX * 1.5f * scale,
							layout.scaleY * 1.5f * scale,
							keyLeft + keyWidth - layout.scaleX * 2 * scale,
							keyHeight - layout.scaleY * 2 * scale);
						// 押下状態によって背景の色を変える
						int[] c = new int[3];
						// The pressed look wins over visible; a label with visible false is drawn
						// grey but still fires on release.
						if (activeCell == idx) {
							c[0] = Color.rgb(0xC0, 0xC0, 0xFF); // 青系
							c[1] = Color.rgb(0x80, 0x80, 0xC0);
							c[2] = c[0];
						} else if (label.visible) {
							c[0] = Color.rgb(0xFF, 0xC0, 0xC0); // 赤系
							c[1] = Color.rgb(0xC0, 0x80, 0x80);
							c[2] = c[0];
						} else {
							c[0] = Color.rgb(0xE0, 0xE0, 0xE0); // 灰色
							c[1] = Color.rgb(0xA0, 0xA0, 0xA0);
							c[2] = c[0];
						}
						paint.setColor(Color.rgb(0, 0, 0));
						// Stops 0, 0.3 and 1 make the fill light at the top, darkest at 30 percent
						// of the height and light again at the bottom; the outline uses the
						// reverse colours.
						LinearGradient fillGradient = new LinearGradient(rect.left,rect.top, rect.left,rect.bottom,
																 c, stops, Shader.TileMode.CLAMP);
						paint.setShader(fillGradient);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRoundRect(rect, 3*scale*layout.scaleX, 3*scale*layout.scaleY, paint);
						{
							LinearGradient edgeGradient = new LinearGradient(rect.left,rect.top, rect.left,rect.bottom,
																	new int[]{c[1], c[0], c[1]},
																	stops, Shader.TileMode.CLAMP);
							paint.setShader(edgeGradient);
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawRoundRect(rect, 3*scale*layout.scaleX, 3*scale*layout.scaleY, paint);
						}
						paint.setShader(null);
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(0xFF000000); // 黒
						paint.getTextBounds(text, 0, text.length(), textRect);
						// Centres by the ink right edge within the full key width, not within the
						// inset rectangle.
						float textLeft = (keyWidth - textRect.right) / 2;
						canvas.drawText(text, keyLeft + textLeft, yCenter, paint);
					}
				}
			}
		}
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (layout.adMode == 1)
			return true;
		int scale = layout.app.activityTracker.scale;
		int x = (int)(event.getX() / layout.scaleX), y = (int)(event.getY() / layout.scaleY);
		int newKey;
		// Uses the same 80 by 36 units per button as onDraw; with scale 2, x 200 gives column 1,
		// which maps to button 2.
		if (y >= 0 && y < scale*36) {
			newKey = x / (scale*80);
			// Touches right of the third cell count as on no cell.
			if (newKey < 0 || newKey > 2)
				newKey = -1;
			if (newKey == 2)
				newKey = 1;
			else if (newKey == 1)
				newKey = 2;
		} else {
			newKey = -1; // どれでもない
		}
		int oldKey = activeCell;
		// Unlisted actions return false before any state changes or redraw.
		switch (event.getAction()) {
		default:
			return false;
		case MotionEvent.ACTION_DOWN:
			downCell = newKey;
			activeCell = newKey;
			break;
		case MotionEvent.ACTION_MOVE:
			// Sliding off the pressed button only removes the highlight; downCell is kept, so
			// sliding back restores it.
			if (downCell >= 0) {
				if (downCell == newKey)
					activeCell = newKey;
				else
					activeCell = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downCell == newKey && newKey >= 0) {
				// A button fires when its label object exists, whatever its text or visibility.
				if(layout.labels[newKey] != null) {
					synchronized(layout.app.lock) { // タイマタスクランと排他する
						// 入力待ちの画面に選択を通知する
						layout.app.playKeySound();
						int firstScreenIndex = layout.screens.length - 1;
						while (firstScreenIndex >= 0) {
							Widget screen = layout.screens[firstScreenIndex];
							if (screen != null) {
								if (screen.hasSoftKeys()) {
									screen.onSoftKey(newKey);
									layout.app.gameController.tick();
									break;
								}
							}
							firstScreenIndex -= 1;
						}
					}
				}
			}
			downCell = -1;
			activeCell = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			downCell = -1;
			activeCell = -1;
			break;
		}
		// Invalidates only when the highlight changed, since onDraw rebuilds every button.
		if (activeCell != oldKey) {
			invalidate();
		}
		// Returning true keeps the move and up events coming after a down.
		return true;
	}
}
