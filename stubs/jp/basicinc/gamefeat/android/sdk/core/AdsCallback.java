// Stand-in for the GameFeat SDK's AdsCallback (the SDK is not available): what the ad manager
// is told when an ad request ends.
package jp.basicinc.gamefeat.android.sdk.core;

public interface AdsCallback {
	void onSuccess();
	void onFailure();
}
