@file:JvmName("RxExtensions")

package com.daldezo.owly.util.extensions

import com.daldezo.owly.model.Response
import com.daldezo.owly.util.exceptions.ResponseError

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

////////////////////////////////////////////////////////////////////////////////////////////////////

/**
 * Kotlin Extension functions
 * related to RxJava2 and RxAndroid.
 */

////////////////////////////////////////////////////////////////////////////////////////////////////


/* Extension Functions -*-*- START */

/**
 * Returns a [Maybe] (with the given value) out of the current object.
 *
 * @receiver object
 * @return the corresponding Maybe<T>
 */
fun <T> T.asMaybe(): Maybe<T> = Maybe.just(this)


/**
 * Returns an [Observable] (with the given value) out of the current object.
 *
 * @receiver object
 * @return the corresponding Observable<T>
 */
fun <T> T.asObservable(): Observable<T> = Observable.just(this)


/**
 * Returns a [Single] (with the given value) out of the current object.
 *
 * @receiver object
 * @return the corresponding Single<T>
 */
fun <T> T.asSingle(): Single<T> = Single.just(this)

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * These Extension functions are used to handle the Success/Error cases
 * when working with Maybes, Observables and Singles that contain instances of Response<T, Throwable>.
 *
 * NOTE:
 * The provided mapping function will be only applied to the successfully retrieved
 * Response's Result, in the case of a non-successful Response
 * (either erroneous or with a missing Result), it will be mapped to an error-ful stream
 * that contains the Response's Error from the retrieved Response, if it exists,
 * or a default ResponseError (with the generic error message attached).
 *
 */
fun <T, R> Maybe<Response<T, Throwable>>.flatMapOrError(mappingFunction : (T) -> Maybe<R>) : Maybe<R> {
    // An empty upstream Maybe completes empty, so the mapping function is never called and no
    // error is raised.
    return this.flatMap {
        // Order matters: the erroneous check comes first, so a response flagged as erroneous fails
        // the stream even if it also carries a result.
        when {
            // The explicit type argument lets all three branches unify to Maybe<R>.
            it.isErroneous -> Maybe.error<R>(it.errorOrDefault())
            // The later result!! relies on this branch having already turned away every response
            // that has no result.
            !it.hasResult -> Maybe.error<R>(ResponseError("The Response Result is null."))
            else -> mappingFunction(it.result!!)
        }
    }
}

fun <T, R> Observable<Response<T, Throwable>>.flatMapOrError(mappingFunction : (T) -> Observable<R>) : Observable<R> {
    // Each emitted response is checked on its own. The first one that fails ends the whole stream
    // with an error, and later responses are never processed.
    return this.flatMap {
        when {
            it.isErroneous -> Observable.error<R>(it.errorOrDefault())
            !it.hasResult -> Observable.error<R>(ResponseError("The Response Result is null."))
            else -> mappingFunction(it.result!!)
        }
    }
}

