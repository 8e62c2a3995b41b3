/*
 * Popup listing the choices for one slot of an ItemPanel host. The constructor stacks one 50 by 30
 * unit rectangle per label at the right edge of bounds, centred vertically on it and kept within
 * the board height. render dims the host's area with a backdrop that darkens over five update
 * calls, then draws the slot's caption and each choice, lighter for the pressed item and the
 * current value. Lifting the finger inside the item that was pressed sends that index to
 * host.setItemValue. A release after a press outside every item, or the back key, sends -1.
 */
package com.zenrato.android.mahjong;

import android.view.KeyEvent;
import android.view.MotionEvent;

/*
 * 選択肢一覧表示ウィジット
 */
public final class OptionList extends Widget {
	
	////// フィールド //////
	/* 矩形 */
	private Rectangle bounds;
	
	/* ホスト */
	private ItemPanel host;
	
	/* 項目番号 */
	private int slot;
	
	/* 選択肢項目一覧 */
	private String[] labels;
	
	/* 選択項目番号 */
	private int current;
	
	/* 個々の項目の矩形 */
	private Rectangle[] items;
	
	/* 現在選択中の項目 */
	private int selected = -1;
	
	/* タッチ座標 */
	private int touchX = -1;
	private int touchY;
	
	/* 押した項目 */
	private int pressed = -1;
	
	/* 半透明効果率 */
	private int framesLeft = 5;
	
	
	////// 定数 //////
	/* 幅・高さ */
	private int itemWidth;
	/**
	 * Both are set from the device scale in the constructor, which is why they are instance
	 * fields.
	 */
	private int itemHeight;
	
	
	////// メソッド //////
	/*
	 * コンストラクタ
	 * 
	 * @param	host	ホスト
	 * @param	slot	項目番号
	 * @param	bounds	矩形
	 * @param	labels	選択肢項目一覧
	 * @param	current	現在選択中の項目番号
	 */
	public OptionList(ItemPanel host, int slot, Rectangle bounds, String[] labels, int current) {
		super(host.app);
		
		/* 定数初期化 */
		int unitSize = app.activityTracker.scale;
		this.itemWidth	= 50 * unitSize;
		this.itemHeight	= 30 * unitSize;
		
		/* インスタンス初期化 */
		this.host		= host;
		this.bounds		= bounds;
		this.slot		= slot;
		this.labels		= labels;
		this.current	= current;
		
		this.items = new Rectangle[labels.length];
		
		// The items sit one unit in from the right edge of bounds.
		int x = bounds.x + bounds.width - itemWidth - unitSize;
		// Example: bounds y 100 and height 30 with three 30-unit items gives y = 100 + 15 - 45 =
		// 70, so the list spans 70 to 160, centred on the row.
		int y = bounds.y + bounds.height / 2 - this.itemHeight * labels.length / 2;
		
		// Clamped to the top edge, or moved up so the last item ends exactly at the board's scaled
		// height.
		if( y < 0 ){
			y = 0;
		}else if( y + this.itemHeight * labels.length >= app.gameController.view.getScaledHeight() ){
			y = app.gameController.view.getScaledHeight() - this.itemHeight * labels.length;
		}
		
		for( int i = 0; i < labels.length; i++ ){
			items[i] = new Rectangle( x, y, itemWidth, itemHeight );
			y += itemHeight;
		}
	}
	
