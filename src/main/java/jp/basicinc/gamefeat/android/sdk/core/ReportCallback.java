/*
 * Applies the UUID report's response as a full ad response and then notifies the given listener;
 * on failure nothing is applied and only the listener is told.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * UUID報告用ReportCallback
 *
 */
final class ReportCallback implements SdkCallback{

	public void onStart() {
	}
	
	public void onSuccess(String response) {
		manager.applyResponse(response);
		listener.onSuccess();
	}
	
	public void onFinish() {
	}
	
	public void onFailure() {
		listener.onFailure();
	}
	
	ReportCallback(AdManager manager, AdsCallback listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	final AdManager manager;
	private final AdsCallback listener;
}
