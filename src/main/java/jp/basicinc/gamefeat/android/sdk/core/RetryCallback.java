/*
 * Keeps the icon refresh loop going: whether the request succeeds or fails, it restarts the timer
 * while the activity is active and lets the loop end otherwise.
 */
package jp.basicinc.gamefeat.android.sdk.core;

/**
 * IconRequestCallback-retry
 *
 */
final class RetryCallback implements AdsCallback {

	@Override
	public void onSuccess() {
		if(manager.active){
			manager.startTimer();
		}
	}

	@Override
	public void onFailure() {
		if(manager.active){
			manager.startTimer();
		}
	}
	RetryCallback(AdManager manager){
		this.manager = manager;
	}
	final AdManager manager;
}
