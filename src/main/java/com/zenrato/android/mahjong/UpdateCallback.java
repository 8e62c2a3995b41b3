/*
 * Periodic task scheduled by MainLayout: each run calls update on every non-null widget slot, from
 * bottom to top.
 */
package com.zenrato.android.mahjong;

/*
 * 定期更新用スレッド実装クラス
 */
final class UpdateCallback implements Runnable {
	final MainLayout owner;
	UpdateCallback( MainLayout owner ){
		this.owner = owner;
	}
	@Override
	public final void run() {
		for( int i = 0; i < owner.screens.length; i++ ){
			Widget screen = owner.screens[i];
			if( screen != null ){
				screen.update();
			}
		}
	}
}
