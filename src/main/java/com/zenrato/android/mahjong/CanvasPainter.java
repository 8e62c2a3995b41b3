/*
 * Draws shapes, gradients, text and BitmapHolder images onto an Android Canvas in logical
 * coordinates. Each call maps a point as logical * scale + offset, where setScale sets the factor
 * and translate adds to the offset in device units; rotateAt, save and restore change the canvas
 * matrix instead. One Paint carries colour, style, shader, colour filter and blend mode from call
 * to call, so a shader set by fillGradient stays active for later fills until clearShader. The
 * clip and source rectangles and the gradient arrays are static and shared by every painter.
 */
package com.zenrato.android.mahjong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader.TileMode;

public final class CanvasPainter {

	private Paint paint;
	public Canvas canvas;
	/**
	 * SRC_IN with translucent black turns whatever is drawn into a black silhouette at alpha 64,
	 * scaled by each drawn pixel's own alpha.
	 */
	private static final ColorFilter dimFilter = new PorterDuffColorFilter(
			toArgb(0, 0, 0, 64), PorterDuff.Mode.SRC_IN);
	private MJIApp app;
	private static final Rect clipRect = new Rect(); // reused for clip bounds and bitmap source rectangles
	private static final RectF scratchRect = new RectF(); // reused as destination rectangle
	/**
	 * Clip bounds captured by the first clipToRect since the last restoreClip; null when no clip
	 * is pending.
	 */
	private Rect savedClip = null;
	/**
	 * Offsets are in device pixels, already multiplied by the scale that was current when
	 * translate ran.
	 */
	private float offsetX = 0.0F;
	private float offsetY = 0.0F;
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	// Pre-allocated gradient arrays indexed by size (0-9)
	private static final float[][] gradientStops = new float[10][];
	private static final int[][] gradientColors = new int[10][];
	static {
		// Array i has length i, so gradients of up to nine colours reuse an array of exactly
		// matching length instead of allocating one on each call.
		for (int i = 0; i < 10; i++) {
			gradientStops[i] = new float[i];
			gradientColors[i] = new int[i];
		}
	}

	public CanvasPainter(MJIApp app, Canvas canvas) {
		paint = new Paint();
		savedClip = null;

		this.canvas = canvas;
		this.app = app;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}
	
	/**
	 * Leaves canvas null; setCanvas or setTargetBitmap must run before any drawing call.
	 */
	public CanvasPainter(MJIApp app) {
		paint = new Paint();
		savedClip = null;

		this.app = app;

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	public final MJIApp getApp() {
		return this.app;
	}

	public static int toRgb(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}

	/**
	 * Takes alpha last, unlike Color.argb, which takes it first.
	 */
	public static int toArgb(int r, int g, int b, int a) {
		return Color.argb(a, r, g, b);
	}

	public final void setScale(float sx, float sy) {
		this.scaleX = sx;
		this.scaleY = sy;
	}

	public final void rotateAt(float angle, int x, int y) {
		// Only the pivot is mapped. The rotation goes into the canvas matrix and lasts until
		// restore, while offsets and scale are left unchanged.
		canvas.rotate(angle, x * this.scaleX + offsetX, y * this.scaleY + offsetY);
	}

	public final void setColor(int color) {
		paint.setColor(color);
	}

	public final void translate(int x, int y) {
		// Example: with scale 2, translate(10, 5) adds (20, 10); changing the scale afterwards
		// does not rescale offsets already added.
		offsetX += x * scaleX;
		offsetY += y * scaleY;
	}

	public final void setColorRgb(int r, int g, int b) {
		paint.setColor(Color.rgb(r, g, b));
	}

	public final void setColorArgb(int r, int g, int b, int a) {
		paint.setColor(Color.argb(a, r, g, b));
	}

	public final void drawShadowBox(int x, int y, int w, int h, int dist) {
		float x0 = x * scaleX + offsetX;
		float y0 = y * scaleY + offsetY;
		float x1 = (x + w) * scaleX + offsetX;
		float y1 = (y + h) * scaleY + offsetY;
		float xd0 = (x - dist) * scaleX + offsetX;
		float yd0 = (y - dist) * scaleY + offsetY;
		float xd1 = (x + w + dist) * scaleX + offsetX;
		float yd1 = (y + h + dist) * scaleY + offsetY;

		// Skips drawing when the whole shadow area, the box grown by dist on each side, lies
		// outside the clip. If getClipBounds reports an empty clip, the test is skipped and
		// drawing goes ahead.
		if (canvas.getClipBounds(clipRect) &&
				(clipRect.left >= xd1 || clipRect.right < xd0 || clipRect.top >= yd1 || clipRect.bottom < yd0))
			return;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0, 0, 0));

