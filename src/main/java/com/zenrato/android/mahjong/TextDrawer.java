package com.zenrato.android.mahjong;

import java.util.StringTokenizer;


public final class TextDrawer {

	private static CanvasPainter renderer;

	/**
	 * Created on first call only. Later calls return the same renderer and ignore app.
	 */
	public static CanvasPainter getRenderer(MJIApp app) {

		if (renderer == null) {
			renderer = new CanvasPainter(app);
		}

		return renderer;
	}

	private static final float[] framepos = new float[] {0.0f, 0.3f, 1.0f};
	/**
	 * One scratch array shared by every drawFrame call, so drawFrame must run on one thread at a
	 * time.
	 */
	private static final int[] nara = new int[3];

	public static void drawFrame(CanvasPainter renderer, int src_px, int src_py, int src_width, int src_height, int src_button_col, int src_text_col) {

		int act_sp = renderer.getApp().activityTracker.scale;

		// Corner radius scales with the screen: scale 2 gives 10 px.
		int width = act_sp*5;

			// Fill gradient runs top to bottom, button to text to button, with the middle stop at
			// 30% height.
			nara[0] = src_button_col;
			nara[1] = src_text_col;
			nara[2] = src_button_col;

			renderer.fillGradientStops(
				src_px,
				src_py,
				src_px,
				src_py+src_height, 
				nara, 
				framepos 
			);

		renderer.fillRoundRect(
				src_px, 
				src_py, 
				src_width,
				src_height,
				width, 
				width
			);

			// Colors are swapped for the outline, so the border contrasts with the fill.
			nara[0] = src_text_col;
			nara[1] = src_button_col;
			nara[2] = src_text_col;

			renderer.fillGradientStops(
				src_px,
				src_py,
				src_px,
				src_py+src_height, 
				nara, 
				framepos 
			);

			renderer.strokeRoundRectThin(
					src_px, 
					src_py, 
					src_width, 
					src_height, 
					width, 
					width
				);

		// Without this, later draws would still use the gradient shader.
		renderer.clearShader();

		return;
	}


	public static void drawKeyText(CanvasPainter renderer, StringKey key, int x, int y, int width, int height, int textColor) {

		String localizedText = renderer.getApp().localeSettings.getString(key);
		drawWrappedText(renderer, localizedText, x, y, width, height, textColor, 0);

	}


	public static void drawText(CanvasPainter renderer, int px, int py, String text, int textColor, int shadowColor, int alpha) {

		// align 5: horizontally and vertically centered
		drawTextAligned(renderer, px, py, text, textColor, shadowColor, 5, alpha, null);

	}

	public static void drawTextCentered(CanvasPainter renderer, int px, int py, String text, int textColor, int shadowColor, int align, int alpha) {
		drawTextAligned(renderer, px, py, text, textColor, shadowColor, align, alpha, null);
	}


	public static void drawTextAligned(CanvasPainter renderer, int px, int py, String text, int textColor, int shadowColor, int align, int alpha, Rectangle rc) {
		AppController controller; 
		controller = renderer.getApp().lifecycleManager;

		int bk=0;
		int textWidth;
		int test, test2;
		float sp;

		// A color of 0 is replaced by toRgb(0, 0, 0).
		if (textColor == 0) textColor = CanvasPainter.toRgb(0, 0, 0);
		if (shadowColor == 0) shadowColor = CanvasPainter.toRgb(0, 0, 0);

		// A zero measured width, such as empty text, draws nothing and leaves rc untouched.
		if ((textWidth = controller.measureTextWidth(alpha, text)) == 0) {
			return;
		}

		test2 = controller.getFontSize(alpha);

		// count half-width characters as 1 and full-width characters as 2
		int idx = 0;
		while (true) {

			if ( idx >= text.length()) break; 
			char temp = text.charAt(idx++);

			// Half-width: ASCII up to '~', yen sign, overline and half-width katakana U+FF61 to
			// U+FF9F.
			if (temp <= '~' || temp == '\u00a5' || temp == '\u203e' || (0xff61 <= temp && temp <= 0xff9f)) {
				bk++;
			}
			else {
				bk += 2;
			}
		}
		// Expected width is units times half the font size. "ab" plus one full-width char is 4
		// units; at font size 20 that is 40 px.
		test = bk * test2 / 2;

		// Text measured wider than expected is squeezed to fit: 50 px measured against 40 expected
		// gives sp 0.8. Otherwise the measured width is used.
		if(textWidth>test){
			sp=(float)test/textWidth;
		}else{
			sp=1.0F;
			test=textWidth;
		}

		// align bits: 2 = right, 1 = horizontal center, 4 = vertical center
		if (align != 0) {

			// Right alignment wins if both the right and center bits are set.
			if ((align & 2) != 0) {
				px -= test;

			} else if ((align & 1) != 0) {
				px -= test / 2;
			}

			if ((align & 4) != 0) {
				py -= test2 / 2;
			}
		}

		renderer.setColor(textColor);

		renderer.drawTextIndexedScaled(text, px, py, alpha, sp);

		if (rc != null) {
			rc.x = px;
			rc.y = py;
			// The hit rect is padded by 1 px on each axis.
			rc.width = test+1;
			rc.height = test2+1;
		}

		return;

	}

	public static void drawStringKey(CanvasPainter renderer, int px, int py, StringKey key, int textColor, int shadowColor, int align, int alpha) {

		drawLocalizedText(renderer, px, py, key, textColor, shadowColor, align, alpha);

	}


	public static void drawWrappedText(CanvasPainter renderer, String text, int px, int py, int width, int height, int textColor, int font) {

		AppController controller; 
		controller = renderer.getApp().lifecycleManager;

		int tx = 0;
		int ww = px;
		int test1;
		int test2;

		renderer.setColor(textColor);

		test1 = controller.getFontSize(font);
		// The gap between words is 2/5 of the font size: 8 px at size 20.
		test2 = test1 * 2 / 5;
		// py is lifted by half a line so the first line is centred on the given y.
		py -= test1 / 2;

		// Splits on spaces only, so runs of spaces collapse into one gap.
		StringTokenizer tokenizer = new StringTokenizer(text, " ");

		tokens:
		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken();
			int tokenWidth = controller.measureTextWidth(font, token);

			// A word that does not fit moves to a new line. A word too wide even for an empty line
			// is split.
			while ((tx + tokenWidth) > width) {

				int start;
				int len;

				if (tx == 0) {
					// token alone is too wide: break it across lines
					for (start = 0, len = token.length(); len > 0; ) {
						// Breaks the word into chunks that fit width, one chunk per line.
						int wrap = controller.findWrapIndex(font, token, start, len, width);
						text = token.substring(start, wrap);

						renderer.drawTextIndexed(text, ww, py, font);

						len -= (wrap - start);
						start = wrap;
						if (len > 0) py += height;
					}

					// Later words continue after the last chunk, on that chunk's line.
					tx = controller.measureTextWidth(font, text) + test2;
					continue tokens;

				}
				else {
					// height is the line advance, not a limit. Nothing stops drawing below the
					// box.
					py += height;
					tx = 0;
				}
			}

			renderer.drawTextIndexed(token, ww + tx, py, font);
			tx += tokenWidth + test2;
		}

	}

	private static void drawLocalizedText(CanvasPainter renderer, int px, int py, StringKey key, int textColor, int shadowColor, int align, int alpha) {

		String localizedText = renderer.getApp().localeSettings.getString(key);

		drawTextAligned(renderer, px, py, localizedText, textColor, shadowColor, align, alpha, null);

		return;
	}

}
