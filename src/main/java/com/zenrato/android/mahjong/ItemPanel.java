package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Panel of up to 11 fixed item slots. Item types: 0 button, 1 toggled check, 2 exclusive group
 * member, 3 choice. Flag bits: 1 pressed, 2 selected, 4 checked, 8 group boundary, 0x10 disabled.
 */
public class ItemPanel extends Widget
{
	public PanelItem items[];
	public Rectangle bounds;
	public int selectedIndex;
	public ItemPanel parent2;
	BitmapHolder snapshot;
	ScheduledTask timerHandle;
	int animFrames;
	boolean closeOnFinish;
	/**
	 * touchX of -1 means no touch gesture is active. pressedIndex is the item the press landed on.
	 */
	private int touchX, touchY, pressedIndex;
	private boolean hasDropdown;
	private OptionList popup;

	public ItemPanel(MJIApp app)
	{
		super(app);
		this.items = new PanelItem[11];
		this.bounds = new Rectangle();
		this.touchX = -1;
		this.pressedIndex = -1;
		this.hasDropdown = false;
		this.snapshot = null;
		this.closeOnFinish = false;
		this.animFrames = 0;
		this.timerHandle = null;
		this.popup = null;
		this.selectedIndex = -1;
	}

	/**
	 * Adds a labeled clickable button at the given position/size, with an
	 * optional cell-specific label.
	 * @param n cell index
	 * @param bx x coordinate
	 * @param by y coordinate
	 * @param w width
	 * @param h height
	 * @param label string key for cell-specific label
	 * @return true on success
	 */
	public final boolean addButton(int n, int bx, int by, int w, int h, StringKey label)
	{
		PanelItem item;
		if (n < 0 || n >= 11)
			return false;
		// Replaces any item already in slot n, with flags reset to 0.
		item = items[n] = new PanelItem(this);
		item.bounds.x = bx;
		item.bounds.y = by;
		item.bounds.width = w;
		item.bounds.height = h;
		item.type = 0;  // BUTTON
		item.label = app.localeSettings.getString(label);
		item.icon = null;
		return true;
	}

	@Override
	public void onRemoved() {
		if (snapshot != null) {
			snapshot.recycle();
			snapshot = null;
		}
		if (timerHandle != null) {
			app.lifecycleManager.cancelTask(timerHandle);
			timerHandle = null;
		}
		animFrames = 0;
	}

	public void onItemSelected(int n) {}

	/**
	 * Sets the option value of choice item n and closes the option list.
	 * @param n cell index
	 * @param value option index (0-based, negative = no change)
	 */
	public final void setItemValue(int n, int value)
	{
		if (value >= 0)
			items[n].selection = value;
		// The option list closes even when value is negative.
		popup = null;
		requestRedraw();
	}

	/**
	 * Sets the position/size of the panel.
	 * @param bx x coordinate
	 * @param by y coordinate
	 * @param w width (negative = no change)
	 * @param h height (negative = no change)
	 */
	public final void setBounds(int bx, int by, int w, int h)
	{
		bounds.x = bx;
		bounds.y = by;
		if (w >= 0)
			bounds.width = w;
		if (h >= 0)
			bounds.height = h;
	}

