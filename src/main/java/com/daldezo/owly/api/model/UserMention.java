/*
 * Holds an account mentioned inside a tweet: id, screen name, display name and the index pair from
 * the Entity base class. Unlike Url.fromJson, fromJson here fills this same instance and returns
 * it, and the String constructor relies on that. toJson writes the same three keys, plus "indices"
 * when the instance has them.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.JsonConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UserMention extends Entity<UserMention>
{

	private long id;
	
	private String username;
	private String fullName;

	public UserMention()
	{
		// -1 marks an unset id and both names start null; the String constructor does not run
		// this, so there id starts at 0.
		this(-1, null, null, new int[2]);
	}
	
	public UserMention(long id, String username, String fullName, int[] indices)
	{
		super(indices);
		
		this.id = id;
		this.username = username;
		this.fullName = fullName;
	}
	
	public UserMention(final UserMention original)
	{
		if(original == null)
		{
			throw new NullPointerException("You must pass a non-null UserMention Object in order to be able to copy it.");
		}
		
		this.id = original.id;
		this.username = original.username;
		this.fullName = original.fullName;
		
		if(original.hasIndices())
		{
			setIndices(original.getIndices()[0], original.getIndices()[1]);
		}
	}
	
	public UserMention(final String json)
	{
		fromJson(JsonConverter.fromJsonStringToJsonObject(json));
	}

	
	@Override
	public UserMention fromJson(final JsonObject object)
	{
		if(object == null)
		{
			return null;
		}
		
		// The "indices" key must exist, since get() would return null and getAsJsonArray() would
		// then throw; [3, 15] passes 3 and 15 to setIndices, and a shorter array is ignored.
		final JsonArray indices = object.get("indices").getAsJsonArray();
		
		setId(object.get("id").getAsLong());
		setUsername(object.get("screen_name").getAsString());
		setFullName(object.get("name").getAsString());
		
		if(indices != null && indices.size() >= 2)
		{
			setIndices(indices.get(0).getAsInt(), indices.get(1).getAsInt());
		}
		
		return this;
	}

	
	public String getFullName()
	{
		return fullName;
	}

	public long getId()
	{
		return id;
	}

	public String getUsername()
	{
		return username;
	}

	
	public UserMention setFullName(String fullName)
	{
		this.fullName = fullName;
		return this;
	}

	public UserMention setId(long id)
	{
		this.id = id;
		return this;
	}

	public UserMention setUsername(String username)
	{
		this.username = username;
		return this;
	}

	@Override
	public JsonObject toJson()
	{
		final JsonObject object = new JsonObject();
		
		object.addProperty("id", getId());
		object.addProperty("screen_name", getUsername());
		object.addProperty("name", getFullName());
		
		// Without indices the key is left out entirely, whereas Url.toJson writes an empty array.
		if(hasIndices())
		{
			final JsonArray indices = new JsonArray();
			indices.add(getIndices()[0]);
			indices.add(getIndices()[1]);

            object.add("indices", indices);
		}
		
		return object;
	}

}
