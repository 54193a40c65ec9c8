package com.daldezo.owly.adapters.model.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.model.Section;
import com.daldezo.owly.model.Setting;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;

/**
 * Builds and fills the setting rows of a section.
 */
public final class SectionItemCommon
{

    private SectionItemCommon() {}


    /**
     * Adds one row per setting of the section to the holder's container.
     */
    public static void populateTheSection(SectionItem.ViewHolder viewHolder, LayoutInflater inflater, Section section)
    {
        final int itemCount = section.getItemCount();

        viewHolder.mSettingViews = new SectionItem.SettingViews[itemCount];

        for(int i = 0; i < itemCount; i++)
        {
            final View rowView = inflater.inflate(R.layout.setting_item_layout, viewHolder.mSectionContainerLl, false);
            final SectionItem.SettingViews views = new SectionItem.SettingViews();

            views.mRootView = rowView;
            views.mTitleTv = rowView.findViewById(R.id.titleTv);
            views.mDescriptionTv = rowView.findViewById(R.id.descriptionTv);
            views.mSwitch = rowView.findViewById(R.id.switchSc);
            views.mRightIconIv = rowView.findViewById(R.id.rightIconIv);
            Utils.setSelectableBackgroundDrawable(rowView);

            viewHolder.mSettingViews[i] = views;
            viewHolder.mSectionContainerLl.addView(rowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Shows the setting in its row. The switch listener is dropped first, so setting its state
     * here reports no change; the adapter sets the listeners again after binding.
     */
    public static void bindSetting(SectionItem.SettingViews views, Setting setting, Theme theme)
    {
        views.mTitleTv.setText(setting.getTitle());
        views.mDescriptionTv.setText(setting.getDescription());
        views.mDescriptionTv.setVisibility(TextUtils.isEmpty(setting.getDescription()) ? View.GONE : View.VISIBLE);

        views.mSwitch.setOnCheckedChangeListener(null);
        views.mSwitch.setVisibility(setting.hasSwitch() ? View.VISIBLE : View.GONE);
        views.mSwitch.setChecked(setting.isChecked());
        views.mSwitch.setEnabled(setting.isEnabled());

        // a disabled setting is dimmed, yet its row still reports clicks
        views.mRootView.setAlpha(setting.isEnabled() ? 1f : 0.5f);

        if(setting.getRightIconId() > 0)
        {
            views.mRightIconIv.setImageDrawable(Utils.getColoredDrawable(views.mRightIconIv.getContext(), setting.getRightIconId(), theme.getGeneralTheme().getAccentColor()));
            views.mRightIconIv.setVisibility(View.VISIBLE);
        }
        else
        {
            views.mRightIconIv.setVisibility(View.GONE);
        }
    }

}
