/*
 * Routes a BillingResult to one of two callbacks: success for OK, or a freshly built
 * BillingResultError for each recognised failure code.
 */
package com.daldezo.owly.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult

/**
 * At most one callback runs per call; a code not listed, for example ERROR, falls through and
 * neither callback is invoked.
 */
fun BillingResult.determineType(onSuccessful : () -> Unit,
                                onErroneous : (BillingResultError) -> Unit
) : Unit {
    // This when is a statement, so it needs no else branch and an unmatched code simply ends the
    // call.
    when (responseCode) {
        BillingResponseCode.SERVICE_TIMEOUT -> onErroneous(BillingResultError.ServiceTimeout())
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> onErroneous(BillingResultError.FeatureNotSupported())
        BillingResponseCode.SERVICE_DISCONNECTED -> onErroneous(BillingResultError.ServiceDisconnected())
        // OK passes no payload, so onSuccessful only learns that the request succeeded.
        BillingResponseCode.OK -> onSuccessful()
        BillingResponseCode.USER_CANCELED -> onErroneous(BillingResultError.UserCanceled())
        BillingResponseCode.SERVICE_UNAVAILABLE -> onErroneous(BillingResultError.ServiceUnavailable())
        BillingResponseCode.BILLING_UNAVAILABLE -> onErroneous(BillingResultError.BillingUnavailable())
        BillingResponseCode.ITEM_UNAVAILABLE -> onErroneous(BillingResultError.ItemUnavailable())
        BillingResponseCode.DEVELOPER_ERROR -> onErroneous(BillingResultError.DeveloperError())
        BillingResponseCode.ITEM_ALREADY_OWNED -> onErroneous(BillingResultError.ItemAlreadyOwned())
        BillingResponseCode.ITEM_NOT_OWNED -> onErroneous(BillingResultError.ItemNotOwned())
    }
}
