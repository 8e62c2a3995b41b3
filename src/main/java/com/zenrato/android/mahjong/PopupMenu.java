/*
 * Shows a dropdown of the possible values for one row of RuleSettingsScreen. showFor builds one
 * button per value, skipping the header entry, places the list above the row or below it when
 * there is no room, and installs it in layout slot 16. Picking a button stores its index in
 * ruleSettings[row] and clears the slot. A touch that starts and ends outside the list, with a
 * 10-unit margin, closes it.
 */
package com.zenrato.android.mahjong;

import android.view.MotionEvent;

final class PopupMenu extends ItemPanel
{
	private boolean outsideTouch;
	private RuleSettingsScreen screen;
	private int row;

	public PopupMenu(MJIApp app)
	{
		super(app);
		this.outsideTouch = false;
	}

	private void closePopup()
	{
		this.app.gameController.layout.setScreenAt(16,null);
	}

	@Override
	public final void onItemSelected(int n)
	{
		// Button n shows values[n+1] (entry 0 is a header), but the stored value is n
		// itself, narrowed to a byte.
		screen.ruleSettings[row] = (byte)n;
		closePopup();
	}

	public final void showFor(RuleSettingsScreen screen, int i)
	{
		this.screen = screen;
		final int s = this.app.activityTracker.scale;
		row = i;
		StringKey[] values = screen.ruleValues[row];
		int y;
		// 1->0 because first element of values is header
		for (i = 0,y=1; i < values.length-1; ++i,y+=s*30)
			addButton(i, 1, y, s*90, s*30, values[i+1]);
		y++;
		// Screen y of the edited row. With s=1, selectedIndex 2 and no scroll, it is 140.
		i = (screen.selectedIndex*30+80)*s - screen.scrollOffset;
		// Three values give y=92, so the list top is 48. For selectedIndex 0 the row is at 80, top
		// would be -12, and the list opens at 110 instead.
		int top = i - y;
		if (top < 0)
		{
			// no room above the row: open below it
			top = i + s*30;
			if (top + y > screen.getScaledHeight())
				top = screen.getScaledHeight() - y;
		}
		this.setBounds(s*124,top,s*90 + 2, y);
		this.app.gameController.layout.setScreenAt(16,this);
	}

	@Override
	public final boolean onTouch(int action, int x, int y)
	{
		final int s = this.app.activityTracker.scale;
		if (action == MotionEvent.ACTION_DOWN)
		{
			if (x >= this.bounds.x - s*10 && x < this.bounds.x + this.bounds.width + s*10
					&& y >= this.bounds.y - s*10 && y < this.bounds.y + this.bounds.height + s*10)
				return super.onTouch(action,x,y);
			// A press outside is swallowed and remembered so the matching release can decide
			// whether to close.
			this.outsideTouch = true;
			return true;
		}
		else if (this.outsideTouch)
		{
			if (action == MotionEvent.ACTION_UP)
			{
				this.outsideTouch = false;
				if (!(x >= this.bounds.x - s*10 && x < this.bounds.x + this.bounds.width + s*10
						&& y >= this.bounds.y - s*10 && y < this.bounds.y + this.bounds.height + s*10))
					closePopup();
				return true;
			}
			// Every other event during an outside gesture is consumed and never reaches the
			// buttons.
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				this.outsideTouch = false;
				return true;
			default:
				return true;
			}
		}
		return super.onTouch(action,x,y);
	}

	@Override
	public final void onCancel() {
		closePopup();
	}

	@Override
	public final StringKey getSoftKey(int n) {
		return (n == 0) ? StringKey.softkey_cancel : null;
	}

	@Override
	public final boolean hasSoftKeys() { return true; }

	@Override
	public final void onSoftKey(int key) {
		if (key==0)
			closePopup();
	}
}  // end class PopupMenu
