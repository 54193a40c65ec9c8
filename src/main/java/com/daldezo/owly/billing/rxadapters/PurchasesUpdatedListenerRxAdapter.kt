/*
 * Bridges the Play Billing purchase-update callback into an RxJava Observable. Each OK update
 * emits the purchase list as a next item, while a mapped failure code or a null result ends the
 * stream with an error. Codes outside the mapping are ignored and the stream stays open. The
 * adapter's only state is the emitter it is given.
 */
package com.daldezo.owly.billing.rxadapters

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.daldezo.owly.billing.BillingResultError
import io.reactivex.ObservableEmitter

class PurchasesUpdatedListenerRxAdapter(private val emitter : ObservableEmitter<List<Purchase>>) : PurchasesUpdatedListener {
    
    override fun onPurchasesUpdated(billingResult : BillingResult?, purchases : MutableList<Purchase>?) {
        if(billingResult != null) {
            // The when is an expression yielding the error to send; OK and unmapped codes leave
            // through return, so only mapped failures reach tryOnError.
            val e = when(billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    // A null list on OK becomes an empty list, since RxJava does not allow
                    // emitting null.
                    emitter.onNext(purchases ?: emptyList())
                    // Returning skips the error path, keeping the Observable open for later
                    // updates.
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
            
            // tryOnError drops the error if the emitter is already disposed or terminated, rather
            // than sending it to the global RxJava error handler.
            emitter.tryOnError(e)
        } else {
            // A null result has no response code to map, so it terminates the stream with a
            // NullPointerException.
            emitter.tryOnError(NullPointerException("Purchases Updated Response Received with null BillingResult [anomaly]."))
        }
    }
    
}
