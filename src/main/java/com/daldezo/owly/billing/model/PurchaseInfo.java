package com.daldezo.owly.billing.model;

import androidx.annotation.NonNull;

/**
 * The stored purchase state of one product. toProperty gives the string it is stored as, and
 * recoverOriginal reads it back.
 */
public interface PurchaseInfo {

    PurchaseInfo setSku(@NonNull String sku);

    String getSku();

    PurchaseInfo setTimestamp(long timestamp);

    long getTimestamp();

    PurchaseInfo setPurchased(boolean isPurchased);

    boolean isPurchased();

    String toProperty();

    DefaultPurchaseInfo recoverOriginal(@NonNull String property);

}
