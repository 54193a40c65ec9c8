package com.daldezo.owly.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the values passed along Rx streams.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * @return a new, empty and modifiable list; Rx streams take no null values.
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

}
