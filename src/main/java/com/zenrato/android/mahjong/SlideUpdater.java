package com.zenrato.android.mahjong;

final class SlideUpdater implements Runnable {
	final GameScreen owner;

	SlideUpdater(GameScreen owner2) {
		this.owner = owner2;
	}

	@Override
	public final void run() {
		int templateHeight;
		int templateWidth;
		// Bit 0 of sizeFlags picks the alternate width and height.
		if ((this.owner.sizeFlags & 1) != 0) {
			templateHeight = this.owner.altHeight;
		} else {
			templateHeight = this.owner.baseHeight;
		}
		if ((this.owner.sizeFlags & 1) != 0) {
			templateWidth = this.owner.altWidth;
		} else {
			templateWidth = this.owner.baseWidth;
		}
		this.owner.backCanvas.fillPixels(CanvasPainter.toArgb(0, 0, 0, 0), this.owner.position.x, this.owner.position.y, templateWidth, templateHeight);
		// Odd and even frames alternate between the flipped and normal bitmaps.
		this.owner.canvas.drawImage((this.owner.frameCounter & 1) != 0 ? this.owner.flippedBitmap : this.owner.normalBitmap, this.owner.position.x, this.owner.position.y);
		this.owner.shadowCanvas.drawImage((this.owner.frameCounter & 1) != 0 ? this.owner.shadowFlippedBitmap : this.owner.shadowNormalBitmap, this.owner.origin.x, this.owner.origin.y);
		// The invalidated area is one scale unit wider and taller than the box.
		this.owner.invalidateRect(this.owner.position.x, this.owner.position.y, this.owner.position.x + templateWidth + this.owner.app.activityTracker.scale, this.owner.position.y + templateHeight + this.owner.app.activityTracker.scale);
		this.owner.flushDirty();
		this.owner.frameCounter++;
	}
}
