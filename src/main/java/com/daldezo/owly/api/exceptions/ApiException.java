package com.daldezo.owly.api.exceptions;

/**
 * A failed API call: the HTTP status code the server answered with (-1 when no answer came, e.g.
 * when the network failed) and the server's error message.
 */
public class ApiException extends RuntimeException
{
    public final int responseCode;

    public ApiException(final int responseCode, final String message)
    {
        this(responseCode, message, null);
    }

    public ApiException(final int responseCode, final String message, final Throwable cause)
    {
        super(message, cause);
        this.responseCode = responseCode;
    }
}
