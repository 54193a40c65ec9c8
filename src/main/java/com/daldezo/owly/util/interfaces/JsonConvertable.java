package com.daldezo.owly.util.interfaces;

import com.google.gson.JsonElement;

/**
 * An object that can be filled from and written to a Gson JSON tree.
 */
public interface JsonConvertable<T, J extends JsonElement>
{
    T fromJson(J json);

    J toJson();
}
