/*
 * Converts a JSON array of categories to Category objects and back, one element per category, in
 * the same order.
 */
package com.daldezo.owly.api.model.responses.users;

import com.daldezo.owly.api.model.Category;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * The categories of suggested users (a JSON array of categories).
 */
public class Categories implements JsonConvertable<Categories, JsonArray>
{
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    public Categories fromJson(final JsonArray json)
    {
        // Only a Java null returns null. A JsonNull is not a JsonArray, so it cannot arrive here,
        // and an element that is not an object makes getAsJsonObject throw before the field is
        // replaced.
        if(json == null)
        {
            return null;
        }

        final ArrayList<Category> categories = new ArrayList<>();

        for(JsonElement category : json)
        {
            categories.add(new Category().fromJson(category.getAsJsonObject()));
        }

        this.categories = categories;

        return this;
    }

    public ArrayList<Category> getCategories()
    {
        return categories;
    }

    @Override
    public JsonArray toJson()
    {
        final JsonArray json = new JsonArray();

        for(Category category : categories)
        {
            json.add(category.toJson());
        }

        return json;
    }
}
