/*
 * Renders one user account as a selectable row in a bottom sheet action list. init inflates the
 * account layout for each new view holder, looks up its views, installs the selected-account icon
 * and applies text colors. bind then fills in the picture, username, full name, badge and
 * selection mark for the current User. bindSelectionState can be called on its own to refresh only
 * the selection mark, and getTrackKey uses the user id, so each row is identified by its account.
 * Both init and bind read the theme from the BottomSheetResources dependency, so that dependency
 * must be non-null.
 */
package com.daldezo.owly.adapters.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.BottomSheetResources;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Utils;

/**
 * A specific list item which is responsible for representing a user account in a bottom sheet
 */
public class AccountItem extends BaseActionItem<User, AccountItem.ViewHolder, BottomSheetResources> implements Trackable<Long>
{
    
    /**
     * Same layout resource that getLayout and init use.
     */
    public static final int MAIN_LAYOUT_ID = R.layout.account_item_layout;
    
    public AccountItem(User item)
    {
        super(item);
    }
    
    
    @Override
    public void bind(@Nullable Adapter adapter, @NonNull ViewHolder viewHolder, @Nullable BottomSheetResources dependency)
    {
        super.bind(adapter, viewHolder, dependency);
        
        final Context context = viewHolder.itemView.getContext();
        final User user = getItemModel();
        final Theme theme = dependency.getAppSettings().getTheme();
        final boolean isCreator = Utils.isCreator(user);
        
        loadProfilePicture(viewHolder.mProfileImageIv, dependency.getAppSettings().getTheme(), user);
        
        viewHolder.mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        viewHolder.mFullNameTv.setText(user.getFullName());
        
        // showing the creator or verified badge where applicable
        if(!user.isVerified() && !isCreator)
        {
            viewHolder.mVerifiedIconIv.setVisibility(View.GONE);
        }
        else
        {
            // The creator icon takes priority over the verified one: a creator who is also
            // verified shows the creator icon, and the badge is hidden only when neither applies.
            viewHolder.mVerifiedIconIv.setImageDrawable(isCreator ? CommonResources.getCreatorIcon(context, theme) : CommonResources.getVerifiedIcon(context, theme));
            viewHolder.mVerifiedIconIv.setVisibility(View.VISIBLE);
        }
        
        bindSelectionState(viewHolder);
    }
    
    
    /**
     * makes sure that the selection state corresponds to our current model state
     */
    public void bindSelectionState(ViewHolder viewHolder)
    {
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift
        // when the selection changes.
        viewHolder.mSelectedStateTv.setVisibility((getItemModel().isCurrentlySelected()) ? View.VISIBLE : View.INVISIBLE);
    }
    
    
    @Override
    public int getLayout()
    {
        return R.layout.account_item_layout;
    }
    
    
    @Override
    public Long getTrackKey()
    {
        return getItemModel().getId();
    }
    
    
    @NonNull
    @Override
    public ViewHolder init(@Nullable Adapter owner, @NonNull ViewGroup parent, @NonNull LayoutInflater inflater, @Nullable BottomSheetResources dependency)
    {
        final Theme theme = dependency.getAppSettings().getTheme();
        final View rootView = inflater.inflate(R.layout.account_item_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(rootView);
        
        // The selectable background goes on the whole row, and the inner user info container's
        // background is cleared so that it draws nothing of its own over the row's.
        Utils.setSelectableBackgroundDrawable(viewHolder.itemView);
        
        viewHolder.mUserInfoContainerLl = rootView.findViewById(R.id.userInfoContainerLl);
        Utils.setBackgroundDrawable(viewHolder.mUserInfoContainerLl, null);
        
        viewHolder.mProfileImageIv = rootView.findViewById(R.id.profileImgIv);
        viewHolder.mProfileImageIv.setDrawBackground(true);
        viewHolder.mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        
        viewHolder.mUsernameTv = rootView.findViewById(R.id.usernameTv);
        viewHolder.mVerifiedIconIv = rootView.findViewById(R.id.verifiedIconIv);
        viewHolder.mFullNameTv = rootView.findViewById(R.id.fullNameTv);
        
        // The view with the timestamp id is reused as the selection mark: its text is emptied and
        // it shows only the selected-account icon on its left, which bindSelectionState shows or
        // hides.
        viewHolder.mSelectedStateTv = rootView.findViewById(R.id.timestampTv);
        viewHolder.mSelectedStateTv.setText("");
        Utils.setDrawableLeft(viewHolder.mSelectedStateTv, CommonResources.getSelectedAccountIcon(rootView.getContext(), theme));
        
        viewHolder.applyTheme(theme);
        
        return viewHolder;
    }
    
    
    @Override
    public final void setOnItemClickListener(@NonNull AccountItem.ViewHolder viewHolder, @Nullable OnItemClickListener<BaseActionItem<User, AccountItem.ViewHolder, BottomSheetResources>> listener)
    {
        // The whole row is the click target; the click listener wraps this item and the given
        // listener.
        viewHolder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }
    
    
    /**
     * Subclasses may override this to change how the picture is loaded; by default it loads the
     * medium profile picture using the current theme.
     */
    protected void loadProfilePicture(MarkableImageView imageView, Theme theme, User user)
    {
        UsersCommon.loadMediumProfilePicture(imageView, theme, user);
    }
    
    
    public static class ViewHolder extends BaseViewHolder<User>
    {
        
        public LinearLayout mUserInfoContainerLl;
        
        public MarkableImageView mProfileImageIv;
        
        public TextView mUsernameTv;
        public ImageView mVerifiedIconIv;
        public TextView mFullNameTv;
        
        public TextView mSelectedStateTv;
        
        
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
        
        
        /**
         * Only the username and full name are recolored, both with the dialog theme's text color;
         * this runs from init, not on every bind.
         */
        @Override
        public void applyTheme(Theme theme)
        {
            mUsernameTv.setTextColor(theme.getDialogTheme().getTextColor());
            mFullNameTv.setTextColor(theme.getDialogTheme().getTextColor());
        }
        
        
    }
    
    
}
