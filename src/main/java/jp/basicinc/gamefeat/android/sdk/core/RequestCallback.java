/*
 * Stores an ad response through applyResponse before telling the listener, so a listener that
 * reads the cache sees the new data when it parsed; on failure the cache is left as it was.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * 広告リクエスト用RequestCallback
 *
 */
final class RequestCallback implements SdkCallback {
	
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

	RequestCallback(AdManager manager, AdsCallback listener) {
		this.manager = manager;
		this.listener = listener;
	}

	final AdManager manager;
	private final AdsCallback listener;
}
