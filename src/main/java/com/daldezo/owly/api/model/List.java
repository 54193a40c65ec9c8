/*
 * Holds a list's counts, names, owner and flags and converts them to and from a Gson object.
 * fromJson reads each present key through the chained setters, turning created_at into
 * milliseconds with TimeUtil and mode into the isPrivate flag. toJson writes each field back under
 * the same keys. The owner's own conversion is left to User.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.api.util.TimeUtil;
import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A list of users, owned by its user, that others may follow (subscribe to). Setters return
 * this, so calls can be chained.
 */
public class List implements Serializable, JsonConvertable<List, JsonObject>
{
    /**
     * The two mode values. Privacy is stored only as isPrivate, and getMode turns it back into one
     * of these.
     */
    public static final String MODE_PUBLIC = "public";
    public static final String MODE_PRIVATE = "private";

    private long id;
    private long creationTime;

    private int memberCount;
    private int subscriberCount;

    private String name;
    private String fullName;
    private String slug;
    private String description;
    private String uri;

    private User user;

    private boolean isPrivate;
    private boolean isFollowing;

    public List()
    {
        // -1 marks a list that does not exist on the server yet.
        this.id = -1;
    }

    public List(final String json)
    {
        this();
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }

    public List(final List list)
    {
        // A null argument throws NullPointerException before any field is copied.
        if(list == null)
        {
            throw new NullPointerException("You must pass a non-null List Object in order to be able to copy it.");
        }

        this.id = list.id;
        this.creationTime = list.creationTime;
        this.memberCount = list.memberCount;
        this.subscriberCount = list.subscriberCount;
        this.name = list.name;
        this.fullName = list.fullName;
        this.slug = list.slug;
        this.description = list.description;
        this.uri = list.uri;
        this.isPrivate = list.isPrivate;
        this.isFollowing = list.isFollowing;

        if(list.user != null)
        {
            // The owner gets its own User instance, built by User's copy constructor, instead of
            // the original's reference.
            this.user = new User(list.user);
        }
    }

    /**
     * Fills this instance; keys that are absent or JSON null keep the current values.
     */
    @Override
    public List fromJson(final JsonObject json)
    {
        // A null object returns null rather than this, so a chain called on the result needs a
        // non-null object.
        if(json == null)
        {
            return null;
        }

        if(has(json, "id")) setId(json.get("id").getAsLong());
        // created_at arrives as text and is stored as milliseconds through TimeUtil; toJson writes
        // it back through getUTCForTimeInMillis.
        if(has(json, "created_at")) setCreationTime(TimeUtil.init().getTimeInMillisForUTC(json.get("created_at").getAsString()));
        if(has(json, "member_count")) setMemberCount(json.get("member_count").getAsInt());
        if(has(json, "subscriber_count")) setSubscriberCount(json.get("subscriber_count").getAsInt());
        if(has(json, "name")) setName(json.get("name").getAsString());
        if(has(json, "full_name")) setFullName(json.get("full_name").getAsString());
        if(has(json, "slug")) setSlug(json.get("slug").getAsString());
        if(has(json, "description")) setDescription(json.get("description").getAsString());
        if(has(json, "uri")) setUri(json.get("uri").getAsString());
        // Only the exact value "private" sets the flag; "public" or any other mode, e.g.
        // "Private", makes the list public.
        if(has(json, "mode")) setPrivate(MODE_PRIVATE.equals(json.get("mode").getAsString()));
        if(has(json, "following")) setFollowing(json.get("following").getAsBoolean());
        // The owner is replaced by a new User read from the nested object, not merged into the
        // current one.
        if(has(json, "user")) setUser(new User().fromJson(json.getAsJsonObject("user")));

        return this;
    }

    /**
     * Treats a key mapped to JSON null like an absent key, so {"description": null} leaves
     * description unchanged instead of failing in getAsString.
     */
    private static boolean has(final JsonObject json, final String key)
    {
        return json.has(key) && !json.get(key).isJsonNull();
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public String getDescription()
    {
        return description;
    }

    public String getFullName()
    {
        return fullName;
    }

    public long getId()
    {
        return id;
    }

    public int getMemberCount()
    {
        return memberCount;
    }

    public String getMode()
    {
        return isPrivate ? MODE_PRIVATE : MODE_PUBLIC;
    }

    public String getName()
    {
        return name;
    }

    public String getSlug()
    {
        return slug;
    }

    public int getSubscriberCount()
    {
        return subscriberCount;
    }

    public String getUri()
    {
        return uri;
    }

    public User getUser()
    {
        return user;
    }

    public boolean isFollowing()
    {
        return isFollowing;
    }

    /**
     * 0 counts as unset as well as the -1 the constructor gives.
     */
    public boolean isIdSet()
    {
        return (id > 0);
    }

    /**
     * Compares owner ids only. A null user, or a list with no owner, gives false.
     */
    public boolean isOwnedBy(final User user)
    {
        return (user != null) && (this.user != null) && (this.user.getId() == user.getId());
    }

    public boolean isPrivate()
    {
        return isPrivate;
    }

    public List setCreationTime(final long creationTime)
    {
        this.creationTime = creationTime;
        return this;
    }

    public List setDescription(final String description)
    {
        this.description = description;
        return this;
    }

    public List setFollowing(final boolean isFollowing)
    {
        this.isFollowing = isFollowing;
        return this;
    }

    public List setFullName(final String fullName)
    {
        this.fullName = fullName;
        return this;
    }

    public List setId(final long id)
    {
        this.id = id;
        return this;
    }

    public List setMemberCount(final int memberCount)
    {
        this.memberCount = memberCount;
        return this;
    }

    public List setName(final String name)
    {
        this.name = name;
        return this;
    }

    public List setPrivate(final boolean isPrivate)
    {
        this.isPrivate = isPrivate;
        return this;
    }

    public List setSlug(final String slug)
    {
        this.slug = slug;
        return this;
    }

    public List setSubscriberCount(final int subscriberCount)
    {
        this.subscriberCount = subscriberCount;
        return this;
    }

    public List setUri(final String uri)
    {
        this.uri = uri;
        return this;
    }

    public List setUser(final User user)
    {
        this.user = user;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();

        // The id is written both as a number and as the decimal string id_str; fromJson reads only
        // id.
        json.addProperty("id", getId());
        json.addProperty("id_str", Long.toString(getId()));
        json.addProperty("created_at", TimeUtil.init().getUTCForTimeInMillis(getCreationTime()));
        json.addProperty("member_count", getMemberCount());
        json.addProperty("subscriber_count", getSubscriberCount());
        // Null strings become JSON null through addProperty, which fromJson skips, so a null name
        // stays null after a round trip.
        json.addProperty("name", getName());
        json.addProperty("full_name", getFullName());
        json.addProperty("slug", getSlug());
        json.addProperty("description", getDescription());
        json.addProperty("uri", getUri());
        // The flag goes out as "private" or "public", the form fromJson compares against.
        json.addProperty("mode", getMode());
        json.addProperty("following", isFollowing());

        // A list without an owner gets no user key at all, and reading it back keeps the current
        // owner.
        if(getUser() != null)
        {
            json.add("user", getUser().toJson());
        }

        return json;
    }
}
