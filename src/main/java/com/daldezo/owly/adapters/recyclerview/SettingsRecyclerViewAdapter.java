/*
 * Binds one section item per row and passes it the row and switch listeners, plus the top-bar
 * listener when the section is the account section. It also finds settings and their sections by
 * tag by walking every section in list order. After a caller changes a section's settings,
 * updateItemWith redraws that section.
 */
package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.adapters.model.AccountSectionItem;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.adapters.resources.SettingsResources;
import com.daldezo.owly.listeners.OnCompoundButtonClickListener;
import com.daldezo.owly.listeners.OnSettingItemClickListener;
import com.daldezo.owly.model.Section;
import com.daldezo.owly.model.Setting;

import java.util.List;
import java.util.Objects;

/**
 * The settings list: one item per section; reports clicks on the rows, their switches and the
 * account section's top bar.
 */
public class SettingsRecyclerViewAdapter extends Adapter<SectionItem>
{

    /**
     * Only AccountSectionItem rows receive this listener.
     */
    private OnItemClickListener<SectionItem> mOnTopBarClickListener;
    private OnSettingItemClickListener<SectionItem, Setting> mOnItemClickListener;
    private OnCompoundButtonClickListener<SectionItem, Setting> mOnSwitchClickListener;


    public SettingsRecyclerViewAdapter(Context context, List<SectionItem> items, SettingsResources resources)
    {
        super(context, items, resources);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        final SectionItem item = getItem(position);
        // Every item is a SectionItem, so this cast relies on each position having a
        // SectionItem.ViewHolder.
        final SectionItem.ViewHolder viewHolder = (SectionItem.ViewHolder) holder;

        item.setOnItemClickListener(viewHolder, mOnItemClickListener);
        item.setOnSwitchClickListener(viewHolder, mOnSwitchClickListener);

        // The account section's holder is cast to AccountSectionItem.ViewHolder, which assumes the
        // base adapter created that holder type for this item.
        if(item instanceof AccountSectionItem)
        {
            ((AccountSectionItem) item).setOnTopBarClickListener((AccountSectionItem.ViewHolder) viewHolder, mOnTopBarClickListener);
        }
    }


    /**
     * The setting with the tag in any section, or null.
     */
    public Setting getSettingItemForTag(Object tag)
    {
        // This searches the sections in list order and each section's settings in index order, and
        // the first match wins. If several settings share a tag, only the first is found.
        for(SectionItem item : getItems())
        {
            final Section section = item.getItemModel();

            for(int i = 0; i < section.getItemCount(); i++)
            {
                // Objects.equals makes a null tag match a setting whose tag is null.
                if(Objects.equals(section.getItem(i).getTag(), tag))
                {
                    return section.getItem(i);
                }
            }
        }

        return null;
    }


    /**
     * The section holding the setting, or null.
     */
    public SectionItem getSectionItemForSetting(Setting setting)
    {
        // A setting matches by its tag, not by identity. A different Setting object with the same
        // tag therefore finds the section of the first setting carrying that tag.
        for(SectionItem item : getItems())
        {
            final Section section = item.getItemModel();

            for(int i = 0; i < section.getItemCount(); i++)
            {
                if(Objects.equals(section.getItem(i).getTag(), setting.getTag()))
                {
                    return item;
                }
            }
        }

        return null;
    }


    /**
     * Redraws the section, whose settings may have changed.
     */
    public void updateItemWith(SectionItem sectionItem)
    {
        // indexOf compares with equals. A section that is not in the list gives -1, and then
        // nothing is redrawn.
        final int index = getItems().indexOf(sectionItem);

        if(index != -1)
        {
            // Only this position is rebound, so the rest of the list is not redrawn.
            notifyItemChanged(index);
        }
    }


    public void setOnTopBarClickListener(OnItemClickListener<SectionItem> listener)
    {
        mOnTopBarClickListener = listener;
    }


    public void setOnItemClickListener(OnSettingItemClickListener<SectionItem, Setting> listener)
    {
        mOnItemClickListener = listener;
    }


    public void setOnSwitchClickListener(OnCompoundButtonClickListener<SectionItem, Setting> listener)
    {
        mOnSwitchClickListener = listener;
    }

}
