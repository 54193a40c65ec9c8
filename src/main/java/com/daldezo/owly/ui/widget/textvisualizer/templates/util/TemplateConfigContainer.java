/*
 * Maps each TemplateType to its TemplateConfig, holding at most one config per type. The whole map
 * converts to and from a JSON array of objects, each pairing a numeric template id with a nested
 * config. Lookups for a type with no stored entry fall back to DefaultConfigFactory, and
 * getDefault fills the map with one factory default per template type. The copy constructor copies
 * each config so the copy can be edited separately.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates.util;

import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateTypeFactory;
import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TemplateConfigContainer implements Serializable, JsonConvertable<TemplateConfigContainer, JsonArray>
{

    /**
     * Initialized at declaration, so the map exists before any constructor body calls fromJson.
     */
    private HashMap<TemplateType, TemplateConfig> mTypeConfigMap = new HashMap<>();

    // ===========================================================
    // Constructors
    // ===========================================================
    public TemplateConfigContainer()
    {
        // Goes through the JSON constructor with an empty string; if the converter yields null,
        // fromJson leaves the map empty.
        this("");
    }

    public TemplateConfigContainer(final String templateConfigContainerJson)
    {
        fromJson(JsonConverter.fromJsonStringToJsonArray(templateConfigContainerJson));
    }

    public TemplateConfigContainer(final TemplateConfigContainer srcContainer)
    {
        // Running this() first sets up the map. The loop then puts a new TemplateConfig copy for
        // each entry, while the TemplateType keys are shared.
        this();

        for(Map.Entry<TemplateType, TemplateConfig> entry : srcContainer.mTypeConfigMap.entrySet()) {
            add(entry.getKey(), new TemplateConfig(entry.getValue()));
        }
    }
    // ===========================================================


    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public TemplateConfigContainer fromJson(final JsonArray jsonArray)
    {
        if(jsonArray == null) {
            return this;
        }

        // Entries are added to whatever the map already holds, and an id seen twice keeps the
        // later config. Each element must be an object with an integer template_id and an object
        // under config.
        final int size = jsonArray.size();

        for(int i=0; i<size; i++) {
            final JsonObject object = jsonArray.get(i).getAsJsonObject();

            add(TemplateTypeFactory.getTemplateType(object.get(Properties.TEMPLATE_ID).getAsInt()), new TemplateConfig().fromJson(object.get(Properties.TEMPLATE_CONFIG).getAsJsonObject()));
        }

        return this;
    }

    @Override
    public JsonArray toJson()
    {
        final JsonArray jsonArray = new JsonArray();

        // HashMap iteration order is not guaranteed, so the order of the array entries can vary.
        for(Map.Entry<TemplateType, TemplateConfig> entry : mTypeConfigMap.entrySet()) {
            final JsonObject object = new JsonObject();

            object.addProperty(Properties.TEMPLATE_ID, entry.getKey().id);
            object.add(Properties.TEMPLATE_CONFIG, entry.getValue().toJson());

            jsonArray.add(object);
        }

        return jsonArray;
    }
    // ===========================================================


    // ===========================================================
    // Methods
    // ===========================================================
    public static TemplateConfigContainer getDefault()
    {
        final TemplateConfigContainer configContainer = new TemplateConfigContainer();

        for(TemplateType type : TemplateType.values()) {
            configContainer.add(type, DefaultConfigFactory.getTemplateConfig(type));
        }

        return configContainer;
    }

    public TemplateConfigContainer add(final TemplateType templateType, final TemplateConfig templateConfig)
    {
        mTypeConfigMap.put(templateType, templateConfig);

        return this;
    }

    /**
     * Returns the stored instance itself, so edits to it change this container. When nothing is
     * stored, a factory default is returned and is not put into the map.
     */
    public TemplateConfig get(final TemplateType templateType)
    {
        if(mTypeConfigMap.get(templateType) != null) {
            return mTypeConfigMap.get(templateType);
        } else {
            return DefaultConfigFactory.getTemplateConfig(templateType);
        }
    }

    public Collection<TemplateConfig> getAll()
    {
        // HashMap.values() is a live view: later changes to the map show up in it, and removing
        // through it removes entries here.
        return this.mTypeConfigMap.values();
    }

    public boolean isEmtpy()
    {
        return mTypeConfigMap.isEmpty();
    }

    public TemplateConfig remove(final TemplateType templateType)
    {
        // Returns the removed config, or null if the type had none.
        return mTypeConfigMap.remove(templateType);
    }

    public int size()
    {
        return mTypeConfigMap.size();
    }
    // ===========================================================


    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private interface Properties
    {

        String TEMPLATE_ID = "template_id";
        String TEMPLATE_CONFIG = "config";
    }
    // ===========================================================
}
