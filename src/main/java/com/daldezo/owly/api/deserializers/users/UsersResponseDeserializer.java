/*
 * Builds an instance of the users-response class given to the constructor and fills it from the
 * JSON through that class's own fromJson. A class without an accessible no-argument constructor
 * makes newInstance throw JsonParseException.
 */
package com.daldezo.owly.api.deserializers.users;

import com.daldezo.owly.api.deserializers.JsonConvertableDeserializer;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.google.gson.JsonElement;

/**
 * Reads a page of users into the given kind of users response (followers, followings, ...).
 */
public class UsersResponseDeserializer extends UsersDeserializer
{
    /**
     * Any UsersResponse subclass can go here, so one deserializer class serves every kind of users
     * page.
     */
    private final Class<? extends UsersResponse> mResponseClass;

    public UsersResponseDeserializer(final Class<? extends UsersResponse> responseClass)
    {
        mResponseClass = responseClass;
    }

    @Override
    protected UsersResponse parseUsersResponse(final JsonElement jsonElement)
    {
        return JsonConvertableDeserializer.newInstance(mResponseClass).fromJson(jsonElement);
    }
}
