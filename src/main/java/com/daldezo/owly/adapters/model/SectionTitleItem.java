/*
 * Displays a section heading row in a list. init inflates the section title layout, looks up its
 * icon and title views once and styles the title from the app theme. bind then copies the
 * SectionTitle model's icon and text into that holder each time a row is shown. The holder's view
 * references are filled in init, so bind relies on init having run on the same holder first.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.model.SectionTitle;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

public class SectionTitleItem extends BaseItem<SectionTitle, SectionTitleItem.ViewHolder, CommonResources>
{
    public static final int VIEW_TYPE = 64;
    public static final int MAIN_LAYOUT_ID = R.layout.section_title_layout;


    public SectionTitleItem(final SectionTitle model)
    {
        super(model);
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);

        final SectionTitle model = getItemModel();

        // The icon is only set when the model has one; otherwise the ImageView is cleared.
        if(model.isIconSet()) {
            holder.mIconIv.setImageDrawable(model.getIcon());
        } else {
            // Clearing matters because holders are reused across rows; without it, a title with no
            // icon would keep showing the icon of whatever row used the holder before.
            holder.mIconIv.setImageDrawable(null);
        }

        holder.mTitleTv.setText(model.getTitle());
    }

    @Override
    public int getLayout()
    {
        // Returns the VIEW_TYPE constant 64 rather than a layout resource; init inflates
        // MAIN_LAYOUT_ID whatever this returns.
        return VIEW_TYPE;
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final Theme theme = resources.getAppSettings().getTheme();
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mIconIv = itemView.findViewById(R.id.iconIv);
        viewHolder.mTitleTv = itemView.findViewById(R.id.titleTv);

        viewHolder.applyTheme(theme);

        return viewHolder;
    }



    public static class ViewHolder extends BaseViewHolder<SectionTitle>
    {
        public ImageView mIconIv;
        public TextView mTitleTv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            ThemingUtil.Main.contentContainerText(mTitleTv, theme);
        }

    }

}
