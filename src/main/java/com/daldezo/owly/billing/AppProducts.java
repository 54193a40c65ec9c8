package com.daldezo.owly.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SKUs of the in-app products the app sells.
 */
public final class AppProducts {


    public static final String PRO_UPGRADE = "pro_upgrade";

    private static final List<String> PRODUCTS = Collections.unmodifiableList(Arrays.asList(PRO_UPGRADE));


    private AppProducts() {}

    public static List<String> asList() {
        return PRODUCTS;
    }

}
