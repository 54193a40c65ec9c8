/*
 * Stores the four edge Locations of a box and converts them to and from a JSON array that wraps
 * one inner array of four points. The JSON order is left, bottom, right, top, which differs from
 * the constructor's left, top, right, bottom, so the index mapping in fromJson and toJson must
 * stay in step. The copy constructor makes new Location objects for the points that are set, and
 * any point may be null.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;

import java.io.Serializable;

public class BoundingBox implements Serializable, JsonConvertable<BoundingBox, JsonArray> {

    private Location left;
    private Location top;
    private Location right;
    private Location bottom;
    
    
    
    public BoundingBox() {
        this(null, null, null, null);
    }
    
    

    public BoundingBox(final Location left, final Location top, final Location right, final Location bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }


    
    public BoundingBox(final String json) {
        // Parsed as an array rather than an object, because the box JSON is an array.
        fromJson(JsonConverter.fromJsonStringToJsonArray(json));
    }
    
    

    public BoundingBox(final BoundingBox boundingBox) {
        if (boundingBox == null) {
            throw new NullPointerException("You must pass a non-null BoundingBox Object in order to be able to copy it.");
        }

        if (boundingBox.isLeftSet()) {
            this.left = new Location(boundingBox.left);
        }

        if (boundingBox.isTopSet()) {
            this.top = new Location(boundingBox.top);
        }

        if (boundingBox.isRightSet()) {
            this.right = new Location(boundingBox.right);
        }

        if (boundingBox.isBottomSet()) {
            this.bottom = new Location(boundingBox.bottom);
        }
    }
    


    @Override
    public BoundingBox fromJson(final JsonArray json) {
        if(json == null) return null;

        // Only the first inner array is read; any further entries are ignored.
        if(json.size() >= 1) {
            final JsonArray coords = json.get(0).getAsJsonArray();

            // With fewer than four points nothing is set, so the box keeps its earlier values
            // instead of being partly filled.
            if(coords.size() >= 4) {
                // Index 0 is left, 1 bottom, 2 right and 3 top. A JSON null at any index clears
                // that point.
                setLeft(coords.get(0).isJsonNull() ? null : new Location().fromJson(coords.get(0).getAsJsonArray()));
                setBottom(coords.get(1).isJsonNull() ? null : new Location().fromJson(coords.get(1).getAsJsonArray()));
                setRight(coords.get(2).isJsonNull() ? null : new Location().fromJson(coords.get(2).getAsJsonArray()));
                setTop(coords.get(3).isJsonNull() ? null : new Location().fromJson(coords.get(3).getAsJsonArray()));
            }
        }
        
        return this;
    }
    
    

    @Override
    public JsonArray toJson() {
        final JsonArray json = new JsonArray();
        final JsonArray boxJson = new JsonArray();
        
        // Unset points are written as JSON null so each point keeps its index. For example, a box
        // with only left set writes [[leftJson, null, null, null]], which fromJson reads back slot
        // by slot.
        boxJson.add((isLeftSet())? left().toJson() : null);
        boxJson.add((isBottomSet())? bottom().toJson() : null);
        boxJson.add((isRightSet())? right().toJson() : null);
        boxJson.add((isTopSet())? top().toJson() : null);
        
        json.add(boxJson);
        
        return json;
    }


    /*
        The left coordinate of the bounding box.
    */
    public Location left() {
        return left;
    }
    


    public boolean isLeftSet() {
        return (left != null);
    }
    

    
    /*
        The left coordinate of the bounding box.
    */
    public BoundingBox setLeft(final Location left) {
        this.left = left;
        return this;
    }
    


    /*
        The top coordinate of the bounding box.
    */
    public Location top() {
        return top;
    }
    

    
    public boolean isTopSet() {
        return (top != null);
    }
    


    /*
        The top coordinate of the bounding box.
    */
    public BoundingBox setTop(final Location top) {
        this.top = top;
        return this;
    }
    


    /*
        The right coordinate of the bounding box.
    */
    public Location right() {
        return right;
    }
    

    
    public boolean isRightSet() {
        return (right != null);
    }
    


    /*
        The right coordinate of the bounding box.
    */
    public BoundingBox setRight(final Location right) {
        this.right = right;
        return this;
    }
    


    /*
        The bottom coordinate of the bounding box.
    */
    public Location bottom() {
        return bottom;
    }
    

    
    public boolean isBottomSet() {
        return (bottom != null);
    }
    


    /*
        The bottom coordinate of the bounding box.
    */
    public BoundingBox setBottom(final Location bottom) {
        this.bottom = bottom;
        return this;
    }


}
