/*
 * Builds the header row shown at the top of a bottom sheet for a List model, with a circular
 * picture of the list's owner, the list name and a lock icon for private lists. init inflates the
 * row, configures the picture view and applies theme colours once per holder. bind fills the
 * picture, name and lock on each binding and then calls the base bind. The mark size set on the
 * picture in init is read back when the picture loads, so init must have run on a holder before
 * bind. Rows are tracked by the list's id, and the click hook attaches nothing.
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
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.util.ViewOutlineProviders;
import com.daldezo.owly.util.Utils;

public final class BottomSheetListHeaderItem extends BaseActionItem<List, BottomSheetListHeaderItem.ViewHolder, BottomSheetResources>
                                             implements Trackable<Long> {


    /**
     * Same layout that init inflates and getLayout reports, so the two stay in step.
     */
    public static final int MAIN_LAYOUT_ID = R.layout.item_bottom_sheet_list_header;


    public BottomSheetListHeaderItem(final List list)    {
        super(list);
    }


    @NonNull
    @Override
    public ViewHolder init(@Nullable final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater layoutInflater, @Nullable final BottomSheetResources resources) {
        final Context context = parent.getContext();
        final Theme theme = resources.getAppSettings().getTheme();

        // attachToRoot is false so the adapter adds the view itself, while parent still supplies
        // the layout params.
        final View view = layoutInflater.inflate(R.layout.item_bottom_sheet_list_header, parent, false);

        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mDividerView = view.findViewById(R.id.divider);

        viewHolder.mPictureIv = view.findViewById(R.id.pictureIv);
        viewHolder.mPictureIv.setDrawBackground(true);
        viewHolder.mPictureIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        // loadPicture reads this size back through getTextSize, so it must be set before any bind.
        viewHolder.mPictureIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_list_header_item_picture_mark_size));
        // The circular outline makes the elevation shadow follow the round picture rather than the
        // view's square bounds.
        viewHolder.mPictureIv.setOutlineProvider(ViewOutlineProviders.CIRCLE);
        viewHolder.mPictureIv.setElevation(context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_list_header_item_picture_elevation));

        viewHolder.mNameTv = view.findViewById(R.id.nameTv);

        // Colours are set once when the holder is created; bind in this class does not reapply
        // them.
        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    @Override
    public void bind(@Nullable final Adapter adapter, @NonNull final ViewHolder viewHolder, @Nullable final BottomSheetResources resources) {
        final Theme theme = resources.getAppSettings().getTheme();
        final List list = getItemModel();

        loadPicture(viewHolder, list, theme);

        viewHolder.mNameTv.setText(list.getName());

        updatePrivateState(viewHolder, list, theme);

        super.bind(adapter, viewHolder, resources);
    }

    /**
     * list.getUser() must be non-null. When the owner has no profile image, nothing is loaded and
     * the picture and mark are cleared.
     */
    private void loadPicture(final BottomSheetListHeaderItem.ViewHolder viewHolder, final List list, final Theme theme) {
        final User user = list.getUser();

        if(!user.hasProfileImage()) {
            viewHolder.mPictureIv.setImageDrawable(null);
            viewHolder.mPictureIv.setMark(null);
            return;
        }

        final Context context = viewHolder.itemView.getContext();

        // Loads the owner's medium image at the header's picture size and padding, passing the
        // mark size that init stored on the view.
        UsersCommon.loadProfilePicture(
                viewHolder.mPictureIv,
                theme,
                user,
                user.getProfileImage().getMediumUrl(),
                context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_list_header_item_picture_size),
                context.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_list_header_item_picture_padding),
                viewHolder.mPictureIv.getTextSize(),
                "profile_image_medium",
                false
        );
    }

    /**
     * Only private lists get a lock drawable at the right of the name, tinted with the dialog text
     * colour. Public lists get the drawable cleared, so a holder last bound to a private list
     * loses its lock.
     */
    private void updatePrivateState(final BottomSheetListHeaderItem.ViewHolder viewHolder, final List list, final Theme theme) {
        final Context context = viewHolder.itemView.getContext();

        if(list.isPrivate()) {
            Utils.setDrawableRight(viewHolder.mNameTv, Utils.getColoredDrawable(
                    context,
                    R.mipmap.ic_lock_black_18dp,
                    theme.getDialogTheme().getTextColor()
            ));
        } else {
            Utils.setDrawableRight(viewHolder.mNameTv, null);
        }
    }

    /**
     * The listener is dropped and no click handler is attached to the row.
     */
    @Override
    public final void setOnItemClickListener(@NonNull final BottomSheetListHeaderItem.ViewHolder viewHolder, @Nullable final OnItemClickListener<BaseActionItem<List, BottomSheetListHeaderItem.ViewHolder, BottomSheetResources>> listener) {
        // nothing happens
    }

    @Override
    public final int getLayout() {
        return MAIN_LAYOUT_ID;
    }

    /**
     * Tracking key is the list's id, boxed as a Long.
     */
    @Override
    public final Long getTrackKey() {
        return getItemModel().getId();
    }


    /**
     * init assigns these fields directly and must do so before applyTheme runs, because applyTheme
     * uses them.
     */
    public static class ViewHolder extends BaseBottomSheetActionItem.ViewHolder<List> {


        private View mDividerView;

        private MarkableImageView mPictureIv;
        private TextView mNameTv;


        public ViewHolder(final View itemView) {
            super(itemView);
        }


        @Override
        public void applyTheme(Theme theme) {
            mDividerView.setBackgroundColor(theme.getDrawerTheme().getDividerColor());
            mNameTv.setTextColor(theme.getDialogTheme().getTextColor());
        }

    }


}
