/*
 * Fade tick started by captureSnapshot: each run counts fadeFrames down and marks the whole canvas
 * dirty; at zero it frees the snapshot and cancels its own task.
 */
package com.zenrato.android.mahjong;

/*
 * 消滅エフェクト用スレッド実装クラス
 */
final class SnapshotCallback implements Runnable {
	
	////// フィールド //////
	final MainLayout owner;
	
	
	////// メソッド //////
	/* コンストラクタ */
	SnapshotCallback( MainLayout owner ){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.fadeFrames--;
		if( owner.fadeFrames <= 0 ){
			if( owner.snapshot != null ){
				owner.snapshot.recycle();
				owner.snapshot = null;
			}
			owner.app.lifecycleManager.cancelTask(owner.transitionHandle);
			owner.transitionHandle = null;
		}
		owner.resetDirty();
	}
}
