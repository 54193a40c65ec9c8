/*
 * Shows one user as a list row with a round profile picture, full name, formatted username and a
 * verified or creator badge. init inflates the row and looks up its views once per holder, and
 * bind fills them from the User each time the holder is reused. The two listener setters hand
 * clicks and long clicks on the whole row to a caller's listener. Text and mark colours come from
 * the theme read in init, while bind reads the theme again only for the picture and the badge
 * icon.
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
import com.daldezo.owly.adapters.resources.NewConversationResources;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Utils;

/**
 * A user to start a conversation with: the picture, the names and the verified (or creator) badge.
 * Tracked by the user id.
 */
public class NewConversationUserItem extends BaseItem<User, NewConversationUserItem.ViewHolder, NewConversationResources> implements Trackable<Long>
{

    public static final int MAIN_LAYOUT_ID = R.layout.new_conversation_user_item_layout;


    public NewConversationUserItem(final User user)
    {
        super(user);
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    /**
     * The user id is the key, so two items for the same user share a track key.
     */
    @Override
    public Long getTrackKey()
    {
        return getItemModel().getId();
    }


    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final NewConversationResources resources)
    {
        // The view is inflated without being attached to the parent; attaching it is left to the
        // caller.
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mProfileImgIv = itemView.findViewById(R.id.profileImgIv);
        // The picture draws a circular background, and its mark text is sized from the resources.
        viewHolder.mProfileImgIv.setDrawBackground(true);
        viewHolder.mProfileImgIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        viewHolder.mProfileImgIv.setTextSize(resources.getProfilePicMarkSize());
        viewHolder.mFullNameTv = itemView.findViewById(R.id.fullNameTv);
        viewHolder.mUsernameTv = itemView.findViewById(R.id.usernameTv);
        viewHolder.mVerifiedIconIv = itemView.findViewById(R.id.verifiedIconIv);
        Utils.setSelectableBackgroundDrawable(itemView);
        // Runs after every view it touches has been looked up, and only once per holder.
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final NewConversationResources resources)
    {
        super.bind(adapter, holder, resources);

        final User user = getItemModel();
        final Theme theme = resources.getAppSettings().getTheme();

        // Each bind reloads the picture and the texts, overwriting what a reused holder showed for
        // an earlier user.
        UsersCommon.loadMediumProfilePicture(holder.mProfileImgIv, theme, user);
        holder.mFullNameTv.setText(user.getFullName());
        holder.mUsernameTv.setText(Utils.formatUsername(user.getUsername()));

        // A creator gets the creator icon even if also verified, and a verified user who is not
        // the creator gets the verified icon.
        if(Utils.isCreator(user) || user.isVerified())
        {
            holder.mVerifiedIconIv.setImageDrawable(Utils.isCreator(user) ? CommonResources.getCreatorIcon(holder.itemView.getContext(), theme) : CommonResources.getVerifiedIcon(holder.itemView.getContext(), theme));
            holder.mVerifiedIconIv.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hiding the badge here keeps a reused holder from showing the previous user's badge.
            holder.mVerifiedIconIv.setVisibility(View.GONE);
        }
    }


    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<NewConversationUserItem> listener)
    {
        // The listener is set on the whole row and replaces any click listener set earlier on the
        // same view.
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }


    public void setOnItemLongClickListener(final ViewHolder holder, final OnItemLongClickListener<NewConversationUserItem> listener)
    {
        holder.itemView.setOnLongClickListener(new ItemLongClickListener<>(this, 0, listener));
    }



    public static class ViewHolder extends BaseViewHolder<User>
    {

        public MarkableImageView mProfileImgIv;
        public TextView mFullNameTv;
        public TextView mUsernameTv;
        public ImageView mVerifiedIconIv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            // The full name takes the card item username style, and the username takes the meta
            // style.
            ThemingUtil.CardItem.username(mFullNameTv, theme);
            ThemingUtil.CardItem.meta(mUsernameTv, theme);
            mProfileImgIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        }

    }

}
