/*
 * Loads two sets of eight frame images, four edges and four corners, each set with its own fill
 * colour, and draws a framed rectangle with frameB. draw forwards to drawFrame. drawFrame fills
 * the interior, places the corners at natural size, then stretches each edge image to span the gap
 * between its corners.
 */
package com.zenrato.android.mahjong;

/**
 * ゲーム画面の外枠を描画するクラス
 */
public final class WindowFrame {
	 /**
	  * 枠の画像セット
	  */
	 private SearchContext frameA;
	 private SearchContext frameB;
	 /**
	  * 基本のアプリケーションクラス
	  */
	 private MJIApp app;
	 /**
	  * コンストラクタ
	  * @param app
	  */
	 public WindowFrame(MJIApp app) {
		// Both sets use the same field roles, as drawFrame places them.
		this.frameA = new SearchContext(this);
		this.frameB = new SearchContext(this);
		this.app = app;
		// Each of the eight roles is filled from its own image key. Set A uses a white fill and
		// set B a dark brown fill.
		this.frameA.bottom = BitmapHolder.loadResource(app, ImageKey.frame_a_b);
		this.frameA.top = BitmapHolder.loadResource(app, ImageKey.frame_a_t);
		this.frameA.left = BitmapHolder.loadResource(app, ImageKey.frame_a_l);
		this.frameA.right = BitmapHolder.loadResource(app, ImageKey.frame_a_r);
		this.frameA.topLeft = BitmapHolder.loadResource(app, ImageKey.frame_a_lt);
		this.frameA.bottomLeft = BitmapHolder.loadResource(app, ImageKey.frame_a_lb);
		this.frameA.topRight = BitmapHolder.loadResource(app, ImageKey.frame_a_rt);
		this.frameA.bottomRight = BitmapHolder.loadResource(app, ImageKey.frame_a_rb);
		this.frameA.fillColor = CanvasPainter.toRgb(255, 255, 255);
		this.frameB.bottom = BitmapHolder.loadResource(app, ImageKey.frame_b_b);
		this.frameB.top = BitmapHolder.loadResource(app, ImageKey.frame_b_t);
		this.frameB.left = BitmapHolder.loadResource(app, ImageKey.frame_b_l);
		this.frameB.right = BitmapHolder.loadResource(app, ImageKey.frame_b_r);
		this.frameB.topLeft = BitmapHolder.loadResource(app, ImageKey.frame_b_lt);
		this.frameB.bottomLeft = BitmapHolder.loadResource(app, ImageKey.frame_b_lb);
		this.frameB.topRight = BitmapHolder.loadResource(app, ImageKey.frame_b_rt);
		this.frameB.bottomRight = BitmapHolder.loadResource(app, ImageKey.frame_b_rb);
		this.frameB.fillColor = CanvasPainter.toRgb(79, 49, 27);
	}
	 /**
	  * ゲームウィンドウ外のフレームを描画(通常の描画)
	  * @param g
	  * @param x
	  * @param y
	  * @param w
	  * @param h
	  */
	 private void drawFrame(CanvasPainter g, int x, int y, int w, int h) {
		 SearchContext win = this.frameB;
		 g.setColor(win.fillColor);
		 // The interior is filled first and reaches one pixel under each edge. Example: x = 0, w =
		 // 100 and edges 8 wide give a fill starting at 7 and 86 wide.
		 g.fillRect(
				 win.left.getWidth() + x - 1, win.top.getHeight() + y - 1,
				 w - win.left.getWidth() - win.right.getWidth() + 2, h -
				 win.top.getHeight() - win.bottom.getHeight() + 2);
		 // Corners are drawn unscaled, each flush with its own corner of the rectangle.
		 g.drawImage(win.topLeft, x, y);
		 g.drawImage(win.bottomLeft, x,
				 y + h - win.bottomLeft.getHeight());
		 g.drawImage(win.topRight,
				 x + w - win.topRight.getWidth(), y);
		 g.drawImage(
				 win.bottomRight, x + w - win.bottomRight.getWidth(),
				 y + h - win.bottomRight.getHeight());
		 // Edges are drawn after the corners and overlap each one by one pixel. Example: w = 100
		 // with corners 10 wide gives a top edge 82 wide starting at x + 9, stretched from the
		 // image's own width.
		 g.drawImageSized(
				 win.top, win.topLeft.getWidth() + x - 1, y,
				 w - win.topLeft.getWidth() - win.topRight.getWidth() + 2,
				 win.top.getHeight(), win.top.getWidth(),
				 win.top.getHeight());
		 g.drawImageSized(
				 win.bottom, win.bottomLeft.getWidth() + x - 1,
				 y + h - win.bottom.getHeight(),
				 w - win.bottomLeft.getWidth() - win.bottomRight.getWidth() + 2,
				 win.bottom.getHeight(),
				 win.bottom.getWidth(),
				 win.bottom.getHeight());
		 // The side edges stretch vertically by the same rule, keeping their own width and
		 // spanning h minus both corner heights plus 2.
		 g.drawImageSized(
				 win.left, x, win.topLeft.getHeight() + y - 1,
				 win.left.getWidth(),
				 h - win.topLeft.getHeight() - win.bottomLeft.getHeight() + 2,
				 win.left.getWidth(), win.left.getHeight());
		 g.drawImageSized(
				 win.right, x + w - win.right.getWidth(),
				 win.topRight.getHeight() + y - 1, win.right.getWidth(),
				 h - win.topRight.getHeight() - win.bottomRight.getHeight() + 2,
				 win.right.getWidth(), win.right.getHeight());
	 }
	 /**
	  * 外枠を描画
	  * @param g
	  * @param x
	  * @param y
	  * @param w
	  * @param h
	  */
	 public final void draw(CanvasPainter g, int x, int y, int w, int h) {
		 drawFrame(g, x, y, w, h);
	 }
}
