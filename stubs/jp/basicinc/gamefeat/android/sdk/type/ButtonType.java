// Stand-in for the GameFeat SDK's ButtonType (the SDK is not available): the kind of ad button
// and the address its requests go to.
package jp.basicinc.gamefeat.android.sdk.type;

public enum ButtonType {
	DEFAULT("https://www.gamefeat.net/api/v1/button");

	private final String baseUrl;

	ButtonType(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
