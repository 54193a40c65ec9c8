/*
 * Represents a named category with a key name and a size, converting to and from a JSON object
 * keyed name, slug and size. The key name is stored under slug. Setters return this for chaining,
 * and the copy constructor copies all three fields.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class Category implements Serializable, JsonConvertable<Category, JsonObject> {
    
    private String name;
    private String keyName;
    /**
     * Stays 0 when the JSON has no usable size.
     */
    private int size;
    
    
    
    public Category() {
        this(null, null, 0);
    }
    
    

    public Category(final String name, final String keyName, final int size) {
        this.name = name;
        this.keyName = keyName;
        this.size = size;
    }
    
    

    public Category(final String json) {
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }
    
    

    public Category(final Category category) {
        if (category == null) {
            throw new NullPointerException("You must pass a non-null Category Object in order to be able to copy it.");
        }

        this.name = category.name;
        this.keyName = category.keyName;
        this.size = category.size;
    }


    
    @Override
    public Category fromJson(final JsonObject json) {
        // Null input returns null rather than this. Absent or null keys leave the current values.
        if (json == null) return null;

        if (json.has("name") && !json.get("name").isJsonNull()) {
            setName(json.get("name").getAsString());
        }

        if (json.has("slug") && !json.get("slug").isJsonNull()) {
            setKeyName(json.get("slug").getAsString());
        }

        if (json.has("size") && !json.get("size").isJsonNull()) {
            // A size that is not numeric makes Gson's getAsInt throw rather than keep the old
            // value.
            setSize(json.get("size").getAsInt());
        }

        return this;
    }
    
    
    
    @Override
    public JsonObject toJson() {
        final JsonObject json = new JsonObject();
        
        // Unlike fromJson, every key is always written. A null name or key name becomes JSON null,
        // and size is always a number.
        json.addProperty("name", getName());
        json.addProperty("slug", getKeyName());
        json.addProperty("size", getSize());
        
        return json;
    }
    
    

    public String getName() {
        return name;
    }
    


    public Category setName(final String name) {
        this.name = name;
        return this;
    }
    
    

    public String getKeyName() {
        return keyName;
    }
    


    public Category setKeyName(final String keyName) {
        this.keyName = keyName;
        return this;
    }
    
    

    public int getSize() {
        return size;
    }
    


    public Category setSize(final int size) {
        this.size = size;
        return this;
    }


}
