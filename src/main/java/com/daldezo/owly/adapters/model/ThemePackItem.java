/*
 * Shows a card for a theme pack. init inflates the card layout, collects four ThemeMiniPreviewView
 * slots plus the name, description and action texts into the holder, and applies card styling.
 * bind fills those views from the ThemePack model and the current app settings. Click handling is
 * attached separately through the two listener setters, one for the whole card and one for the
 * action text, after init has created the holder.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemePack;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.widget.ThemeMiniPreviewView;

public class ThemePackItem extends BaseItem<ThemePack, ThemePackItem.ViewHolder, CommonResources>
{
    public static final int MAIN_LAYOUT_ID = R.layout.theme_pack_item_layout;


    public ThemePackItem(ThemePack model)
    {
        super(model);
    }

    private void bindThemeMiniPreviewsHolder(final ViewHolder holder, final AppSettings appSettings)
    {
        // Loops a fixed four times, matching the four preview slots init fills; each preview gets
        // the theme currently held in app settings, not anything read from the pack model.
        for (int i = 0; i < 4; i++) {
            holder.mThemeMiniPreviewViews[i].setTheme(appSettings.getTheme());
        }
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);

        final ThemePack model = getItemModel();

        bindThemeMiniPreviewsHolder(holder, resources.getAppSettings());

        // Only the name comes from the model; the description and action label are fixed strings,
        // the same for every pack.
        holder.mPackNameTv.setText(model.getName());
        holder.mPackDescriptionTv.setText("Pack with 4 themes");
        holder.mActionBtnTv.setText("FREE");
    }

    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final Theme theme = resources.getAppSettings().getTheme();
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mMainCardView = itemView.findViewById(R.id.mainCardView);
        // The array size of 4 and the four lookups below must stay in step with the loop in
        // bindThemeMiniPreviewsHolder, which indexes from 0 up to 3.
        viewHolder.mThemeMiniPreviewViews = new ThemeMiniPreviewView[4];
        viewHolder.mThemeMiniPreviewViews[0] = (ThemeMiniPreviewView)itemView.findViewById(R.id.firstThemeMiniPreview);
        viewHolder.mThemeMiniPreviewViews[1] = (ThemeMiniPreviewView)itemView.findViewById(R.id.secondThemeMiniPreview);
        viewHolder.mThemeMiniPreviewViews[2] = (ThemeMiniPreviewView)itemView.findViewById(R.id.thirdThemeMiniPreview);
        viewHolder.mThemeMiniPreviewViews[3] = (ThemeMiniPreviewView)itemView.findViewById(R.id.fourthThemeMiniPreview);
        viewHolder.mPackNameTv = itemView.findViewById(R.id.packNameTv);
        viewHolder.mPackDescriptionTv = itemView.findViewById(R.id.packDescriptionTv);
        viewHolder.mActionBtnTv = itemView.findViewById(R.id.actionBtnTv);

        // Card styling is applied to the root view here, separately from applyTheme, which leaves
        // every view as the layout inflated it.
        ThemingUtil.CardItem.card(viewHolder.itemView, theme);
        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<ThemePackItem> listener)
    {
        // Passes this item with a fixed position of 0. The card root and the action text get
        // separate listeners, so a tap on the action text goes to the listener set through
        // setOnActionButtonClickListener.
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }

    public void setOnActionButtonClickListener(final ViewHolder holder, final OnItemClickListener<ThemePackItem> listener)
    {
        holder.mActionBtnTv.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }


    public static class ViewHolder extends BaseViewHolder<ThemePack>
    {
        private CardView mMainCardView;
        private ThemeMiniPreviewView[] mThemeMiniPreviewViews;
        private TextView mPackNameTv;
        private TextView mPackDescriptionTv;
        private TextView mActionBtnTv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {

        }

    }

}
