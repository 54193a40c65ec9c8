package com.daldezo.owly.db.util;

/**
 * A bitwise operator, as its SQL symbol, for updating flag columns in place.
 */
public enum BitwiseOperation {

    AND("&"),
    OR("|");

    public final String symbol;

    BitwiseOperation(final String symbol) {
        this.symbol = symbol;
    }

}
