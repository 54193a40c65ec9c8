/*
 * Models an account as read from the user JSON: counts, id, texts, image links, relationship
 * booleans, an Entities block and a local selection flag. fromJson and fromJsonTrimmed fill this
 * same instance through the setters and return it, so the String constructor works by calling
 * fromJson on itself. The copy constructor duplicates every field and builds new Image and
 * Entities objects from the originals. setProfileImageUrl and setProfileBannerUrl keep each link
 * and its Image in step, and setCreationTimeUTC does the same for the text date and the
 * millisecond time.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.api.util.TimeUtil;
import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class User implements Serializable, JsonConvertable<User, JsonObject>
{

    /**
     * The flag values are distinct bits, so they can be OR-ed together: FLAG_FOLLOWER |
     * FLAG_FOLLOWING is 3, and 3 & FLAG_READING is 0.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_FOLLOWER = 1;
    public static final int FLAG_FOLLOWING = 2;
    public static final int FLAG_READING = 4;

	private int tweetsCount;
	private int likedTweetsCount;
	private int followersCount;
	private int followingsCount;
	/**
	 * Holds the FLAG_ bits above; outside the constructors only setFlags writes it, and no JSON
	 * key is read or written for it.
	 */
	private int flags;

	private long id;
	/**
	 * Milliseconds derived from creationTimeUTC by setCreationTimeUTC; setCreationTime changes
	 * this alone and leaves creationTimeUTC as it was.
	 */
	private long creationTime;
	
	private String username;
	private String fullName;
	private String accountDescription;
	private String accountLocation;
	private String withheldScope;

	private String creationTimeUTC;

	private String profileUrl;
	private String profileImageUrl;
	private String profileBannerUrl;
	
	private Image profileImage;
	private Image profileBanner;

    private Entities entities;

	private boolean isDefaultProfile;
    private boolean isDefaultProfileImage;
	private boolean isFollowRequestPending;
	private boolean isFollowing;
	private boolean isGeoEnabled;
	private boolean isProtected;
	private boolean isVerified;
    private boolean isMuted;
	
	/**
	 * No JSON key is read or written for this; only its setter and the copy constructor change it.
	 */
	private boolean isCurrentlySelected;
	
	public User()
	{
		this.tweetsCount = 0;
		this.likedTweetsCount = 0;
		this.followersCount = 0;
		this.followingsCount = 0;
		this.flags = 0;
		
		// -1 marks an unset id here, but User(String) does not run this constructor, so a null
		// JSON object there leaves id at 0 and isDefaultProfile false.
		this.id = -1;
		this.creationTime = 0;
		
		this.username = null;
		this.fullName = null;
		this.accountDescription = null;
		this.accountLocation = null;
		this.withheldScope = null;
		this.creationTimeUTC = null;
		
		this.profileUrl = null;
		this.profileImageUrl = null;
		this.profileBannerUrl = null;
		
		this.profileImage = null;
		this.profileBanner = null;
        this.entities = null;
		
		this.isDefaultProfile = true;
        this.isDefaultProfileImage = true;
		this.isFollowRequestPending = false;
		this.isFollowing = false;
		this.isGeoEnabled = false;
		this.isProtected = false;
		this.isVerified = false;
        this.isMuted = false;
		
		this.isCurrentlySelected = false;
	}
	
	public User(final User original)
	{
		if(original == null)
        {
            throw new NullPointerException("You must pass a non-null User Object in order to be able to copy it.");
        }

		this.tweetsCount = original.tweetsCount;
		this.likedTweetsCount = original.likedTweetsCount;
		this.followersCount = original.followersCount;
		this.followingsCount = original.followingsCount;
		this.flags = original.flags;
		
		this.id = original.id;
		this.creationTime = original.creationTime;
		
		this.username = original.username;
		this.fullName = original.fullName;
		this.accountDescription = original.accountDescription;
		this.accountLocation = original.accountLocation;
		this.withheldScope = original.withheldScope;
		this.creationTimeUTC = original.creationTimeUTC;

		this.profileUrl = original.profileUrl;
		this.profileImageUrl = original.profileImageUrl;
		this.profileBannerUrl = original.profileBannerUrl;
		
		this.isDefaultProfile = original.isDefaultProfile;
        this.isDefaultProfileImage = original.isDefaultProfileImage;
		this.isFollowRequestPending = original.isFollowRequestPending;
		this.isFollowing = original.isFollowing;
		this.isGeoEnabled = original.isGeoEnabled;
		this.isProtected = original.isProtected;
		this.isVerified = original.isVerified;
        this.isMuted = original.isMuted;
		
		this.isCurrentlySelected = original.isCurrentlySelected;
		
		// The copy gets its own Image and Entities objects while the strings are shared, and
		// members that are null in the original stay null.
		if(original.hasProfileImage()) this.profileImage = new Image(original.profileImage);
		if(original.hasProfileBanner()) this.profileBanner = new Image(original.profileBanner);
        if(original.hasEntities()) this.entities = new Entities(original.entities);
	}
	
	public User(final String json)
	{
		// fromJson fills this instance and its return value is ignored; a null parse result leaves
		// every field at the Java default of 0, false or null.
		fromJson(JsonConverter.fromJsonStringToJsonObject(json));
	}

	
	@Override
	public User fromJson(final JsonObject object)
	{
		if(object == null)
		{
			return null;
		}
		
		// These keys are read without a has() check, so each must be present, because a missing
		// key gives a null element and the call on it throws.
		setId(object.get("id").getAsLong());
		setUsername(object.get("screen_name").getAsString());
		setFullName(object.get("name").getAsString());
		setLikedTweetsCount(object.get("favourites_count").getAsInt());
		setFollowersCount(object.get("followers_count").getAsInt());
		setFollowingsCount(object.get("friends_count").getAsInt());
		// Setting the date text also computes creationTime through setCreationTimeUTC.
		setCreationTimeUTC(object.get("created_at").getAsString());
		setDefaultProfile(object.get("default_profile").getAsBoolean());
        setDefaultProfileImage(object.get("default_profile_image").getAsBoolean());
		// A JSON null here means false, but the key itself must still exist, since get() runs
		// before isJsonNull().
		setFollowRequestPending(object.get("follow_request_sent").isJsonNull() ? false : object.get("follow_request_sent").getAsBoolean());
		setFollowing(object.get("following").isJsonNull() ? false : object.get("following").getAsBoolean());
		setGeoEnabled(object.get("geo_enabled").getAsBoolean());
		setProtected(object.get("protected").getAsBoolean());
		setVerified(object.get("verified").getAsBoolean());

        // Optional keys from here on: when absent or null the setter is not called, so the field
        // keeps what it already held, which matters when fromJson runs on an already filled User.
        if(object.has("muting") && !object.get("muting").isJsonNull())
        {
            setMuted(object.get("muting").getAsBoolean());
        }

        if(object.has("statuses_count") && !object.get("statuses_count").isJsonNull())
        {
            setTweetsCount(object.get("statuses_count").getAsInt());
        }

		// fromJsonTrimmed reads the plain "profile_image_url" key instead.
		if(object.has("profile_image_url_https") && !object.get("profile_image_url_https").isJsonNull())
        {
            // Also builds profileImage as a new Image of TYPE_PROFILE_IMAGE.
            setProfileImageUrl(object.get("profile_image_url_https").getAsString());
        }

        if(object.has("profile_banner_url") && !object.get("profile_banner_url").isJsonNull())
        {
            setProfileBannerUrl(object.get("profile_banner_url").getAsString());
        }

        if(object.has("description") && !object.get("description").isJsonNull())
        {
            setAccountDescription(object.get("description").getAsString());
        }

        if(object.has("location") && !object.get("location").isJsonNull())
        {
            setAccountLocation(object.get("location").getAsString());
        }

        if(object.has("url") && !object.get("url").isJsonNull())
        {
            setProfileUrl(object.get("url").getAsString());
        }

        if(object.has("withheld_scope"))
        {
            setWithheldScope(object.get("withheld_scope").getAsString());
        }

        if(object.has("entities"))
        {
            // A fresh Entities parses the nested object, and whatever its fromJson returns is
            // stored.
            setEntities(new Entities().fromJson(object.get("entities").getAsJsonObject()));
        }
		
		return this;
	}

    /**
     * Reads fewer keys than fromJson: no counts, creation date, description, location, withheld
     * scope or entities, and the image link comes from "profile_image_url". Fields it does not
     * read keep their current values.
     */
    public User fromJsonTrimmed(final JsonObject jsonObject)
    {
        if(jsonObject == null)
        {
            return null;
        }

        setId(jsonObject.get("id").getAsLong());
        setUsername(jsonObject.get("screen_name").getAsString());
        setFullName(jsonObject.get("name").getAsString());
        setDefaultProfile(jsonObject.get("default_profile").getAsBoolean());
        setDefaultProfileImage(jsonObject.get("default_profile_image").getAsBoolean());
        setFollowRequestPending(jsonObject.get("follow_request_sent").isJsonNull() ? false : jsonObject.get("follow_request_sent").getAsBoolean());
        setFollowing(jsonObject.get("following").isJsonNull() ? false : jsonObject.get("following").getAsBoolean());
        setGeoEnabled(jsonObject.get("geo_enabled").getAsBoolean());
        setProtected(jsonObject.get("protected").getAsBoolean());
        setVerified(jsonObject.get("verified").getAsBoolean());

        if(jsonObject.has("muting") && !jsonObject.get("muting").isJsonNull())
        {
            setMuted(jsonObject.get("muting").getAsBoolean());
        }

        if(jsonObject.has("profile_image_url") && !jsonObject.get("profile_image_url").isJsonNull())
        {
            setProfileImageUrl(jsonObject.get("profile_image_url").getAsString());
        }

        if(jsonObject.has("profile_banner_url") && !jsonObject.get("profile_banner_url").isJsonNull())
        {
            setProfileBannerUrl(jsonObject.get("profile_banner_url").getAsString());
        }

        if(jsonObject.has("url") && !jsonObject.get("url").isJsonNull())
        {
            setProfileUrl(jsonObject.get("url").getAsString());
        }

        return this;
    }
	
	public String getAccountDescription()
	{
		return accountDescription;
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so either one returns defaultValue; the other
	 * getters that take a default value follow the same rule.
	 */
	public String getAccountDescription(final String defaultValue)
	{
		return !TextUtils.isEmpty(accountDescription) ? accountDescription : defaultValue;
	}

	public String getAccountLocation()
	{
		return accountLocation;
	}

	public String getAccountLocation(final String defaultValue)
	{
		return !TextUtils.isEmpty(accountLocation) ? accountLocation : defaultValue;
	}

    public long getCreationTime()
	{
		return creationTime;
	}

    public Entities getEntities()
    {
        return entities;
    }

    public int getFlags()
	{
		return flags;
	}

	public int getFollowersCount()
	{
		return followersCount;
	}

	public int getFollowingsCount()
	{
		return followingsCount;
	}

	/**
	 * Falls back to username when fullName is null or empty, so fullName "" with username
	 * "owl_fan" gives "owl_fan", and toJson writes that value under "name".
	 */
	public String getFullName()
	{
		return !TextUtils.isEmpty(fullName) ? fullName : username;
	}

    public long getId()
	{
		return id;
	}

	public int getLikedTweetsCount()
	{
		return likedTweetsCount;
	}

	public Image getProfileBanner()
	{
		return profileBanner;
	}

	public String getProfileBannerUrl()
	{
		return profileBannerUrl;
	}

	public String getProfileBannerUrl(final String defaultValue)
	{
		return !TextUtils.isEmpty(profileBannerUrl) ? profileBannerUrl : defaultValue;
	}

	public Image getProfileImage()
	{
		return profileImage;
	}

	public String getProfileImageUrl()
	{
		return profileImageUrl;
	}

	public String getProfileImageUrl(final String defaultValue)
	{
		return !TextUtils.isEmpty(profileImageUrl) ? profileImageUrl : defaultValue;
	}

    public String getProfileUrl()
	{
		return profileUrl;
	}

	public String getProfileUrl(final String defaultValue)
	{
		return !TextUtils.isEmpty(profileUrl) ? profileUrl : defaultValue;
	}

    public int getTweetsCount()
	{
		return tweetsCount;
	}

    public String getUsername()
	{
		return username;
	}

    public String getWithheldScope()
    {
        return withheldScope;
    }

    public boolean hasAccountDescription()
	{
		return !TextUtils.isEmpty(accountDescription);
	}

	public boolean hasAccountLocation()
	{
		return !TextUtils.isEmpty(accountLocation);
	}

    public boolean hasEntities()
    {
        return (entities != null);
    }

    /**
     * Checks the Image object, not the link string; setProfileBannerUrl sets the two together.
     */
    public boolean hasProfileBanner()
	{
		return (profileBanner != null);
	}

	public boolean hasProfileImage()
	{
		return (profileImage != null);
	}

	public boolean hasProfileUrl()
	{
		return !TextUtils.isEmpty(profileUrl);
	}

    public boolean hasUsername()
	{
		return !TextUtils.isEmpty(username);
	}


	public boolean isCurrentlySelected()
	{
		return isCurrentlySelected;
	}

	public boolean isDefaultProfile()
	{
		return isDefaultProfile;
	}

    public boolean isDefaultProfileImage()
    {
        return isDefaultProfileImage;
    }

	public boolean isFollowRequestPending()
	{
		return isFollowRequestPending;
	}

	public boolean isFollowing()
	{
		return isFollowing;
	}

	public boolean isGeoEnabled()
	{
		return isGeoEnabled;
	}

    public boolean isMuted()
    {
        return isMuted;
    }

	public boolean isProtected()
	{
		return isProtected;
	}

	public boolean isVerified()
	{
		return isVerified;
	}

    
    public User setAccountDescription(String accountDescription)
	{
		this.accountDescription = accountDescription;
		return this;
	}
	
	public User setAccountLocation(String accountLocation)
	{
		this.accountLocation = accountLocation;
		return this;
	}
	
	public User setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
		return this;
	}

    /**
     * Both fields are overwritten on each call, and creationTime takes whatever TimeUtil returns
     * for the given text.
     */
    public User setCreationTimeUTC(final String utc)
    {
        this.creationTimeUTC = utc;

        //converting the UTC into time in milliseconds
        this.creationTime = TimeUtil.init().getTimeInMillisForUTC(utc);

        return this;
    }

	public User setCurrentlySelected(boolean isCurrentlySelected)
	{
		this.isCurrentlySelected = isCurrentlySelected;
		return this;
	}
	
	public User setDefaultProfile(boolean isDefaultProfile)
	{
		this.isDefaultProfile = isDefaultProfile;
		return this;
	}

	public User setDefaultProfileImage(boolean isDefaultProfileImage)
    {
        this.isDefaultProfileImage = isDefaultProfileImage;
        return this;
    }

    public User setEntities(Entities entities)
    {
        this.entities = entities;
        return this;
    }

    /**
     * Replaces the whole bit set, so adding one flag means passing getFlags() | FLAG_READING, e.g.
     * 3 | 4 = 7.
     */
    public User setFlags(int flags)
	{
		this.flags = flags;
		return this;
	}

    
    
	public User setFollowRequestPending(boolean isFollowRequestPending)
	{
		this.isFollowRequestPending = isFollowRequestPending;
		return this;
	}

	public User setFollowersCount(int followersCount)
	{
		this.followersCount = followersCount;
		return this;
	}

	public User setFollowing(boolean isFollowing)
      {
        this.isFollowing = isFollowing;
        return this;
    }
	
	public User setFollowingsCount(int followingsCount)
	{
		this.followingsCount = followingsCount;
		return this;
	}
	
	public User setFullName(String fullName)
	{
		this.fullName = fullName;
		return this;
	}

	public User setGeoEnabled(boolean isGeoEnabled)
	{
		this.isGeoEnabled = isGeoEnabled;
		return this;
	}
	
	public User setId(long id)
	{
		this.id = id;
		return this;
	}

	public User setLikedTweetsCount(int likedTweetsCount)
	{
		this.likedTweetsCount = likedTweetsCount;
		return this;
	}

    public User setMuted(boolean isMuted)
    {
        this.isMuted = isMuted;
        return this;
    }

	/**
	 * Null or empty input returns at once and leaves the old link and Image in place, so a later
	 * empty value cannot clear a banner that is already set; otherwise both are replaced, the
	 * Image being of TYPE_BANNER.
	 */
	public User setProfileBannerUrl(final String profileBannerUrl)
	{
		if(TextUtils.isEmpty(profileBannerUrl))
		{
			return this;
		}

		this.profileBannerUrl = profileBannerUrl;
		this.profileBanner = new Image(Image.TYPE_BANNER, profileBannerUrl);

		return this;
	}

	/**
	 * Same rule as setProfileBannerUrl, building an Image of TYPE_PROFILE_IMAGE instead.
	 */
	public User setProfileImageUrl(final String profileImageUrl)
	{
		if(TextUtils.isEmpty(profileImageUrl)) {
			return this;
		}

		this.profileImageUrl = profileImageUrl;
		this.profileImage = new Image(Image.TYPE_PROFILE_IMAGE, profileImageUrl);

		return this;
	}
	
	public User setProfileUrl(String profileUrl)
	{
		this.profileUrl = profileUrl;
		return this;
	}
	
	public User setProtected(boolean isProtected)
	{
		this.isProtected = isProtected;
		return this;
	}
	
	public User setTweetsCount(int count)
	{
		this.tweetsCount = count;
		return this;
	}

    public User setUsername(String username)
	{
		this.username = username;
		return this;
	}

	public User setVerified(boolean isVerified)
	{
		this.isVerified = isVerified;
		return this;
	}

    public User setWithheldScope(String withheldScope)
    {
        this.withheldScope = withheldScope;
        return this;
    }

    /**
     * Null strings are written as JSON null, which the optional-key checks in fromJson skip.
     */
    @Override
	public JsonObject toJson()
	{
		final JsonObject object = new JsonObject();
		
		object.addProperty("id", getId());
		
		object.addProperty("screen_name", getUsername());
		object.addProperty("name", getFullName());
		object.addProperty("description", getAccountDescription());
		object.addProperty("location", getAccountLocation());
		
		object.addProperty("url", getProfileUrl());
		// Written under the https key that fromJson reads, not the plain key fromJsonTrimmed
		// reads.
		object.addProperty("profile_image_url_https", getProfileImageUrl());
		object.addProperty("profile_banner_url", getProfileBannerUrl());
		
		object.addProperty("statuses_count", getTweetsCount());
		object.addProperty("favourites_count", getLikedTweetsCount());
		object.addProperty("followers_count", getFollowersCount());
		object.addProperty("friends_count", getFollowingsCount());

		// The date text is rebuilt from creationTime rather than taken from creationTimeUTC, so it
		// also follows values set through setCreationTime.
		object.addProperty("created_at", TimeUtil.init().getUTCForTimeInMillis(getCreationTime()));
		
		object.addProperty("default_profile", isDefaultProfile());
        object.addProperty("default_profile_image", isDefaultProfileImage());
		object.addProperty("follow_request_sent", isFollowRequestPending());
		object.addProperty("following", isFollowing());
		object.addProperty("geo_enabled", isGeoEnabled());
		object.addProperty("protected", isProtected());
		object.addProperty("verified", isVerified());
        object.addProperty("muting", isMuted());

        // entities is written only when set, while every other key above is always present.
        if(hasEntities())
        {
            object.add("entities", getEntities().toJson());
        }

		return object;
	}
	
}
