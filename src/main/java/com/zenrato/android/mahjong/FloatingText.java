package com.zenrato.android.mahjong;

/**
 * A single floating text item; grows for six frames, dims, then fades out.
 */
final class FloatingText {

	final FloatingTextLayer owner;

	public FloatingText(FloatingTextLayer owner, String text) {
		this.owner = owner;
		this.bounds = new Rectangle();
		fadeAlpha = 255;
		dimAlpha = 255;
		sizeStep = 0;
		frame = 0;
		this.text = text;
	}

	/**
	 * Returns true once the item should be removed. Frames 0-5 grow sizeStep to 6, frames 36-41 dim,
	 * frames 100-108 fade, and frame 109 ends it.
	 */
	public final boolean advance() {
		if (frame < 6) {
			this.owner.invalidateAll();
			sizeStep++;
			owner.layoutItems();
			owner.invalidateAll();
		}
		else if (frame >= 6 + 30 && frame < 6 + 30 + 6) {
			if (owner.view.app.gameController.gameSpeed != 0) {
				// Frame 36 gives 233 and frame 41 gives 128.
				dimAlpha = 128 + 127 * (6 + 30 + 6 - 1 - frame) / 6;
				owner.view.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
		else if (frame >= 6 + 61 + 42) {
			owner.view.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
			return true;
		}
		else if (frame >= 100) {
			// Frame 100 gives 229 and frame 108 gives 25. The frame 109 branch must stay above
			// this one.
			fadeAlpha = 255 * (109 - frame) / 10;
			owner.view.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		frame++;
		return false;
	}

	public final int getAlpha()
	{
		// Example: 128 * 229 / 255 = 114.
		return fadeAlpha * dimAlpha / 255;
	}
	
	public Rectangle bounds;
	private int fadeAlpha;
	private int dimAlpha;
	public int sizeStep;
	public int frame;
	public String text;
}
