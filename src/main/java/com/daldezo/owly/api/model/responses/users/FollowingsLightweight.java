package com.daldezo.owly.api.model.responses.users;

import com.daldezo.owly.api.model.User;
import com.google.gson.JsonObject;

/**
 * A page of the users a user follows, each read with only its identity, relationship, image and
 * url fields (User.fromJsonTrimmed).
 */
public class FollowingsLightweight extends UsersResponse
{
    @Override
    protected User parseUser(final JsonObject json)
    {
        return new User().fromJsonTrimmed(json);
    }
}
