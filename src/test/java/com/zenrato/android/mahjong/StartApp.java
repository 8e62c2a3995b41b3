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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts MJIApp under Robolectric and does the host's part: the SurfaceHolder callbacks, time
 * passing for the app's own timer, and frames written to target/frames. Not part of the normal
 * test run; see the README for the command. Property "taps": tokens separated by spaces, each
 * followed by a frame: "x,y" taps at screen coordinates, "key:N" presses key code N, "wait:MS"
 * lets time pass. The app's files (settings, records, a game in progress) are kept in
 * target/app-files, and its preferences (the language) in target/app-prefs, from one run to the
 * next, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	MJIApp app;
	int frame;

	@Test
	public void run() throws Exception {
		File kept = new File("target/app-files");
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File keptPrefs = new File("target/app-prefs"), prefs = new File(files.getParentFile(), "shared_prefs");
		copyFiles(kept, files);
		copyFiles(keptPrefs, prefs);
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
		copyFiles(files, kept);
		copyFiles(prefs, keptPrefs);
	}

	/** Makes to hold what from holds. */
	static void copyFiles(File from, File to) throws Exception {
		to.mkdirs();
		for (File old : to.listFiles()) {
			old.delete();
		}
		File[] list = from.listFiles();
		for (File file : list == null ? new File[0] : list) {
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Starts a free game with the standard rule against the first three opponents, with no
	 * waits between turns and a seeded wall.
	 */
	static MJIApp startFreeGame(long seed) {
		return startFreeGame(seed, 0);
	}

	/** The same with rule preset 0 standard, 1 inflation, 2 half game (East only), 3 three players. */
	static MJIApp startFreeGame(long seed, int rule) {
		return startFreeGame(seed, rule, 0, 1, 2);
	}

	/** The same against the opponents at the given rows of the list, seated in the list's order. */
	static MJIApp startFreeGame(long seed, int rule, int... rows) {
		MJIApp app = start();
		MahjongTable t = app.gameController;
		MainLayout layout = t.layout;
		t.gameSpeed = 0;
		t.random = new java.util.Random(seed);
		// Each tap is repeated until its screen has come, since a tap during an animation is ignored.
		do {
			tap(app, 240, 397);
		} while (layout.labels[2] != null);
		Widget title = layout.screens[11];
		do {
			tap(app, 240, 192 + 88 * rule);
		} while (title.cells == null);
		for (int row : rows) {
			tap(app, 240, 150 + 76 * row, 300);
		}
		waitFor(() -> layout.screens[19] instanceof ConfirmDialog, 5000);
		tap(app, 120, 600);
		waitFor(() -> layout.screens[11] == null, 5000);
		return app;
	}

	/** Idles until the condition holds; fails after ms. */
	static void waitFor(java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out at step " + running.get().gameController.step);
			}
			idle(50);
		}
	}

	/** Screen point of the human's hand tile at index (the drawn tile is index concealedCount). */
	static void tapHand(MJIApp app, int index) {
		int u = app.activityTracker.scale;
		int n = app.gameController.humanSeat.tiles.concealedCount;
		tap(app, (4 + 16 * index + (index >= n ? 4 : 0) + 8) * u, stripHeight(app) + 261 * u, 200);
	}

	/** Taps button i of the row of count buttons below the hand (OK and Next are the rightmost). */
	static void tapButton(MJIApp app, int i, int count) {
		int u = app.activityTracker.scale;
		tap(app, (2 * i + 1) * 120 * u / count, stripHeight(app) + 339 * u, 300);
	}

	/** The call buttons offered for flags, in the order the table shows them (ron first, pass last). */
	static int[] callButtons(int flags) {
		int[] codes = {32, 1, 2, 4, 8, 16};
		int[] shown = new int[7];
		int n = 0;
		for (int code : codes) {
			if ((flags & code) != 0) {
				shown[n++] = code;
			}
		}
		shown[n++] = 0;
		return java.util.Arrays.copyOf(shown, n);
	}

	/**
	 * Plays as a plain human until the condition holds: closes result panels with OK or Next,
	 * discards the drawn tile and passes on calls.
	 */
	static void playUntil(MJIApp app, java.util.function.BooleanSupplier condition, long ms) {
		MahjongTable t = app.gameController;
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out at step " + t.step);
			}
			if (t.layout.screens[2] != null || t.layout.screens[1] != null) {
				tapButton(app, 1, 2);
			} else if (t.step == 65) {
				tapHand(app, t.humanSeat.tiles.concealedCount);
			} else if (t.step == 35) {
				int[] buttons = callButtons(t.callFlags[t.humanSeatIndex]);
				tapButton(app, buttons.length - 1, buttons.length);
			} else if (t.step == 68) {
				tapButton(app, 1, 2);
			} else {
				idle(50);
			}
		}
	}

	/** Taps item i of a panel (a PauseMenu or SettingsMenu). */
	static void tapItem(MJIApp app, ItemPanel panel, int i) {
		Rectangle r = panel.items[i].bounds;
		tap(app, panel.bounds.x + r.x + r.width / 2, stripHeight(app) + panel.bounds.y + r.y + r.height / 2);
	}

	/** The controller of the activity on screen, whose surface idle() keeps drawing. */
	static ActivityController<MJIApp> running;
	static Canvas surface;

	/** Builds the activity, creates the surface and lets the title screen come up. */
	static MJIApp start() {
		running = Robolectric.buildActivity(MJIApp.class).setup();
		MJIApp app = running.get();
		BoardView board = app.gameController.layout.canvasView;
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
		long end = System.currentTimeMillis() + ms, drawn = 0;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() - drawn >= 33) {
				running.get().gameController.layout.canvasView.drawBoard(surface);
				drawn = System.currentTimeMillis();
			}
			SystemClock.sleep(5);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int stripHeight(MJIApp app) {
		MainLayout layout = app.gameController.layout;
		return (int) (layout.margin * layout.scaleY);
	}

	/** A tap at screen coordinates: the top strip above its height, the board below. */
	static void tap(MJIApp app, int x, int y) {
		tap(app, x, y, 1000);
	}

	/** A tap, then ms of time passing. */
	static void tap(MJIApp app, int x, int y, long ms) {
		MainLayout layout = app.gameController.layout;
		int top = stripHeight(app);
		View target = y < top ? ((ViewGroup) layout.getChildAt(0)).getChildAt(0) : layout.canvasView;
		int vy = y < top ? y : y - top;
		long now = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, vy, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, vy, 0));
		idle(ms);
	}

	static void key(MJIApp app, int code) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(1000);
	}

	/** What the screen shows: the top strip and the board below it. */
	static Bitmap frame(MJIApp app) {
		MainLayout layout = app.gameController.layout;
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
