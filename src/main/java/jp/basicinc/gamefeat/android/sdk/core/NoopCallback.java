/*
 * Ignores every HTTP event; used for click reports, where only sending the request matters.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * Noop-Callback
 *
 */
final class NoopCallback implements SdkCallback {

	@Override
	public void onStart() {}

	@Override
	public void onSuccess(String response) {}

	@Override
	public void onFinish() {}

	@Override
	public void onFailure() {}
	
	NoopCallback(AdManager manager) {
		this.manager = manager;
	}
	
	final AdManager manager;
}
