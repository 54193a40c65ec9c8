package com.daldezo.owly.ui.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.Constants;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.ImageLoadingUtil;
import com.daldezo.owly.imageloading.profileimage.Config;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.users.main.UsersActivity;
import com.daldezo.owly.ui.widget.MarkableImageView;

import java.util.List;

/**
 * Helpers for the screens that show users: the stand-in user of a device with no signed-in
 * account, profile picture loading and the user list screens.
 */
public final class UsersCommon {

    /**
     * The id of the app holder, the user that stands for "nobody signed in".
     */
    private static final long APP_HOLDER_ID = -1L;

    private static final String CACHE_KEY_SMALL = "profile_image_small";
    private static final String CACHE_KEY_MEDIUM = "profile_image_medium";


    private UsersCommon() {
    }

    /**
     * @return a new stand-in user for a device with no signed-in account, named after the app's own
     * account.
     */
    public static User getAppHolder() {
        return new User().setId(APP_HOLDER_ID).setUsername(Constants.APP_ACCOUNT_REFERENCE.username);
    }

    public static User wrapUserId(final long id) {
        return new User().setId(id);
    }

    /**
     * @return true if the user is one of the accounts signed in on this device.
     */
    public static boolean isSignedInUser(@Nullable final User user) {
        if((user == null) || (user.getId() == APP_HOLDER_ID)) {
            return false;
        }

        final List<User> signedInUsers = OwlyApplication.getInstance().getUsersRepository().getLocalSignedInUsersSync().getResult();

        if(signedInUsers != null) {
            for(User signedInUser : signedInUsers) {
                if(signedInUser.getId() == user.getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isReadingUser(@NonNull final Readings readings, @NonNull final User user) {
        return readings.contains(user.getId());
    }

    /**
     * The app holder has no banner of its own: nothing is loaded for it, not even the default one.
     */
    public static boolean isUserBannerImageDummy(@NonNull final User user) {
        return (user.getId() == APP_HOLDER_ID);
    }

    /**
     * Users search pages hold at most 20 users; the other lists are read 100 at a time.
     */
    public static int getDataFetchingLimitForUsersType(final int usersType) {
        return ((usersType == 3) ? 20 : 100);
    }

    @Nullable
    public static String getBigProfileImageUrl(@NonNull final User user) {
        return (user.hasProfileImage() ? user.getProfileImage().getOriginalUrl() : null);
    }

    /**
     * @return the mark drawn in place of a missing picture: the username's first letter, upper-cased.
     */
    public static String getProfilePictureMark(@NonNull final User user) {
        return (TextUtils.isEmpty(user.getUsername()) ? "" : user.getUsername().substring(0, 1).toUpperCase());
    }

    public static void launchReadingsActivity(final Context context, final User user) {
        context.startActivity(UsersActivity.init(context, user, 0));
    }

    public static void launchFollowingsActivity(final Context context, final User user) {
        context.startActivity(UsersActivity.init(context, user, 1));
    }

    public static void launchFollowersActivity(final Context context, final User user) {
        context.startActivity(UsersActivity.init(context, user, 2));
    }

    public static void loadSmallProfilePicture(final MarkableImageView imageView, final Theme theme, final User user) {
        loadSmallProfilePicture(imageView, theme, user, 0);
    }

    public static void loadSmallProfilePicture(final MarkableImageView imageView, final Theme theme, final User user, final int padding) {
        loadProfilePicture(imageView, theme, user, (user.hasProfileImage() ? user.getProfileImage().getSmallUrl() : null), padding, CACHE_KEY_SMALL);
    }

    public static void loadMediumProfilePicture(final MarkableImageView imageView, final Theme theme, final User user) {
        loadMediumProfilePicture(imageView, theme, user, 0);
    }

    public static void loadMediumProfilePicture(final MarkableImageView imageView, final Theme theme, final User user, final int padding) {
        loadProfilePicture(imageView, theme, user, (user.hasProfileImage() ? user.getProfileImage().getMediumUrl() : null), padding, CACHE_KEY_MEDIUM);
    }

    private static void loadProfilePicture(final MarkableImageView imageView, final Theme theme, final User user,
                                           final String url, final int padding, final String cacheKey) {
        loadProfilePicture(imageView, theme, user, url, imageView.getWidth(), padding, -1, imageView.getTextSize(), cacheKey, true);
    }

    public static void loadProfilePicture(final MarkableImageView imageView, final Theme theme, final User user, final String url,
                                          final int size, final int padding, final int textSize, final String cacheKey,
                                          final boolean animate) {
        loadProfilePicture(imageView, theme, user, url, size, padding, -1, textSize, cacheKey, animate);
    }

    /**
     * Draws the user's mark on the accent color, inset by {@code strokeWidth} so that a ring of the
     * outer color stays around the picture, then loads the picture over it. A mark text size
     * below 1 keeps {@code textSize}.
     */
    public static void loadProfilePicture(final MarkableImageView imageView, final Theme theme, final User user, final String url,
                                          final int size, final int strokeWidth, final int markTextSize, final int textSize,
                                          final String cacheKey, final boolean animate) {
        final int accentColor = theme.getGeneralTheme().getAccentColor();

        imageView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        imageView.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        imageView.setTextSize((markTextSize > 0) ? markTextSize : textSize);
        imageView.setMark(getProfilePictureMark(user));

        if(TextUtils.isEmpty(url) || user.isDefaultProfileImage()) {
            imageView.setImageDrawable(null);
            imageView.setInnerBackgroundColor(accentColor);
            imageView.setOuterBackgroundColor(accentColor);
            return;
        }

        ImageLoadingUtil.loadProfileImage(
            imageView,
            new Config.Builder(size, size)
                .accentColor(accentColor)
                .innerBackgroundColor(accentColor)
                .outerBackgroundColor(accentColor)
                .cacheKey(cacheKey)
                .animate(animate)
                .build(),
            url
        );
    }

    public static void preloadMediumProfilePicture(final Context context, final User user) {
        if(user.hasProfileImage()) {
            ImageLoadingUtil.preloadProfileImage(context, user.getProfileImage().getMediumUrl(), CACHE_KEY_MEDIUM);
        }
    }

}
