/*
 * Holds one cell of an ItemPanel: its rectangle relative to the panel, a type, bit flags, and
 * label or option text. draw paints the cell in screen coordinates by adding the owner's origin,
 * and redraw invalidates that same screen rectangle through the owner. draw uses flag 1 for
 * pressed, 2 for selected, 0x10 for disabled and 0x20 to suppress the label shadow. ItemPanel also
 * uses flag 4 as the checked mark and flag 8 as a group boundary.
 */
package com.zenrato.android.mahjong;

final class PanelItem {
	final ItemPanel owner;
	Rectangle bounds;
	int type;
	int flags;
	String label;
	BitmapHolder icon;
	/**
	 * Index into options; drawSelector reads options[selection], so a choice cell needs it within
	 * range.
	 */
	int selection;
	String options[];

	PanelItem(ItemPanel owner) {
		this.owner = owner;
		bounds = new Rectangle();
		label = null;
		icon = null;
		flags = 0;
	}

	final void redraw()
	{
		owner.setRect(owner.bounds.x + bounds.x,owner.bounds.y + bounds.y,bounds.width,bounds.height);
	}

	final void draw(CanvasPainter g)
	{
		final int s = owner.app.activityTracker.scale;
		final boolean enabled = (flags & 0x10) == 0;
		final boolean pressed = (flags & 1) != 0;
		final boolean selected = (flags & 2) != 0;
		final int cellx = this.bounds.x + owner.bounds.x;
		final int celly = this.bounds.y + owner.bounds.y;
		int color;
		switch (this.type) {
		case 0: // BUTTON
			/* fill the panel area with a solid color (red if the cell
			 * is selected, or black otherwise) */
			if (selected)
				g.setColorRgb(255,0,0);
			else
				g.setColorRgb(0,0,0);
			g.fillRect(cellx,celly,bounds.width,bounds.height);
			if (!enabled)
				color = 128;
			else if (pressed)
				color = 144;
			else if (selected) // cell selected
				color = 255;
			else
				color = 224;
			// The shade runs from color down to color-72: an idle button goes from 224 to 152, a
			// disabled one from 128 to 56.
			g.fillGradient(0,celly+s,0,celly+bounds.height-s,new int[] {CanvasPainter.toRgb(color,color,color),CanvasPainter.toRgb(color-72,color-72,color-72)}); 
			// Insetting by s leaves the red or black fill visible as a one-unit outline.
			g.fillRect(cellx+s,celly+s,bounds.width-2*s,bounds.height-2*s);
			g.clearShader();
			if (icon != null)
				g.drawImage(icon, cellx + (bounds.width-icon.getWidth())/2, celly+1);
			if (label != null)
			{
				color = CanvasPainter.toRgb(0,0,0);
				int ctrx=cellx+bounds.width/2;
				int ctry=celly+bounds.height/2;
				int tsize = owner.app.lifecycleManager.measureTextWidth(1, label);
				boolean shadow;
				// The shadow is drawn only when flag 0x20 is clear, the label plus two units of
				// margin fits the width, and the cell is at least 18 units high.
				shadow = (flags & 0x20) == 0 && tsize+s*2 <= bounds.width && bounds.height >= s*18;
				TextDrawer.drawText(g, ctrx, ctry, label, color, color, (shadow)?1:0);
			}
			break;
		case 3: // CHOICE
			drawSelector(cellx,celly,g);
			break;
		default:
			break;
		}
		// The translucent blue press overlay covers every cell type, not just buttons.
		if (pressed)
		{
			g.setColorArgb(0,0,255,64);
			g.fillRect(cellx,celly,bounds.width,bounds.height);
		}
	}

	private void drawSelector(int x, int y, CanvasPainter g) {
		final int s = owner.app.activityTracker.scale;
		final boolean selected = (flags & 2) != 0;
		int x2, y2, n;
		// clear background
		g.setColor(selected ? CanvasPainter.toRgb(255,0,0) : CanvasPainter.toRgb(225,225,225));
		g.fillRect(x,y,bounds.width,bounds.height);
		y2 = (bounds.height-s*12)/2+y;  // vertically center a 12-unit text row
		// draw label
		if (label != null)
			TextDrawer.drawTextAligned(g, x+s,y2,label,
					(selected ? 0 : CanvasPainter.toRgb(16,16,16)),
					CanvasPainter.toRgb(255,255,255), 0, 0);
		// The option box is centred 26 units from the right edge and spans 50 units. With width
		// 200s it runs from x+149s to x+199s.
		x2 = x+bounds.width-s*26;
		// draw option value
		g.setColor(selected ? CanvasPainter.toRgb(184,184,184) : CanvasPainter.toRgb(136,136,136));
		g.fillRect(x2-s*25,y2-s,s*50,s*14);
		n = selected ? 240 : 192;
		g.fillGradient(0,y2,0,y2+s*12,new int[] {CanvasPainter.toRgb(n,n,n), CanvasPainter.toRgb(n-48,n-48,n-48) });
		g.fillRect(x2-s*24,y2,s*48,s*12);
		g.clearShader();
		if (selected)
		{
			// draw arrows for scrolling options
			TextDrawer.drawTextAligned(g, x2-s*24,y2,"<",
					CanvasPainter.toRgb(128,128,255), CanvasPainter.toRgb(192,192,255), 0, 0);
			TextDrawer.drawTextAligned(g, x2+s*24,y2,">",
					CanvasPainter.toRgb(128,128,255), CanvasPainter.toRgb(192,192,255), 2, 0);
			TextDrawer.drawTextAligned(g, x2,y2,options[selection],CanvasPainter.toRgb(0,0,0), CanvasPainter.toRgb(255,255,255), 1, 0);
		}
		else
			TextDrawer.drawTextAligned(g, x2,y2,options[selection],CanvasPainter.toRgb(32,32,32), CanvasPainter.toRgb(255,255,255), 1, 0);
	}
}  // end class PanelItem
