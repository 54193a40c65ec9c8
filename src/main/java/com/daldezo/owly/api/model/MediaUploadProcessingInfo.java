/*
 * Holds the processing status of an upload and converts it to and from JSON, with -1 marking a
 * number the server did not send.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The processing state of an uploaded video or GIF ("pending", "in_progress",
 * "succeeded" or "failed"), how far along it is and when to ask again.
 */
public class MediaUploadProcessingInfo implements Serializable, JsonConvertable<MediaUploadProcessingInfo, JsonObject>
{
    private String state;
    private long checkAfterSecs;
    private int progressPercent;

    public MediaUploadProcessingInfo()
    {
        // -1 means unknown, because a real wait or progress value is zero or more.
        this.checkAfterSecs = -1;
        this.progressPercent = -1;
    }

    @Override
    public MediaUploadProcessingInfo fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        // Keys that are absent or JSON null leave the current value, so a fresh instance read from
        // {"state": "pending"} keeps both numbers at -1.
        if(json.has("state") && !json.get("state").isJsonNull()) state = json.get("state").getAsString();
        if(json.has("check_after_secs") && !json.get("check_after_secs").isJsonNull()) checkAfterSecs = json.get("check_after_secs").getAsLong();
        if(json.has("progress_percent") && !json.get("progress_percent").isJsonNull()) progressPercent = json.get("progress_percent").getAsInt();

        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();
        json.addProperty("state", state);

        // Negative values are left out rather than written, so reading the output back restores
        // -1.
        if(checkAfterSecs >= 0) json.addProperty("check_after_secs", checkAfterSecs);
        if(progressPercent >= 0) json.addProperty("progress_percent", progressPercent);

        return json;
    }
}
