/*
 * After a successful icon request, shows the icons from the manager's JSON, but only when icons
 * are enabled and the manager is active; failure does nothing.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * IconRequestCallback-for-Init
 *
 */
final class UuidIconRefreshCallback implements AdsCallback {
	@Override
	public void onSuccess() {
		if(manager.isIconEnabled() && manager.active){
			manager.showIcons(manager.getIconsJson());
		}
	}
	
	@Override
	public void onFailure() {

	}
	
	UuidIconRefreshCallback(AdManager manager) {
		this.manager = manager;
	}
	
	final AdManager manager;
}
