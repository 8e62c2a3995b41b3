package com.zenrato.android.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts MJIApp under Robolectric and does the host's part: the SurfaceHolder callbacks, time
 * passing for the app's own timer, and frames written to target/frames. Not part of the normal
 * test run; see the README for the command. Property "taps": tokens separated by spaces, each
 * followed by a frame: "x,y" taps at screen coordinates, "key:N" presses key code N, "wait:MS"
 * lets time pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	MJIApp app;
	int frame;

	@Test
	public void run() throws Exception {
		app = start();
		File dir = new File("target/frames");
		dir.mkdirs();
		capture(dir);
		for (String token : System.getProperty("taps", "").trim().split("\\s+")) {
			if (token.isEmpty()) {
				continue;
			}
			if (token.startsWith("wait:")) {
				idle(Integer.parseInt(token.substring(5)));
			} else if (token.startsWith("key:")) {
				key(app, Integer.parseInt(token.substring(4)));
			} else {
				String[] xy = token.split(",");
				tap(app, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			}
			capture(dir);
		}
	}

	/** The app on screen, whose surface idle() keeps drawing. */
	static MJIApp shown;
	static Canvas surface;

	/** Builds the activity, creates the surface and lets the title screen come up. */
	static MJIApp start() {
		MJIApp app = Robolectric.buildActivity(MJIApp.class).setup().get();
		BoardView board = app.gameController.soundManager.canvasView;
		shown = app;
		surface = new Canvas(Bitmap.createBitmap(240 * app.activityTracker.scale, 364 * app.activityTracker.scale, Bitmap.Config.ARGB_8888));
		board.surfaceCreated(board.getHolder());
		idle(1500);
		return app;
	}

	/**
	 * Lets real time pass while the main looper runs what the app's timer posts, and draws the
	 * board as the window system would.
	 */
	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			shown.gameController.soundManager.canvasView.drawBoard(surface);
			SystemClock.sleep(5);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int stripHeight(MJIApp app) {
		MainLayout layout = app.gameController.soundManager;
		return (int) (layout.margin * layout.scaleY);
	}

	/** A tap at screen coordinates: the top strip above its height, the board below. */
	static void tap(MJIApp app, int x, int y) {
		MainLayout layout = app.gameController.soundManager;
		int top = stripHeight(app);
		View target = y < top ? ((ViewGroup) layout.getChildAt(0)).getChildAt(0) : layout.canvasView;
		int vy = y < top ? y : y - top;
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, vy, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, vy, 0));
		idle(1000);
	}

	static void key(MJIApp app, int code) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(1000);
	}

	/** What the screen shows: the top strip and the board below it. */
	static Bitmap frame(MJIApp app) {
		MainLayout layout = app.gameController.soundManager;
		BoardView board = layout.canvasView;
		int top = stripHeight(app);
		int width = (int) (240 * app.activityTracker.scale * layout.scaleX);
		Bitmap bitmap = Bitmap.createBitmap(width, top + (int) (364 * app.activityTracker.scale * layout.scaleY), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		View strip = layout.getChildAt(0);
		strip.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(top, View.MeasureSpec.EXACTLY));
		strip.layout(0, 0, width, top);
		strip.draw(canvas);
		canvas.translate(0, top);
		board.drawBoard(canvas);
		return bitmap;
	}

	void capture(File dir) throws Exception {
		File file = new File(dir, String.format("frame-%02d.png", frame++));
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame(app).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file + " (step " + app.gameController.step + ")");
	}
}
