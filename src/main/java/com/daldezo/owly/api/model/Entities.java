/*
 * Holds one array per entity kind and converts them to and from a Gson object with the keys
 * hashtags, urls, user_mentions and media. fromJson reads each array element by element through
 * the element type's own fromJson. toJson writes each element's toJson into a fresh array. The
 * copy constructor rebuilds every element through its copy constructor. A new instance has no null
 * arrays, so the has methods and toJson can read the lengths right away.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The entities found in a text: hashtags, urls, user mentions and media. The API's "entities"
 * and "extended_entities" objects both read into this type.
 */
public class Entities implements Serializable, JsonConvertable<Entities, JsonObject>
{
    private Hashtag[] hashtags;
    private Url[] urls;
    private UserMention[] userMentions;
    private Media[] media;

    public Entities()
    {
        // Empty arrays rather than null let the has methods, the loops in toJson and the copy
        // constructor read length on a new instance.
        this.hashtags = new Hashtag[0];
        this.urls = new Url[0];
        this.userMentions = new UserMention[0];
        this.media = new Media[0];
    }

    public Entities(final String json)
    {
        this();
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }

    public Entities(final Entities entities)
    {
        // A null argument throws NullPointerException before any array is made.
        if(entities == null)
        {
            throw new NullPointerException("You must pass a non-null Entities Object in order to be able to copy it.");
        }

        // New arrays of the same lengths are filled with elements built by each type's copy
        // constructor, so the copy shares neither arrays nor element objects with the original.
        this.hashtags = new Hashtag[entities.hashtags.length];
        this.urls = new Url[entities.urls.length];
        this.userMentions = new UserMention[entities.userMentions.length];
        this.media = new Media[entities.media.length];

        for(int i = 0; i < hashtags.length; i++) hashtags[i] = new Hashtag(entities.hashtags[i]);
        for(int i = 0; i < urls.length; i++) urls[i] = new Url(entities.urls[i]);
        for(int i = 0; i < userMentions.length; i++) userMentions[i] = new UserMention(entities.userMentions[i]);
        for(int i = 0; i < media.length; i++) media[i] = new Media(entities.media[i]);
    }

    /**
     * Fills this instance; an absent or null array keeps the current entities of that kind.
     */
    @Override
    public Entities fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        // A present array replaces the whole current array, even when it is empty: {"hashtags":
        // []} leaves zero hashtags. Kinds whose key is absent, null or not an array keep their
        // current array.
        if(hasArray(json, "hashtags"))
        {
            final JsonArray array = json.getAsJsonArray("hashtags");
            hashtags = new Hashtag[array.size()];

            // Each element must be a JSON object; Gson's getAsJsonObject throws
            // IllegalStateException for any other element, e.g. a number.
            for(int i = 0; i < hashtags.length; i++) hashtags[i] = new Hashtag().fromJson(array.get(i).getAsJsonObject());
        }

        if(hasArray(json, "urls"))
        {
            final JsonArray array = json.getAsJsonArray("urls");
            urls = new Url[array.size()];

            for(int i = 0; i < urls.length; i++) urls[i] = new Url().fromJson(array.get(i).getAsJsonObject());
        }

        if(hasArray(json, "user_mentions"))
        {
            final JsonArray array = json.getAsJsonArray("user_mentions");
            userMentions = new UserMention[array.size()];

            for(int i = 0; i < userMentions.length; i++) userMentions[i] = new UserMention().fromJson(array.get(i).getAsJsonObject());
        }

        if(hasArray(json, "media"))
        {
            final JsonArray array = json.getAsJsonArray("media");
            media = new Media[array.size()];

            for(int i = 0; i < media.length; i++) media[i] = new Media().fromJson(array.get(i).getAsJsonObject());
        }

        return this;
    }

    /**
     * Checks the value's type as well as the key's presence, so a key mapped to null or to an
     * object is ignored instead of failing in getAsJsonArray.
     */
    private static boolean hasArray(final JsonObject json, final String key)
    {
        return json.has(key) && json.get(key).isJsonArray();
    }

    public Hashtag[] getHashtags()
    {
        return hashtags;
    }

    public Media[] getMedia()
    {
        return media;
    }

    public Url[] getUrls()
    {
        return urls;
    }

    public UserMention[] getUserMentions()
    {
        return userMentions;
    }

    public boolean hasHashtags()
    {
        return (hashtags.length > 0);
    }

    public boolean hasMedia()
    {
        return (media.length > 0);
    }

    public boolean hasUrls()
    {
        return (urls.length > 0);
    }

    public boolean hasUserMentions()
    {
        return (userMentions.length > 0);
    }

    /**
     * The setters store the given array itself, not a copy, so later changes to the caller's array
     * show up here.
     */
    public Entities setHashtags(final Hashtag[] hashtags)
    {
        this.hashtags = hashtags;
        return this;
    }

    public Entities setMedia(final Media[] media)
    {
        this.media = media;
        return this;
    }

    public Entities setUrls(final Url[] urls)
    {
        this.urls = urls;
        return this;
    }

    public Entities setUserMentions(final UserMention[] userMentions)
    {
        this.userMentions = userMentions;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        // Starts from four empty arrays, so an entity kind with no elements still yields a valid,
        // empty array.
        final JsonObject json = new JsonObject();
        final JsonArray hashtags = new JsonArray();
        final JsonArray urls = new JsonArray();
        final JsonArray userMentions = new JsonArray();
        final JsonArray media = new JsonArray();

        for(Hashtag hashtag : this.hashtags) hashtags.add(hashtag.toJson());
        for(Url url : this.urls) urls.add(url.toJson());
        for(UserMention userMention : this.userMentions) userMentions.add(userMention.toJson());
        for(Media medium : this.media) media.add(medium.toJson());

        // hashtags, urls and user_mentions are always written, as [] when they are empty, while
        // media is written only when hasMedia() is true. Reading that back with fromJson on a new
        // instance still leaves an empty media array.
        json.add("hashtags", hashtags);
        json.add("urls", urls);
        json.add("user_mentions", userMentions);

        // The API leaves "media" out when a text has none.
        if(hasMedia())
        {
            json.add("media", media);
        }

        return json;
    }
}
