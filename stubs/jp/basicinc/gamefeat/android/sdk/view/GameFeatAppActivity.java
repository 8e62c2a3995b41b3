// Stand-in for the GameFeat SDK's app-list activity (the SDK and its ad server are not
// available): it opens and closes at once.
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;

public class GameFeatAppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
