package com.zenrato.android.mahjong;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsToTitle() {
		MJIApp app = Robolectric.buildActivity(MJIApp.class).setup().get();
		System.out.println("scale=" + app.activityTracker.scale + " step=" + app.gameController.step);
		assertNotNull(app.gameController.view);
	}
}
