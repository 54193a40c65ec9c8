package com.daldezo.owly.api.deserializers;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson adapter for the API models that read themselves from JSON: a new instance of the model's
 * class (through its no-argument constructor) is filled by its own fromJson.
 */
public class JsonConvertableDeserializer<T extends JsonConvertable<T, J>, J extends JsonElement> implements JsonDeserializer<T>
{
    private final Class<T> mModelClass;

    public JsonConvertableDeserializer(final Class<T> modelClass)
    {
        mModelClass = modelClass;
    }

    public static <T> T newInstance(final Class<T> modelClass)
    {
        try
        {
            return modelClass.getDeclaredConstructor().newInstance();
        }
        catch(ReflectiveOperationException exception)
        {
            throw new JsonParseException("Cannot create a " + modelClass.getSimpleName(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException
    {
        if(jsonElement == null || jsonElement.isJsonNull())
        {
            return null;
        }

        return newInstance(mModelClass).fromJson((J) jsonElement);
    }
}
