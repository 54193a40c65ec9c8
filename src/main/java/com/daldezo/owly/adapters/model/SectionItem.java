/*
 * Shows one settings section as a card: a tinted icon, the section name, and one row per Setting,
 * with the rows built by SectionItemCommon. init inflates the layout, builds the rows once and
 * applies the theme. bind writes the section and each setting into the rows, and the two setters
 * wire row clicks and switch changes to listeners. Row i of a holder always stands for item i of
 * the section, which is why getLayout keys holders by the number of settings.
 */
package com.daldezo.owly.adapters.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.listeners.CompoundButtonClickListener;
import com.daldezo.owly.adapters.listeners.SettingItemClickListener;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.model.util.SectionItemCommon;
import com.daldezo.owly.adapters.resources.SettingsResources;
import com.daldezo.owly.adapters.util.ViewTypeManagingUtil;
import com.daldezo.owly.listeners.OnCompoundButtonClickListener;
import com.daldezo.owly.listeners.OnSettingItemClickListener;
import com.daldezo.owly.model.Section;
import com.daldezo.owly.model.Setting;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.util.Utils;

import java.io.Serializable;

/**
 * A settings section: its icon and name above one row per setting.
 */
public class SectionItem extends BaseItem<Section, SectionItem.ViewHolder, SettingsResources> implements Serializable
{

    public static final int VIEW_TYPE = 32;


    public SectionItem(Section section)
    {
        super(section);
    }


    @Override
    public void bind(@Nullable Adapter adapter, @NonNull ViewHolder viewHolder, @Nullable SettingsResources dependency)
    {
        super.bind(adapter, viewHolder, dependency);

        final Context context = viewHolder.itemView.getContext();
        // The resources are dereferenced here, so they must be supplied; their settings give the
        // theme.
        final Theme theme = dependency.getAppSettings().getTheme();
        final Section section = getItemModel();

        viewHolder.mSectionNameTv.setText(section.getName());

        // An icon id above 0 is drawn tinted with the accent colour; otherwise the icon is cleared
        // so a reused holder shows none.
        if(section.getIconId() > 0)
        {
            viewHolder.mSectionIconIv.setImageDrawable(Utils.getColoredDrawable(context, section.getIconId(), theme.getGeneralTheme().getAccentColor()));
        }
        else
        {
            viewHolder.mSectionIconIv.setImageDrawable(null);
        }

        // Relies on the holder having exactly as many rows as the section has items; a section
        // with three settings only ever binds to holders built with three rows.
        for(int i = 0; i < viewHolder.mSettingViews.length; i++)
        {
            SectionItemCommon.bindSetting(viewHolder.mSettingViews[i], section.getItem(i), theme);
        }
    }


    @Override
    public int getLayout()
    {
        // the rows are made once per holder, so a holder serves sections of one size only
        return ViewTypeManagingUtil.pack1(VIEW_TYPE, getItemModel().getItemCount());
    }


    @NonNull
    @Override
    public ViewHolder init(@Nullable Adapter adapter, @NonNull ViewGroup parent, @NonNull LayoutInflater inflater, @Nullable SettingsResources dependency)
    {
        final boolean performanceModeEnabled = dependency.getAppSettings().isPerformanceModeEnabled();
        // Performance mode picks the base section layout instead of the regular one, so both
        // layouts must contain the ids looked up below.
        final View rootView = inflater.inflate((performanceModeEnabled ? R.layout.settings_section_base_layout : R.layout.settings_section_layout), parent, false);
        final ViewHolder viewHolder = new ViewHolder(rootView);

        viewHolder.mSectionContainerLl = rootView.findViewById(R.id.sectionContainerLl);
        viewHolder.mSectionIconIv = rootView.findViewById(R.id.sectionIconIv);
        viewHolder.mSectionNameTv = rootView.findViewById(R.id.sectionNameTv);

        // The rows must exist before applyTheme runs, because applyTheme goes through
        // mSettingViews.
        SectionItemCommon.populateTheSection(viewHolder, inflater, getItemModel());

        viewHolder.applyTheme(dependency.getAppSettings().getTheme());

        return viewHolder;
    }


    /**
     * A click on a row with an enabled switch toggles the switch instead.
     */
    public void setOnItemClickListener(ViewHolder viewHolder, OnSettingItemClickListener<SectionItem, Setting> listener)
    {
        for(int i = 0; i < viewHolder.mSettingViews.length; i++)
        {
            final SettingViews views = viewHolder.mSettingViews[i];
            final Setting setting = getItemModel().getItem(i);

            // The switch is passed only for a setting that has one, and null otherwise. The
            // setting and index are fixed when the listener is made, so a holder bound to another
            // section needs this called again.
            views.mRootView.setOnClickListener(new SettingItemClickListener<>(this, setting, i, (setting.hasSwitch() ? views.mSwitch : null), listener));
        }
    }


    public void setOnSwitchClickListener(ViewHolder viewHolder, OnCompoundButtonClickListener<SectionItem, Setting> listener)
    {
        for(int i = 0; i < viewHolder.mSettingViews.length; i++)
        {
            // Each row's switch gets a listener that carries this item, the setting at the same
            // index, and that index.
            viewHolder.mSettingViews[i].mSwitch.setOnCheckedChangeListener(new CompoundButtonClickListener<>(this, getItemModel().getItem(i), i, listener));
        }
    }



    /**
     * The views of one setting row.
     */
    public static class SettingViews
    {

        public View mRootView;
        public TextView mTitleTv;
        public TextView mDescriptionTv;
        public SwitchCompat mSwitch;
        public ImageView mRightIconIv;

    }



    public static class ViewHolder extends BaseViewHolder<Section>
    {

        public LinearLayout mSectionContainerLl;
        public ImageView mSectionIconIv;
        public TextView mSectionNameTv;

        /**
         * One entry per setting row, in section order, filled when the rows are built in init.
         */
        public SettingViews[] mSettingViews;


        public ViewHolder(View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(Theme theme)
        {
            // The card background and section name are styled first, then the title and
            // description of every row.
            ThemingUtil.CardItem.card(itemView, theme);
            ThemingUtil.CardItem.primary(mSectionNameTv, theme);

            for(SettingViews views : mSettingViews)
            {
                ThemingUtil.CardItem.primary(views.mTitleTv, theme);
                ThemingUtil.CardItem.meta(views.mDescriptionTv, theme);
            }
        }

    }

}
