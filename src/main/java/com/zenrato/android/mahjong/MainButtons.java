/*
 * Shows short-lived floating texts at four fixed anchors that lie around the player's hand area,
 * one FloatingTextLayer per anchor. addText queues a string on one layer and update drops expired
 * entries. render draws all four layers, and reposition moves each layer back to its stored
 * anchor.
 */
package com.zenrato.android.mahjong;

public final class MainButtons extends Widget
{
	static final int[] palette = {CanvasPainter.toRgb(160,160,160), CanvasPainter.toRgb(255,255,255)};
	private FloatingTextLayer[] layers;
	private Point[] positions;

	public MainButtons(MJIApp app, GameScreen view)
	{
		super(app);
		this.layers = new FloatingTextLayer[4];
		final int s = app.activityTracker.scale;
		int y = view.handY;
		// The anchors lie around (s*120, s*110+handY): below at 80 units, right at 70, above at 74
		// and left at 70. The index n passed to addText picks one of them.
		positions = new Point[] { new Point(s*120,s*190+y), new Point(s*190,s*110+y), new Point(s*120,s*36+y), new Point(s*50,s*110+y) };
		for (int i = 0; i<4; ++i)
			layers[i] = new FloatingTextLayer(this,positions[i].x,positions[i].y);
	}

	@Override
	public final void render(CanvasPainter g)
	{
		for (int i = 0; i<4; ++i)
			layers[i].drawItems(g);
	}

	public final void addText(int n, String str)
	{
		layers[n].addItem(str);
	}

	public final void reposition()
	{
		for (int i = 0; i<4; ++i)
			layers[i].setOrigin(positions[i].x,positions[i].y);
	}

	@Override
	public final void update()
	{
		for (int i = 0; i<4; ++i)
			layers[i].removeExpired();
	}

	public final void clearTexts()
	{
		for (int i = 0; i<4; ++i)
			layers[i].clearAll();
	}
}
