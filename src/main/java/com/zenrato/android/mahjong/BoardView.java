/*
 * A full-screen SurfaceView that draws the layout's screen stack on demand and feeds input to it.
 * Drawing starts at the highest-index modal screen and paints upward, then overlays the snapshot
 * fade. Input goes the other way, from the last screen down, and stops at the first screen that
 * reports it handled. Until surfaceCreated sets surfaceReady, input handlers do nothing but report
 * the event as handled. After dispatch the handlers call layout.redrawIfDirty, and they call
 * gameController.tick when a screen accepts a key or a touch is released.
 */
package com.zenrato.android.mahjong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// トップレベルサーフェイス (キーイベントを受け取る)
final class BoardView
	extends SurfaceView
	implements
		GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener,
		SurfaceHolder.Callback
{
	/**
	 * All screen-list access and rendering below is done under layout.app.lock, so it does not
	 * interleave with the timer tasks run by TaskRunner.
	 */
	private SurfaceHolder holder;
	final MainLayout layout;
	/**
	 * Set once by surfaceCreated and not cleared anywhere in this class; every input handler
	 * checks it first.
	 */
	private boolean surfaceReady;
	private Paint paint = new Paint();

	public BoardView(final MainLayout layout, Context context) {
		super(context);
		this.layout = layout;
		this.renderer = new CanvasPainter(layout.app);
		surfaceReady = false;
		holder = this.getHolder();
		holder.addCallback(this);
		paint.setAntiAlias(true);
		// This view is its own gesture listener, so the fling and double-tap callbacks below run
		// only when onTouchEvent passes events through the detector.
		gestureDetector = new GestureDetector(context, this);
		setFocusable(true); // キーを受け付ける
	}

	private CanvasPainter renderer;

	// サーフェイスを再描画する
	public final void redraw() {
		// lockCanvas returns null while no surface exists, and then nothing is drawn or posted.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			drawBoard(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	// 最上位レベルのキャンバスを描画
	public final void drawBoard(final Canvas canvas) {
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			// レンダラにシーンを注入
			renderer.setCanvas(canvas);
			renderer.setScale(layout.scaleX, layout.scaleY);
			// モーダルなスクリーンがあればそれより下の画面を描画しない
			int firstScreenIndex = layout.screens.length - 1;
			while (firstScreenIndex > 0) {
				Widget screen = layout.screens[firstScreenIndex];
				if (screen != null && screen.isModal()) {
					break;
				}
				firstScreenIndex -= 1;
			}
			// 描画する
			while (firstScreenIndex < layout.screens.length) {
				Widget screen = layout.screens[firstScreenIndex];
				if (screen != null) {
					screen.render(renderer);
				}
				firstScreenIndex += 1;
			}
			if (layout.fadeFrames > 0) {
				// Alpha scales fadeFrames against 11: 11 frames give 255 and 4 give 92.
				paint.setAlpha(layout.fadeFrames * 0xFF / 11);
				int scalePct;
				// GO_AHEAD zooms to 110 minus fadeFrames percent, so 10 frames give 100; the other
				// type uses 50 plus five per frame, so 10 give 100 and 4 give 70.
				if (layout.vanishType == VanishEffectType.VANISH_EFFECT_TYPE_GO_AHEAD) {
					scalePct = 110 - layout.fadeFrames;
				} else {
					scalePct = 50 + 5 * layout.fadeFrames;
				}
				int width = layout.snapshot.getWidth();
				int height = layout.snapshot.getHeight();
				int sw = width * scalePct / 100;
				int sh = height * scalePct / 100;
				// Keeps the scaled snapshot centred: a width of 480 at 70 percent gives 336 wide,
				// drawn from x 72.
				int sx = (width-sw)/2;
				int sy = (height-sh)/2;
				Rect sr = new Rect(0, 0, width, height);
				Rect dr = new Rect(sx, sy, sx + sw, sy + sh);
				canvas.drawBitmap(layout.snapshot, sr, dr, paint);
				// Restores full opacity so the Paint starts opaque on the next fade.
				paint.setAlpha(255);
			}
		}
	}

	// ダブルタップ (画面には通知しない)
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		if (!surfaceReady) return true;
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			return false;
		}
	}
	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public final void onLongPress(MotionEvent e) {
	}
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	@Override
	public final void onShowPress(MotionEvent e) {
	}

	// フリック
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Only the y of the start point, divided by scaleY into layout units, is passed on along
		// with the raw velocities; x is not used.
		if (!surfaceReady) return true;
		// スクリーン座標に直す (onTouchEvent と同じ)
		int ey = (int)(e1.getY() / layout.scaleY);
		// 画面にフリックを通知する
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			for (int idx = layout.screens.length-1; idx >= 0; --idx) {
				Widget screen = layout.screens[idx];
				if (screen != null) {
					// The first screen to accept the fling ends the search; when none does,
					// nothing is redrawn and false is returned.
					if (screen.onFling(ey, velocityX, velocityY)) {
						layout.redrawIfDirty();
						return true;
					}
				}
			}
			return false;
		}
	}

	// キーを画面に通知する (Q キーと W キーは選択の確定に使う)
	@Override
	public final boolean onKeyDown(final int keyCode, final android.view.KeyEvent event) {
		if (!surfaceReady) return true;
		// D-pad keys are swallowed here and never reach the screens.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;
		}
		// 画面にキーを通知する
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			// Q and W pick soft key 0 and 1 on the top screen that has soft keys. Any other key
			// goes through two separate passes, onBack and then onKey, and each pass stops at its
			// first accepting screen.
			boolean confirm = keyCode == KeyEvent.KEYCODE_Q || keyCode == KeyEvent.KEYCODE_W;
			if (confirm == false) {
				for (int idx = layout.screens.length-1; idx >= 0; --idx) {
					Widget screen = layout.screens[idx];
					if (screen != null) {
						if (screen.onBack(keyCode)) {
							break;
						}
					}
				}
			}
			// 確定キーとそれ以外のキーを別々に扱う
			for (int idx = layout.screens.length-1; idx >= 0; --idx) {
				Widget screen = layout.screens[idx];
				if (screen != null) {
					if (confirm) {
						if (screen.hasSoftKeys()) {
							screen.onSoftKey(keyCode == KeyEvent.KEYCODE_W ? 1 : 0);
							// tick runs only when a screen took the input, not for keys that no
							// screen used.
							layout.app.gameController.tick();
							break;
						}
					} else {
						if (screen.onKey(keyCode)) {
							layout.app.gameController.tick();
							break;
						}
					}
				}
			}
			layout.redrawIfDirty();
			// Every key is reported as handled, so none is passed on to the activity.
			return true;
		}
	}

	// キーアップイベント
	@Override
	public final boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (!surfaceReady) return true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;
		}
		// 画面にキーを通知する
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			for (int idx = layout.screens.length-1; idx >= 0; --idx) {
				Widget screen = layout.screens[idx];
				if (screen != null) {
					// Key-up is delivered as onKeyUp, top-most screen first.
					if (screen.onKeyUp(keyCode))
						break;
				}
			}
			// Unlike key-down, key-up never ticks the game.
			layout.redrawIfDirty();
			return true;
		}
	}

	// タッチイベントを画面に通知する
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!surfaceReady) return true;
		// The detector sees every event first; its listener returns true only for a fling a screen
		// accepted, and such an event is not passed to the screens.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// スクリーン座標に直す
		int x = (int)(event.getX() / layout.scaleX);
		int y = (int)(event.getY() / layout.scaleY);
		int action;
		// Any other action, such as a multi-touch pointer action, becomes -1 and is left unhandled
		// with false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			action = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_UP:
			action = MotionEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_MOVE:
			action = MotionEvent.ACTION_MOVE;
			break;
		case MotionEvent.ACTION_CANCEL:
			action = MotionEvent.ACTION_CANCEL;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			action = MotionEvent.ACTION_OUTSIDE;
			break;
		default:
			action = -1;
			break;
		}
		if (action >= 0) {
			// 画面に通知する
			synchronized(layout.app.lock) {
				for (int idx = layout.screens.length-1; idx >= 0; --idx) {
					Widget screen = layout.screens[idx];
					if (screen != null) {
						// onTouch is asked only when handlePointer declines, and the first screen
						// to accept ends the loop.
						if (screen.handlePointer(action, x, y) || screen.onTouch(action, x, y)) {
							break;
						}
					}
				}
				layout.redrawIfDirty();
				// Ticks on every release, whether or not a screen used it.
				if (action == MotionEvent.ACTION_UP) {
					layout.app.gameController.tick();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 大きさが変わった場合の再描画
		redraw();
	}

	/**
	 * Only the first creation ticks the game and draws; a later recreation is redrawn through
	 * surfaceChanged.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// サーフェイスの用意ができた場合の初回描画
		synchronized(layout.app.lock) { // タイマタスクランと排他する
			if (surfaceReady == false) {
				surfaceReady = true;
				layout.app.gameController.tick();
				layout.app.gameController.layout.redrawIfDirty(); // 描画
			}
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

	private GestureDetector gestureDetector;
}
