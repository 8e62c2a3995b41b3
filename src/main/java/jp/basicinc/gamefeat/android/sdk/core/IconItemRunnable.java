/*
 * Carries one icon's fields from showIcons to the handler, so the matching AdView's setIcon runs
 * later on the handler's thread after every view has been cleared.
 */
package jp.basicinc.gamefeat.android.sdk.core;

import jp.basicinc.gamefeat.android.sdk.view.AdView;

final class IconItemRunnable implements Runnable {
	public void run() {
		view.setIcon(iconUrl, redirectUrl, linkType, appName, packageName, adId);
	}
	IconItemRunnable(
			AdManager manager,
			AdView view,
			String iconUrl,
			String redirectUrl,
			String linkType,
			String appName,
			String packageName,
			String adId) {
		this.manager = manager;
		this.view = view;
		this.iconUrl = iconUrl;
		this.redirectUrl = redirectUrl;
		this.linkType = linkType;
		this.appName = appName;
		this.packageName = packageName;
		this.adId = adId;
	}
	final AdManager manager;
	private final AdView view;
	private final String iconUrl;
	private final String redirectUrl;
	private final String linkType;
	private final String appName;
	private final String packageName;
	private final String adId;
}
