/*
 * Renders one hashtag suggestion as a single themed text row. init inflates the layout, finds the
 * title view and colours it from the popup menu theme. bind calls the base bind and then sets the
 * hashtag text. Unlike the other items, it extends BaseItem directly and has no tracking key.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.theming.Theme;

public class HashtagSuggestionItem extends BaseItem<Hashtag, HashtagSuggestionItem.ViewHolder, CommonResources> {


    public static final int MAIN_LAYOUT_ID = R.layout.hashtag_suggestion_item_layout;


    public HashtagSuggestionItem(final Hashtag hashtag) {
        super(hashtag);
    }


    @Override
    public HashtagSuggestionItem.ViewHolder init(@Nullable final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater layoutInflater, @Nullable final CommonResources resources) {
        // The theme comes from resources, so a resources object with app settings is required
        // here.
        final Theme theme = resources.getAppSettings().getTheme();

        final View view = layoutInflater.inflate(R.layout.hashtag_suggestion_item_layout, parent, false);

        final HashtagSuggestionItem.ViewHolder viewHolder = new HashtagSuggestionItem.ViewHolder(view);
        viewHolder.mTitleTv = view.findViewById(R.id.titleTv);

        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    @Override
    public void bind(@Nullable final Adapter adapter, @NonNull final HashtagSuggestionItem.ViewHolder viewHolder, @Nullable final CommonResources resources) {
        // The base bind runs before the title text is set.
        super.bind(adapter, viewHolder, resources);

        final Hashtag hashtag = getItemModel();

        viewHolder.mTitleTv.setText(hashtag.getText());
    }

    @Override
    public int getLayout() {
        return MAIN_LAYOUT_ID;
    }


    public static class ViewHolder extends BaseViewHolder<Hashtag> {


        public TextView mTitleTv;


        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
        }


        @Override
        public void applyTheme(Theme theme) {
            // The colour comes from the popup menu theme rather than the dialog theme that the
            // bottom-sheet items use.
            mTitleTv.setTextColor(theme.getPopupMenuTheme().getTextColor());
        }

    }


}
