/*
 * Wraps the activity for app-wide services: scaled font sizes and text measurement, vibration,
 * save-slot files, dialogs, and URL and app launches, plus a frame timer for timed tasks. The
 * timer runs FrameTask every 33 ms. scheduleTask queues ScheduledTask objects into pendingTasks,
 * and TaskRunner moves them into tasks and runs the due ones on the UI thread. Scheduling,
 * cancelling and the runner all take activity.lock, so the task lists change only while it is
 * held.
 */
package com.zenrato.android.mahjong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

// アプリケーションレベルのロジック
public final class AppController {
	MJIApp activity;
	/**
	 * Null when getSystemService returns no vibrator; every vibration method checks it before use.
	 */
	private Vibrator vibrator = null;

	/**
	 * Field initializers run before this body, so fontSizes already exists here; with scale 2 the
	 * sizes become 24, 32 and 48.
	 */
	public AppController(MJIApp activity) {
		this.activity = activity;
		final int scale = activity.activityTracker.scale;
		fontSizes[0] = scale * 12;
		fontSizes[1] = scale * 16;
		fontSizes[2] = scale * 24;
		// The hardware volume keys then adjust the music stream while this activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Turns off HTTP connection reuse for the whole process through the standard
		// http.keepAlive property.
		System.setProperty("http.keepAlive", "false");
		// バイブレータの取得
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		startTimer();
	}
	
	public int[] fontSizes = new int[3]; // フォントサイズ (小、中、大)
	/**
	 * i must be 0, 1 or 2; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public final int getFontSize(int i) { return fontSizes[i]; }
	/**
	 * Returns the index of the first character, counted from skip, at which the summed width
	 * exceeds maxWidth, or skip+count when all fit. Widths 10 each with maxWidth 25 give skip+2.
	 * skip+count must not exceed text.length().
	 */
	public final int findWrapIndex(int font, String text, int skip, int count, int maxWidth) {
		textPaint.setTextSize(fontSizes[font]);
		// Widths are computed for the whole string, though only the entries from skip to
		// skip+count-1 are read.
		float[] widths = new float[text.length()];
		textPaint.getTextWidths(text, widths);
		float sum = 0;
		for (int i = 0; i < count; ++i) {
			sum += widths[skip + i];
			// When the first character alone is wider than maxWidth this returns skip itself, so
			// nothing fits on the line.
			if (sum > maxWidth) {
				return skip + i;
			}
		}
		return skip + count;
	}
	public final int textWidthForResource(int font, StringKey key) {
		return textWidthAtSize(fontSizes[font], getString(key));
	}
	public final int measureTextWidth(int font, String text) {
		return textWidthAtSize(fontSizes[font], text);
	}
	/**
	 * Unlike the two methods above, textSize is a raw pixel size and not an index into fontSizes.
	 */
	public final int measureResourceWidth(int textSize, StringKey key) {
		return textWidthAtSize(textSize, getString(key));
	}
	/**
	 * Shared by every instance and by findWrapIndex; each use sets the text size first, so no size
	 * carries over from an earlier call.
	 */
	private final static Paint textPaint = new Paint();
	private final static Rect textBounds = new Rect();
	/**
	 * Width is the right edge of the ink bounds plus one, measured from the drawing origin, so
	 * bounds reaching x 47 give 48.
	 */
	public final static int textWidthAtSize(int textSize, String text) {
		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds.right+1;
	}
	public final String getString(StringKey key) {
		return activity.localeSettings.getString(key);
	}

	public final void finish() {
		activity.finish();
	}
	
	public final void showView(View contentView) {
		activity.setContentView(contentView);
	}

	/**
	 * The pattern alternates off and on durations in milliseconds, starting with an off delay.
	 */
	public final void vibratePattern(long[] pattern) {
		if (vibrator != null)
			vibrator.vibrate(pattern, -1); // 繰り返さない
	}

	public final void vibrate() {
		if (vibrator != null)
			vibrator.vibrate(450L);
	}

	public final void cancelVibration() {
		if (vibrator != null)
			vibrator.cancel();
	}

	/**
	 * Null while stopped; startTimer creates a timer only when this is null, so repeated starts
	 * never stack two frame timers.
	 */
	private Timer timer = null;
	
	// タイマ一覧
	LinkedList<ScheduledTask> tasks = new LinkedList<ScheduledTask>();
	ArrayList<ScheduledTask> pendingTasks = new ArrayList<ScheduledTask>(10); // 実行中のタスクが新しいタスクを生む可能性があるときに使う
	
	/**
	 * The first run comes on the first frame tick at or after now plus period, so timing moves in
	 * 33 ms steps: period 100 runs about 100 to 133 ms later. A repeating task needs a period
	 * above zero, because the runner keeps passing over the tasks until its nextRunTime is beyond
	 * now. The returned handle is what cancelTask takes.
	 */
	public final ScheduledTask scheduleTask(Runnable task, int period, boolean repeat) {
		ScheduledTask t;
		synchronized(activity.lock) { // タイマタスクランと排他する
			t = new ScheduledTask();
			t.action = task;
			t.period = period;
			t.repeat = repeat;
			t.nextRunTime = System.currentTimeMillis() + period;
			t.state = TaskState.RUNNING; // 実行開始
			pendingTasks.add(t);
		}
		return t;
	}

