/*
 * Lays out one row of trend chips in the trends configuration list. init inflates the row
 * container, and createRow adds one TextView per trend in the row. bind sets each chip's text and
 * background from the trend's state and selection, and the listener setters attach per-chip click
 * and long-click handlers that report the Trend itself. The chip count is fixed when the holder is
 * built, so getLayout folds the item count into the view type.
 */
package com.daldezo.owly.adapters.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.ItemLongClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.TrendsConfigurationResources;
import com.daldezo.owly.adapters.util.ViewTypeManagingUtil;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendsRow;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;

public class TrendsRowItem extends BaseItem<TrendsRow, TrendsRowItem.ViewHolder, TrendsConfigurationResources>
{
    public static final int VIEW_TYPE = 128;

    private static final int DRAWABLE_ID_IDLE_STATE_SELECTOR = R.drawable.trend_idle_selector;
    private static final int DRAWABLE_ID_ACTIVATED_STATE_SELECTOR = R.drawable.trend_activated_selector;
    private static final int DRAWABLE_ID_SELECTED_STATE_SELECTOR = R.drawable.trend_selected_selector;
    private static final int DRAWABLE_ID_NON_SELECTABLE_STATE_SELECTOR = R.drawable.trend_non_selectable_bg;

    public static final int MAIN_LAYOUT_ID = R.layout.trends_configuration_row_item_layout;


    public TrendsRowItem(TrendsRow model) {
        super(model);
    }


    /**
     * Builds the chip views in code rather than from a layout: each gets wrap-content size, the
     * default margin on all four sides, the configured padding, centered text, and the trend text
     * color and size from resources. With an item count of 0, the array is empty and nothing is
     * added.
     */
    private void createRow(final Adapter adapter, final ViewHolder holder, final TrendsConfigurationResources resources) {
        final int itemCount = getItemModel().getItemCount();
        final int defaultMargin = resources.getDefaultMargin();

        holder.mTextViews = new TextView[itemCount];

        for(int i = 0 ; i < itemCount ; i++) {
            holder.mTextViews[i] = new TextView(holder.itemView.getContext());

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);

            holder.mTextViews[i].setLayoutParams(params);
            holder.mTextViews[i].setPadding(resources.getTrendItemPaddingLeft(),
                                            resources.getTrendItemPaddingTop(),
                                            resources.getTrendItemPaddingRight(),
                                            resources.getTrendItemPaddingBottom());
            holder.mTextViews[i].setGravity(Gravity.CENTER);
            holder.mTextViews[i].setTextColor(resources.getTrendItemTextColor());
            // The size is given in COMPLEX_UNIT_PX, so getTrendItemTextSize must already be in
            // pixels, not sp or dp.
            holder.mTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getTrendItemTextSize());

            // Chips are appended in model order, so index i in mTextViews matches model.getItem(i)
            // in bind and in the listener setters.
            holder.mParentLl.addView(holder.mTextViews[i]);
        }
    }

    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final TrendsConfigurationResources resources)
    {
        super.bind(adapter, holder, resources);

        final Context context = holder.itemView.getContext();
        final TrendsRow model = getItemModel();
        final int itemCount = model.getItemCount();

        // This loop assumes the holder was built by createRow for the same item count; a holder
        // built for 3 chips and bound to a row of 4 would run past the array, which getLayout's
        // count-dependent view type keeps apart.
        for(int i = 0 ; i < itemCount ; i++) {
            final Trend trend = model.getItem(i);

            holder.mTextViews[i].setText(trend.getTrendText());

            // In the deletion state a non-selectable trend gets the plain background whatever its
            // selection, and a selectable one shows selected or idle; in any other state a selected
            // trend shows the activated background.
            if(trend.getState() == Trend.STATE_DELETION) {
                if(trend.isSelectable()) {
                    if(trend.isSelected()) {
                        Utils.setBackgroundDrawable(holder.mTextViews[i], ContextCompat.getDrawable(context, DRAWABLE_ID_SELECTED_STATE_SELECTOR));
                    } else {
                        Utils.setBackgroundDrawable(holder.mTextViews[i], ContextCompat.getDrawable(context, DRAWABLE_ID_IDLE_STATE_SELECTOR));
                    }
                } else {
                    Utils.setBackgroundDrawable(holder.mTextViews[i], ContextCompat.getDrawable(context, DRAWABLE_ID_NON_SELECTABLE_STATE_SELECTOR));
                }
            } else {
                if(trend.isSelected()) {
                    Utils.setBackgroundDrawable(holder.mTextViews[i], ContextCompat.getDrawable(context, DRAWABLE_ID_ACTIVATED_STATE_SELECTOR));
                } else {
                    Utils.setBackgroundDrawable(holder.mTextViews[i], ContextCompat.getDrawable(context, DRAWABLE_ID_IDLE_STATE_SELECTOR));
                }
            }
        }
    }

    @Override
    public int getLayout()
    {
        // Combines VIEW_TYPE 128 with the row's item count through pack1, so rows of 2 and of 3
        // trends report different view types, separating holders whose chip arrays differ in
        // length.
        return ViewTypeManagingUtil.pack1(VIEW_TYPE, getItemModel().getItemCount());
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final TrendsConfigurationResources resources)
    {
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        // mParentLl must be set before createRow runs, since createRow adds every chip to it.
        viewHolder.mParentLl = itemView.findViewById(R.id.trendsRowItemLl);

        createRow(adapter, viewHolder, resources);
        // applyTheme does nothing here; chip colors come from resources in createRow and
        // backgrounds from bind.
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }

    public void setOnTrendItemClickListener(final ViewHolder holder, final OnItemClickListener<Trend> listener)
    {
        final int itemCount = getItemModel().getItemCount();

        for(int i = 0 ; i < itemCount ; i++) {
            // Each chip's listener is tied to its own Trend, so a tap reports the trend rather
            // than the row; the adapter position is read once here and shared by every chip of the
            // row.
            holder.mTextViews[i].setOnClickListener(new ItemClickListener<>(getItemModel().getItem(i), holder.getAdapterPosition(), listener));
        }
    }

    public void setOnTrendItemLongClickListener(final ViewHolder holder, final OnItemLongClickListener<Trend> listener)
    {
        final int itemCount = getItemModel().getItemCount();

        for(int i = 0 ; i < itemCount ; i++) {
            // Same pattern as the click setter: one long-click listener per chip, each tied to
            // getItem(i) and to the position read at this moment.
            holder.mTextViews[i].setOnLongClickListener(new ItemLongClickListener<>(getItemModel().getItem(i), holder.getAdapterPosition(), listener));
        }
    }



    public static class ViewHolder extends BaseViewHolder<TrendsRow>
    {
        public LinearLayout mParentLl;
        public TextView[] mTextViews;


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
