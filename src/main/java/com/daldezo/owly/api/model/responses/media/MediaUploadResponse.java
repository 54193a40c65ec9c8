/*
 * Models the reply to a media upload: size, media id, expiry in seconds and optional processing
 * details. fromJson fills only the fields whose keys are present and non-null, and hands the
 * nested processing_info object to MediaUploadProcessingInfo. toJson writes back only the fields
 * the has-checks report as set, so a parsed object round-trips to the same keys.
 */
package com.daldezo.owly.api.model.responses.media;

import com.daldezo.owly.api.model.MediaUploadProcessingInfo;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class MediaUploadResponse implements Serializable, JsonConvertable<MediaUploadResponse, JsonObject>
{
    /**
     * -1 in a numeric field means absent, so a real -1 read from JSON cannot be told apart from a
     * missing value and toJson leaves it out.
     */
    private int size;
    private long id;
    private long expirationTimeInSecs;
    private MediaUploadProcessingInfo processingInfo;

    public MediaUploadResponse()
    {
        // All numeric fields start at -1 and processing info at null, so a fresh instance
        // serialises to an empty JSON object.
        this(-1, -1, -1, null);
    }


    public MediaUploadResponse(final int size, final long id,
                               final long expirationTimeInSecs,
                               final MediaUploadProcessingInfo processingInfo)
    {
        this.size = size;
        this.id = id;
        this.expirationTimeInSecs = expirationTimeInSecs;
        this.processingInfo = processingInfo;
    }


    @Override
    public MediaUploadResponse fromJson(final JsonObject json)
    {
        if(json == null) {
            // Null input returns null and leaves this instance unchanged.
            return null;
        }

        if(json.has("size") && !json.get("size").isJsonNull()) {
            setSize(json.get("size").getAsInt());
        }

        if(json.has("media_id") && !json.get("media_id").isJsonNull()) {
            setId(json.get("media_id").getAsLong());
        }

        if(json.has("expires_after_secs") && !json.get("expires_after_secs").isJsonNull()) {
            setExpirationTimeInSecs(json.get("expires_after_secs").getAsLong());
        }

        if(json.has("processing_info") && !json.get("processing_info").isJsonNull()) {
            // A fresh MediaUploadProcessingInfo parses the nested value, which must be a JSON
            // object or Gson throws IllegalStateException.
            setProcessingInfo(new MediaUploadProcessingInfo().fromJson(json.get("processing_info").getAsJsonObject()));
        }

        return this;
    }


    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();

        if(hasSize()) {
            json.addProperty("size", getSize());
        }

        if(hasId()) {
            json.addProperty("media_id", getId());
        }

        if(hasExpirationTimeInSecs()) {
            json.addProperty("expires_after_secs", getExpirationTimeInSecs());
        }

        if(hasProcessingInfo()) {
            json.add("processing_info", getProcessingInfo().toJson());
        }

        return json;
    }

    public int getSize()
    {
        return size;
    }


    public long getId()
    {
        return id;
    }


    public long getExpirationTimeInSecs()
    {
        return expirationTimeInSecs;
    }


    public MediaUploadProcessingInfo getProcessingInfo()
    {
        return processingInfo;
    }


    public boolean hasSize()
    {
        // Compares only against the -1 sentinel, so zero counts as set and is written by toJson.
        return (size != -1);
    }


    public boolean hasId()
    {
        return (id != -1);
    }


    public boolean hasExpirationTimeInSecs()
    {
        return (expirationTimeInSecs != -1);
    }


    public boolean hasProcessingInfo()
    {
        return (processingInfo != null);
    }


    public MediaUploadResponse setSize(final int size)
    {
        this.size = size;

        return this;
    }


    public MediaUploadResponse setId(final long id)
    {
        this.id = id;

        return this;
    }


    public MediaUploadResponse setExpirationTimeInSecs(final long expirationTimeInSecs)
    {
        this.expirationTimeInSecs = expirationTimeInSecs;

        return this;
    }


    public MediaUploadResponse setProcessingInfo(final MediaUploadProcessingInfo processingInfo)
    {
        this.processingInfo = processingInfo;

        return this;
    }

}
