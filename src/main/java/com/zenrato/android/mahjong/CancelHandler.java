package com.zenrato.android.mahjong;

/**
 * 終了処理
 */
final class CancelHandler extends SceneListener {
	final MahjongTable owner2;
	/**
	 *コンストラクタ
	 * @param owner
	 * @param scene
	 */
	CancelHandler(MahjongTable owner, KachinukiScene scene) {
		super(scene);
		this.owner2 = owner;
	}
	/**
	 * ダイアログが閉じた処理
	 */
	@Override
	public final void onClosed(boolean canceled) {
		// Only a confirmed close acts. Settings are saved before step 3 is set and resources are
		// released.
		if (!canceled) {
			this.owner2.saveSettings();
			this.owner2.step = 3;
			this.owner2.tick();
		}
	}
}
