/*
 * Builds the header row of a bottom sheet for a single User, with a circular profile picture, the
 * formatted username and an optional creator or verified badge. init inflates the layout,
 * configures the picture view and applies theme colours once. bind fills the picture, name and
 * badge each time the holder is bound and then calls the base bind. The mark size set on the
 * picture in init is read back during bind, so init must run on a holder first. Items are tracked
 * by the user's id, and click listeners are ignored.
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

public final class BottomSheetUserHeaderItem extends BaseActionItem<User, BottomSheetUserHeaderItem.ViewHolder, BottomSheetResources>
                                             implements Trackable<Long> {


    /**
     * Same layout that init inflates and getLayout returns.
     */
    public static final int MAIN_LAYOUT_ID = R.layout.bottom_sheet_user_header_item_layout;


    public BottomSheetUserHeaderItem(final User user)    {
        super(user);
    }


    @NonNull
    @Override
    public ViewHolder init(@Nullable final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater layoutInflater, @Nullable final BottomSheetResources resources) {
        final Context context = parent.getContext();
        // The theme is read from resources, so a resources object with app settings is required
        // here.
        final Theme theme = resources.getAppSettings().getTheme();

        // attachToRoot is false, so the adapter attaches the view while parent still provides the
        // layout params.
        final View view = layoutInflater.inflate(R.layout.bottom_sheet_user_header_item_layout, parent, false);

        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mDividerView = view.findViewById(R.id.divider);

        viewHolder.mProfilePictureIv = view.findViewById(R.id.profileImgIv);
        viewHolder.mProfilePictureIv.setDrawBackground(true);
        viewHolder.mProfilePictureIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        // loadProfilePicture reads this back through getTextSize, so it must be set before bind
        // runs.
        viewHolder.mProfilePictureIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.actions_bottom_sheet_user_item_profile_picture_mark_size));
        // The circular outline shapes the elevation shadow to the round picture rather than its
        // square bounds.
        viewHolder.mProfilePictureIv.setOutlineProvider(ViewOutlineProviders.CIRCLE);
        viewHolder.mProfilePictureIv.setElevation(context.getResources().getDimensionPixelSize(R.dimen.actions_bottom_sheet_user_item_profile_picture_elevation));

        viewHolder.mUsernameTv = view.findViewById(R.id.usernameTv);

        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    @Override
    public void bind(@Nullable final Adapter adapter, @NonNull final ViewHolder viewHolder, @Nullable final BottomSheetResources resources) {
        final Theme theme = resources.getAppSettings().getTheme();
        final User user = getItemModel();

        loadProfilePicture(viewHolder, user, theme);

        viewHolder.mUsernameTv.setText(Utils.formatUsername(user.getUsername()));

        updateVerifiedState(viewHolder, user, theme);

        super.bind(adapter, viewHolder, resources);
    }

    private void loadProfilePicture(final BottomSheetUserHeaderItem.ViewHolder viewHolder, final User user, final Theme theme) {
        // With no profile image, nothing is loaded and any earlier picture and mark are cleared.
        if(!user.hasProfileImage()) {
            viewHolder.mProfilePictureIv.setImageDrawable(null);
            viewHolder.mProfilePictureIv.setMark(null);
            return;
        }

        final Context context = viewHolder.itemView.getContext();

        // Loads the medium image URL at the header's picture size and padding, with the mark size
        // init stored on the view.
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
     * Creator status wins over verification: a creator gets the crown, a verified non-creator gets
     * the approval icon, and anyone else gets no icon. For example, isVerified true with isCreator
     * false picks ic_approval_black_18dp, while isCreator true picks the crown whatever isVerified
     * says. The icon is tinted with the dialog icon colour, and the else branch clears any badge
     * left by an earlier binding.
     */
    private void updateVerifiedState(final BottomSheetUserHeaderItem.ViewHolder viewHolder, final User user, final Theme theme) {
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
    public final void setOnItemClickListener(@NonNull final BottomSheetUserHeaderItem.ViewHolder viewHolder, @Nullable final OnItemClickListener<BaseActionItem<User, BottomSheetUserHeaderItem.ViewHolder, BottomSheetResources>> listener) {
        // nothing happens
    }

    @Override
    public final int getLayout() {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public final Long getTrackKey() {
        return getItemModel().getId();
    }


    /**
     * init fills these fields directly and must do so before applyTheme, which uses the divider
     * and the name view.
     */
    public static class ViewHolder extends BaseBottomSheetActionItem.ViewHolder<User> {


        private View mDividerView;

        private MarkableImageView mProfilePictureIv;
        private TextView mUsernameTv;


        public ViewHolder(final View itemView) {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme) {
            mDividerView.setBackgroundColor(theme.getDrawerTheme().getDividerColor());
            mUsernameTv.setTextColor(theme.getDialogTheme().getTextColor());
        }

    }


}