		// Reuse pre-allocated gradient arrays for size 2
		float[] stops = gradientStops[2];
		stops[0] = 0.0f; stops[1] = 1.0f;
		int[] colors = gradientColors[2];
		colors[0] = Color.argb(192, 0, 0, 0);
		colors[1] = Color.argb(0, 0, 0, 0);

		LinearGradient g;
		// Edge strips fade from alpha 192 at the box edge to 0 at dist away, in the order top,
		// bottom, left, right.
		g = new LinearGradient(0, y0, 0, yd0, colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(x0, yd0, x1, y0, paint);
		g = new LinearGradient(0, y1, 0, yd1, colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(x0, y1, x1, yd1, paint);
		g = new LinearGradient(x0, 0, xd0, 0, colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(xd0, y0, x0, y1, paint);
		g = new LinearGradient(x1, 0, xd1, 0, colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(x1, y0, xd1, y1, paint);
		// Corner squares fade along the diagonal and reach transparency halfway out; dist / 2 is
		// integer division, so dist 5 gives 2.
		g = new LinearGradient(x0, y0, (x - dist / 2) * scaleX + offsetX, (y - dist / 2) * scaleY + offsetY,
				colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(xd0, yd0, x0, y0, paint);
		g = new LinearGradient(x1, y0, (x + w + dist / 2) * scaleX + offsetX, (y - dist / 2) * scaleY + offsetY,
				colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(x1, yd0, xd1, y0, paint);
		g = new LinearGradient(x0, y1, (x - dist / 2) * scaleX + offsetX, (y + h + dist / 2) * scaleY + offsetY,
				colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(xd0, y1, x0, yd1, paint);
		g = new LinearGradient(x1, y1, (x + w + dist / 2) * scaleX + offsetX, (y + h + dist / 2) * scaleY + offsetY,
				colors, stops, TileMode.CLAMP);
		paint.setShader(g);
		canvas.drawRect(x1, y1, xd1, yd1, paint);

		// Clears the shader so later fills use the plain colour again.
		paint.setShader(null);
	}

	public final void strokeRect(int x, int y, int w, int h) {
		// The stroke width follows scaleX only, so under a non-uniform scale horizontal and
		// vertical lines keep the same thickness.
		paint.setStrokeWidth(1 * scaleX);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x * scaleX + offsetX, y * scaleY + offsetY,
				(x + w) * scaleX + offsetX, (y + h) * scaleY + offsetY, paint);
	}

	public final void strokeRoundRect(int x, int y, int w, int h, int rx, int ry, float lineWidth) {
		// The rectangle is pulled in by half a pixel at the top left and one pixel at the bottom
		// right; with scale 1, x 0 and w 10 it spans 0.5 to 9.0.
		scratchRect.left = x * scaleX + 0.5F + offsetX;
		scratchRect.top = y * scaleY + 0.5F + offsetY;
		scratchRect.right = (x + w) * scaleX - 1.0F + offsetX;
		scratchRect.bottom = (y + h) * scaleY - 1.0F + offsetY;
		paint.setStrokeWidth(lineWidth * scaleX);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(scratchRect, rx * scaleX, ry * scaleY, paint);
	}

	public final void fillRect(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x * scaleX + offsetX, y * scaleY + offsetY,
				(x + w) * scaleX + offsetX, (y + h) * scaleY + offsetY, paint);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int rx, int ry) {
		// The insets match strokeRoundRect so a fill and its outline line up.
		scratchRect.left = x * scaleX + 0.5F + offsetX;
		scratchRect.top = y * scaleY + 0.5F + offsetY;
		scratchRect.right = (x + w) * scaleX - 1.0F + offsetX;
		scratchRect.bottom = (y + h) * scaleY - 1.0F + offsetY;
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(scratchRect, rx * scaleX, ry * scaleY, paint);
	}

	public final void strokeRoundRectThin(int x, int y, int w, int h, int rx, int ry) {
		strokeRoundRect(x, y, w, h, rx, ry, 1.0F);
	}

	public final void drawImage(BitmapHolder src, int x, int y) {
		Bitmap bitmap = src.getBitmap();
		if (bitmap == null)
			return;
		// The holder's alpha is carried on the paint. Resetting it to 255 afterwards also makes
		// any earlier colour alpha opaque, so set the colour again before translucent fills.
		paint.setAlpha(src.alpha);

		// At unit scale the bitmap is drawn directly at the offset; otherwise its whole area is
		// stretched into the scaled destination rectangle.
		if (scaleX == 1.0F && scaleY == 1.0F) {
			canvas.drawBitmap(bitmap, x + offsetX, y + offsetY, paint);
		} else {
			clipRect.left = 0;
			clipRect.top = 0;
			clipRect.right = bitmap.getWidth();
			clipRect.bottom = bitmap.getHeight();
			scratchRect.left = x * scaleX + offsetX;
			scratchRect.top = y * scaleY + offsetY;
			scratchRect.right = (bitmap.getWidth() + x) * scaleX + offsetX;
			scratchRect.bottom = (bitmap.getHeight() + y) * scaleY + offsetY;
			canvas.drawBitmap(bitmap, clipRect, scratchRect, paint);
		}

		paint.setAlpha(255);
	}

	public final void drawImageRegion(BitmapHolder src, int x, int y,
			int srcX, int srcY, int w, int h) {
		Bitmap bitmap = src.getBitmap();
		if (bitmap == null)
			return;
		// The source region is given in bitmap pixels and is drawn scaled to w by h logical units.
		clipRect.left = srcX;
		clipRect.top = srcY;
		clipRect.right = srcX + w;
		clipRect.bottom = srcY + h;
		scratchRect.left = x * scaleX + offsetX;
		scratchRect.top = y * scaleY + offsetY;
		scratchRect.right = (x + w) * scaleX + offsetX;
		scratchRect.bottom = (y + h) * scaleY + offsetY;
		paint.setAlpha(src.alpha);
		canvas.drawBitmap(bitmap, clipRect, scratchRect, paint);
		paint.setAlpha(255);
	}

	public final void fillGradient(int x0, int y0, int x1, int y1, int[] colors) {
		// Opaque black keeps the paint alpha at 255, since the paint alpha also applies to the
		// shader's colours.
		paint.setColor(Color.rgb(0, 0, 0));
		// colors must hold 2 to 9 entries to fit the shared arrays. Stops are spread evenly, so 3
		// colours give 0, 0.5 and 1.
		float[] stops = gradientStops[colors.length];
		stops[0] = 0.0f;
		for (int i = 1; i < stops.length; i++)
			stops[i] = (float)i / (stops.length - 1);
		LinearGradient g = new LinearGradient(
				x0 * scaleX + offsetX, y0 * scaleY + offsetY, x1 * scaleX + offsetX, y1 * scaleY + offsetY,
				colors, stops, TileMode.CLAMP);
		// The shader is only installed here; the next fillRect or fillRoundRect paints with it
		// until clearShader.
		paint.setShader(g);
	}

	public final void fillGradientStops(int x0, int y0, int x1, int y1, int[] colors, float[] stops) {
		paint.setColor(Color.rgb(0, 0, 0));
		LinearGradient g = new LinearGradient(
				x0 * scaleX + offsetX, y0 * scaleY + offsetY, x1 * scaleX + offsetX, y1 * scaleY + offsetY,
				colors, stops, TileMode.CLAMP);
		paint.setShader(g);
	}

	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void clearShader() {
		paint.setShader(null);
	}

	public final void drawText(String str, int x, int y, int size) {
		drawTextCompressed(str, x, y, size, 1.0F);
	}

	public final void drawTextIndexed(String str, int x, int y, int sizeIndex)
	{
		drawTextCompressed(str, x, y, app.lifecycleManager.fontSizes[sizeIndex], 1.0F);
	}

	public final void drawTextIndexedScaled(String str, int x, int y, int sizeIndex, float scaleFactor)
	{
		drawTextCompressed(str, x, y, app.lifecycleManager.fontSizes[sizeIndex], scaleFactor);
	}

	private void drawTextCompressed(String str, int x, int y, int size, float compression) {
		float scaleXConstraint;
		// Font widths do not grow exactly in proportion to size, so under a vertical scale the
		// text is measured at both sizes and the ratio corrects the horizontal stretch.
		if (scaleY != 1.0F) {
			paint.setTextScaleX(compression);
			paint.setTextSize(size);
			float w1 = paint.measureText(str);
			paint.setTextSize(size * scaleY);
			float w2 = paint.measureText(str);
			scaleXConstraint = w1 * scaleY / w2;
		} else {
			paint.setTextSize(size);
			scaleXConstraint = 1.0F;
		}
		// Example: size 10, scaleX and scaleY 2, widths 50 and 98 give a constraint of about 1.02
		// and a drawn width of about 100, twice the unscaled width.
		paint.setTextScaleX(scaleXConstraint * compression * scaleX / scaleY);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float defaultHeight = fm.descent - fm.ascent;
		float targetHeight = size * scaleY;
		paint.setStyle(Paint.Style.FILL);
		float tx = x * scaleX + offsetX;
		float ty = y * scaleY + offsetY;
		// ascent is negative, so y - ascent puts the top of the text box at y; the extra term
		// centres the box when the font's height differs from size * scaleY.
		canvas.drawText(str, tx, ty - fm.ascent - ((defaultHeight - targetHeight) / 2), paint);
	}

	public final void drawResourceTextIndexed(StringKey res, int x, int y, int sizeIndex)
	{
		drawResourceText(res, x, y, app.lifecycleManager.fontSizes[sizeIndex]);
	}

	public final void drawResourceText(StringKey res, int x, int y, int size) {
		drawResourceTextAtSize(res, x, y, size);
	}

	private void drawResourceTextAtSize(StringKey res, int x, int y, int size) {
		String text = app.localeSettings.getString(res);
		drawTextCompressed(text, x, y, size, 1.0F );
	}

	public final void drawBevelBox(int x, int y, int w, int h, int dist)
	{
		float x0 = x * scaleX + offsetX;
		float y0 = y * scaleY + offsetY;
		float x1 = (x + w) * scaleX + offsetX;
		float y1 = (y + h) * scaleY + offsetY;
		float xd0 = (x - dist) * scaleX + offsetX;
		float yd0 = (y - dist) * scaleY + offsetY;
		float xd1 = (x + w + dist) * scaleX + offsetX;
		float yd1 = (y + h + dist) * scaleY + offsetY;

		// Same clip test as drawShadowBox: nothing is drawn when the grown box lies wholly outside
		// the clip.
		if (canvas.getClipBounds(clipRect) &&
				(clipRect.left >= xd1 || clipRect.right < xd0 || clipRect.top >= yd1 || clipRect.bottom < yd0))
			return;

		// Colours run transparent, alpha 128, transparent across the band, so each bevel face is
		// strongest halfway between the inner and outer edge.
		float[] stops = gradientStops[3];
		stops[0] = 0.0F; stops[1] = 0.5F; stops[2] = 1.0F;
		int[] colors = gradientColors[3];
		colors[0] = Color.argb(0, 0, 0, 0);
		colors[1] = Color.argb(128, 0, 0, 0);
		colors[2] = Color.argb(0, 0, 0, 0);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0, 0, 0));
		// The top and left faces are darkened with black; the bottom and right faces below use
		// white instead.
		Path p = new Path();
		p.moveTo(x0, y0);
		p.lineTo(x1, y0);
		p.lineTo(xd1, yd0);
		p.lineTo(xd0, yd0);
		p.lineTo(x0, y0);
		paint.setShader(new LinearGradient(0, y0, 0, yd0, colors, stops, TileMode.CLAMP));
		canvas.drawPath(p, paint);
		p = new Path();
		p.moveTo(x0, y0);
		p.lineTo(x0, y1);
		p.lineTo(xd0, yd1);
		p.lineTo(xd0, yd0);
		p.lineTo(x0, y0);
		paint.setShader(new LinearGradient(x0, 0, xd0, 0, colors, stops, TileMode.CLAMP));
		canvas.drawPath(p, paint);

		colors[0] = Color.argb(0, 255, 255, 255);
		colors[1] = Color.argb(128, 255, 255, 255);
		colors[2] = Color.argb(0, 255, 255, 255);
		p = new Path();
		p.moveTo(x0, y1);
		p.lineTo(x1, y1);
		p.lineTo(xd1, yd1);
		p.lineTo(xd0, yd1);
		p.lineTo(x0, y1);
		paint.setShader(new LinearGradient(0, y1, 0, yd1, colors, stops, TileMode.CLAMP));
		canvas.drawPath(p, paint);
		p = new Path();
		p.moveTo(x1, y0);
		p.lineTo(x1, y1);
		p.lineTo(xd1, yd1);
		p.lineTo(xd1, yd0);
		p.lineTo(x1, y0);
		paint.setShader(new LinearGradient(x1, 0, xd1, 0, colors, stops, TileMode.CLAMP));
		canvas.drawPath(p, paint);

		paint.setShader(null);
	}

	public final void drawImageSized(BitmapHolder src, int x, int y, int w, int h, int srcW, int srcH)
	{
		Bitmap bitmap = src.getBitmap();
		if (bitmap == null)
			return;
		// The source is the top-left srcW by srcH block of the bitmap, stretched to w by h logical
		// units.
		clipRect.left = 0;
		clipRect.top = 0;
		clipRect.right = srcW;
		clipRect.bottom = srcH;
		scratchRect.left = x * scaleX + offsetX;
		scratchRect.top = y * scaleY + offsetY;
		scratchRect.right = (x + w) * scaleX + offsetX;
		scratchRect.bottom = (y + h) * scaleY + offsetY;
		paint.setAlpha(src.alpha);
		canvas.drawBitmap(bitmap, clipRect, scratchRect, paint);
		paint.setAlpha(255);
	}

	public final void clipToRect(int x, int y, int w, int h)
	{
		// Only the first call saves the clip, so nested calls intersect and restoreClip returns to
		// the clip from before the first one.
		if (savedClip == null)
			savedClip = canvas.getClipBounds();
		canvas.clipRect(x * scaleX + offsetX, y * scaleY + offsetY,
				(x + w) * scaleX + offsetX, (y + h) * scaleY + offsetY);
	}

	public final void restoreClip()
	{
		if (savedClip != null) {
			// REPLACE sets the saved bounds directly rather than intersecting them with the
			// current clip.
			canvas.clipRect(savedClip, Region.Op.REPLACE);
			savedClip = null;
		}
	}

	public final void save() {
		canvas.save();
	}

	public final void restore() {
		canvas.restore();
	}

	public final void enableDimFilter() {
		paint.setColorFilter(dimFilter);
	}

	public final void disableColorFilter() {
		paint.setColorFilter(null);
	}

	public final void enableFilterBitmap() {
		paint.setFilterBitmap(true);
	}

	public final void disableFilterBitmap() {
		paint.setFilterBitmap(false);
	}

	public final void setBlendMode(BlendMode mode)
	{
		if(mode == BlendMode.NORMAL)
			paint.setXfermode(null);
		else
		{
			// SRC is the fallback, used for BlendMode.SRC and for any mode not matched below.
			PorterDuff.Mode m = android.graphics.PorterDuff.Mode.SRC;
			if(mode == BlendMode.DEST_IN)
				m = android.graphics.PorterDuff.Mode.DST_IN;
			else if(mode == BlendMode.SRC_IN)
				m = android.graphics.PorterDuff.Mode.SRC_IN;
			else if(mode == BlendMode.SRC_ATOP)
				m = android.graphics.PorterDuff.Mode.SRC_ATOP;
			paint.setXfermode(new PorterDuffXfermode(m));
		}
	}

	public final void setTargetBitmap(BitmapHolder target)
	{
		// Draws into the holder's own cached canvas; offset, scale and paint state carry over
		// unchanged.
		this.canvas = target.getCanvas();
	}

	public final void release() {
		// Drops the canvas and paint; later drawing calls on this painter fail.
		canvas = null;
		paint = null;
	}

}
