/*
 * Builds a clickable User row in a bottom-sheet list, with a circular profile picture, the
 * formatted username and an optional creator or verified badge. init inflates the layout,
 * configures the picture view and applies the text colour once. bind refills the picture, name and
 * badge on each binding and then calls the base bind. Unlike the header items,
 * setOnItemClickListener attaches a real click handler to the whole row. The mark size set on the
 * picture in init is read back when the picture loads, so init must come before bind.
 */
package com.daldezo.owly.adapters.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.resources.BottomSheetResources;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.util.ViewOutlineProviders;
import com.daldezo.owly.util.Utils;

public final class BottomSheetUserItem extends BaseActionItem<User, BottomSheetUserItem.ViewHolder, BottomSheetResources>
                                       implements Trackable<Long> {


    /**
     * Same layout that init inflates and getLayout returns.
     */
    public static final int MAIN_LAYOUT_ID = R.layout.bottom_sheet_user_item_layout;


    public BottomSheetUserItem(final User user)    {
        super(user);
    }


    @NonNull
    @Override
    public ViewHolder init(final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater layoutInflater, final BottomSheetResources resources) {
        final Context context = parent.getContext();
        final Theme theme = resources.getAppSettings().getTheme();

        final View view = layoutInflater.inflate(R.layout.bottom_sheet_user_item_layout, parent, false);

        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mProfilePictureIv = view.findViewById(R.id.profileImgIv);
        viewHolder.mProfilePictureIv.setDrawBackground(true);
        viewHolder.mProfilePictureIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        // loadProfilePicture reads this size back through getTextSize, so it has to be set here
        // first.
        viewHolder.mProfilePictureIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.actions_bottom_sheet_user_item_profile_picture_mark_size));
        // The circular outline makes the elevation shadow follow the round picture.
        viewHolder.mProfilePictureIv.setOutlineProvider(ViewOutlineProviders.CIRCLE);
        viewHolder.mProfilePictureIv.setElevation(context.getResources().getDimensionPixelSize(R.dimen.actions_bottom_sheet_user_item_profile_picture_elevation));

        viewHolder.mUsernameTv = view.findViewById(R.id.usernameTv);

        // Only the username colour is themed; this row has no divider view.
        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    @Override
    public void bind(final Adapter adapter, final ViewHolder viewHolder, final BottomSheetResources resources) {
        final Theme theme = resources.getAppSettings().getTheme();
        final User user = getItemModel();

        loadProfilePicture(viewHolder, user, theme);

        viewHolder.mUsernameTv.setText(Utils.formatUsername(user.getUsername()));

        updateVerifiedState(viewHolder, user, theme);

        super.bind(adapter, viewHolder, resources);
    }

    private void loadProfilePicture(final BottomSheetUserItem.ViewHolder viewHolder, final User user, final Theme theme) {
        // No profile image means no load, and the previous picture and mark are cleared.
        if(!user.hasProfileImage()) {
            viewHolder.mProfilePictureIv.setImageDrawable(null);
            viewHolder.mProfilePictureIv.setMark(null);
            return;
        }

        final Context context = viewHolder.itemView.getContext();

        // Loads the medium image URL at the row's picture size and padding, passing the mark size
        // stored on the view in init.
        UsersCommon.loadProfilePicture(
                viewHolder.mProfilePictureIv,
                theme,
                user,
                user.getProfileImage().getMediumUrl(),
                context.getResources().getDimensionPixelSize(R.dimen.actions_bottom_sheet_user_item_profile_picture_size),
                context.getResources().getDimensionPixelSize(R.dimen.actions_bottom_sheet_user_item_profile_picture_padding),
                viewHolder.mProfilePictureIv.getTextSize(),
                "profile_image_medium",
                false
        );
    }

    /**
     * A creator gets the crown, a verified non-creator gets the approval icon, and everyone else
     * gets none. For example, isVerified true with isCreator false shows ic_approval_black_18dp,
     * and isCreator true shows the crown either way. The else branch clears a badge left by an
     * earlier binding of this holder.
     */
    private void updateVerifiedState(final BottomSheetUserItem.ViewHolder viewHolder, final User user, final Theme theme) {
        final Context context = viewHolder.itemView.getContext();
        final boolean isCreator = Utils.isCreator(user);

        if(user.isVerified() || isCreator) {
            Utils.setDrawableRight(viewHolder.mUsernameTv, Utils.getColoredDrawable(
                    context,
                    isCreator ? R.mipmap.ic_crown_black_18dp : R.mipmap.ic_approval_black_18dp,
                    theme.getDialogTheme().getIconColor()
            ));
        } else {
            Utils.setDrawableRight(viewHolder.mUsernameTv, null);
        }
    }

    @Override
    public final void setOnItemClickListener(@NonNull final BottomSheetUserItem.ViewHolder viewHolder, @Nullable final OnItemClickListener<BaseActionItem<User, BottomSheetUserItem.ViewHolder, BottomSheetResources>> listener) {
        // Sets an ItemClickListener built from this item and the given listener as the click
        // handler of the whole row, so a tap anywhere on the row goes through it.
        viewHolder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }

    @Override
    public final int getLayout() {
        return MAIN_LAYOUT_ID;
    }

    /**
     * Tracking key is the user's id, boxed as a Long.
     */
    @Override
    public final Long getTrackKey() {
        return getItemModel().getId();
    }


    /**
     * init assigns both views before calling applyTheme, which only touches the username view.
     */
    public static class ViewHolder extends BaseBottomSheetActionItem.ViewHolder<User> {


        private MarkableImageView mProfilePictureIv;
        private TextView mUsernameTv;


        public ViewHolder(final View itemView) {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme) {
            mUsernameTv.setTextColor(theme.getDialogTheme().getTextColor());
        }

    }


}
