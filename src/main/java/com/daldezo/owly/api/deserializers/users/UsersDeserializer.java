/*
 * Gson deserializer for UsersResponse that hands the whole JSON element to the subclass's
 * parseUsersResponse, ignoring the requested type and the context, so subclasses alone decide the
 * JSON layout.
 */
package com.daldezo.owly.api.deserializers.users;

import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public abstract class UsersDeserializer implements JsonDeserializer<UsersResponse> {


    protected abstract UsersResponse parseUsersResponse(final JsonElement jsonElement);


    @Override
    public UsersResponse deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Whatever the subclass returns, including null, becomes the deserialized value.
        return parseUsersResponse(jsonElement);
    }


}
