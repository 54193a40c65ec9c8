/*
 * Gives each non-OK Play Billing response code its own exception subclass, so callers can catch or
 * match on a specific failure. The sealed base with a private constructor means only the nested
 * classes here can extend it.
 */
package com.daldezo.owly.billing

/**
 * Every subclass defaults its message to empty, and the mappers in this package construct them
 * without one, so the exception type alone tells the cause.
 */
sealed class BillingResultError private constructor(message : String) : RuntimeException(message) {
    
    class ServiceTimeout(message : String = "") : BillingResultError(message) // -3
    class ServiceDisconnected(message : String = "") : BillingResultError(message) // -1
    class ServiceUnavailable(message : String = "") : BillingResultError(message) // 2
    class BillingUnavailable(message : String = "") : BillingResultError(message) // 3
    class ItemUnavailable(message : String = "") : BillingResultError(message) // 4
    class FeatureNotSupported(message : String = "") : BillingResultError(message) // -2
    class DeveloperError(message : String = "") : BillingResultError(message) // 5
    class Error(message : String = "") : BillingResultError(message)
    class UserCanceled(message : String = "") : BillingResultError(message) // 1
    class ItemAlreadyOwned(message : String = "") : BillingResultError(message) // 7
    class ItemNotOwned(message : String = "") : BillingResultError(message) // 8
    
}
