/*
 * Draws one frame of a two-image sprite at position, with its shadow at shadowPosition. Each call
 * clears the box on effectLayer and picks the flipped or normal bitmap by frameCounter parity. It
 * then marks the box plus one unit dirty, flushes, and bumps frameCounter so the next call shows
 * the other image.
 */
package com.zenrato.android.mahjong;

final class SlideUpdater implements Runnable {
	final GameScreen owner;

	SlideUpdater(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int boxHeight;
		int boxWidth;
		// Bit 0 of sizeFlags selects the alternate box size.
		if ((this.owner.sizeFlags & 1) != 0) {
			boxHeight = this.owner.altHeight;
		} else {
			boxHeight = this.owner.baseHeight;
		}
		if ((this.owner.sizeFlags & 1) != 0) {
			boxWidth = this.owner.altWidth;
		} else {
			boxWidth = this.owner.baseWidth;
		}
		this.owner.effectLayer.fillPixels(CanvasPainter.toArgb(0, 0, 0, 0), this.owner.position.x, this.owner.position.y, boxWidth, boxHeight);
		this.owner.canvas.drawImage((this.owner.frameCounter & 1) != 0 ? this.owner.flippedBitmap : this.owner.normalBitmap, this.owner.position.x, this.owner.position.y);
		this.owner.shadowCanvas.drawImage((this.owner.frameCounter & 1) != 0 ? this.owner.shadowFlippedBitmap : this.owner.shadowNormalBitmap, this.owner.shadowPosition.x, this.owner.shadowPosition.y);
		this.owner.invalidateRect(this.owner.position.x, this.owner.position.y, this.owner.position.x + boxWidth + this.owner.app.activityTracker.scale, this.owner.position.y + boxHeight + this.owner.app.activityTracker.scale);
		this.owner.flushDirty();
		this.owner.frameCounter++;
	}
}
