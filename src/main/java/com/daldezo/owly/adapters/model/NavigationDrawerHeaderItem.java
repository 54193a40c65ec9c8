/*
 * Shows the signed-in user at the top of the navigation drawer and turns the three count buttons
 * into tap targets. The model is a pair whose first half is the User and whose second half is the
 * Readings. bind reads the names, picture and follow counts from the user, and the reading count
 * from the size of the readings. As a Header, the whole item takes one click listener, while the
 * three buttons share a second one. Views take the main toolbar styles rather than the card
 * styles.
 */
package com.daldezo.owly.adapters.model;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Header;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.SerializablePair;
import com.daldezo.owly.util.Utils;

/**
 * The head of the navigation drawer: the signed-in user (picture and names) with the reading,
 * following and followers counts as buttons.
 */
public class NavigationDrawerHeaderItem extends BaseItem<SerializablePair<User, Readings>, NavigationDrawerHeaderItem.ViewHolder, CommonResources>
                                        implements Header<NavigationDrawerHeaderItem.ViewHolder>
{

    public static final int MAIN_LAYOUT_ID = R.layout.navigation_drawer_header_item_layout;


    public NavigationDrawerHeaderItem(final SerializablePair<User, Readings> userWithReadings)
    {
        super(userWithReadings);
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mProfileImageIv = itemView.findViewById(R.id.profileImgIv);
        viewHolder.mProfileImageIv.setDrawBackground(true);
        viewHolder.mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        viewHolder.mFullNameTv = itemView.findViewById(R.id.fullNameTv);
        viewHolder.mUsernameTv = itemView.findViewById(R.id.usernameTv);
        viewHolder.mReadingsBtnTv = itemView.findViewById(R.id.readingsBtn);
        viewHolder.mFollowingsBtnTv = itemView.findViewById(R.id.followingsBtn);
        viewHolder.mFollowersBtnTv = itemView.findViewById(R.id.followersBtn);
        // Runs after every view lookup because applyTheme touches all six fields.
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);

        // Both halves of the pair must be non-null, since each is dereferenced below.
        final User user = getItemModel().first;
        final Readings readings = getItemModel().second;
        final Resources res = holder.itemView.getResources();

        UsersCommon.loadMediumProfilePicture(holder.mProfileImageIv, resources.getAppSettings().getTheme(), user);
        // Full name and @username fill separate lines; the username goes through the shared
        // formatter.
        holder.mFullNameTv.setText(user.getFullName());
        holder.mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        // Each button's text combines a localized label with a count; reading uses the number of
        // readings held, and the other two use the counts stored on the user.
        holder.mReadingsBtnTv.setText(Utils.formatCountButtonTitle(res.getString(R.string.reading), readings.size()));
        holder.mFollowingsBtnTv.setText(Utils.formatCountButtonTitle(res.getString(R.string.following), user.getFollowingsCount()));
        holder.mFollowersBtnTv.setText(Utils.formatCountButtonTitle(res.getString(R.string.followers), user.getFollowersCount()));
    }


    /**
     * The whole header reports taps with position 0 and itself as the item.
     */
    @Override
    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<Header<ViewHolder>> listener)
    {
        holder.itemView.setOnClickListener(new ItemClickListener<Header<ViewHolder>>(this, 0, listener));
    }


    /**
     * The buttons tell themselves apart by their view ids.
     */
    public void setOnButtonClickListener(final ViewHolder holder, final OnItemClickListener<NavigationDrawerHeaderItem> listener)
    {
        // One listener object serves all three buttons; position 0 and this item are the same for
        // each, so only the clicked view differs.
        final ItemClickListener<NavigationDrawerHeaderItem> clickListener = new ItemClickListener<>(this, 0, listener);

        holder.mReadingsBtnTv.setOnClickListener(clickListener);
        holder.mFollowingsBtnTv.setOnClickListener(clickListener);
        holder.mFollowersBtnTv.setOnClickListener(clickListener);
    }



    /**
     * Holds the header's views between init and bind; the fields are set in init and are null
     * before it.
     */
    public static class ViewHolder extends BaseViewHolder<SerializablePair<User, Readings>>
    {

        public MarkableImageView mProfileImageIv;
        public TextView mFullNameTv;
        public TextView mUsernameTv;
        public TextView mReadingsBtnTv;
        public TextView mFollowingsBtnTv;
        public TextView mFollowersBtnTv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            // The header takes the toolbar look: its background comes from the toolbar style, and
            // each text from its toolbar text style.
            ThemingUtil.Main.toolbar(itemView, theme);
            ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);
            ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);
            ThemingUtil.Main.toolbarText(mReadingsBtnTv, theme);
            ThemingUtil.Main.toolbarText(mFollowingsBtnTv, theme);
            ThemingUtil.Main.toolbarText(mFollowersBtnTv, theme);
            // The picture's mark color comes from the general theme, as in list cards.
            mProfileImageIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        }

    }

}
