package com.daldezo.owly.model;

/**
 * The outcome of a data operation: its result, its error, or neither (an operation that yields
 * nothing).
 */
public class Response<T, E>
{
    /**
     * Kotlin code reads the result state as the property "hasResult", which a method cannot
     * give it; the field is set once, as the result is.
     */
    public final boolean hasResult;

    private final T result;
    private final E error;

    public Response(final T result, final E error)
    {
        this.result = result;
        this.error = error;
        this.hasResult = (result != null);
    }

    public E getError()
    {
        return error;
    }

    public T getResult()
    {
        return result;
    }

    public boolean hasResult()
    {
        return hasResult;
    }

    public boolean isErroneous()
    {
        return (error != null);
    }
}
