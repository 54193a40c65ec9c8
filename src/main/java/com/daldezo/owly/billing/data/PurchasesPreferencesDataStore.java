/*
 * Persists purchase records in a private SharedPreferences file named by PREFERENCES_NAME, with
 * one string per SKU key. savePurchases empties the file and writes each record after
 * Utils.toEncryptedPurchaseInfos converts it, then commits. getPurchase reads the string back and
 * recovers it through an EncryptedPurchaseInfo wrapping a DefaultPurchaseInfo.
 */
package com.daldezo.owly.billing.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldezo.owly.billing.model.DefaultPurchaseInfo;
import com.daldezo.owly.billing.model.EncryptedPurchaseInfo;
import com.daldezo.owly.billing.model.PurchaseInfo;
import com.daldezo.owly.billing.util.Utils;

import java.util.List;

/**
 * Keeps each product's record, encrypted, in the app's private preferences under its SKU. A record
 * that does not decrypt counts as absent.
 */
final class PurchasesPreferencesDataStore implements PurchasesDataStore {


    private static final String PREFERENCES_NAME = "purchases";

    private final SharedPreferences mPreferences;


    PurchasesPreferencesDataStore(final Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The given records replace all the stored ones.
     */
    @Override
    public void savePurchases(final List<PurchaseInfo> purchases) {
        // Clearing and putting go through one editor, so both land in the single commit below.
        final SharedPreferences.Editor editor = mPreferences.edit().clear();

        for(PurchaseInfo purchase : Utils.toEncryptedPurchaseInfos(purchases)) {
            editor.putString(purchase.getSku(), purchase.toProperty());
        }

        // commit writes to storage before it returns.
        editor.commit();
    }

    @Override
    public PurchaseInfo getPurchase(final String sku) {
        final String property = mPreferences.getString(sku, null);

        if(property == null) {
            return null;
        }

        try {
            final PurchaseInfo purchase = new EncryptedPurchaseInfo(new DefaultPurchaseInfo()).recoverOriginal(property);
            // A property that decrypts to a record for a different SKU than its key also counts as
            // absent.
            return (sku.equals(purchase.getSku()) ? purchase : null);
        } catch(RuntimeException e) {
            return null;
        }
    }

}
