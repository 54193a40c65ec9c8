/*
 * Adapts the Play Billing SKU-details callback to an RxJava Single, so one query resolves once. An
 * OK response succeeds with the detail list, and a mapped failure code or a null result fails it
 * with an exception. Unlisted codes return without signalling, which leaves the Single unresolved.
 */
package com.daldezo.owly.billing.rxadapters

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.daldezo.owly.billing.BillingResultError
import io.reactivex.SingleEmitter

class SkuDetailsResponseListenerRxAdapter(private val emitter : SingleEmitter<List<SkuDetails>>) : SkuDetailsResponseListener {
    
    override fun onSkuDetailsResponse(billingResult : BillingResult?, skuDetailsList : MutableList<SkuDetails>?) {
        if(billingResult != null) {
            // The when yields the error to send; OK and unmapped codes exit through return, so
            // only mapped failures reach tryOnError.
            val e = when(billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    // A null list on OK succeeds with an empty list, because a Single cannot
                    // succeed with null.
                    emitter.onSuccess(skuDetailsList ?: emptyList())
                    return
                }
                
                BillingResponseCode.SERVICE_TIMEOUT -> BillingResultError.ServiceTimeout()
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> BillingResultError.FeatureNotSupported()
                BillingResponseCode.SERVICE_DISCONNECTED -> BillingResultError.ServiceDisconnected()
                BillingResponseCode.USER_CANCELED -> BillingResultError.UserCanceled()
                BillingResponseCode.SERVICE_UNAVAILABLE -> BillingResultError.ServiceUnavailable()
                BillingResponseCode.BILLING_UNAVAILABLE -> BillingResultError.BillingUnavailable()
                BillingResponseCode.ITEM_UNAVAILABLE -> BillingResultError.ItemUnavailable()
                BillingResponseCode.DEVELOPER_ERROR -> BillingResultError.DeveloperError()
                BillingResponseCode.ITEM_ALREADY_OWNED -> BillingResultError.ItemAlreadyOwned()
                BillingResponseCode.ITEM_NOT_OWNED -> BillingResultError.ItemNotOwned()
                else -> return
            }
            
            // tryOnError drops the error if the subscriber has already disposed, instead of
            // forwarding it to the global error handler.
            emitter.tryOnError(e)
        } else {
            // Without a result there is no code to map, so the Single fails with a
            // NullPointerException.
            emitter.tryOnError(NullPointerException("Sku Details Response Received but the BillingResult is null."))
        }
    }
    
}
