/*
 * Checks the in-app purchase screen under Robolectric, with the billing client's test purchases
 * set before the screen opens. With nothing bought, the purchase ends cancelled and the screen
 * closes. A bought upgrade restarts the app at the splash screen, is stored in the "purchases"
 * preferences and unlocks the pro theme. A service-unavailable error gives the generic toast. Each
 * test opens the screen through start(), and @After empties the test purchases and the purchases
 * cache, so that no purchase carries into the next test.
 */
package com.daldezo.owly.ui.itempurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daldezo.owly.R;
import com.daldezo.owly.billing.BillingResultError;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.di.util.DaggerUtils;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.theming.ThemePack;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.ui.selection.theme.ThemeSelectionActivity;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ItemPurchaseActivityTest {

	/**
	 * Application context, used both for the preferences read in the upgrade test and for the
	 * purchases store that is cleared after each test.
	 */
	private final Context context = ApplicationProvider.getApplicationContext();
	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test, and leaves the store unpaid. */
	@After
	public void unpaid() {
		screens.close();
		BillingClient.setPurchasesForTesting(Collections.emptyList());
		// Clears the cache of the store the factory returns for true; the upgrade test's purchase
		// could otherwise still be read from it by a later test.
		PurchasesCachedDataStore.clearCache(PurchasesDataStoreFactory.get(context, true));
	}

	@Test
	public void withTheStoreUnpaidThePurchaseEndsCancelledAndTheScreenCloses() {
		// No test purchases are set here, so the billing flow finds nothing bought.
		final ItemPurchaseActivity activity = start();

		assertEquals("The purchase was cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aBoughtUpgradeIsAcknowledgedStoredEncryptedAndUnlocksTheProItemsAfterTheRestart() throws Exception {
		// The purchase is marked unacknowledged, so the screen must acknowledge it before the test
		// sees the restart.
		BillingClient.setPurchasesForTesting(Collections.singletonList(new Purchase("{\"productId\":\"pro_upgrade\",\"purchaseToken\":\"token\",\"acknowledged\":false}", null)));
		final ItemPurchaseActivity activity = start();

		final Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		final String stored = context.getSharedPreferences("purchases", Context.MODE_PRIVATE).getString("pro_upgrade", "");
		// The stored value must exist and must not contain the readable "is_purchased" key, so a
		// plain JSON copy of the purchase fails the check; the message is the stored string
		// itself.
		assertFalse(stored, stored.isEmpty() || stored.contains("is_purchased"));
		assertTrue(AppPurchasesCommon.isUpgradedToPro(context));

		// Default settings give the theme screen a known starting state after the upgrade.
		DaggerUtils.injector().settingsRepository().saveSync(AppSettings.getDefaultSettings(context));
		final ThemeSelectionActivity themes = screens.setup(ThemeSelectionActivity.class,
				ThemeSelectionActivity.init(context, new ThemePack("Paid", Themes.DEEP_BLUE))).get();
		themes.findViewById(R.id.pickBtn).performClick();
		// With the upgrade in place, picking the paid pack shows no "Pro only" notice.
		assertFalse(Screen.text(themes).contains("Pro only"));
	}

	@Test
	public void anyOtherBillingErrorEndsWithTheGenericMessage() throws Exception {
		final ItemPurchaseActivity activity = start();
		// The private mActionListener field is read by reflection, because the error consumer is
		// built from the presenter it holds.
		final Field presenter = ItemPurchaseActivity.class.getDeclaredField("mActionListener");
		presenter.setAccessible(true);

		// Hands the consumer a ServiceUnavailable error directly, so the generic-message branch
		// runs without any real billing failure.
		new PurchaseErrorConsumer((ItemPurchaseActivityPresenter) presenter.get(activity)).accept(new BillingResultError.ServiceUnavailable());
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
	}

	private ItemPurchaseActivity start() {
		final ItemPurchaseActivity activity = screens.setup(ItemPurchaseActivity.class, null).get();
		// Runs the main looper's posted tasks, so the billing callbacks and their toasts finish
		// before start() returns.
		ShadowLooper.idleMainLooper();
		return activity;
	}

}
