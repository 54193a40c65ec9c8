package com.daldezo.owly.ui.splash;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startShowsTheInvalidLicenseDialog() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNotNull(ShadowDialog.getLatestDialog());
	}

}
