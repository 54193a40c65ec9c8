/*
 * Wraps another PurchaseInfo so its serialized string is encrypted on the way out and decrypted
 * before parsing on the way in, with every other call forwarded unchanged. Setters return the
 * wrapped object's result, not this wrapper, so a chained call continues on the inner object.
 */
package com.daldezo.owly.billing.model;

import androidx.annotation.NonNull;

import com.daldezo.owly.encryption.EncryptionUtil;
import com.daldezo.owly.util.Preconditions;

public final class EncryptedPurchaseInfo implements PurchaseInfo {

    private final PurchaseInfo purchaseInfo;


    public EncryptedPurchaseInfo(@NonNull final PurchaseInfo purchaseInfo) {
        Preconditions.nonNull(purchaseInfo);
        this.purchaseInfo = purchaseInfo;
    }


    @Override
    public final PurchaseInfo setSku(@NonNull String sku) {
        return purchaseInfo.setSku(sku);
    }


    @Override
    public final String getSku() {
        return purchaseInfo.getSku();
    }


    @Override
    public final PurchaseInfo setTimestamp(long timestamp) {
        return purchaseInfo.setTimestamp(timestamp);
    }


    @Override
    public final long getTimestamp() {
        return purchaseInfo.getTimestamp();
    }


    @Override
    public PurchaseInfo setPurchased(boolean isPurchased) {
        return purchaseInfo.setPurchased(isPurchased);
    }


    @Override
    public boolean isPurchased() {
        return purchaseInfo.isPurchased();
    }


    @Override
    public final String toProperty() {
        return EncryptionUtil.getInstance().encrypt(purchaseInfo.toProperty());
    }


    @Override
    public final DefaultPurchaseInfo recoverOriginal(@NonNull final String property) {
        // Decrypts first and then lets the wrapped object parse the plaintext, the reverse of
        // toProperty; the result is the wrapped object's return value, not this wrapper.
        return purchaseInfo.recoverOriginal(EncryptionUtil.getInstance().decrypt(property));
    }

}
