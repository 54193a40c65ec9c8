/*
 * Models an attachment with a type string and an optional Media, and converts it to and from a
 * JSON object keyed type and media. The no-argument constructor starts with the media type and no
 * media. The JSON constructor fills fields from a parsed string. The copy constructor duplicates
 * the Media through Media's own copy constructor. Setters return this so calls can be chained.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class Attachment implements Serializable, JsonConvertable<Attachment, JsonObject> {
    
    public static final String TYPE_MEDIA = "media";

    private Media media;
    private String type;
    

    public Attachment() {
        this(TYPE_MEDIA, null);
    }



    public Attachment(final String type, final Media media) {
        this.type = type;
        this.media = media;
    }
    

        
    public Attachment(final String json) {
        // Fields absent from the JSON stay null, because this constructor sets no defaults, unlike
        // the no-argument one.
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }
    
    

    public Attachment(final Attachment attachment) {
        if (attachment == null) {
            throw new NullPointerException("You must pass a non-null Attachment Object in order to be able to copy it.");
        }

        this.type = attachment.type;

        if (attachment.hasMedia()) {
            this.media = new Media(attachment.getMedia());
        }
    }


    
    @Override
    public Attachment fromJson(final JsonObject json) {
        // Returns null, not this, on null input. Keys that are missing or JSON null leave the
        // current field untouched.
        if (json == null) return null;

        if (json.has(Properties.TYPE) && !json.get(Properties.TYPE).isJsonNull()) {
            setType(json.get(Properties.TYPE).getAsString());
        }

        if (json.has(Properties.MEDIA) && !json.get(Properties.MEDIA).isJsonNull()) {
            setMedia(new Media().fromJson(json.get(Properties.MEDIA).getAsJsonObject()));
        }

        return this;
    }
    
    
    
    @Override
    public JsonObject toJson() {
        final JsonObject json = new JsonObject();

        // An empty or null type and a null media are left out of the output rather than written as
        // null.
        if (hasType()) {
            json.addProperty(Properties.TYPE, getType());
        }

        if (hasMedia()) {
            json.add(Properties.MEDIA, getMedia().toJson());
        }

        return json;
    }
    
    
    
    public boolean hasMedia() {
        return (media != null);
    }
    


    public Media getMedia() {
        return media;
    }
    


    public Attachment setMedia(final Media media) {
        this.media = media;
        return this;
    }



    public boolean hasType() {
        return !TextUtils.isEmpty(type);
    }



    public String getType() {
        return type;
    }



    public Attachment setType(final String type) {
        this.type = type;
        return this;
    }



    public static interface Properties {


        String TYPE = "type";
        String MEDIA = "media";


    }


}
