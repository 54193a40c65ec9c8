package com.daldezo.owly.util.extensions

import com.daldezo.owly.model.Response
import com.daldezo.owly.util.exceptions.ResponseError

/**
 * Kotlin Extension functions related to the [Response].
 */

/**
 * Returns the Response's Result, or the given default value when the Response
 * (or its Result) is missing.
 */
fun <T> Response<T, *>?.resultOrDefault(defaultValue : T) : T = this?.result ?: defaultValue


/**
 * Returns the Response's Error, or a generic ResponseError when it holds none.
 */
fun Response<*, Throwable>.errorOrDefault() : Throwable = this.error ?: ResponseError("An error occurred while getting the Response.")


/**
 * The Response helpers for the callers that name this holder (Java and Kotlin alike).
 */
object ResponseExtensions {

    @JvmStatic
    fun <T> resultOrDefault(response : Response<T, *>?, defaultValue : T) : T = response.resultOrDefault(defaultValue)

    /**
     * Returns true when the Response is missing, erroneous or holds no Result.
     */
    @JvmStatic
    fun isErroneousOrNullResponse(response : Response<*, *>?) : Boolean = (response == null) || response.isErroneous || !response.hasResult

}
