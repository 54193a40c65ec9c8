/*
 * Shows a settings section headed by a user account bar, with the section's own content below it.
 * init chooses between two section layouts depending on performance mode, inflates the bar with
 * the profile picture, names, badge and a meta text view, adds it to the section container and
 * lets SectionItemCommon fill in the section. bind then loads the section's user into that bar and
 * puts the account-picking chevron into the meta text view. Clicks on the bar reach a listener
 * only after setOnTopBarClickListener is called with the view holder that init returned.
 */
package com.daldezo.owly.adapters.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.SectionItemCommon;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.adapters.resources.SettingsResources;
import com.daldezo.owly.adapters.util.ViewTypeManagingUtil;
import com.daldezo.owly.model.Section;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Utils;

public class AccountSectionItem extends SectionItem
{
    
    public static final int VIEW_TYPE = 64;
    
    public AccountSectionItem(Section section)
    {
        super(section);
    }
    
    
    @Override
    public void bind(@Nullable Adapter adapter, @NonNull SectionItem.ViewHolder viewHolder, @Nullable SettingsResources dependency)
    {
        super.bind(adapter, viewHolder, dependency);
        
        final Context context = viewHolder.itemView.getContext();
        final Theme theme = dependency.getAppSettings().getTheme();
        final Section section = getItemModel();
        // The cast holds because init builds this class's ViewHolder; a holder created by another
        // SectionItem type would throw ClassCastException here.
        final ViewHolder realViewHolder = (ViewHolder)viewHolder;
        
        // The inner container's background is cleared and the selectable background goes on the
        // content container, which is also the view setOnTopBarClickListener makes clickable.
        realViewHolder.mUserInfoContainerLl.setBackground(null);
        Utils.setSelectableBackgroundDrawable(realViewHolder.mContentContainerRl);
        
        UsersCommon.loadMediumProfilePicture(realViewHolder.mProfileImgIv, dependency.getAppSettings().getTheme(), section.getUser());
        
        realViewHolder.mUserNameTv.setText(Utils.formatUsername(section.getUser().getUsername()));
        realViewHolder.mFullNameTv.setText(section.getUser().getFullName());
        
        // Unlike AccountItem, only the verified flag is checked here, so there is no creator
        // badge.
        if(section.getUser().isVerified())
        {
            realViewHolder.mVerifiedIconIv.setImageDrawable(CommonResources.getVerifiedIcon(context, theme));
            realViewHolder.mVerifiedIconIv.setVisibility(View.VISIBLE);
        }
        else
        {
            realViewHolder.mVerifiedIconIv.setVisibility(View.GONE);
        }
        
        // The timestamp view is used here to show the account-picking chevron on its left.
        Utils.setDrawableLeft(realViewHolder.mTimestampTv, dependency.getAccountPickingChevronDrawable());
    }
    
    
    @Override
    public int getLayout()
    {
        // The value returned is derived from VIEW_TYPE and the section's item count through pack1,
        // not from a layout resource; init fills the section from the same model.
        return ViewTypeManagingUtil.pack1(VIEW_TYPE, getItemModel().getItemCount());
    }
    
    
    @NonNull
    @Override
    public SectionItem.ViewHolder init(@Nullable Adapter adapter, @NonNull ViewGroup parent, @NonNull LayoutInflater inflater, @Nullable SettingsResources dependency)
    {
        final boolean performanceModeEnabled = dependency.getAppSettings().isPerformanceModeEnabled();
        final Theme theme = dependency.getAppSettings().getTheme();
        // Performance mode chooses between two layout resources; both must provide
        // sectionContainerLl, sectionIconIv and sectionNameTv, which are looked up below.
        final View rootView = inflater.inflate((performanceModeEnabled ? R.layout.settings_section_base_layout : R.layout.settings_section_layout), parent, false);
        final ViewHolder viewHolder = new ViewHolder(rootView);
        
        viewHolder.mSectionContainerLl = rootView.findViewById(R.id.sectionContainerLl);
        viewHolder.mSectionIconIv = rootView.findViewById(R.id.sectionIconIv);
        viewHolder.mSectionNameTv = rootView.findViewById(R.id.sectionNameTv);
        
        // The section container is given as parent only for layout parameters and the bar is not
        // attached, so it can be added explicitly below with full width and wrapped height.
        final View topBarContainer = inflater.inflate(R.layout.tweet_item_top_bar_layout, viewHolder.mSectionContainerLl, false);
        
        viewHolder.mContentContainerRl = topBarContainer.findViewById(R.id.contentContainerRl);
        // Same padding on left and right, and on top and bottom, taken from the settings
        // resources.
        viewHolder.mContentContainerRl.setPadding(dependency.getSettingItemHorizontalPadding(), dependency.getSettingItemVerticalPadding(), dependency.getSettingItemHorizontalPadding(), dependency.getSettingItemVerticalPadding());
        
        viewHolder.mUserInfoContainerLl = topBarContainer.findViewById(R.id.userInfoContainerLl);
        viewHolder.mProfileImgIv = topBarContainer.findViewById(R.id.profileImgIv);
        viewHolder.mProfileImgIv.setDrawBackground(true);
        viewHolder.mProfileImgIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        viewHolder.mUserNameTv = topBarContainer.findViewById(R.id.usernameTv);
        viewHolder.mFullNameTv = topBarContainer.findViewById(R.id.fullNameTv);
        viewHolder.mTimestampTv = topBarContainer.findViewById(R.id.timestampTv);
        viewHolder.mVerifiedIconIv = topBarContainer.findViewById(R.id.verifiedIconIv);
        
        // Added before populateTheSection runs, so the account bar is already in the container
        // when the section content is filled in.
        viewHolder.mSectionContainerLl.addView(topBarContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        SectionItemCommon.populateTheSection(viewHolder, inflater, getItemModel());
        
        viewHolder.applyTheme(theme);
        
        return viewHolder;
    }
    
    
    /**
     * Clicks are caught on the content container only; nothing is wired until this is called.
     */
    public void setOnTopBarClickListener(ViewHolder viewHolder, OnItemClickListener<SectionItem> listener)
    {
        viewHolder.mContentContainerRl.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }
    
    
    public static class ViewHolder extends SectionItem.ViewHolder
    {
        
        public RelativeLayout mContentContainerRl;
        public LinearLayout mUserInfoContainerLl;
        
        public MarkableImageView mProfileImgIv;
        
        public TextView mUserNameTv;
        public TextView mFullNameTv;
        
        public TextView mTimestampTv;
        public ImageView mVerifiedIconIv;
        
        
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
        
        
        @Override
        public void applyTheme(Theme theme)
        {
            // The base styling runs first, then the bar's username, full name and meta text get
            // card item styles.
            super.applyTheme(theme);
            
            ThemingUtil.CardItem.username(mUserNameTv, theme);
            ThemingUtil.CardItem.fullName(mFullNameTv, theme);
            ThemingUtil.CardItem.meta(mTimestampTv, theme);
        }
        
        
    }
    
    
}
