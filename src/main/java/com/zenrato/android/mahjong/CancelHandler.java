/*
 * When the dialog closes without being canceled, saves the table settings, sets the table step to
 * 3 and advances the table once.
 */
package com.zenrato.android.mahjong;

/**
 * 終了処理
 */
final class CancelHandler extends SceneListener {
	final MahjongTable table;
	/**
	 *コンストラクタ
	 * @param table
	 * @param scene
	 */
	CancelHandler(MahjongTable table, KachinukiScene scene) {
		super(scene);
		this.table = table;
	}
	/**
	 * ダイアログが閉じた処理
	 */
	@Override
	public final void onClosed(boolean canceled) {
		if (!canceled) {
			this.table.saveSettings();
			this.table.step = 3;
			this.table.tick();
		}
	}
}
