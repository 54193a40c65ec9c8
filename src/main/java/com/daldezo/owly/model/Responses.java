package com.daldezo.owly.model;

/**
 * Builds the two kinds of Response: one carrying a result and one carrying an error.
 */
public final class Responses
{
    private Responses() {}

    public static <T> Response<T, Throwable> result(final T result)
    {
        return new Response<>(result, null);
    }

    public static <T> Response<T, Throwable> error(final Throwable error)
    {
        return new Response<>(null, error);
    }
}
