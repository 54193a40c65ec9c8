/*
 * Reads a page of users from a bare array, or from an object that also carries paging cursors,
 * which an ApiResponse keyed on "users" reads and getMetadata then exposes. Each entry goes
 * through parseUser, the one hook subclasses change: FollowingsLightweight reads trimmed users,
 * while the other subclasses keep the full read. toJson always emits the object form.
 */
package com.daldezo.owly.api.model.responses.users;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.ApiResponse;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A page of users. The API sends either a plain array of users or an object holding them under
 * "users", with its paging cursors beside them.
 */
public class UsersResponse implements JsonConvertable<UsersResponse, JsonElement>
{
    private static final String RESULTS_NODE_NAME = "users";

    private ArrayList<User> users;
    private ApiResponse apiResponse;

    public UsersResponse()
    {
        this(new ArrayList<>());
    }

    public UsersResponse(final ArrayList<User> users)
    {
        // The given list is stored as the same reference, so a caller that built a UserSuggestions
        // with its own list shares it until the next fromJson replaces it with a new list.
        this.users = users;
        this.apiResponse = new ApiResponse(RESULTS_NODE_NAME);
    }

    @Override
    public UsersResponse fromJson(final JsonElement json)
    {
        if(json == null || json.isJsonNull())
        {
            return null;
        }

        final ArrayList<User> users = new ArrayList<>();

        if(json.isJsonArray())
        {
            for(JsonElement user : json.getAsJsonArray())
            {
                users.add(parseUser(user.getAsJsonObject()));
            }
        }
        else
        {
            for(JsonObject user : apiResponse.fromJson(json.getAsJsonObject()).getResults())
            {
                users.add(parseUser(user));
            }
        }

        this.users = users;

        return this;
    }

    /**
     * Overridden to change how each entry is read; the array branch and the object branch both
     * call it.
     */
    protected User parseUser(final JsonObject json)
    {
        return new User().fromJson(json);
    }

    public Metadata getMetadata()
    {
        return apiResponse.getMetadata();
    }

    public ArrayList<User> getUsers()
    {
        return users;
    }

    @Override
    public JsonObject toJson()
    {
        final ArrayList<JsonObject> results = new ArrayList<>();

        for(User user : users)
        {
            results.add(user.toJson());
        }

        return apiResponse.setResults(results).toJson();
    }
}
