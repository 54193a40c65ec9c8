/*
 * A list row that shows one User: the profile picture, full name, formatted username, an optional
 * description and a check mark. init() inflates the row once per holder, caches its views and
 * themes them. bind() fills them from the current user and the item's checked flag. Click and
 * long-click listeners are attached per holder and position, and the item is tracked by the user's
 * id.
 */
package com.daldezo.owly.ui.users.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Utils;

/**
 * A row of a users list: the profile picture, the names and the description. In the
 * multi-choice mode a check mark tells whether the user is picked.
 */
public final class UserItem extends BaseItem<User, UserItem.ViewHolder, CommonResources> implements Trackable<Long> {

    /**
     * Serves both as getLayout()'s value and as the layout that init() inflates, so the two cannot
     * differ.
     */
    public static final int MAIN_LAYOUT_ID = R.layout.user_item_layout;

    /**
     * The checked state lives on the item, not the holder, so it survives view recycling.
     * setChecked alone does not redraw the row; bind must run again for the check mark to change.
     */
    private boolean mIsChecked;


    public UserItem(final User user) {
        super(user);
    }

    @Override
    public int getLayout() {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater inflater, final CommonResources resources) {
        // Inflating with attachToRoot false leaves attaching the row to the adapter. The views are
        // looked up once here and cached in the holder.
        final ViewHolder holder = new ViewHolder(inflater.inflate(MAIN_LAYOUT_ID, parent, false));

        holder.mProfileImageIv = holder.itemView.findViewById(R.id.profileImageIv);
        holder.mFullNameTv = holder.itemView.findViewById(R.id.fullNameTv);
        holder.mUsernameTv = holder.itemView.findViewById(R.id.usernameTv);
        holder.mDescriptionTv = holder.itemView.findViewById(R.id.descriptionTv);
        holder.mCheckMarkIv = holder.itemView.findViewById(R.id.checkMarkIv);
        // This must come after the lookups above, because it styles the fields they fill. The
        // theme is applied once per holder, not on every bind.
        holder.applyTheme(resources.getAppSettings().getTheme());

        return holder;
    }

    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources) {
        super.bind(adapter, holder, resources);

        final User user = getItemModel();
        // The "" argument, together with the isEmpty check below, hides the description view
        // whenever the description comes back empty.
        final String description = user.getAccountDescription("");

        UsersCommon.loadSmallProfilePicture(holder.mProfileImageIv, resources.getAppSettings().getTheme(), user);
        holder.mFullNameTv.setText(user.getFullName());
        holder.mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        holder.mDescriptionTv.setText(description);
        holder.mDescriptionTv.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
        // Visibility is set in both directions on every bind, since a recycled holder may still
        // show the previous item's check mark.
        holder.mCheckMarkIv.setVisibility(mIsChecked ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(final ViewHolder holder, final int position, final OnItemClickListener<UserItem> listener) {
        // The position is captured when the listener is set, so it must be set again if the item
        // moves.
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, position, listener));
    }

    public void setOnItemLongClickListener(final ViewHolder holder, final int position, final OnItemLongClickListener<UserItem> listener) {
        // With no listener the lambda returns false, so the long click is not consumed. Otherwise
        // the listener's result decides.
        holder.itemView.setOnLongClickListener((view) -> (listener != null) && listener.onItemLongClicked(view, this, position));
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(final boolean checked) {
        mIsChecked = checked;
    }

    @Override
    public Long getTrackKey() {
        // Items are tracked by user id, so two items for the same user share a key.
        return getItemModel().getId();
    }


    /**
     * Its view fields are package-private and are filled by init(), not by the constructor, so
     * they stay null until init() runs.
     */
    public static final class ViewHolder extends BaseViewHolder<User> {

        MarkableImageView mProfileImageIv;
        TextView mFullNameTv;
        TextView mUsernameTv;
        TextView mDescriptionTv;
        ImageView mCheckMarkIv;

        public ViewHolder(final View itemView) {
            super(itemView);
        }

        @Override
        public void applyTheme(final Theme theme) {
            ThemingUtil.CardItem.card(itemView, theme);
            ThemingUtil.CardItem.fullName(mFullNameTv, theme);
            ThemingUtil.CardItem.username(mUsernameTv, theme);
            ThemingUtil.CardItem.primary(mDescriptionTv, theme);
            ThemingUtil.CardItem.meta(mCheckMarkIv, theme);
        }

    }

}
