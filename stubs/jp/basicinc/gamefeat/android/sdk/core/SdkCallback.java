// Stand-in for the GameFeat SDK's SdkCallback (the SDK is not available): the steps of one
// HttpRequest.
package jp.basicinc.gamefeat.android.sdk.core;

public interface SdkCallback {
	void onStart();
	void onSuccess(String response);
	void onFinish();
	void onFailure();
}
