/*
 * Handles the initial ad request: on success it draws the stored icons only when the icon flag is
 * on and the activity is active; failure does nothing.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * IconRequestCallback-for-Init
 *
 */
final class IconRefreshCallback implements AdsCallback {
	@Override
	public void onSuccess() {
		if(manager.isIconEnabled() && manager.active){
			// showIcons then requests again with RetryCallback, which starts the refresh cycle.
			manager.showIcons(manager.getIconsJson());
		}
	}
	
	@Override
	public void onFailure() {

	}
	
	IconRefreshCallback(AdManager manager) {
		this.manager = manager;
	}
	
	final AdManager manager;
}
