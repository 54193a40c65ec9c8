/*
 * Checks that a pro_upgrade record written straight into the "purchases" shared preferences,
 * outside the app's billing path, does not make isUpgradedToPro true.
 */
package com.daldezo.owly.ui.util;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPurchasesCommonTest {

	@Test
	public void aPurchaseRecordWrittenOutsideTheAppDoesNotUnlockPro() {
		final Context context = ApplicationProvider.getApplicationContext();
		// Clears the cached purchases first, so that a value cached by an earlier test cannot
		// decide the answer in place of the preferences.
		PurchasesCachedDataStore.clearCache(PurchasesDataStoreFactory.get(context, true));
		context.getSharedPreferences("purchases", Context.MODE_PRIVATE).edit()
				.putString("pro_upgrade", "{\"sku\":\"pro_upgrade\",\"timestamp\":1,\"is_purchased\":true}").commit();

		assertFalse(AppPurchasesCommon.isUpgradedToPro(context));
	}

}