	/**
	 * Only marks the task. On its next pass TaskRunner removes it from tasks and resets it to
	 * SLEEP. This also works for a task still in pendingTasks, since the runner moves those in
	 * before checking states.
	 */
	public final void cancelTask(ScheduledTask task) {
		synchronized(activity.lock) { // タイマタスクランと排他する
			task.state = TaskState.CANCELED;
		}
	}

	/**
	 * Stops further frame ticks; tasks and pendingTasks keep their entries for the next
	 * startTimer.
	 */
	public final void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public final void startTimer() {
		if (timer == null) {
			// Overdue running tasks are moved to this time because the runner would otherwise run
			// a repeating task once per missed period: a 100 ms task paused for 5 s would run 50
			// times in one tick.
			long alarm = System.currentTimeMillis() + 10; // 少し待つ
			// 再開時点ですでに期限を過ぎているタスクは少し後に実行する
			for (ScheduledTask st : tasks) {
				if (st.state == TaskState.RUNNING && alarm >= st.nextRunTime) {
					st.nextRunTime = alarm;
				}
			}
			timer = new Timer();
			// First tick after 33 ms, then every 33 ms, about 30 per second.
			timer.schedule(new FrameTask(this), 33, 33);
		}
	}

	public final static void onAppStart() {
	}
	
	public final static void onAppStop() {
	}
	
	public final static void onAppDestroy() {
	}

	/**
	 * Returns null when the slot file cannot be opened, for example when it was never written; the
	 * caller must close the stream.
	 */
	public final InputStream openSaveForRead(int saveSlot) {
		FileInputStream in = null;
		try {
			in = activity.openFileInput("save" + saveSlot + ".dat");
		} catch (Exception e) {
		}
		return in;
	}

	/**
	 * Renames slot fromSlot's file to slot toSlot's name; false when the rename fails.
	 */
	public final boolean moveSave(int fromSlot, int toSlot) {
		// Builds full paths under getFilesDir because File.renameTo needs them, while
		// openFileInput and deleteFile take bare names in that same directory.
		String dir = activity.getFilesDir().getPath();
		String oldName = dir + File.separator + "save" + fromSlot + ".dat";
		String newName = dir + File.separator + "save" + toSlot + ".dat";
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		return oldFile.renameTo(newFile);
	}
	
	/**
	 * False when the slot file did not exist or could not be deleted.
	 */
	public final boolean deleteSave(int saveSlot) {
		return activity.deleteFile("save" + saveSlot + ".dat");
	}
	
	public final OutputStream openSaveForWrite(int saveSlot) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier contents of the slot; null is returned when the
			// file cannot be created.
			out = activity.openFileOutput("save" + saveSlot + ".dat", Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
		return out;
	}
	
	public final void releaseScreenOn() {
		// Clears FLAG_KEEP_SCREEN_ON from the window so the display may sleep again.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private Toast toast = null;
	
	public final void showMessageDialog(String html) {
		TextView tv = new TextView(activity);
		// The html string is rendered by Html.fromHtml into a TextView that becomes the dialog
		// body, with 10 px side padding.
		tv.setText(Html.fromHtml(html));
		tv.setPadding(10, 0, 10, 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so only this button closes the dialog; it clears and saves animated and
		// resumes the game.
		builder.setPositiveButton(activity.lifecycleManager.getString(StringKey.btn_continue), new DialogClickListener(this))
		.setTitle(activity.localeSettings.getString(StringKey.app_name))
		.setIcon(activity.localeSettings.getImageId(ImageKey.icon))
		.setCancelable(false)
		.setView(tv);
		AlertDialog confirm = builder.create();
		confirm.show();
	}
	
	/**
	 * False when startActivity throws, such as when no installed app handles the URI.
	 */
	public final boolean openUrl(String url) {
		Uri uri = Uri.parse(url);
		boolean success;
		// URL を開く Intent
		Intent activityLaunchIntent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(activityLaunchIntent); // アプリケーションを起動
			success = true;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
	
	public final boolean isJapanese() {
		// Only the language code is compared, so any Japanese region variant counts.
		return activity.getResources().getConfiguration().locale.getLanguage().equals("ja");
	}

	// 別アプリの起動
	public final boolean launchNetMj3() {
		// Targets an explicit package and class; startActivity throws when that app is not
		// installed, which yields false.
		boolean success = false;
		try {
			Intent intent = new Intent();
			intent.setClassName("com.zenrato.android.NetMJ3", "com.zenrato.android.NetMJ3.MJIApp");
			activity.startActivity(intent);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}
	
	/**
	 * Same as launchNetMj3, using the second package and class name.
	 */
	public final boolean launchNetMj3Au() {
		boolean success = false;
		try {
			Intent intent = new Intent();
			intent.setClassName("com.zenrato.android.NetMJ3_au", "com.zenrato.android.NetMJ3_au.MJIApp");
			activity.startActivity(intent);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

}
