/*
 * Static helpers that draw onto a CanvasPainter. drawFrame fills a rounded rectangle with a
 * vertical gradient and outlines it. drawTextAligned places one line of text, squeezing it to an
 * estimated width. drawWrappedText flows space-separated words into lines. Every call to drawFrame
 * overwrites the shared static colour buffer, and the shared painter is created once.
 */
package com.zenrato.android.mahjong;

import java.util.StringTokenizer;


public final class TextDrawer {

	private static CanvasPainter renderer;

	/**
	 * Lazily creates a single shared painter. The app passed on the first call is the one used;
	 * later app arguments are ignored.
	 */
	public static CanvasPainter getRenderer(MJIApp app) {

		if (renderer == null) {
			renderer = new CanvasPainter(app);
		}

		return renderer;
	}

	/**
	 * Gradient stops. The middle colour peaks 30% of the way down, not at the centre.
	 */
	private static final float[] frameStops = new float[] {0.0f, 0.3f, 1.0f};
	private static final int[] frameColors = new int[3];

	public static void drawFrame(CanvasPainter renderer, int x, int y, int width, int height, int edgeColor, int middleColor) {

		int scale = renderer.getApp().activityTracker.scale;

		// The corner radius scales with the screen: scale 2 gives 10.
		int radius = scale*5;

			frameColors[0] = edgeColor;
			frameColors[1] = middleColor;
			frameColors[2] = edgeColor;

			// The fill shades edge, middle, edge from top to bottom. The outline below uses the
			// inverse order.
			renderer.fillGradientStops(
				x,
				y,
				x,
				y+height, 
				frameColors, 
				frameStops 
			);

		renderer.fillRoundRect(
				x, 
				y, 
				width,
				height,
				radius, 
				radius
			);

			frameColors[0] = middleColor;
			frameColors[1] = edgeColor;
			frameColors[2] = middleColor;

			renderer.fillGradientStops(
				x,
				y,
				x,
				y+height, 
				frameColors, 
				frameStops 
			);

			renderer.strokeRoundRectThin(
					x, 
					y, 
					width, 
					height, 
					radius, 
					radius
				);

		// Removes the gradient so later drawing uses plain colour.
		renderer.clearShader();

		return;
	}


	public static void drawKeyText(CanvasPainter renderer, StringKey key, int x, int y, int width, int height, int textColor) {

		String localizedText = renderer.getApp().localeSettings.getString(key);
		// Font 0 is used, and height is the line step.
		drawWrappedText(renderer, localizedText, x, y, width, height, textColor, 0);

	}


	public static void drawText(CanvasPainter renderer, int px, int py, String text, int textColor, int shadowColor, int font) {

		// align 5: horizontally and vertically centered
		drawTextAligned(renderer, px, py, text, textColor, shadowColor, 5, font, null);

	}

	public static void drawTextAligned(CanvasPainter renderer, int px, int py, String text, int textColor, int shadowColor, int align, int font) {
		drawTextAligned(renderer, px, py, text, textColor, shadowColor, align, font, null);
	}


	public static void drawTextAligned(CanvasPainter renderer, int px, int py, String text, int textColor, int shadowColor, int align, int font, Rectangle bounds) {
		AppController controller; 
		controller = renderer.getApp().lifecycleManager;

		int units=0;
		int textWidth;
		int drawWidth, fontSize;
		float squeeze;

		if (textColor == 0) textColor = CanvasPainter.toRgb(0, 0, 0);
		if (shadowColor == 0) shadowColor = CanvasPainter.toRgb(0, 0, 0);

		// A zero measured width, such as empty text, draws nothing and leaves bounds untouched.
		if ((textWidth = controller.measureTextWidth(font, text)) == 0) {
			return;
		}

		fontSize = controller.getFontSize(font);

		// count half-width characters as 1 and full-width characters as 2
		int idx = 0;
		while (true) {

			if ( idx >= text.length()) break; 
			char c = text.charAt(idx++);

			// ASCII up to '~', the yen and overline signs, and half-width katakana count as one
			// unit. Everything else counts as two.
			if (c <= '~' || c == '\u00a5' || c == '\u203e' || (0xff61 <= c && c <= 0xff9f)) {
				units++;
			}
			else {
				units += 2;
			}
		}
		// For example, "AB" at font size 20 gives 2 units and an expected width of 20.
		drawWidth = units * fontSize / 2;

		// Text measured wider than expected is squeezed to fit: 50 px measured against 40 expected
		// gives squeeze 0.8. Otherwise the measured width is used.
		if(textWidth>drawWidth){
			squeeze=(float)drawWidth/textWidth;
		}else{
			squeeze=1.0F;
			drawWidth=textWidth;
		}

		// align bits: 2 = right, 1 = horizontal center, 4 = vertical center
		if (align != 0) {

			// Right alignment (2) wins over horizontal centring (1).
			if ((align & 2) != 0) {
				px -= drawWidth;

			} else if ((align & 1) != 0) {
				px -= drawWidth / 2;
			}

			if ((align & 4) != 0) {
				py -= fontSize / 2;
			}
		}

		renderer.setColor(textColor);

		renderer.drawTextIndexedScaled(text, px, py, font, squeeze);

		// Bounds take the adjusted top-left corner plus one pixel of width and height.
		if (bounds != null) {
			bounds.x = px;
			bounds.y = py;
			bounds.width = drawWidth+1;
			bounds.height = fontSize+1;
		}

		return;

	}

	public static void drawStringKey(CanvasPainter renderer, int px, int py, StringKey key, int textColor, int shadowColor, int align, int font) {

		drawLocalizedText(renderer, px, py, key, textColor, shadowColor, align, font);

	}


	public static void drawWrappedText(CanvasPainter renderer, String text, int px, int py, int width, int height, int textColor, int font) {

		AppController controller; 
		controller = renderer.getApp().lifecycleManager;

		int tx = 0;
		int left = px;
		int fontSize;
		int gap;

		renderer.setColor(textColor);

		fontSize = controller.getFontSize(font);
		// The word gap is two fifths of the font size: size 20 gives 8.
		gap = fontSize * 2 / 5;
		py -= fontSize / 2;

		StringTokenizer tokenizer = new StringTokenizer(text, " ");

		tokens:
		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken();
			int tokenWidth = controller.measureTextWidth(font, token);

			// tx is the x offset in the current line. A word that doesn't fit starts a new line,
			// unless the line is empty.
			while ((tx + tokenWidth) > width) {

				int start;
				int len;

				if (tx == 0) {
					// token alone is too wide: break it across lines
					for (start = 0, len = token.length(); len > 0; ) {
						// Each chunk ends at the index findWrapIndex returns for the width. Every
						// chunk after the first goes one line step lower.
						int wrap = controller.findWrapIndex(font, token, start, len, width);
						text = token.substring(start, wrap);

						renderer.drawTextIndexed(text, left, py, font);

						len -= (wrap - start);
						start = wrap;
						if (len > 0) py += height;
					}

					// text now holds the last chunk. Its width plus the gap becomes the offset for
					// the next word.
					tx = controller.measureTextWidth(font, text) + gap;
					continue tokens;

				}
				else {
					py += height;
					tx = 0;
				}
			}

			renderer.drawTextIndexed(token, left + tx, py, font);
			tx += tokenWidth + gap;
		}

	}

	private static void drawLocalizedText(CanvasPainter renderer, int px, int py, StringKey key, int textColor, int shadowColor, int align, int font) {

		String localizedText = renderer.getApp().localeSettings.getString(key);

		drawTextAligned(renderer, px, py, localizedText, textColor, shadowColor, align, font, null);

		return;
	}

}
