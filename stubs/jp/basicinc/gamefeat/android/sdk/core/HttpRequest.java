// Stand-in for the GameFeat SDK's HttpRequest (the SDK and its ad server are not available): it
// sends nothing and reports a failed request to its callback.
package jp.basicinc.gamefeat.android.sdk.core;

public class HttpRequest {
	private final SdkCallback callback;

	public HttpRequest(SdkCallback callback) {
		this.callback = callback;
	}

	public void execute(String... params) {
		callback.onStart();
		callback.onFailure();
		callback.onFinish();
	}
}
