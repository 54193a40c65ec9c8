/*
 * Renders one list as a themed card and forwards taps and long taps to listeners. init inflates
 * the layout, finds each view, gives the picture a circular background and then applies the theme.
 * bind fills the views from the List model each time a holder is reused. Whoever owns the adapter
 * attaches the click listeners separately through the two setter methods.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.ItemLongClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Utils;

/**
 * A list card: the owner's picture, the list's name (with a lock when it is private), the owner's
 * @username, the description and the member count. Tracked by the list id.
 */
public class ListItem extends BaseItem<List, ListItem.ViewHolder, CommonResources> implements Trackable<Long>
{

    public static final int MAIN_LAYOUT_ID = R.layout.list_item_layout;


    public ListItem(final List list)
    {
        super(list);
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    @Override
    public Long getTrackKey()
    {
        return getItemModel().getId();
    }


    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mPictureIv = itemView.findViewById(R.id.profileImgIv);
        viewHolder.mPictureIv.setDrawBackground(true);
        viewHolder.mPictureIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        viewHolder.mNameTv = itemView.findViewById(R.id.nameTv);
        viewHolder.mPrivateIconIv = itemView.findViewById(R.id.privateIconIv);
        viewHolder.mUsernameTv = itemView.findViewById(R.id.usernameTv);
        viewHolder.mDescriptionTv = itemView.findViewById(R.id.descriptionTv);
        viewHolder.mMemberCountTv = itemView.findViewById(R.id.countTv);
        Utils.setSelectableForegroundDrawable(itemView);
        // Runs last because applyTheme styles every view field found above; an earlier call would
        // reach null fields.
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);

        final List list = getItemModel();
        final int memberCount = list.getMemberCount();

        // The picture and the @username both come from the list's owner, not from the list itself.
        UsersCommon.loadMediumProfilePicture(holder.mPictureIv, resources.getAppSettings().getTheme(), list.getUser());
        holder.mNameTv.setText(list.getName());
        // Both visibilities are set on every bind because holders are reused; without the GONE
        // branch, a lock from an earlier private list would stay visible.
        holder.mPrivateIconIv.setVisibility(list.isPrivate() ? View.VISIBLE : View.GONE);
        holder.mUsernameTv.setText(Utils.formatUsername(list.getUser().getUsername()));
        holder.mDescriptionTv.setText(list.getDescription());
        // Hidden for a null or empty description so no blank line remains; the null check comes
        // first, so isEmpty is never called on null.
        holder.mDescriptionTv.setVisibility((list.getDescription() == null || list.getDescription().isEmpty()) ? View.GONE : View.VISIBLE);
        // The raw count chooses the plural form, while the formatted amount is what is shown, so
        // formatting cannot change which form is picked.
        holder.mMemberCountTv.setText(holder.itemView.getResources().getQuantityString(R.plurals.list_item_member_count, memberCount, Utils.formatAmount(memberCount)));
    }


    /**
     * Position 0 is passed whatever row the card sits in, so the listener has to identify the row
     * by the item it receives.
     */
    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<ListItem> listener)
    {
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }


    /**
     * Long taps are reported the same way, with position 0 and this item.
     */
    public void setOnItemLongClickListener(final ViewHolder holder, final OnItemLongClickListener<ListItem> listener)
    {
        holder.itemView.setOnLongClickListener(new ItemLongClickListener<>(this, 0, listener));
    }



    public static class ViewHolder extends BaseViewHolder<List>
    {

        public MarkableImageView mPictureIv;
        public TextView mNameTv;
        public ImageView mPrivateIconIv;
        public TextView mUsernameTv;
        public TextView mDescriptionTv;
        public TextView mMemberCountTv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            ThemingUtil.CardItem.card(itemView, theme);
            ThemingUtil.CardItem.username(mNameTv, theme);
            ThemingUtil.CardItem.meta(mPrivateIconIv, theme);
            ThemingUtil.CardItem.fullName(mUsernameTv, theme);
            ThemingUtil.CardItem.tweetText(mDescriptionTv, theme);
            ThemingUtil.CardItem.meta(mMemberCountTv, theme);
            // The mark color is set on the picture view itself, outside ThemingUtil.
            mPictureIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        }

    }

}
