/*
 * Checks that each failing billing response code maps to the same BillingResultError subclass in
 * three places: determineType in BillingResultUtils, the SKU details Single adapter and the
 * purchases Observable adapter. One table, ERRORS, drives all three tests by pairing each code
 * with its expected class, while OK is checked on its own as the success path. Results are built
 * by calling BillingResult's non-public int constructor through reflection.
 */
package com.daldezo.owly.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.daldezo.owly.billing.rxadapters.PurchasesUpdatedListenerRxAdapter;
import com.daldezo.owly.billing.rxadapters.SkuDetailsResponseListenerRxAdapter;

import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.Single;
import kotlin.Unit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing library's failure codes as the app's errors: in BillingResultUtils and in the two Rx
 * adapters, which repeat the same mapping.
 */
public class BillingResultErrorTest {

	/**
	 * Each row is {response code as an Integer, expected error class}; a row added here is checked
	 * in all three mappings at once.
	 */
	private static final Object[][] ERRORS = {
		{BillingResponseCode.SERVICE_TIMEOUT, BillingResultError.ServiceTimeout.class},
		{BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResultError.FeatureNotSupported.class},
		{BillingResponseCode.SERVICE_DISCONNECTED, BillingResultError.ServiceDisconnected.class},
		{BillingResponseCode.USER_CANCELED, BillingResultError.UserCanceled.class},
		{BillingResponseCode.SERVICE_UNAVAILABLE, BillingResultError.ServiceUnavailable.class},
		{BillingResponseCode.BILLING_UNAVAILABLE, BillingResultError.BillingUnavailable.class},
		{BillingResponseCode.ITEM_UNAVAILABLE, BillingResultError.ItemUnavailable.class},
		{BillingResponseCode.DEVELOPER_ERROR, BillingResultError.DeveloperError.class},
		{BillingResponseCode.ITEM_ALREADY_OWNED, BillingResultError.ItemAlreadyOwned.class},
		{BillingResponseCode.ITEM_NOT_OWNED, BillingResultError.ItemNotOwned.class}
	};

	@Test
	public void determineTypeCallsOnSuccessfulForOkAndOnErroneousWithTheCodesError() throws Exception {
		// OK must reach the success callback, which determineType records as the string "ok".
		assertEquals("ok", determineType(BillingResponseCode.OK));

		for(Object[] row : ERRORS) {
			// The code goes into the message so that a failing row names which code broke.
			assertEquals("code " + row[0], row[1], determineType((Integer) row[0]));
		}
	}

	@Test
	public void theSkuDetailsAdapterEndsTheSingleWithTheListOrTheCodesError() throws Exception {
		// An OK result with a null SKU list must end the Single with an empty list rather than
		// null.
		single(result(BillingResponseCode.OK)).test().assertValue(Collections.emptyList());

		for(Object[] row : ERRORS) {
			single(result((Integer) row[0])).test().assertError((Class<? extends Throwable>) row[1]);
		}

		// A null result makes the adapter throw; Single.create catches that and ends the Single
		// with the NullPointerException.
		single(null).test().assertError(NullPointerException.class);
	}

	@Test
	public void thePurchasesAdapterEmitsEachUpdateUntilTheCodesErrorEndsTheStream() throws Exception {
		for(Object[] row : ERRORS) {
			final BillingResult failure = result((Integer) row[0]);

			// For each failing row, two OK updates (one with a null list, one with an empty list)
			// each emit a value, and the failure then ends the stream, so exactly two values come
			// before the error.
			Observable.<List<Purchase>>create(emitter -> {
				final PurchasesUpdatedListenerRxAdapter adapter = new PurchasesUpdatedListenerRxAdapter(emitter);
				adapter.onPurchasesUpdated(result(BillingResponseCode.OK), null);
				adapter.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>());
				adapter.onPurchasesUpdated(failure, null);
			}).test().assertValueCount(2).assertError((Class<? extends Throwable>) row[1]);
		}
	}

	/** What determineType called: "ok", or the error's class. */
	private static Object determineType(final int code) throws Exception {
		// Records every callback that runs, in order.
		final List<Object> calls = new ArrayList<>();

		BillingResultUtilsKt.determineType(result(code), () -> {
			calls.add("ok");
			return Unit.INSTANCE;
		}, error -> {
			calls.add(error.getClass());
			return Unit.INSTANCE;
		});

		// Exactly one callback must run per result; if none or both run, the test fails here.
		assertEquals(1, calls.size());
		return calls.get(0);
	}

	private static Single<List<SkuDetails>> single(final BillingResult result) {
		// The SKU list is always null, so only the result's code decides between success and
		// failure.
		return Single.create(emitter -> new SkuDetailsResponseListenerRxAdapter(emitter).onSkuDetailsResponse(result, null));
	}

	/** The library makes its results itself; the stand-in's constructor is its own. */
	private static BillingResult result(final int code) throws Exception {
		// The constructor is found by its single int parameter; setAccessible lets the test call
		// it from outside the class.
		final Constructor<BillingResult> constructor = BillingResult.class.getDeclaredConstructor(int.class);
		constructor.setAccessible(true);
		return constructor.newInstance(code);
	}

}
