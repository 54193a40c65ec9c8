package com.daldezo.owly.data.util;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;

import java.util.concurrent.Callable;

/**
 * Helpers shared by the data stores.
 */
public final class DataStoreCommon {

    private DataStoreCommon() {
    }


    /**
     * Runs the call and wraps its result, or the error it throws, into a Response.
     */
    public static <T> Response<T, Throwable> of(final Callable<T> call) {
        try {
            return Responses.result(call.call());
        } catch(Throwable error) {
            return Responses.error(error);
        }
    }

    /**
     * The answer of a store to a call that its kind of store cannot serve.
     */
    public static <T> Response<T, Throwable> unsupported(final String what) {
        return Responses.error(new UnsupportedOperationException(what + " cannot be served by this data store."));
    }

    /**
     * The credentials of the params' app account, the empty ones when it has none.
     */
    public static OAuthCredentials credentials(final Params params) {
        final AppAccount account = ((params != null) ? params.getAppAccount() : null);
        return (((account != null) && (account.getCredentials() != null)) ? account.getCredentials() : OAuthCredentials.emptyCredentials());
    }

    /**
     * The paging of the params in the form the API calls take. The lists bound their pages as the
     * database does, both ids included; the API leaves the since id out.
     */
    public static com.daldezo.owly.api.util.Params toApiParams(final Params params) {
        final com.daldezo.owly.api.util.Params.Builder builder = new com.daldezo.owly.api.util.Params.Builder();

        if(params.getPage() > 0) {
            builder.page(params.getPage());
        }

        if(params.hasLimit()) {
            builder.limit(params.getLimit());
        }

        if(params.hasCursor()) {
            builder.cursor(params.getCursor());
        }

        if(params.hasSinceId()) {
            builder.sinceId(params.getSinceId() - 1);
        }

        if(params.hasMaxId()) {
            builder.maxId(params.getMaxId());
        }

        return builder.build();
    }

}