	/*
	 * 描画
	 * 
	 * @param	gfx	グラフィック
	 */
	@Override
	public final void render(CanvasPainter gfx) {
		int sysScale = app.activityTracker.scale;
		
		/* 背景 */
		gfx.setColorArgb(0, 0, 0, 25*(5-framesLeft) );
		// Alpha rises from 0 in steps of 25, up to 125, as update counts framesLeft down from 5,
		// so the whole host area darkens gradually.
		gfx.fillRect(host.bounds.x, host.bounds.y, host.bounds.width, host.bounds.height);
		gfx.setColorRgb(225, 225, 225);
		gfx.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
		
		/* ラベル */
		TextDrawer.drawTextAligned(gfx, this.bounds.x + sysScale, this.bounds.y + this.bounds.height / 2, host.items[this.slot].label, CanvasPainter.toRgb(16,16,16), 0, 4, 0);
		
		/* 各項目 */
		for( int i = 0; i < items.length; i++ ){
			Rectangle dst = items[i];
			int x = dst.x;
			int y = dst.y;
			boolean selected = this.selected == i;
			
			/* 影 */
			gfx.setColor(selected ? CanvasPainter.toRgb(184,184,184) : CanvasPainter.toRgb(136,136,136));
			gfx.fillRect(x, y, dst.width, dst.height);
			
			/* メイン */
			int gray = selected ? 255 : i == this.current ? 240 : 192;
			int[] gradient = {CanvasPainter.toRgb(gray,gray,gray),CanvasPainter.toRgb(gray-48,gray-48,gray-48)};
			gfx.fillGradient( 0, y, 0, y + dst.height, gradient );
			// The fill is inset by one unit, so the darker rectangle drawn first shows as a
			// border; the shader is cleared so later fills are flat again.
			gfx.fillRect( x + sysScale, y + sysScale, dst.width - sysScale * 2, dst.height - sysScale * 2 );
			gfx.clearShader();
			
			/* ラベル */
			TextDrawer.drawTextAligned(gfx, dst.x + dst.width / 2, dst.y + dst.height / 2, labels[i], CanvasPainter.toRgb(0,0,0), 0, 5, 0);
		}
	}
	
	/*
	 * タッチ入力時イベント処理
	 * 
	 * @param	event	イベント種別
	 * @param	x		X座標
	 * @param	y		Y座標
	 * 
	 * @return	イベント処理有無
	 */
	@Override
	public final boolean onTouch(int event, int x, int y) {
		switch (event) {
		case MotionEvent.ACTION_DOWN:
			// A press outside every item leaves pressed at its value from the last release,
			// normally -1, and the next release then closes the list with -1.
			touchX = x; touchY = y;
			
			int i;
			for( i = items.length - 1; i >= 0; i-- ){
				Rectangle dst = items[i];
				int x2 = dst.x;
				int y2 = dst.y;
				
				if( x >= x2  &&  x < x2 + dst.width  &&  y >= y2  &&  y < y2 + dst.height ){
					selected = i;
					pressed = i;
					host.requestRedraw();
					return true;
				}
				if( i < 0 ){
					selected = -1;
					pressed = -1;
					host.requestRedraw();
				}
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// touchX doubles as the marker for a touch in progress: move and release events are
			// ignored while it is -1.
			if( touchX < 0 ){
				return true;
			}
			
			// Only the pressed item matters. Leaving it clears the highlight, re-entering it
			// restores the highlight, and any other move returns without a redraw.
			if( pressed >= 0 ){
				Rectangle dst = items[pressed];
				int dx = dst.x;
				int dy = dst.y;
				
				if( selected >= 0 && (x < dx || x >= dx + dst.width || y < dy || y >= dy + dst.height) ){
					selected = -1;
				}else if( selected != pressed && x >= dx && x < dx + dst.width && y >= dy && y < dy + dst.height ){
					selected = pressed;
				}else{
					return true;
				}
			}else{
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if( touchX < 0 ){
				return true;
			}
			
			// A choice counts only when the finger lifts inside the item it pressed and that item
			// is still highlighted.
			if( pressed >= 0 && pressed == selected ){
				Rectangle dst = items[pressed];
				int dx = dst.x;
				int dy = dst.y;
				
				if( x >= dx && x < dx + dst.width && y >= dy && y < dy + dst.height ){
					app.playKeySound();
					host.setItemValue(slot, pressed);
					return true;
				}
			}
			// A press that started outside every item cancels the list with -1.
			if( pressed < 0 ){
				host.setItemValue(slot, -1);
				return true;
			}
			// Releasing after dragging off the item resets the tracking and keeps the list open.
			selected = -1;
			touchX = -1;
			pressed = -1;
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			touchX = -1;
			pressed = -1;
			if( selected >= 0 ){
				selected = -1;
			}
			break;
		default:
			return true;
		}
		host.requestRedraw();
    	return true;
	}
	
	@Override
	public final boolean onKey( int key ) {
		// Both keys close the list with -1; every key is reported as handled.
		if( key == KeyEvent.KEYCODE_BACK  ||  key == 17 ){
			host.setItemValue(slot, -1);
		}
    	return true;
	}
	
	/*
	 * 定期更新
	 */
	@Override
	public final void update() {
		// Each update darkens the backdrop one step and marks the host's area dirty, five times in
		// all.
		if( framesLeft > 0 ){
			framesLeft--;
			host.setRect(host.bounds.x, host.bounds.y, host.bounds.width, host.bounds.height);
		}
	}
}
