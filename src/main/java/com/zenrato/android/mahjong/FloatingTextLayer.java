/*
 * Keeps up to five FloatingText labels stacked above an origin point and paints them for a
 * MainButtons view. addItem drops the oldest label once there are five, lays out the stack and
 * marks the old and new areas for repaint through view.setRect. removeExpired steps every label
 * one frame and removes those whose advance reports them done. drawItems renders each label into a
 * fresh transparent bitmap and draws it at its laid-out bounds with the label's alpha. All list
 * access is synchronized on the list, so these operations never interleave.
 */
package com.zenrato.android.mahjong;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stack of up to five floating text labels that grow in, dim and fade out.
 */
public final class FloatingTextLayer {

	final MainButtons view;
	
	public FloatingTextLayer(MainButtons view, int x, int y) {
		this.view = view;
		originX = x;
		originY = y;
		items = new ArrayList<FloatingText>(5);
		// Indexed by an item's sizeStep. Only 0 to 6 are reached, because growth stops after six
		// frames.
		stepSizes = new int[] {3,6,8,10,12,14,13,12};
	}
	
	public final void clearAll()
	{
		// Repaints each label's area before the list is emptied so no stale label remains on
		// screen.
		synchronized(this.items)
		{
			for( FloatingText ft : items )
				view.setRect(ft.bounds.x, ft.bounds.y, ft.bounds.width, ft.bounds.height);
			
			items.clear();	
		}
	}
	
	public final void setOrigin(int x, int y) {
		originX = x;
		originY = y;
		// The new layout moves every label's bounds to follow the new origin.
		layoutItems();
	}

	public final void drawItems(CanvasPainter painter) {
		int scale = view.app.activityTracker.scale;
		
		synchronized(items)
		{
			CanvasPainter texts =  TextDrawer.getRenderer(view.app);
			FloatingText ft;
			for (int i = 0; i < items.size(); i++) {
				ft = items.get(i);
				Rectangle bounds = ft.bounds;
				BitmapHolder bitmap = BitmapHolder.createTransparent(bounds.width, bounds.height);
				if(bitmap == null) break;
				texts.setTargetBitmap(bitmap);

				// Example: scale 2 and sizeStep 6 give font size 26 and corner radius 8.
				int fontSize = stepSizes[ft.sizeStep] * scale;
				int roundness = fontSize / 3;
				
				// Drawing order: a translucent black outline offset by scale as a shadow, the
				// palette gradient fill, a black outline, then the text inset by 4 and 2 scale
				// units.
				texts.setColorArgb(0, 0, 0, 128);
				texts.strokeRoundRect(scale, scale, bounds.width - 3 * scale / 2,
						bounds.height - 3 * scale / 2, roundness, roundness, scale);

				texts.fillGradient(0, 0, 0, bounds.height, MainButtons.palette);
				texts.fillRoundRect(scale / 2, scale / 2, bounds.width - 3 * scale / 2,
						bounds.height - 3 * scale / 2, roundness, roundness);
				texts.clearShader();
				texts.setColorRgb(0, 0, 0);
				texts.strokeRoundRect(scale / 2, scale / 2, 
						bounds.width - 3 * scale / 2, bounds.height - 3 * scale / 2, roundness, roundness, scale);
				texts.drawText(ft.text, 4 * scale, 2 * scale, fontSize);
				// The label's combined fade and dim alpha is applied when the bitmap is copied
				// onto the view.
				bitmap.setAlpha(ft.getAlpha());
				painter.drawImage(bitmap, bounds.x, bounds.y);
				// The bitmap is freed after each draw; a new one is made every frame at the
				// current bounds size.
				bitmap.recycle();
			}			
		}

	}
	
	public final void addItem(String text)
	{
		FloatingText ft = new FloatingText(this, text);
		synchronized(items)
		{
			// Invalidating both before and after layout repaints the old and the new positions of
			// every label.
			invalidateAll();
			// The oldest label is at index 0, so it is the one dropped when a sixth arrives.
			if(items.size() >= 5) items.remove(0);
			items.add(ft);
			layoutItems();
			invalidateAll();
		}
	}
	
	public final void layoutItems()
	{
		int scale = view.app.activityTracker.scale;
		int y = originY;
		synchronized(items)
		{
			// The newest item sits at originY and each older one goes 16*scale higher. Example
			// with scale 2 and sizeStep 6: font 26, height 36, top at originY - 18.
			for( int i = items.size() - 1; i >= 0; i-- )
			{
				FloatingText ft = items.get(i);
				int fontSize = stepSizes[ft.sizeStep] * scale;
				int h = fontSize + scale * 5;
				int w = AppController.textWidthAtSize(fontSize, ft.text) + 9 * scale;
				int x = originX - w / 2;
				ft.bounds.x = x;
				ft.bounds.y = y - h / 2;
				ft.bounds.width = w;
				ft.bounds.height = h;
				y -= 16 * scale;
			}			
		}

	}
	
	public final void invalidateAll()
	{
		synchronized(this.items)
		{
			for( FloatingText ft : items )
				view.setRect(ft.bounds.x, ft.bounds.y, ft.bounds.width, ft.bounds.height);
		}
	}
	
	public final void removeExpired() {
		synchronized(items)
		{
			// Each call advances every label by one frame; removing through the iterator keeps the
			// loop valid while it deletes.
			for (Iterator<FloatingText> it = items.iterator(); it.hasNext(); ) {
				if(it.next().advance())
					it.remove();
			}			
		}

	}

	private int originX = 0;
	private int originY = 0;
	private ArrayList<FloatingText> items;
	// Text size multiplier for each growth step of an item
	private final int[] stepSizes;
}
