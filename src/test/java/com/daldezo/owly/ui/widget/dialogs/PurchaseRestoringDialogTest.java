/*
 * Drives the Restore purchases entry of the settings screen against BillingClient's test
 * purchases. Before each test, the setup signs in and saves the default settings. It then opens
 * the dashboard on its settings page and scrolls that list. Each test taps the entry, then checks
 * the latest toast and isUpgradedToPro. Afterwards the store is emptied and the purchase cache
 * cleared, so a restored upgrade does not carry into the next test.
 */
package com.daldezo.owly.ui.widget.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daldezo.owly.R;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.di.util.DaggerUtils;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.settings.fragment.SettingsFragment;
import com.daldezo.owly.ui.util.AppPurchasesCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRestoringDialogTest {

	private final Context context = ApplicationProvider.getApplicationContext();
	private DashboardActivity dashboard;
	private final Screens screens = new Screens();

	@Before
	public void openTheSettings() {
		TestApp.signIn("owly");
		// Default settings are saved before the dashboard opens, so the screen does not start from
		// what an earlier test left.
		DaggerUtils.injector().settingsRepository().saveSync(AppSettings.getDefaultSettings(context));
		dashboard = screens.setup(DashboardActivity.class, null).get();
		// Moves to the dashboard page expected to hold the SettingsFragment that the loop below
		// looks for.
		dashboard.navigateTo(4);
		for(Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
			if(fragment instanceof SettingsFragment) {
				((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).scrollToPosition(2);
			}
		}
		// Runs the queued main-thread work, such as the page change and the scroll, before any
		// test taps.
		ShadowLooper.idleMainLooper();
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test, and leaves the store unpaid. */
	@After
	public void unpaid() {
		screens.close();
		// BillingClient keeps its purchases in a static list that outlives each test, so it is
		// emptied here.
		BillingClient.setPurchasesForTesting(Collections.emptyList());
		PurchasesCachedDataStore.clearCache(PurchasesDataStoreFactory.get(context, true));
	}

	@Test
	public void withTheStoreUnpaidThereIsNothingToRestore() {
		Screen.tap(dashboard, "Restore purchases");
		assertEquals("There were no purchases to restore.", ShadowToast.getTextOfLatestToast());
		assertFalse(AppPurchasesCommon.isUpgradedToPro(context));
	}

	@Test
	public void aBoughtUpgradeIsRestoredAndStored() throws Exception {
		// A pro_upgrade purchase with a token. Its JSON has no acknowledged field, which Purchase
		// reads as acknowledged, and no purchaseState, which it reads as purchased.
		BillingClient.setPurchasesForTesting(Collections.singletonList(new Purchase("{\"productId\":\"pro_upgrade\",\"purchaseToken\":\"token\"}", null)));
		Screen.tap(dashboard, "Restore purchases");

		assertEquals("Your purchases were restored.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppPurchasesCommon.isUpgradedToPro(context));
	}

}
