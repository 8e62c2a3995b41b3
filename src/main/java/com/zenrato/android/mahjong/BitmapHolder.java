/*
 * Wraps one Android Bitmap together with a draw alpha and a lazily created Canvas. The factories
 * make a blank opaque RGB_565 bitmap or a transparent ARGB_8888 one, or decode an image resource
 * whose id comes from the app's locale settings. The accessors call ensureDecoded first, so a
 * resource-backed holder whose bitmap is null is decoded again from its key. recycle frees the
 * pixels and drops the key, after which CanvasPainter's image calls draw nothing.
 */
package com.zenrato.android.mahjong;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public final class BitmapHolder {

	private Bitmap bitmap;
	private ImageKey imageKey;
	private byte[] encodedData;
	private MJIApp app;
	private boolean argb;
	private Canvas canvas;
	/**
	 * Opacity from 0 to 255 that CanvasPainter applies while drawing this bitmap; 255 draws it
	 * unchanged.
	 */
	public int alpha;

	public BitmapHolder()
	{
		this.bitmap = null;
		this.imageKey = null;
		this.encodedData = null;
		this.alpha = 255;
		this.canvas = null;
	}

	public static BitmapHolder createOpaque(int width, int height) {
		BitmapHolder holder = new BitmapHolder();
		holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// DENSITY_NONE keeps the bitmap from being rescaled for screen density when it is drawn.
		holder.bitmap.setDensity(Bitmap.DENSITY_NONE);
		holder.argb = false;
		return holder;
	}

	public static BitmapHolder loadResource(MJIApp app, ImageKey res)
	{
		return loadResourceWithConfig(app, res, true);
	}

	public static BitmapHolder loadResourceWithConfig(MJIApp app, ImageKey res, boolean argb)
	{
		// Null options decode with the platform default config; only the opaque case asks for
		// 16-bit RGB_565.
		BitmapFactory.Options opts = null;
		if(!argb)
		{
			opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		Resources resources = app.getResources();
		BitmapHolder holder = new BitmapHolder();
		holder.bitmap = BitmapFactory.decodeResource(resources, app.localeSettings.getImageId(res), opts);
		// Decoding can return null; the key and app are still stored so a later accessor call can
		// retry through ensureDecoded.
		if(holder.bitmap != null)
			holder.bitmap.setDensity(Bitmap.DENSITY_NONE);
		holder.imageKey = res;
		holder.argb = argb;
		holder.app = app;
		return holder;
	}

	public static BitmapHolder createTransparent(int width, int height) {
		BitmapHolder holder = new BitmapHolder();
		holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		holder.bitmap.setDensity(Bitmap.DENSITY_NONE);
		holder.argb = true;
		return holder;
	}

	private void ensureDecoded() {
		// Does nothing while a bitmap is present; a resource decode uses the same config rule as
		// loadResourceWithConfig.
		if (bitmap != null) return;
		if (imageKey != null && app != null) {
			BitmapFactory.Options opts = null;
			if (!argb) {
				opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			Resources resources = app.getResources();
			bitmap = BitmapFactory.decodeResource(resources, app.localeSettings.getImageId(imageKey), opts);
		} else if (encodedData != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = argb ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			BitmapFactory.decodeByteArray(encodedData, 0, encodedData.length, opts);
			encodedData = null;
		}
	}

	public final CanvasPainter createPainter(MJIApp app) {
		// The canvas is made on first use and then reused, so every painter created here draws
		// into the same bitmap.
		if (canvas == null) {
			canvas = new Canvas(bitmap);
		}
		return new CanvasPainter(app, canvas);
	}

	/**
	 * Clearing imageKey stops ensureDecoded from reloading. getBitmap then returns null, which
	 * the draw calls skip.
	 */
	public final void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		imageKey = null;
	}

	public final void eraseColor(int color) {
		ensureDecoded();
		bitmap.eraseColor(color);
	}

	public final void fillPixels(int color, int x, int y, int w, int h) {
		ensureDecoded();
		// One row of w copies of color is written h times, each call covering a single line one
		// pixel high starting at (x, y + row_y).
		int[] row = new int[w];
		for (int col = 0; col < w; col++)
			row[col] = color;
		for (int row_y = 0; row_y < h; row_y++) {
			bitmap.setPixels(row, 0, w, x, y + row_y, w, 1);
		}
	}

	public final int getWidth()
	{
		ensureDecoded();
		return bitmap.getWidth();
	}

	public final int getHeight()
	{
		ensureDecoded();
		return bitmap.getHeight();
	}

	public final Bitmap getBitmap() {
		ensureDecoded();
		return bitmap;
	}

	public final void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	public final Canvas getCanvas() {
		if (canvas == null) {
			canvas = new Canvas(bitmap);
		}
		return canvas;
	}

}
