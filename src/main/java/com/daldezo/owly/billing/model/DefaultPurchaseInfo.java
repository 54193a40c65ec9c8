/*
 * Holds one product's SKU, timestamp and purchased flag, and converts them to and from a JSON
 * string for storage. toProperty serializes through toJson. The string constructor and
 * recoverOriginal parse a string back through fromJson, which overwrites only the fields the JSON
 * carries and leaves the others at their current values. Setters return this for chaining.
 */
package com.daldezo.owly.billing.model;

import androidx.annotation.NonNull;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

public class DefaultPurchaseInfo
                implements PurchaseInfo,
                           JsonConvertable<DefaultPurchaseInfo, JsonObject> {

    private long timestamp;
    private String sku;
    private boolean isPurchased;


    /**
     * Defaults are the creation time in milliseconds, an empty SKU and not purchased; fromJson
     * keeps these for any key absent from the input.
     */
    public DefaultPurchaseInfo() {
        timestamp = System.currentTimeMillis();
        sku = "";
        isPurchased = false;
    }


    public DefaultPurchaseInfo(@NonNull final String json) {
        this();
        recoverOriginal(json);
    }


    @Override
    public final DefaultPurchaseInfo setSku(@NonNull final String sku) {
        Preconditions.nonEmpty(sku);
        this.sku = sku;
        return this;
    }


    @Override
    public final String getSku() {
        return sku;
    }


    @Override
    public final DefaultPurchaseInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }


    @Override
    public final long getTimestamp() {
        return timestamp;
    }


    @Override
    public DefaultPurchaseInfo setPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
        return this;
    }


    @Override
    public boolean isPurchased() {
        return isPurchased;
    }


    @Override
    public String toProperty() {
        return toJson().toString();
    }


    @Override
    public DefaultPurchaseInfo recoverOriginal(@NonNull String property) {
        Preconditions.nonEmpty(property);
        // Returns this object after fromJson has updated it from the parsed JSON; if the parse
        // yields null, fromJson returns the object unchanged.
        return fromJson(JsonConverter.fromJsonStringToJsonObject(property));
    }


    @Override
    public final JsonObject toJson() {
        final JsonObject json = new JsonObject();
        json.addProperty(Properties.SKU, sku);
        json.addProperty(Properties.TIMESTAMP, timestamp);
        json.addProperty(Properties.IS_PURCHASED, isPurchased);
        return json;
    }


    @Override
    public final DefaultPurchaseInfo fromJson(final JsonObject json) {
        if(json == null) {
            return this;
        }

        if(json.has(Properties.SKU)) {
            sku = json.get(Properties.SKU).getAsString();
        }

        if(json.has(Properties.TIMESTAMP)) {
            timestamp = json.get(Properties.TIMESTAMP).getAsLong();
        }

        if(json.has(Properties.IS_PURCHASED)) {
            isPurchased = json.get(Properties.IS_PURCHASED).getAsBoolean();
        }

        return this;
    }


    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof DefaultPurchaseInfo)) {
            return false;
        }

        // Equality is decided by comparing hash codes, so two infos are equal exactly when their
        // hashCode values match.
        return o.hashCode() == hashCode();
    }


    @Override
    public final int hashCode() {
        int hash = 17;
        // The timestamp is mixed in through the hash of its decimal string. Example: empty SKU,
        // timestamp 0, not purchased gives 17*31+48=575, then 575*31+0=17825, then
        // 17825*31+0=552575.
        hash = hash * 31 + String.valueOf(timestamp).hashCode();
        hash = hash * 31 + sku.hashCode();
        hash = hash * 31 + (isPurchased ? 1 : 0);
        return hash;
    }


    @Override
    public final String toString() {
        return "PurchaseInfo(sku -> " + sku + ", timestamp -> " + timestamp + ", isPurchased -> " + isPurchased + ")";
    }


    /**
     * These are the key names of the stored JSON; renaming one makes previously saved strings lose
     * that field on reading, so it falls back to its current value.
     */
    private interface Properties {
        String SKU = "sku";
        String TIMESTAMP = "timestamp";
        String IS_PURCHASED = "is_purchased";
    }

}
