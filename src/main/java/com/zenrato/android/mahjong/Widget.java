/*
 * Base class for the widgets stacked in the screens array of MainLayout; subclasses override its
 * no-op hooks for drawing, input, soft keys, modality and ad layout flags. MainLayout.setScreen
 * sets parent and index, and setRect and requestRedraw mark dirty areas through them, so neither
 * works before the widget is installed. handlePointer gives subclasses that fill cells press, drag
 * and release tracking: pressing a cell highlights it, and releasing while it is still highlighted
 * calls onItemChanged with its index.
 */
package com.zenrato.android.mahjong;

import android.view.MotionEvent;

/**
 * UIウィジットの実装基盤クラス
 */
public class Widget {
	////// フィールド //////
	/* 親ビュー */
	public MainLayout parent;
	
	/* ウィジット番号 */
	public int index;
	
	/* 選択肢項目欄 */
	public Rectangle[] cells = null;
	
	/* 押下中の選択肢項目欄 */
	public int pressedCell = -1;
	
	/* 選択カーソル位置 */
	public int hoveredCell = -1;
	
	/* ランタイム */
	protected MJIApp app;
	
	
	////// メソッド //////
	/* コンストラクタ */
	public Widget(MJIApp app){
		this.app = app;
	}
	
	/* 差し替えで外された時の処理 */
	public void onRemoved() {}
	
	/* フリック処理 */
	public boolean onFling(int y, float velocityX, float velocityY) {
		return false;
	}
	
	/* タッチイベント処理 */
	public boolean onTouch(int type, int x, int y) { return false; }
	
	/* 描画 */
	public void render(CanvasPainter gfx) {}
	
	/* 項目取得 */
	public StringKey getSoftKey(int index){ return null; }
	
	/* アイテム変更イベント */
	public void onItemChanged(int index) {}
	
	/* ラベル表示対象か否か */
	public boolean hasSoftKeys(){ return false; }
	
	/* 定期更新 */
	public void update() {}
	
	/* 矩形設定 */
	public final void setRect( int x, int y, int width, int height ){
		// Reports the area with the widget's own slot, so the parent ignores it when a modal
		// widget sits in a higher slot.
		this.parent.addDirtyRect(index, x, y, width, height);
	}
	
	/* ソフトキー押下 */
	public void onSoftKey( int key ){}
	
	/* キー押下 */
	public boolean onKey( int key ){ return false; }
	
	/* 戻るキー押下 */
	public boolean onBack( int key ){ return false; }
	
	/* キー解放 */
	public boolean onKeyUp( int key ){ return false; }
	
	/* セルラベル返却 */
	public TextLabel getLabel( int index ){
		StringKey cell = getSoftKey(index);
		if( cell == null ){
			return null;
		}
		// Turns the soft key into its localized string.
		return new TextLabel( app.localeSettings.getString(cell) );
	}
	
	/* モーダルウィジットか否か */
	public boolean isModal(){ return false; }
	
	/* アプリ下部の広告配置設定 */
	public int getLayoutFlags(){ return 0; }
	
	/* 再描画要求 */
	public final void requestRedraw() {
		// Marks the whole canvas dirty, not just this widget's area.
		parent.invalidateRegion(index);
	}
	
	/* 盤面領域の高さ取得 */
	public final int getScaledHeight() {
		// 364 units is the height of the game layer below the 36-unit strip.
		return app.activityTracker.scale * 364;
	}
	
	/* ポインタイベント処理 */
	public final boolean handlePointer( int event, int x, int y ){
		// Without cells, no pointer state is tracked and the event is reported as unhandled.
		if( cells == null ){
			return false;
		}
		int sysScale;
		
		switch( event ){
		case MotionEvent.ACTION_UP:
			/* 項目の押下と判定 */
			if( hoveredCell >= 0 ){ onItemChanged(hoveredCell); hoveredCell = -1; requestRedraw(); }
			if( pressedCell < 0 ){
				return false;
			}pressedCell = -1;
			return true;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			hoveredCell = -1;
			pressedCell = -1;
			requestRedraw();
			return false;
		case MotionEvent.ACTION_MOVE:
			/* 押下中の項目がなければ無視 */
			if( pressedCell < 0 ){
				return false;
			}
		// A press, any other event type, and a move while a cell is held fall through to the hit
		// test.
		default:;
		}
		
		/* バウンディングボックス設定 */
		int hit = -1;
		
		// The held cell is tested first with slack, so its highlight survives a drift of up to 5
		// units past its edges.
		if( pressedCell >= 0 ){
			Rectangle cell = cells[pressedCell];
			
			if( cell != null ){
				int dx = cell.x;
				int dy = cell.y;
				sysScale = app.activityTracker.scale;
				// A pressed cell gets 5 units of slack on each side; at scale 2 a 40 by 40 cell
				// tests as 60 by 60.
				int left = dx - sysScale * 5;
				int right = dx + cell.width + sysScale * 5;
				int top = dy - sysScale * 5;
				int bottom = dy + cell.height + sysScale * 5;
				
				if( x >= left && x < right && y >= top && y < bottom ){
					hit = pressedCell;
				}
			}
		}
		/* ヒット判定 */
		if( hit < 0 ){
			// Otherwise the first cell containing the point wins; null cells are skipped.
			for( int i = 0; i < cells.length; i++ ){
				Rectangle cell = cells[i];
				
				if( cell != null ){
					int dx = cell.x;
					int dy = cell.y;
					if( x >= dx && x < dx + cell.width && y >= dy && y < dy + cell.height ){
						hit = i;
						break;
					}
				}
			}
		}
		
		/* ヒットしていれば押下項目とみなす */
		boolean redraw = false;
		int before = hoveredCell;
		
		// A press sets both fields to the hit, or to -1. A move highlights only while the finger
		// is over the held cell. Other events change neither field.
		if( event == MotionEvent.ACTION_DOWN ){
			pressedCell = hit;
			hoveredCell = hit;
		}else if( event == MotionEvent.ACTION_MOVE ){
			if( pressedCell == hit ){
				hoveredCell = hit;
			}else{
				hoveredCell = -1;
			}
		}
		if( hoveredCell != before ){
			redraw = true;
		}
		if( redraw ){
			requestRedraw();
		}
		
		// Returns whether a press is still being tracked.
		return pressedCell >= 0;
	}
}
