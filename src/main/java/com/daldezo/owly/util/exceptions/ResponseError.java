package com.daldezo.owly.util.exceptions;

/**
 * A data store's response that carries an error or no result.
 */
public class ResponseError extends Exception {

    public ResponseError(final String message) {
        super(message);
    }

}
