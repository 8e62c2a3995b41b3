// Stand-in for the i-mobile ad SDK's banner parameters (the SDK is not available).
package jp.co.imobile.sdkads.android;

public final class c {
	public void a() {
	}

	public void b() {
	}
}
