/*
 * Checks that, once the licence check allows the app, the splash start restores the Pro upgrade
 * from the billing client's purchases. It restores only a purchased pro_upgrade item. Purchases
 * are seeded through BillingClient.setPurchasesForTesting, and the licence callback is reached by
 * reflection on SplashActivity. The @After method resets both the seeded purchases and the cached
 * purchases store, so no test inherits another's upgrade.
 */
package com.daldezo.owly.ui.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityPresenterTest {

	private final Context context = ApplicationProvider.getApplicationContext();
	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test, and leaves the store unpaid. */
	@After
	public void unpaid() {
		screens.close();
		BillingClient.setPurchasesForTesting(Collections.emptyList());
		PurchasesCachedDataStore.clearCache(PurchasesDataStoreFactory.get(context, true));
	}

	@Test
	public void behindTheLicenceTheBoughtUpgradeIsRestoredAtStart() throws Exception {
		// A single purchased pro_upgrade item, with state 0, is enough for the restore.
		BillingClient.setPurchasesForTesting(Collections.singletonList(purchase("pro_upgrade", 0)));
		startBehindTheLicence();
		assertTrue(AppPurchasesCommon.isUpgradedToPro(context));
	}

	@Test
	public void aPendingPurchaseOrAnotherProductIsNotRestored() throws Exception {
		// The pro_upgrade entry has state 4, the pending case named by the test, and the entry
		// with state 0 is a different product. Neither meets the restore, so the upgrade stays
		// off.
		BillingClient.setPurchasesForTesting(Arrays.asList(purchase("pro_upgrade", 4), purchase("other_item", 0)));
		startBehindTheLicence();
		assertFalse(AppPurchasesCommon.isUpgradedToPro(context));
	}

	private static Purchase purchase(final String sku, final int state) throws JSONException {
		// Builds a purchase from its JSON form, reusing the product id as the purchase token and
		// passing a null signature. For sku "other_item" and state 0 it gives
		// {"productId":"other_item","purchaseToken":"other_item","purchaseState":0}.
		return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "\",\"purchaseState\":" + state + "}", null);
	}

	/** Starts the app, allows it as the licence checker would and waits until it routes on. */
	private void startBehindTheLicence() throws Exception {
		final SplashActivity activity = screens.setup(SplashActivity.class, null).get();
		// The callback is a private field, so it is read by reflection. Renaming
		// mLicenseCheckerCallback in SplashActivity makes this lookup throw NoSuchFieldException.
		final Field callback = SplashActivity.class.getDeclaredField("mLicenseCheckerCallback");
		callback.setAccessible(true);
		((LicenseCheckerCallback) callback.get(activity)).allow(0x0100);
		// This waits for the routed-to activity, so callers check the upgrade only after the
		// allowed start has gone on.
		assertNotNull(Screen.nextStartedActivity(activity));
	}

}