fun <T, R> Single<Response<T, Throwable>>.flatMapOrError(mappingFunction : (T) -> Single<R>) : Single<R> {
    // A Single emits once, so a failed check becomes its only signal and the mapping function is
    // skipped.
    return this.flatMap {
        when {
            it.isErroneous -> Single.error<R>(it.errorOrDefault())
            !it.hasResult -> Single.error<R>(ResponseError("The Response Result is null."))
            else -> mappingFunction(it.result!!)
        }
    }
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * These Extension functions are used to handle the Success/Error cases
 * when working with Maybes, Observables and Singles that contain instances of Response<T, Throwable>.
 *
 * NOTE:
 * The provided mapping function will be only applied to the successfully retrieved
 * Response, in the case of a non-successful Response
 * (either erroneous or with a missing Result), it will be mapped to an error-ful stream
 * that contains the Response's Error from the retrieved Response, if it exists,
 * or a default ResponseError (with the generic error message attached).
 *
 */
fun <T, R> Maybe<Response<T, Throwable>>.flatMapResponseOrErrorOut(mappingFunction : (Response<T, Throwable>) -> Maybe<R>) : Maybe<R> {
    // Unlike flatMapOrError, the mapping function receives the whole response, but only one that
    // has passed both checks below.
    return this.flatMap {
        when {
            it.isErroneous -> Maybe.error<R>(it.errorOrDefault())
            !it.hasResult -> Maybe.error<R>(ResponseError("The Response Result is null."))
            else -> mappingFunction(it)
        }
    }
}

fun <T, R> Observable<Response<T, Throwable>>.flatMapResponseOrErrorOut(mappingFunction: (Response<T, Throwable>) -> Observable<R>) : Observable<R> {
    // As with the other Observable variants, one failing response terminates the stream for all
    // later ones.
    return this.flatMap {
        when {
            it.isErroneous -> Observable.error<R>(it.errorOrDefault())
            !it.hasResult -> Observable.error<R>(ResponseError("The Response Result is null."))
            else -> mappingFunction(it)
        }
    }
}

fun <T, R> Single<Response<T, Throwable>>.flatMapResponseOrErrorOut(mappingFunction: (Response<T, Throwable>) -> Single<R>) : Single<R> {
    return this.flatMap {
        when {
            it.isErroneous -> Single.error<R>(it.errorOrDefault())
            !it.hasResult -> Single.error<R>(ResponseError("The Response Result is null."))
            else -> mappingFunction(it)
        }
    }
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * Maps the successful Response to its Result object.
 *
 * If the incoming response is not successful
 * (either erroneous or with a missing Result),
 * it will be mapped to an error-ful stream that contains the Response's Error from the retrieved Response, if it exists,
 * or a default ResponseError (with the generic error message attached).
 *
 */
fun <T> Maybe<Response<T, Throwable>>.resultOrError() : Maybe<T> {
    // The checks must run before Maybe.just, because the result!! below throws if the result is
    // absent.
    return this.flatMap {
        when {
            it.isErroneous -> Maybe.error<T>(it.errorOrDefault())
            !it.hasResult -> Maybe.error<T>(ResponseError("The Response Result is null."))
            else -> Maybe.just(it.result!!)
        }
    }
}

fun <T> Observable<Response<T, Throwable>>.resultOrError() : Observable<T> {
    // Each successful response yields exactly one result item, so output order matches input
    // order.
    return this.flatMap {
        when {
            it.isErroneous -> Observable.error<T>(it.errorOrDefault())
            !it.hasResult -> Observable.error<T>(ResponseError("The Response Result is null."))
            else -> Observable.just(it.result!!)
        }
    }
}

fun <T> Single<Response<T, Throwable>>.resultOrError() : Single<T> {
    return this.flatMap {
        when {
            it.isErroneous -> Single.error<T>(it.errorOrDefault())
            !it.hasResult -> Single.error<T>(ResponseError("The Response Result is null."))
            else -> Single.just(it.result!!)
        }
    }
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * Maps only the successful Responses.
 *
 * If the incoming response is not successful
 * (either erroneous or with a missing Result),
 * it will be mapped to an error-ful stream that contains the Response's Error,
 * if it exists, or a default ResponseError (with the generic error message attached).
 *
 */
fun <T> Maybe<Response<T, Throwable>>.successfulResponseOrError() : Maybe<Response<T, Throwable>> {
    // The response itself passes through unchanged. Downstream only ever sees responses that
    // passed both checks.
    return this.flatMap {
        when {
            it.isErroneous -> Maybe.error<Response<T, Throwable>>(it.errorOrDefault())
            !it.hasResult -> Maybe.error<Response<T, Throwable>>(ResponseError("The Response Result is null."))
            else -> Maybe.just(it)
        }
    }
}

fun <T> Observable<Response<T, Throwable>>.successfulResponseOrError() : Observable<Response<T, Throwable>> {
    // A failing response ends the stream rather than being filtered out, so responses after it are
    // lost.
    return this.flatMap {
        when {
            it.isErroneous -> Observable.error<Response<T, Throwable>>(it.errorOrDefault())
            !it.hasResult -> Observable.error<Response<T, Throwable>>(ResponseError("The Response Result is null."))
            else -> Observable.just(it)
        }
    }
}

fun <T> Single<Response<T, Throwable>>.successfulResponseOrError() : Single<Response<T, Throwable>> {
    return this.flatMap {
        when {
            it.isErroneous -> Single.error<Response<T, Throwable>>(it.errorOrDefault())
            !it.hasResult -> Single.error<Response<T, Throwable>>(ResponseError("The Response Result is null."))
            else -> Single.just(it)
        }
    }
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * Applies the (sometimes) typically used schedulers to the current Completable.
 *
 * Applies the following schedulers:
 *  - io (worker) scheduler for the subscription
 *  - main (ui) scheduler for the observation
 */
fun Completable.typicalBackgroundWorkSchedulers() : Completable {
    // subscribeOn moves the upstream subscription onto the io scheduler wherever it sits in the
    // chain. observeOn only affects operators added after this call, so anything chained
    // afterwards runs on the main thread.
    return this.subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * Applies the (sometimes) typically used schedulers to the current Maybe.
 *
 * Applies the following schedulers:
 *  - io (worker) scheduler for the subscription
 *  - main (ui) scheduler for the observation
 */
fun <T> Maybe<T>.typicalBackgroundWorkSchedulers() : Maybe<T> {
    // Same scheduler split as the Completable variant. Emissions and terminal signals are
    // delivered on the main thread.
    return this.subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * Applies the (sometimes) typically used schedulers to the current Observable.
 *
 * Applies the following schedulers:
 *  - io (worker) scheduler for the subscription
 *  - main (ui) scheduler for the observation
 */
fun <T> Observable<T>.typicalBackgroundWorkSchedulers() : Observable<T> {
    // Operators chained after this call run on the main thread, so heavy work should be placed
    // before it.
    return this.subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
}

////////////////////////////////////////////////////////////////////////////////////////////////////


/**
 * Applies the (sometimes) typically used schedulers to the current Single.
 *
 * Applies the following schedulers:
 *  - io (worker) scheduler for the subscription
 *  - main (ui) scheduler for the observation
 */
fun <T> Single<T>.typicalBackgroundWorkSchedulers() : Single<T> {
    // A Single's one success or error is delivered on the main thread.
    return this.subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
}

////////////////////////////////////////////////////////////////////////////////////////////////////

/* Extension Functions -*-*- END */