	@Override
	public void render(CanvasPainter g)
	{
		if (animFrames > 0)
		{
			final int sw = snapshot.getWidth();
			final int sh = snapshot.getHeight();
			int x = bounds.x;
			int y = bounds.y;
			// n grows as the panel gets further from fully shown. Opening runs n = 5..1 and
			// closing runs n = 1..5. At n=5 the scale is 275/300 ≈ 0.92 and alpha is 42; at n=1
			// they are ≈ 0.997 and 212.
			int n = closeOnFinish ? 6-animFrames : animFrames;
			float scale = (300.0f - n*n) / 300.0f;
			int w = (int)(sw * scale);
			int h = (int)(sh * scale);
			x += (snapshot.getWidth() - w)/2;
			y += (snapshot.getHeight() - h)/2;
			g.disableFilterBitmap();
			snapshot.setAlpha((6-n)*255/6);
			g.drawImageSized(snapshot,x,y,w,h,snapshot.getWidth(),snapshot.getHeight());
			g.enableFilterBitmap();
		}
		else
		{
			final int s = this.app.activityTracker.scale;
			g.setColor(CanvasPainter.toArgb(0,0,0,128));
			// Translucent shadow 5 units right and below. The three fills then leave a darker
			// right and bottom edge and a 1-pixel light edge.
			g.fillRect(bounds.x + bounds.width, bounds.y + s*5,s*5,bounds.height);
			g.fillRect(bounds.x + s*5,bounds.y + bounds.height,bounds.width-s*5,s*5);
			g.setColor(CanvasPainter.toRgb(128,128,128));
			g.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);
			g.setColor(CanvasPainter.toRgb(192,192,192));
			g.fillRect(bounds.x,bounds.y,bounds.width-1,bounds.height-1);
			g.setColor(CanvasPainter.toRgb(160,160,160));
			g.fillRect(bounds.x+1,bounds.y+1,bounds.width-2,bounds.height-2);
			for (int i = 0; i < 11; i++)
				if (items[i] != null)
					items[i].draw(g);
			// Subclass drawing sits above the items, and an open option list sits above both.
			drawOverlay(g);
			if (popup != null)
				popup.render(g);
		}
	}

	/**
	 * Captures the panel into a bitmap and starts a scale and fade
	 * animation, either opening or closing the panel.
	 * @param closing true to animate closing, false to animate opening
	 * */
	public final void startTransition(boolean closing)
	{
		final int s = this.app.activityTracker.scale;
		if (snapshot != null)
			snapshot.recycle();
		// Sized to include the 5-unit shadow. If no bitmap is created, no animation is started.
		snapshot = BitmapHolder.createTransparent(bounds.width + s*5,bounds.height + s*5);
		if (snapshot != null)
		{
			CanvasPainter g = TextDrawer.getRenderer(app);
			g.setTargetBitmap(snapshot);
			// Must run before animFrames is set, so render takes the static branch; the
			// translation puts the panel at the bitmap origin.
			g.translate(-bounds.x,-bounds.y);
			render(g);
			g.translate(bounds.x,bounds.y);
			animFrames = 5;
			closeOnFinish = closing;
			if (timerHandle != null) {
				app.lifecycleManager.cancelTask(timerHandle);
				timerHandle = null;
			}
			// Repeats every 33 ms. The scale is passed as the shadow step.
			timerHandle = app.lifecycleManager.scheduleTask(new AnimationCallback(this,s),33,true);
		}
	}

	@Override
	public boolean onTouch(int action, int x, int y)
	{
		// While an option list is open, it receives every touch.
		if (popup != null)
		{
			popup.onTouch(action,x,y);
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchX = x;
			touchY = y;
			int n;
			// Searches from the highest slot, so a later slot wins where items overlap. Flags 3
			// mark the item both pressed and selected.
			for (n = this.items.length-1; n >= 0; n--) {
				PanelItem item = this.items[n];
				if (item != null)
				{
					Rectangle r = item.bounds;
					int bx = this.bounds.x + r.x;
					int by = this.bounds.y + r.y;
					if (x>=bx && x<bx + r.width && y >= by && y<by + r.height)
					{
						if (selectedIndex >= 0)
						{
							items[selectedIndex].flags &= ~2;
							items[selectedIndex].redraw();
						}
						selectedIndex = n;
						pressedIndex = n;
						items[n].flags |= 3;
						items[n].redraw();
						break;
					}
					if (n < 0)
					{
						items[selectedIndex].flags &= ~2;
						items[selectedIndex].redraw();
						selectedIndex = -1;
						pressedIndex = -1;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchX >= 0)
			{
				// Activates only when the release is inside the item the press began on and that
				// item is still selected; key 54 is the activation key in onKey.
				if (pressedIndex >= 0 && pressedIndex == selectedIndex)
				{
					PanelItem item = this.items[pressedIndex];
					if (item != null)
					{
						Rectangle r = item.bounds;
						int bx = this.bounds.x + r.x;
						int by = this.bounds.y + r.y;
						if (x>=bx && x<bx + r.width && y >= by && y<by + r.height)
						{
							app.playKeySound();
							onKey(54);
						}
					}
				}
				if (selectedIndex >= 0)
				{
					items[selectedIndex].flags &= ~3;
					items[selectedIndex].redraw();
					selectedIndex = -1;
				}
				touchX = -1;
				pressedIndex = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchX >= 0 && pressedIndex >= 0)
			{
				PanelItem item = this.items[pressedIndex];
				Rectangle r = item.bounds;
				int bx = this.bounds.x + r.x;
				int by = this.bounds.y + r.y;
				// Moving off the pressed item deselects it; moving back onto it selects it again.
				if (selectedIndex >= 0 && (x < bx || x >= bx+r.width || y < by || y >= by+r.height))
				{
					items[selectedIndex].flags &= ~3;
					items[selectedIndex].redraw();
					selectedIndex = -1;
				}
				else if (selectedIndex != pressedIndex)
				{
					if (x>=bx && x<bx + r.width && y >= by && y<by + r.height)
					{
						if (selectedIndex >= 0)
						{
							items[selectedIndex].flags &= ~3;
							items[selectedIndex].redraw();
						}
						selectedIndex = pressedIndex;
						items[selectedIndex].flags |= 3;
						items[selectedIndex].redraw();
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touchX = -1;
			pressedIndex = -1;
			if (selectedIndex >= 0)
			{
				items[selectedIndex].flags &= ~3;
				items[selectedIndex].redraw();
				selectedIndex = -1;
			}
			break;
		}
		return true;
	}

	public final int getItemValue(int n)
	{
		// For a choice item, returns its option index. Otherwise, searches backwards past empty
		// slots and unflagged type-2 items to the start of the group. It then returns the first
		// later item with flag 4, or -1 on reaching a flag-8 item or the end. Flag 4 is tested
		// first.
		if (items[n].type != 3)
		{
			int i;
			for (i = n-1; i >= 0; i--)
			{
				if (!(items[i] == null || items[i].type == 2 && (items[i].flags & 8) == 0))
					break;
			}
			for (i++; i < 11; i++)
			{
				if (items[i] == null)
					continue;
				if ((items[i].flags & 4) != 0)
					return i;
				if ((items[i].flags & 8) != 0)
					return -1;
			}
			return -1;
		}
		return items[n].selection;
	}

	/**
	 * Adds an enumerated choice at the given position/size, with an optional
	 * cell-specific label.
	 * @param n cell index
	 * @param bx x coordinate
	 * @param by y coordinate
	 * @param w width
	 * @param h height
	 * @param label string key for cell-specific label
	 * @param options string keys of the available options
	 * @param index initially selected option
	 * @return true on success
	 */
	public final boolean addChoice(int n, int bx, int by, int w, int h, StringKey label, StringKey options[], int index)
	{
		PanelItem item;
		if (n < 0 || n >= 11)
			return false;
		item = items[n] = new PanelItem(this);
		item.bounds.x = bx;
		item.bounds.y = by;
		item.bounds.width = w;
		item.bounds.height = h;
		item.type = 3;  // CHOICE
		item.label = app.localeSettings.getString(label);
		item.icon = null;
		item.selection = index;
		item.options = new String[options.length];
		for (int i = 0;i < options.length;++i)
			item.options[i] = app.localeSettings.getString(options[i]);
		// Once set, left and right keys no longer move between items.
		this.hasDropdown = true;
		return true;
	}

	public void onCancel() {}

	protected void drawOverlay(CanvasPainter g) {}

	@Override
	public boolean onKey(int key)
	{
		// Keys 4 and 17 cancel, 54 activates, 20 and 19 move to the next and previous item, and 21
		// and 22 step a choice.
		if (popup != null)
			popup.onKey(key);
		else if (key == KeyEvent.KEYCODE_BACK || key == 17)
			onCancel();
		else {
			int step = -1;
			boolean nextItem = false, activate = false;
			switch (key) {
			case 54:
				activate = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				nextItem = true;
				step = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				nextItem = true;
				step = -1;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (selectedIndex >= 0)
				{
					final PanelItem item = items[selectedIndex];
					if (item.type == 3)
					{
						// selected item is a choice -- change its option
						if (key == KeyEvent.KEYCODE_DPAD_LEFT)
						{
							// Steps wrap: left from 0 goes to the last option. With 3 options,
							// right from 2 goes to 0.
							if (item.selection == 0)
								item.selection = item.options.length-1;
							else
								item.selection--;
						}
						else
							item.selection = (item.selection+1)%item.options.length;
						item.redraw();
						return true;
					}
				}
				if (!hasDropdown) {
					// panel has no choice items --
					// treat as NEXT or PREV
					nextItem = true;
					step = key == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
				}
				break;
			}
			if (nextItem) {
				int x = selectedIndex;
				int n;
				// skip over any empty button positions
				for (n = 11; n > 0; n--) {
					x = x + step;
					if (x < 0)
						x = 10;
					else if (x >= 11)
						x = 0;
					if (this.items[x] != null)
						break;
				}
				if (n > 0 && selectedIndex != x)
				{
					if (selectedIndex >= 0)
					{
						items[selectedIndex].flags &= ~2;
						items[selectedIndex].redraw();
					}
					selectedIndex = x;
					items[x].flags |= 2;
					items[x].redraw();
				}
				return true;
			} else if (selectedIndex >= 0) {
				// Disabled items ignore activation.
				if ((items[selectedIndex].flags & 0x10) == 0)
				{
					if (activate)
					{
						switch (items[selectedIndex].type) {
						case 1:
							// toggle the checked flag
							items[selectedIndex].flags = items[selectedIndex].flags ^ 4;
							items[selectedIndex].redraw();
							break;
						case 2: { // BINARY
							/* set the current item in a set of mutually-exclusive
							 * toggle items, and clear all other items in the set */
							int x = getItemValue(selectedIndex);
							if (x >= 0)
							{
								items[x].flags &= ~4;
								items[x].redraw();
							}
							items[selectedIndex].flags |= 4;
							items[selectedIndex].redraw();
							break;
						  }
						case 3: { // CHOICE
							// show the option dropdown menu
							PanelItem item = items[selectedIndex];
							Rectangle area = new Rectangle(item.bounds.x+bounds.x,item.bounds.y+bounds.y,item.bounds.width,item.bounds.height);
							popup = new OptionList(this,selectedIndex,area,item.options,item.selection);
							requestRedraw();
						  }
							break;
						default:  // BUTTON
							break;
						}  // switch
						// Called for every activated type, including a choice whose list was just
						// opened.
						onItemSelected(selectedIndex);
					}
				}
			}
		}
		return true;
	}

	@Override
	public void update()
	{
		if (popup != null)
			popup.update();
	}
}  // end class ItemPanel
