/*
 * Builds a horizontal row with a 36dp circular profile picture next to a column holding the full
 * name above the username. Each name is on a single line and styled from the theme. The theme is
 * kept so that setUser can pass it to the picture loader, and setUser can be called again to show
 * another user.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Utils;

/**
 * Toolbar content showing a user: the round picture beside the full name and the @username, e.g.
 * the other side of a conversation.
 */
public class UserInfoToolbarContainerView extends LinearLayout
{

    /**
     * Needed after construction, because setUser passes it to the profile picture loader.
     */
    private final Theme mTheme;

    private final MarkableImageView mProfileImageIv;

    private final TextView mFullNameTv;
    private final TextView mUsernameTv;


    public UserInfoToolbarContainerView(Context context, Theme theme)
    {
        super(context);

        mTheme = theme;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        final int pictureSize = Utils.dpToPx(context, 36);

        mProfileImageIv = new MarkableImageView(context);
        // The circular background is drawn, so the picture area shows as a circle even before an
        // image is set.
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        addView(mProfileImageIv, new LayoutParams(pictureSize, pictureSize));

        final LinearLayout namesLl = new LinearLayout(context);
        namesLl.setOrientation(VERTICAL);
        // A left padding of 12dp keeps the names away from the picture.
        namesLl.setPadding(Utils.dpToPx(context, 12), 0, 0, 0);

        mFullNameTv = new TextView(context);
        Utils.singleLineTextView(mFullNameTv);
        ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);
        namesLl.addView(mFullNameTv);

        mUsernameTv = new TextView(context);
        Utils.singleLineTextView(mUsernameTv);
        ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);
        namesLl.addView(mUsernameTv);

        addView(namesLl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }


    public void setUser(User user)
    {
        UsersCommon.loadSmallProfilePicture(mProfileImageIv, mTheme, user);
        mFullNameTv.setText(user.getFullName());
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
    }

}
