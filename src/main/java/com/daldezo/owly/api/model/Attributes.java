/*
 * Holds address-like details of a place (street, city, region, country code, a Twitter username
 * and a URL) and maps them to and from a JSON object. Field names differ from the JSON keys: the
 * city is read from locality and the country code from iso3. Reading skips missing or null keys,
 * while writing always emits all six keys, storing null values as JSON null. The has methods treat
 * an empty string like null, and setters return this for chaining.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class Attributes implements Serializable, JsonConvertable<Attributes, JsonObject> {
    
    private String streetAddress;
    private String city;
    private String region;
    private String countryCode;
    private String twitterUsername;
    private String placeUrl;
    
    
    
    public Attributes() {
        this.streetAddress = null;
        this.city = null;
        this.region = null;
        this.countryCode = null;
        this.twitterUsername = null;
        this.placeUrl = null;
    }


    
    public Attributes(final String json) {
        // If JsonConverter yields null, fromJson returns at once and all fields stay null.
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }
    
    

    public Attributes(final Attributes attributes) {
        if(attributes == null) {
            throw new NullPointerException("You must pass a non-null Attributes Object in order to be able to copy it.");
        }

        // Strings are immutable, so copying the references gives an independent copy.
        this.streetAddress = attributes.streetAddress;
        this.city = attributes.city;
        this.region = attributes.region;
        this.countryCode = attributes.countryCode;
        this.twitterUsername = attributes.twitterUsername;
        this.placeUrl = attributes.placeUrl;
    }


    
    @Override
    public Attributes fromJson(final JsonObject json) {
        // Fields whose keys are absent keep their earlier values, so calling this on a filled
        // object merges in the new JSON.
        if (json == null) return null;

        // Example: {"locality":"Paris","iso3":null} sets the city to Paris and leaves the country
        // code as it was.
        if (json.has("street_address") && !json.get("street_address").isJsonNull()) {
            setStreetAddress(json.get("street_address").getAsString());
        }

        if (json.has("locality") && !json.get("locality").isJsonNull()) {
            setCity(json.get("locality").getAsString());
        }

        if (json.has("region") && !json.get("region").isJsonNull()) {
            setRegion(json.get("region").getAsString());
        }

        if (json.has("iso3") && !json.get("iso3").isJsonNull()) {
            setCountryCode(json.get("iso3").getAsString());
        }

        if (json.has("twitter") && !json.get("twitter").isJsonNull()) {
            setTwitterUsername(json.get("twitter").getAsString());
        }

        if (json.has("url") && !json.get("url").isJsonNull()) {
            setPlaceUrl(json.get("url").getAsString());
        }

        return this;
    }
    
    
    
    @Override
    public JsonObject toJson() {
        final JsonObject json = new JsonObject();
        
        // Every key is written even when its value is null, which Gson stores as JSON null.
        // fromJson skips JSON null, so on a fresh object that field reads back as null.
        json.addProperty("street_address", getStreetAddress());
        json.addProperty("locality", getCity());
        json.addProperty("region", getRegion());
        json.addProperty("iso3", getCountryCode());
        json.addProperty("twitter", getTwitterUsername());
        json.addProperty("url", getPlaceUrl());
        
        return json;
    }
    


    public boolean hasStreetAddress() {
        // An empty string counts as absent here even though getStreetAddress still returns it.
        return !TextUtils.isEmpty(streetAddress);
    }



    public String getStreetAddress() {
        return streetAddress;
    }
    


    public Attributes setStreetAddress(final String streetAddress) {
        this.streetAddress = streetAddress;
        return this;
    }
    

    
    public boolean hasCity() {
        return !TextUtils.isEmpty(city);
    }
    
    

    public String getCity() {
        return city;
    }
    


    public Attributes setCity(final String city) {
        this.city = city;
        return this;
    }
    
    

    public boolean hasRegion() {
        return !TextUtils.isEmpty(region);
    }
    
    

    public String getRegion() {
        return region;
    }
    


    public Attributes setRegion(final String region) {
        this.region = region;
        return this;
    }
    
    

    public boolean hasCountryCode() {
        return !TextUtils.isEmpty(countryCode);
    }
    
    

    public String getCountryCode() {
        return countryCode;
    }
    


    public Attributes setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
        return this;
    }
    
    

    public String getTwitterUsername() {
        return twitterUsername;
    }
    
    

    public boolean hasTwitterUsername() {
        return !TextUtils.isEmpty(twitterUsername);
    }
    


    public Attributes setTwitterUsername(final String twitterUsername) {
        this.twitterUsername = twitterUsername;
        return this;
    }
    
    

    public boolean hasPlaceUrl() {
        return !TextUtils.isEmpty(placeUrl);
    }



    public String getPlaceUrl() {
        return placeUrl;
    }



    public Attributes setPlaceUrl(final String placeUrl) {
        this.placeUrl = placeUrl;
        return this;
    }


}
