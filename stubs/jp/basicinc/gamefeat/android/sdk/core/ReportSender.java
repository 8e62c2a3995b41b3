// Stand-in for the GameFeat SDK's ReportSender (the SDK and its ad server are not available):
// it sends nothing.
package jp.basicinc.gamefeat.android.sdk.core;

public class ReportSender {
	public ReportSender(RequestListener listener) {
	}

	public void send(String url) {
	}
}
