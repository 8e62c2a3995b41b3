/*
 * Redraws the stored icons on the handler's thread once a RefreshTask fires, which also starts the
 * next ad request.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * 保存済みのアイコンJSONを表示する
 *
 */
final class RefreshRunnable implements Runnable {
	public void run() {
		task.manager.showIcons(task.manager.getIconsJson());
	}
	RefreshRunnable(RefreshTask task){
		this.task = task;
	}
	private final RefreshTask task;
}
