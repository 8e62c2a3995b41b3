// Stand-in for the GameFeat SDK's RequestListener (the SDK is not available): the listener that
// ReportSender is given; nothing is reported to it.
package jp.basicinc.gamefeat.android.sdk.core;

public interface RequestListener {
}
