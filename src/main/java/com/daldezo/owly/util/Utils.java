package com.daldezo.owly.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntegerRes;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.Constants;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.model.AccountReference;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.receivers.tabs.CustomTabsBroadcastReceiver;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.util.decorators.VerticalSpacingItemDecorator;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Utils {

    /**
     * All version flags below are fixed once, when the class loads.
     */
    public static final int API_VERSION = Build.VERSION.SDK_INT;

    public static final boolean IS_AT_LEAST_JELLY_BEAN = API_VERSION >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean IS_AT_LEAST_KITKAT = API_VERSION >= Build.VERSION_CODES.KITKAT;
    public static final boolean IS_AT_LEAST_LOLLIPOP = API_VERSION >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean IS_AT_LEAST_MARSHMALLOW = API_VERSION >= Build.VERSION_CODES.M;
    public static final boolean IS_AT_LEAST_NOUGAT = API_VERSION >= Build.VERSION_CODES.N;
    public static final boolean IS_AT_LEAST_OREO = API_VERSION >= Build.VERSION_CODES.O;
    public static final boolean IS_AT_LEAST_PIE = API_VERSION >= Build.VERSION_CODES.P;
    public static final boolean IS_AT_LEAST_ANDROID_10 = API_VERSION >= Build.VERSION_CODES.Q;

    /**
     * @return a colored drawable for the supplied drawable resource {@code id}.
     */
    @Nullable
    public static Drawable getColoredDrawable(final Context context, @DrawableRes final int id, @ColorInt final int color) {
        return getColoredDrawable(ContextCompat.getDrawable(context, id), color);
    }

    /**
     * @return a new colored drawable.
     */
    @Nullable
    public static Drawable getColoredDrawable(@Nullable Drawable drawable, @ColorInt final int color) {
        if (drawable == null) {
            return null;
        }

        // mutate() stops the colour filter from reaching other drawables that share this
        // drawable's constant state. The same instance is returned, not a copy.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Draws the supplied {@code drawable} onto a new bitmap of the drawable's intrinsic size.
     *
     * @return the resulting bitmap, or null if no drawable was supplied.
     */
    public static Bitmap fromDrawableToBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // The drawable needs a positive intrinsic width and height. Drawables that report -1, such
        // as plain colour drawables, make createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * @return specified {@code color}, adjusted with specified {@code alpha}.
     */
    @ColorInt
    public static int adjustColorAlpha(@ColorInt final int color, @FloatRange(from = 0.0f, to = 1.0f) final float alpha) {
        // The original alpha of the colour is discarded. The new alpha is truncated, so 0.5 gives
        // (int) 127.5 = 127.
        return Color.argb((int) (alpha * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Prevents the parents of the supplied view from intercepting its touch events.
     *
     * @param view the view to handle touch events.
     */
    public static void disallowTouchEventInterceptionRecursivelyUp(final View view) {
        disallowTouchEventInterceptionRecursivelyUp(view.getParent());
    }

    /**
     * Prevents the supplied parent and all of its ancestors from intercepting touch events.
     *
     * @param parent the parent to start from.
     */
    public static void disallowTouchEventInterceptionRecursivelyUp(final ViewParent parent) {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            disallowTouchEventInterceptionRecursivelyUp(parent.getParent());
        }
    }

    /**
     * Allows the parents of the supplied view to intercept its touch events.
     *
     * @param view the view of interest.
     */
    public static void allowTouchEventInterceptionRecursivelyUp(final View view) {
        allowTouchEventInterceptionRecursivelyUp(view.getParent());
    }

    /**
     * Allows the supplied parent and all of its ancestors to intercept touch events.
     *
     * @param parent the parent to start from.
     */
    public static void allowTouchEventInterceptionRecursivelyUp(final ViewParent parent) {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            allowTouchEventInterceptionRecursivelyUp(parent.getParent());
        }
    }

    /**
     * Requests the permissions from the user (in case all of them have
     * not been already granted by him/her).
     *
     * @return whether all the necessary app permissions have already been granted.
     */
    public static boolean checkPermissions(@NonNull final AppCompatActivity activity, final int requestCode, @NonNull final String... permissions) {
        // Below Marshmallow, permissions are granted at install time, so true is returned without
        // checking. Otherwise a denial starts a request whose result comes back to the activity
        // under requestCode.
        if (Utils.IS_AT_LEAST_MARSHMALLOW) {
            if (!Utils.checkSelfPermissions(activity, permissions)) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }

        return true;
    }

    /**
     * Requests the permissions from the user (in case all of them have
     * not been already granted by him/her).
     *
     * @return whether all the necessary app permissions have already been granted.
     */
    public static boolean checkPermissions(@NonNull final Fragment fragment, final int requestCode, @NonNull final String... permissions) {
        if (Utils.IS_AT_LEAST_MARSHMALLOW) {
            // The request result is delivered to the fragment's own permission callback under
            // requestCode.
            if (!Utils.checkSelfPermissions(fragment.getContext(), permissions)) {
                fragment.requestPermissions(permissions, requestCode);
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the supplied {@code permissionSet} has been granted by the user.
     *
     * @param context       the context to use to check the permission.
     * @param permissionSet the permission set to check.
     *
     * @return whether all the permissions have been granted.
     *
     * @see #checkSelfPermission(Context, String)
     */
    public static boolean checkSelfPermissions(@Nullable final Context context, @Nullable final String... permissionSet) {
        // An empty permission set counts as not granted. This matches isPermissionSetGranted,
        // where an empty result array also counts as not granted.
        if (context == null || permissionSet == null || permissionSet.length == 0) {
            return false;
        }

        boolean hasPermission = false;

        // The loop stops at the first denied permission, so the result is true only when every
        // entry is granted.
        for (final String permission : permissionSet) {
            hasPermission = Utils.checkSelfPermission(context, permission);
            if (!hasPermission) {
                break;
            }
        }

        return hasPermission;
    }

    /**
     * Checks the supplied {@code permission} to determine whether it's granted.
     *
     * @param context    the context to use to check the permission.
     * @param permission the permission to check.
     *
     * @return whether the permission has been granted.
     */
    public static boolean checkSelfPermission(@NonNull final Context context, @NonNull final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Converts the supplied {@code dpValue} from dp to its equivalent px value.
     *
     * @return the corresponding px value.
     */
    public static int dpToPx(final Context context, final int dpValue) {
        // The result is truncated toward zero: 3 dp at density 1.5 is 4.5, which gives 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts the supplied {@code spValue} from sp to its equivalent px value.
     *
     * @return the corresponding px value.
     */
    public static int spToPx(final Context context, final int spValue) {
        // Unlike dp, sp values also follow the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts the supplied {@code pxValue} from px to its equivalent dp value.
     *
     * @return the corresponding dp value.
     */
    public static int pxToDp(final Context context, final int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 10 px at density 1.5 gives 6.67, which is truncated to 6 dp.
        return (int) (pxValue / scale);
    }

    /**
     * @return an even number which is based off of the supplied {@code number}.
     */
    public static int getNextEvenNumber(final int number) {
        // Negative odd numbers work as well: -3 % 2 is -1, so -3 yields -2. Integer.MAX_VALUE is
        // odd and wraps to Integer.MIN_VALUE.
        if (number % 2 == 0) {
            return number;
        }

        return (number + 1);
    }

    /**
     * @return the closest even number which is not greater than the supplied {@code number}.
     */
    public static int getPreviousEvenNumber(final int number) {
        // 7 yields 6, and 8 yields 8, because 7 is rounded back up.
        return getNextEvenNumber(number - 1);
    }

    /**
     * @return whether the supplied {@code flags} has specified {@code bits}.
     */
    public static boolean containsBits(final int flags, final int bits) {
        // Every bit of bits must be set in flags: flags 0b0110 contains 0b0100 but not 0b0101. A
        // bits value of 0 always matches.
        return (flags & bits) == bits;
    }

    /**
     * Adjusts the horizontal and top paddings of the supplied {@code view} based on the app setting values.
     */
    public static void adjustDataViewPaddings(@NonNull final View view, @NonNull final AppSettings appSettings, final boolean removeTopPadding) {
        final Resources resources = view.getContext().getResources();
        final boolean isTablet = resources.getBoolean(R.bool.isTablet);
        final boolean performanceModeOn = appSettings.isPerformanceModeEnabled();

        final int cardElevation = resources.getDimensionPixelSize(R.dimen.card_view_elevation);
        // Side paddings survive only on tablets, or when they exceed the card elevation. Otherwise
        // they are zeroed.
        final int dataViewPaddingLeft = ((isTablet || (view.getPaddingLeft() > cardElevation)) ? view.getPaddingLeft() : 0);
        final int dataViewPaddingRight = ((isTablet || (view.getPaddingRight() > cardElevation)) ? view.getPaddingRight() : 0);

        // Paddings change only in performance mode. The bottom padding is always kept.
        if (performanceModeOn) {
            view.setPadding(dataViewPaddingLeft, (removeTopPadding ? 0 : view.getPaddingTop()), dataViewPaddingRight, view.getPaddingBottom());
        }
    }

    /**
     * Adjusts the spacing applied to the supplied {@code recyclerView},
     * which will take all other aspects of the app setting values into consideration.
     * The top padding of the {@code recyclerView} is removed.
     */
    public static void adjustRecyclerViewSpacing(@NonNull final RecyclerView recyclerView, @NonNull final AppSettings appSettings) {
        adjustRecyclerViewSpacing(recyclerView, appSettings, true);
    }

    /**
     * Adjusts the spacing applied to the supplied {@code recyclerView},
     * which will take all other aspects of the app setting values into consideration.
     *
     * @param removeTopPadding whether the top padding of the {@code recyclerView} has to be removed.
     */
    public static void adjustRecyclerViewSpacing(@NonNull final RecyclerView recyclerView, @NonNull final AppSettings appSettings, final boolean removeTopPadding) {
        final Resources resources = recyclerView.getContext().getResources();
        final boolean performanceModeOn = appSettings.isPerformanceModeEnabled();
        final int cardElevation = resources.getDimensionPixelSize(R.dimen.card_view_elevation);
        // In performance mode, both the item spacing and the bottom padding are zero.
        final int verticalSpacingInPX = (performanceModeOn ? 0 : resources.getDimensionPixelSize(R.dimen.recycler_view_divider_size));
        final int dataViewBottomPadding = (performanceModeOn ? 0 : cardElevation);

        // Each call adds another decorator on top of any existing ones, so calling this more than
        // once stacks decorators.
        recyclerView.addItemDecoration(new VerticalSpacingItemDecorator(verticalSpacingInPX, dataViewBottomPadding));
        adjustDataViewPaddings(recyclerView, appSettings, removeTopPadding);
    }

    /**
     * Fetches the pure status bar size of the current device.
     */
    public static int fetchStatusBarSize(final Context context) {
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the name is unknown, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Fetches the pure action bar size of the current device.
     */
    public static int fetchActionBarSize(final Context context) {
        final int[] attr = new int[] { android.R.attr.actionBarSize };

        final TypedValue typedValue = new TypedValue();

        // A fresh TypedValue has data 0, so the attribute is resolved against the context's theme.
        final TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, attr);
        // The size is 0 when the theme does not define an action bar size.
        final int size = typedArray.getDimensionPixelSize(0, 0);

        // TypedArray instances are pooled, so each one must be recycled after use.
        typedArray.recycle();

        return size;
    }

    /**
     * Creates a parent directory with the supplied {@code dirName} name.
     */
    public static File createParentDirectory(final String dirName) {
        final File dlDirectory = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dlDirectory.exists()) {
            // The result of mkdirs is not checked, so the returned directory may still not exist.
            dlDirectory.mkdirs();
        }

        return dlDirectory;
    }

    /**
     * Composes a supplied {@code user}'s profile URL.
     */
    public static String getPermalinkForUser(final User user) {
        return "https://twitter.com/" + user.getUsername();
    }

    /**
     * Composes a supplied {@code tweet}'s URL.
     */
    public static String getPermalinkForTweet(final Tweet tweet) {
        return "https://twitter.com/" + tweet.getAuthor().getUsername() + "/statuses/" + tweet.getId();
    }

    /**
     * Sets the duration of the item remove animations of the supplied {@code recyclerView}.
     *
     * @param duration the duration value of the animation in milliseconds.
     */
    public static void setRemoveAnimationDuration(final RecyclerView recyclerView, final long duration) {
        setAnimationsDurations(recyclerView, -1, -1, -1, duration);
    }

    /**
     * Sets the duration of the item add animations of the supplied {@code recyclerView}.
     *
     * @param duration the duration value of the animation in milliseconds.
     */
    public static void setAddAnimationDuration(final RecyclerView recyclerView, final long duration) {
        setAnimationsDurations(recyclerView, duration, -1, -1, -1);
    }

    /**
     * Sets the duration of the item change animations of the supplied {@code recyclerView}.
     *
     * @param duration the duration value of the animation in milliseconds.
     */
    public static void setChangeAnimationDuration(final RecyclerView recyclerView, final long duration) {
        setAnimationsDurations(recyclerView, -1, duration, -1, -1);
    }

    /**
     * Sets the duration of the item move animations of the supplied {@code recyclerView}.
     *
     * @param duration the duration value of the animation in milliseconds.
     */
    public static void setMoveAnimationDuration(final RecyclerView recyclerView, final long duration) {
        setAnimationsDurations(recyclerView, -1, -1, duration, -1);
    }

    /**
     * Changes the durations of the animations of the supplied {@code recyclerView}.
     * Negative values leave the corresponding duration unchanged.
     *
     * @param addDuration    the new add animation duration (in milliseconds).
     * @param changeDuration the new change animation duration (in milliseconds).
     * @param moveDuration   the new move animation duration (in milliseconds).
     * @param removeDuration the new remove animation duration (in milliseconds).
     */
    public static void setAnimationsDurations(final RecyclerView recyclerView, final long addDuration, final long changeDuration, final long moveDuration, final long removeDuration) {
        // Negative durations leave the corresponding animation untouched. Nothing happens without
        // an item animator.
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            if (addDuration >= 0) {
                recyclerView.getItemAnimator().setAddDuration(addDuration);
            }

            if (changeDuration >= 0) {
                recyclerView.getItemAnimator().setChangeDuration(changeDuration);
            }

            if (moveDuration >= 0) {
                recyclerView.getItemAnimator().setMoveDuration(moveDuration);
            }

            if (removeDuration >= 0) {
                recyclerView.getItemAnimator().setRemoveDuration(removeDuration);
            }
        }
    }

    /**
     * Disables the animations of the supplied {@code recyclerView}.
     */
    public static void disableAnimations(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            // After this, the duration setters above do nothing, because the animator is gone.
            recyclerView.setItemAnimator(null);
        }
    }

    /**
     * @return the approximate position of the first visible element, taking
     * into consideration whether there are any existing invisible element that are
     * more visible than the first visible element.
     *
     * @see #getFirstVisiblePosition(RecyclerView)
     */
    public static int getAdjustedFirstVisiblePosition(final RecyclerView recyclerView) {
        // Returns -1 for a null or empty list. getChildAdapterPosition can also yield -1 for a
        // child without an adapter position.
        int resultPosition = -1;

        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            final View firstChild = recyclerView.getChildAt(0);
            // The adapter must be set, otherwise this throws as soon as any child is attached.
            final int itemCount = recyclerView.getAdapter().getItemCount() - 2;
            resultPosition = recyclerView.getChildAdapterPosition(firstChild);

            // The first child counts as passed once at least half its height is scrolled out. With
            // a height of 200 and a y of -120, 120 >= 100 moves the result to the next position.
            // The increment only happens while the position is below itemCount - 2, so the
            // adjusted result never goes past the adapter count minus two.
            if (Math.abs(firstChild.getY()) >= (firstChild.getHeight() / 2) && resultPosition < itemCount) {
                resultPosition += 1;
            }
        }

        return resultPosition;
    }

    /**
     * @return the position of the first visible element.
     */
    public static int getFirstVisiblePosition(final RecyclerView recyclerView) {
        int resultPosition = -1;

        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            resultPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        }

        return resultPosition;
    }

    /**
     * @return the position of the last visible element.
     */
    public static int getLastVisiblePosition(final RecyclerView recyclerView) {
        int resultPosition = -1;

        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            resultPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        }

        return resultPosition;
    }

    /**
     * Retrieves and returns a special float value corresponding to the supplied
     * {@code resourceId} value, which should point to an item that represents the float value.
     *
     * @return the retrieved value.
     */
    public static float getFloat(final Resources resources, @IntegerRes final int resourceId) {
        final TypedValue typedValue = new TypedValue();
        // The resource must hold a float value. References are resolved first because resolveRefs
        // is true.
        resources.getValue(resourceId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * @return the inner width of the supplied {@code view}, after the left
     * and right paddings have been subtracted.
     */
    public static int getViewInnerWidth(final View view) {
        if (view != null) {
            // This can be negative before layout, when the width is still 0 and the view has
            // paddings.
            return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        }

        return 0;
    }

    /**
     * A couple of methods for getting the proper margin values
     * from the supplied view's layout params, if there's any.
     *
     * @return any of the basic layout margins set for the supplied {@code view}.
     */
    public static int getLayoutMarginLeft(final View view) {
        return getLayoutMargins(view)[0];
    }

    public static int getLayoutMarginTop(final View view) {
        return getLayoutMargins(view)[1];
    }

    public static int getLayoutMarginRight(final View view) {
        return getLayoutMargins(view)[2];
    }

    public static int getLayoutMarginBottom(final View view) {
        return getLayoutMargins(view)[3];
    }

    /**
     * Retrieves and returns all of the basic layout margin values of the supplied {@code view}.
     *
     * @param view the view of interest.
     *
     * @return all of the basic layout margin values of the supplied {@code view}.
     *
     * @see #getLayoutMarginLeft(View)
     * @see #getLayoutMarginTop(View)
     * @see #getLayoutMarginRight(View)
     * @see #getLayoutMarginBottom(View)
     */
    public static int[] getLayoutMargins(final View view) {
        // Returns a new array each call, ordered left, top, right, bottom. Every entry is 0 when
        // the view has no margin layout params.
        if (view != null) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                return new int[] {
                        marginLayoutParams.leftMargin,
                        marginLayoutParams.topMargin,
                        marginLayoutParams.rightMargin,
                        marginLayoutParams.bottomMargin
                };
            }
        }

        return new int[] { 0, 0, 0, 0 };
    }

    /**
     * Sets a supplied {@code CoordinatorLayout.Behavior} to the supplied {@code view}.
     * The view must be a child of a {@link androidx.coordinatorlayout.widget.CoordinatorLayout}
     * in order for it to work.
     *
     * @param view     The view of interest.
     * @param behavior The behavior to set.
     */
    public static void setLayoutBehavior(@NonNull final View view, @Nullable final CoordinatorLayout.Behavior<? extends View> behavior) {
        Preconditions.nonNull(view);

        if (!(view.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }

        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setBehavior(behavior);
        // Setting the params again makes the view request a new layout, so the change takes
        // effect.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets the scroll flags and interpolator values to the supplied {@code view}.
     * The view must be a direct child of a {@link com.google.android.material.appbar.AppBarLayout}
     * in order for it to work.
     *
     * @param view          The view of interest.
     * @param scrollFlags   The scroll flags to set.
     * @param interpolator  The interpolator to set.
     */
    public static void setLayoutScrollFlagsAndInterpolator(@NonNull final View view, final int scrollFlags, @Nullable final Interpolator interpolator) {
        Preconditions.nonNull(view);

        if (!(view.getLayoutParams() instanceof AppBarLayout.LayoutParams)) {
            return;
        }

        final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        layoutParams.setScrollFlags(scrollFlags);
        layoutParams.setScrollInterpolator(interpolator != null ? interpolator : new LinearInterpolator());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sets the comprised margin values of the supplied view,
     * if it contains a MarginLayoutParams instance within its LayoutParams.
     *
     * @param view   The view of interest.
     * @param left   The new left margin value.
     * @param top    The new top margin value.
     * @param right  The new right margin value.
     * @param bottom The new bottom margin value.
     */
    public static void setLayoutMargin(final View view, final int left, final int top, final int right, final int bottom) {
        if (view != null) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams marginLayoudParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // A value of -1 keeps the current margin, so -1 itself can never be set here.
                // Other negative values are applied as they are.
                marginLayoudParams.leftMargin = ((left == -1) ? marginLayoudParams.leftMargin : left);
                marginLayoudParams.topMargin = ((top == -1) ? marginLayoudParams.topMargin : top);
                marginLayoudParams.rightMargin = ((right == -1) ? marginLayoudParams.rightMargin : right);
                marginLayoudParams.bottomMargin = ((bottom == -1) ? marginLayoudParams.bottomMargin : bottom);

                view.setLayoutParams(marginLayoudParams);
            }
        }
    }

    /**
     * A couple of methods used for changing the individual
     * Layout Margins of the supplied {@code view} object.
     *
     * @param view  The view of interest.
     * @param value The new desired margin value.
     */
    public static void setLayoutMarginLeft(final View view, final int value) {
        setLayoutMargin(view, value, -1, -1, -1);
    }

    public static void setLayoutMarginTop(final View view, final int value) {
        setLayoutMargin(view, -1, value, -1, -1);
    }

    public static void setLayoutMarginRight(final View view, final int value) {
        setLayoutMargin(view, -1, -1, value, -1);
    }

    public static void setLayoutMarginBottom(final View view, final int value) {
        setLayoutMargin(view, -1, -1, -1, value);
    }

    /**
     * Sets the peculiar paddings applied to the supplied {@code view}.
     *
     * @param view    The view object to be used.
     * @param padding The padding value to be used.
     */
    public static void setPaddingTop(final View view, final int padding) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(final View view, final int padding) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        }
    }

    /**
     * A set of methods, which are intended for converting the data stored
     * within their respective objects into a list of some sort.
     *
     * @return a list of the supplied data.
     */
    public static <T> ArrayList<T> wrap(final T item) {
        final ArrayList<T> result = new ArrayList<>();
        result.add(item);

        return result;
    }

    public static <T> ArrayList<T> wrap(final T[] items) {
        final ArrayList<T> result = new ArrayList<>();
        // A null array throws here. Null elements are added as they are.
        for (final T item : items) {
            result.add(item);
        }

        return result;
    }

    /**
     * A set of methods which are intended for updating the UI
     * elements of some data-based views used within the application.
     */
    public static void updateVisibleItems(final RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            final int childCount = recyclerView.getChildCount();

            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                final int childAdapterPosition = recyclerView.getChildAdapterPosition(child);

                // The adapter must be set. Every currently attached child is rebound.
                recyclerView.getAdapter().notifyItemChanged(childAdapterPosition);
            }
        }
    }

    /**
     * Retrieves and returns an Uri corresponding to the supplied {@code file}.
     */
    public static Uri getUriForFile(final Context context, final File file) {
        // The authority must match the FileProvider declared for the app. Files outside its
        // configured paths make this throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.daldezo.owly.files", file);
    }

    /**
     * Retrieves and returns an Uri corresponding to the supplied {@code resourceId}.
     */
    public static Uri getUriForResourceId(final int resourceId) {
        return Uri.parse("android.resource://com.daldezo.owly/" + resourceId);
    }

    /**
     * Displays the system share dialog with the supplied {@code tweet}'s URL in it.
     */
    public static void shareTweetLink(@NonNull final Context context, @NonNull final Tweet tweet) {
        Preconditions.nonNull(context);
        Preconditions.nonNull(tweet);

        SharingUtil.shareText(context, TweetsCommon.getSharableTweetLink(tweet), context.getString(R.string.dialog_title_sharing_dialog));
    }

    /**
     * Displays the system share dialog with the corresponding media URL in it.
     */
    public static void shareMediaLink(final Context context, final Media media) {
        final String type = media.getType();
        final String message;

        // Only "video" and "animated_gif" use the video URL, and those media must carry video
        // info. Every other type is shared as an image.
        if ("video".equals(type)) {
            message = context.getString(R.string.media_sharing_message_template, context.getString(R.string.video), media.getVideoInfo().getVideoUrl());
        } else if ("animated_gif".equals(type)) {
            message = context.getString(R.string.media_sharing_message_template, context.getString(R.string.gif), media.getVideoInfo().getVideoUrl());
        } else {
            message = context.getString(R.string.media_sharing_message_template, context.getString(R.string.image), media.getMediaUrlHttps());
        }

        SharingUtil.shareText(context, message, context.getString(R.string.dialog_title_sharing_dialog));
    }

    /**
     * Checks whether there's a speech recognition activity available on this device.
     *
     * @return whether there's a speech recognition activity available.
     */
    public static boolean isSpeechRecognitionAvailable(final Context context) {
        final PackageManager packageManager = context.getPackageManager();

        // Retrieve all activities that can match the given intent
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // MATCH_DEFAULT_ONLY limits the match to activities that an implicit startActivity can
        // reach.
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Return whether there's at least one matching activity
        return ((resolveInfos != null) && (resolveInfos.size() > 0));
    }

    /**
     * Checks whether all the results within the supplied {@code permissionSet} are granted.
     *
     * @return whether the supplied permission set is granted.
     */
    public static boolean isPermissionSetGranted(@NonNull final int[] permissionSet) {
        if (permissionSet == null || permissionSet.length == 0) {
            return false;
        }

        // An empty result array counts as not granted. A request cancelled by the user can
        // deliver such an empty array.
        for (final int permission : permissionSet) {
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Retrieves and returns the ISO 3166-1 alpha-2 country code equivalent
     * for the mobile country code.
     *
     * @param context the context to be used.
     *
     * @return the ISO 3166-1 alpha-2 country code equivalent.
     */
    public static String getNetworkCountryIso(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkCountryIso();
    }

    /**
     * Opens the supplied {@code text} in the Google Translate web page.
     */
    public static void launchTranslator(final Context context, final String text) {
        final String languageCode = Utils.getLocale(context).getLanguage();
        // An empty language code falls back to "en".
        final String languageCodeValue = (TextUtils.isEmpty(languageCode) ? "en" : languageCode);
        final String targetUrl = String.format("%s/translate#auto/%s/%s", "https://translate.google.com/m", languageCodeValue, com.daldezo.owly.api.util.Utils.encode(text));
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW);

        launchIntent.setData(Uri.parse(targetUrl));

        // No FLAG_ACTIVITY_NEW_TASK is added, so this needs an activity context. Without a handler
        // for the intent, ActivityNotFoundException is thrown.
        context.startActivity(launchIntent);
    }

    /**
     * @param text  to perform a boldOutText operation on.
     * @param part  of the supplied {@code text} which has to be boldOutText-out.
     *
     * @return the styled {@code text} with the bold style applied from the start of the supplied {@code part}
     * up to (but excluding) the last character of the {@code text}.
     */
    public static SpannableString boldOutText(final String text, final String part) {
        // The part must occur in the text, otherwise start is -1 and setSpan throws. For "Hello
        // World" with part "World", start is 6 and end is 10, so "Worl" is bolded. Only the first
        // occurrence of part counts.
        final int start = text.indexOf(part);
        final int end = text.length() - 1;

        final SpannableString result = new SpannableString(text);
        result.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * @return the pressed/released state background drawable of the trend action buttons.
     */
    public static Drawable getTrendsActionButtonBackgroundDrawable(final Context context, final Theme appTheme) {
        final StateListDrawable stateListDrawable = new StateListDrawable();

        // The pressed drawable
        final LayerDrawable statePressedDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.trend_action_button_bg_state_pressed);
        ((GradientDrawable) statePressedDrawable.findDrawableByLayerId(R.id.background)).setColor(appTheme.getTrendActionButtonTheme().getContentColor());
        ((GradientDrawable) statePressedDrawable.findDrawableByLayerId(R.id.foreground)).setColor(appTheme.getTrendActionButtonTheme().getPressedStateBackgroundColor());

        // The not-pressed drawable
        final LayerDrawable stateNotPressedDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.trend_action_button_bg_state_released);
        ((GradientDrawable) stateNotPressedDrawable.findDrawableByLayerId(R.id.background)).setColor(appTheme.getTrendActionButtonTheme().getContentColor());
        ((GradientDrawable) stateNotPressedDrawable.findDrawableByLayerId(R.id.foreground)).setColor(appTheme.getTrendActionButtonTheme().getReleasedStateBackgroundColor());

        // A StateListDrawable picks the first state set that matches, and the empty set matches
        // every state. The pressed entry must therefore be added before the empty one, or it is
        // never shown.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, statePressedDrawable);
        stateListDrawable.addState(new int[] {}, stateNotPressedDrawable);

        return stateListDrawable;
    }

    /**
     * Shows a toast message with the supplied {@code text}.
     */
    public static void showToast(final Context context, final String text) {
        // The application context keeps the toast from holding on to the calling activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Safely sets a new {@code backgroundDrawable} to the supplied view.
     *
     * @param view             The view object, whose background has to be set.
     * @param backgroundDrawable The drawable to be set.
     */
    public static void setBackgroundDrawable(final View view, final Drawable backgroundDrawable) {
        if (view != null) {
            // View.setBackground exists only from Jelly Bean on.
            if (Utils.IS_AT_LEAST_JELLY_BEAN) {
                view.setBackground(backgroundDrawable);
            } else {
                view.setBackgroundDrawable(backgroundDrawable);
            }
        }
    }

    /**
     * Safely sets a new selectable background drawable to the supplied {@code view}.
     */
    public static void setSelectableBackgroundDrawable(final View view) {
        if (view != null) {
            view.setClickable(true);
            setBackgroundDrawable(view, Utils.getSelectableItemBackgroundDrawable(view.getContext()));
        }
    }

    /**
     * Safely sets a new selectable background drawable to the supplied {@code view}.
     */
    public static void setSelectableBackgroundBorderlessDrawable(final View view) {
        if (view != null) {
            view.setClickable(true);
            setBackgroundDrawable(view, Utils.getSelectableItemBackgroundBorderlessDrawable(view.getContext()));
        }
    }

    /**
     * Safely sets a new selectable foreground drawable to the supplied {@code view}.
     */
    public static void setSelectableForegroundDrawable(final View view) {
        // View.setForeground exists only from Marshmallow on, so nothing happens on older
        // versions.
        if (Utils.IS_AT_LEAST_MARSHMALLOW && view != null) {
            view.setClickable(true);
            view.setForeground(Utils.getSelectableItemBackgroundDrawable(view.getContext()));
        }
    }

    /**
     * @return the resource Id of the selectableItemBackgroundBorderless drawable.
     */
    public static int getSelectableItemBackgroundBorderlessDrawableId(final Context context) {
        return Utils.getResourceIdFromAttributes(context, new int[] { R.attr.selectableItemBackgroundBorderless }, 0);
    }

    /**
     * @return the resource Id of the selectableItemBackground drawable.
     */
    public static int getSelectableItemBackgroundDrawableId(final Context context) {
        return Utils.getResourceIdFromAttributes(context, new int[] { R.attr.selectableItemBackground }, 0);
    }

    /**
     * @return the default selectableItemBackground drawable.
     */
    public static Drawable getSelectableItemBackgroundDrawable(final Context context) {
        return ContextCompat.getDrawable(context, getSelectableItemBackgroundDrawableId(context));
    }

    /**
     * @return the default selectableItemBackgroundBorderless drawable.
     */
    public static Drawable getSelectableItemBackgroundBorderlessDrawable(final Context context) {
        return ContextCompat.getDrawable(context, getSelectableItemBackgroundBorderlessDrawableId(context));
    }

    /**
     * @return the resource identifier, which corresponds to one of the supplied {@code attributeSet}'s elements.
     */
    public static int getResourceIdFromAttributes(final Context context, final int[] attributeSet, final int index) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet);
        // This yields 0 when the attribute is not in the theme. Passing that 0 to
        // ContextCompat.getDrawable throws Resources.NotFoundException.
        final int identifier = typedArray.getResourceId(index, 0);

        typedArray.recycle();

        return identifier;
    }

    /**
     * Safely sets the size of a layout associated with the supplied {@code view}.
     *
     * @param view   the view object of interest.
     * @param width  the new width value.
     * @param height the new height value.
     */
    public static void setLayoutSize(final View view, final int width, final int height) {
        if (view == null) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Any negative value keeps the current dimension. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // therefore cannot be set through this method or its width and height shortcuts. The view
        // must already have layout params, or this throws.
        layoutParams.width = (width < 0 ? layoutParams.width : width);
        layoutParams.height = (height < 0 ? layoutParams.height : height);

        view.setLayoutParams(layoutParams);
    }

    /**
     * A couple of convenient methods used for changing the corresponding parts
     * of the supplied view's size.
     *
     * @param view  the view object of interest.
     * @param value to assign to the view's layout size.
     */
    public static void setLayoutWidth(final View view, final int value) {
        Utils.setLayoutSize(view, value, -1);
    }

    public static void setLayoutHeight(final View view, final int value) {
        Utils.setLayoutSize(view, -1, value);
    }

    /**
     * The drawable-replacing methods for TextViews.
     *
     * @param view     the view object to be used.
     * @param drawable the drawable to be set.
     */
    public static void setDrawableLeft(final TextView view, @DrawableRes final int drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public static void setDrawableLeft(final TextView view, final Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setDrawableTop(final TextView view, @DrawableRes final int drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    public static void setDrawableTop(final TextView view, final Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static void setDrawableRight(final TextView view, @DrawableRes final int drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

    public static void setDrawableRight(final TextView view, final Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public static void setDrawableBottom(final TextView view, @DrawableRes final int drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable);
    }

    public static void setDrawableBottom(final TextView view, final Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
    }

    /**
     * Sets more drawables-related TextViews-oriented operations.
     */

    public static void setDrawableLeftWithPadding(final TextView view, @DrawableRes final int drawable, final int padding) {
        setDrawableLeft(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableLeftWithPadding(final TextView view, final Drawable drawable, final int padding) {
        setDrawableLeft(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableTopWithPadding(final TextView view, @DrawableRes final int drawable, final int padding) {
        setDrawableTop(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableTopWithPadding(final TextView view, final Drawable drawable, final int padding) {
        setDrawableTop(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableRightWithPadding(final TextView view, @DrawableRes final int drawable, final int padding) {
        setDrawableRight(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableRightWithPadding(final TextView view, final Drawable drawable, final int padding) {
        setDrawableRight(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableBottomWithPadding(final TextView view, @DrawableRes final int drawable, final int padding) {
        setDrawableBottom(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawableBottomWithPadding(final TextView view, final Drawable drawable, final int padding) {
        setDrawableBottom(view, drawable);
        setDrawablePadding(view, padding);
    }

    public static void setDrawablePadding(final TextView view, final int padding) {
        view.setCompoundDrawablePadding(padding);
    }

    /**
     * Applies special colors to a peculiar interactive cursor associated
     * with the corresponding supplied {@code view} object.
     *
     * @param view  The view object to be used.
     * @param color The color to be used.
     */
    public static void setCursorColor(final EditText view, final int color) {
        if (view == null) {
            return;
        }

        // The cursor drawable is mutated before tinting, so other views using the same resource
        // keep their colour.
        final Drawable cursor = getColoredDrawable(view.getContext(), R.drawable.edit_text_cursor_drawable, color);
        setCursorDrawable(view, cursor);
    }

    /**
     * Applies its own drawable to a peculiar interactive cursor associated
     * with the corresponding supplied {@code view} object (via reflection, below Android P only).
     *
     * @param view     The view object to be used.
     * @param drawable The drawable to be set.
     */
    public static void setCursorDrawable(final EditText view, final Drawable drawable) {
        // Checking whether the platform environment is supported or not
        if (!Utils.IS_AT_LEAST_PIE && view != null && drawable != null) {
            try {
                final Class<?> TextViewClass = TextView.class;

                final Field fCursorDrawableRes = TextViewClass.getDeclaredField("mCursorDrawableRes");
                fCursorDrawableRes.setAccessible(true);

                // A workaround to handle the changes in the API
                final Class<?> classWithCDrawable;
                final Object objectWithCDrawable;

                // From Jelly Bean on, the cursor drawable field lives on the editor object held by
                // the TextView, not on the TextView itself.
                if (Utils.IS_AT_LEAST_JELLY_BEAN) {
                    final Field fEditor = TextViewClass.getDeclaredField("mEditor");
                    fEditor.setAccessible(true);

                    objectWithCDrawable = fEditor.get(view);
                    classWithCDrawable = objectWithCDrawable.getClass();
                } else {
                    classWithCDrawable = TextViewClass;
                    objectWithCDrawable = view;
                }

                final Field fCursorDrawable = classWithCDrawable.getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                // Both slots of the two-element cursor array get the same drawable. Any missing
                // field or access failure lands in the catch, and the cursor keeps its current
                // look.
                fCursorDrawable.set(objectWithCDrawable, new Drawable[] { drawable, drawable });
            } catch (final Exception ignored) {
                // The cursor drawable simply stays unchanged
            }
        }
    }

    /**
     * @return the typeface corresponding to the supplied {@code font}.
     */
    public static Typeface getTypefaceForFont(final Context context, final Font font) {
        if (font.isFontIdSet()) {
            return ResourcesCompat.getFont(context, font.getFontId());
        }

        return Typeface.create(font.getFontFamily(), Typeface.NORMAL);
    }

    /**
     * Sets the supplied {@code typeface} style to the supplied {@code textView}.
     *
     * @param textView  the textView to be used.
     * @param typeface  the typeface to be used.
     */
    public static void setTypeface(final TextView textView, final String typeface) {
        textView.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
    }

    /**
     * Sets the supplied {@code font} to the supplied {@code textView}.
     *
     * @param textView  the textView to be used.
     * @param font      the font to be used.
     */
    public static void setTypeface(final TextView textView, final Font font) {
        textView.setTypeface(Utils.getTypefaceForFont(textView.getContext(), font));
    }

    /**
     * Sets the style of the typeface of the supplied {@code textView} based on the supplied {@code typefaceStyle}.
     *
     * @param textView          the textView to be used.
     * @param typefaceStyle     the style to be used.
     */
    public static void setTypefaceStyle(final TextView textView, final int typefaceStyle) {
        // The new typeface keeps the current family and applies only the requested style.
        textView.setTypeface(Typeface.create(textView.getTypeface(), typefaceStyle));
    }

    /**
     * Restricts the supplied {@code textView} to a single line.
     */
    public static void singleLineTextView(@NonNull final TextView textView) {
        Preconditions.nonNull(textView);

        textView.setLines(1);
        textView.setMinLines(1);
        textView.setMaxLines(1);
    }

    /**
     * Sets the given {@code color} to be a new color of the status bar of the supplied {@code activity}'s window.
     *
     * @param activity activity specifying the status bar that will be styled.
     * @param color    status bar color of the supplied {@code activity}.
     */
    public static void setStatusBarColor(final Activity activity, @ColorInt final int color) {
        if (IS_AT_LEAST_LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Sets the given {@code color} to be a new color of the app's toolbar
     * that will appear within the recents/multitasking view for the supplied {@code activity}.
     *
     * @param activity activity whose task description will be styled.
     * @param color    the recents toolbar color of the supplied {@code activity}.
     */
    public static void setRecentsToolbarColor(final Activity activity, @ColorInt final int color) {
        if (IS_AT_LEAST_LOLLIPOP) {
            // The icon bitmap is decoded again on every call.
            final ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                    activity.getString(R.string.app_name),
                    BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_material_product_icon_3),
                    color
            );

            activity.setTaskDescription(taskDescription);
        }
    }

    /**
     * A couple of convenient methods used to retrieve the locale of the current application instance.
     *
     * @return the locale of the current application instance.
     */
    public static Locale getLocale(final Context context) {
        if (IS_AT_LEAST_NOUGAT) {
            // From Nougat on, the first entry of the locale list is the primary locale.
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Removes and deletes all the existing cookies.
     */
    @SuppressWarnings("deprecation")
    public static void removeAllCookies() {
        final CookieManager cookieManager = CookieManager.getInstance();

        if (IS_AT_LEAST_LOLLIPOP) {
            // The removal runs asynchronously, and with a null callback there is no notice when it
            // ends.
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * @return a version string based off of the application version name.
     */
    public static String formatVersionNumber(final Context context) {
        // The version literal also appears in composeFeedbackTitle, so change both together.
        return context.getString(R.string.version, "2.3.0");
    }

    /**
     * @return a file extension corresponding to the supplied {@code mimeType}
     * which must be a valid string in this format: image/png OR image/jpg
     */
    @NonNull
    public static String extractExtensionFromMimeType(@NonNull final String mimeType) {
        final String[] split = mimeType.split("/");
        // "image/png" gives "png" and "image/svg+xml" gives "svg+xml". A type without a slash
        // gives an empty string.
        return ((split.length >= 2) ? split[1] : "");
    }

    /**
     * Extracts the cleaner name of the file, found at the supplied {@code path}.
     *
     * @return a cleaner name of the file, found at the supplied {@code path}.
     */
    public static String getCleanFileNameForPath(final Context context, final String path) {
        // Dots become separators, so only the text before the first dot is kept. "photo.edit.jpg"
        // becomes "photo", and a name that starts with a dot becomes an empty string.
        final String[] cleanFileNameParts = new File(path).getName().replace(".", "/").split("/");
        return ((cleanFileNameParts.length > 0) ? cleanFileNameParts[0] : "");
    }

    /**
     * Extracts the cleaner name of the {@code file} associated with the supplied {@code uri}.
     *
     * @return a cleaner name of the file (without its extension).
     */
    public static String getCleanFileNameForUri(final Context context, final Uri uri) {
        String result = "";
        final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The result must contain the DATA column, or getColumnIndexOrThrow throws
                    // (the cursor is still closed).
                    result = getCleanFileNameForPath(context, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Checks whether the supplied {@code uri} is pointing
     * to the application-private or external storage. This will let the caller
     * know whether it needs to request the dedicated permissions.
     *
     * @return whether the supplied {@code uri} is pointing
     * to the application-private or external storage.
     */
    public static boolean isExternalStoragePermissionRequired(@NonNull final Uri uri) {
        Preconditions.nonNull(uri);

        final String uriAsString = uri.toString();

        // A URI needs the permission if it mentions "external" or the external storage path. It
        // also needs it if it mentions neither "internal" nor this app's resource scheme. Any URI
        // the checks do not recognise therefore counts as needing the permission.
        return (uriAsString.contains("external") ||
                uriAsString.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) ||
                !(uriAsString.contains("internal") || uriAsString.contains("android.resource://com.daldezo.owly")));
    }

    /**
     * @return whether the supplied {@code context} represents an activity in landscape mode.
     */
    public static boolean isInLandscape(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return whether the supplied {@code context} represents an activity in portrait mode.
     */
    public static boolean isInPortrait(final Context context) {
        // ORIENTATION_UNDEFINED makes both this and isInLandscape return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Extracts the user ids from the supplied {@code users}.
     *
     * @return the extracted user ids.
     */
    public static List<Long> extractUserIds(@Nullable final List<User> users) {
        if (users == null || users.isEmpty()) {
            // A new mutable list is always returned, even for null or empty input.
            return new ArrayList<Long>();
        }

        final List<Long> resultList = new ArrayList<>();

        for (User u : users) {
            resultList.add(u.getId());
        }

        return resultList;
    }

    /**
     * Overrides the pending enter transition of the supplied activity using a supplied set of {@link TransitionAnimations}.
     *
     * @param activity   The activity whose transition is overridden
     */
    public static void overrideEnterTransition(final AppCompatActivity activity, final TransitionAnimations transitionAnimations) {
        // ANDROID_DEFAULT is skipped so the system animation stays. overridePendingTransition only
        // affects a transition that was just started, so call this right after startActivity or
        // finish.
        if ((activity != null) && (transitionAnimations != null) && (transitionAnimations.getId() != TransitionAnimations.ANDROID_DEFAULT.getId())) {
            activity.overridePendingTransition(transitionAnimations.getWindowBEnterAnimation(), transitionAnimations.getWindowAExitAnimation());
        }
    }

    public static void overrideExitTransition(final AppCompatActivity activity, final TransitionAnimations transitionAnimations) {
        if ((activity != null) && (transitionAnimations != null) && (transitionAnimations.getId() != TransitionAnimations.ANDROID_DEFAULT.getId())) {
            activity.overridePendingTransition(transitionAnimations.getWindowAEnterAnimation(), transitionAnimations.getWindowBExitAnimation());
        }
    }

    /**
     * Formats a supplied {@code fontSize} to a readable format that can be shown to the user.
     *
     * @return a formatted {@code fontSize} amount.
     */
    public static String formatFontSize(final int fontSize) {
        return (fontSize + " pt");
    }

    /**
     * Prefixes the supplied {@code username} with the '@' sign.
     */
    public static String formatUsername(final String username) {
        return ("@" + username);
    }

    /**
     * @return the supplied {@code string} with its first character in upper case, or an empty string.
     */
    public static String capitalize(final String string) {
        // Uses the default locale for upper-casing. A null or empty string gives an empty string.
        return (!TextUtils.isEmpty(string) ? (string.substring(0, 1).toUpperCase() + string.substring(1)) : "");
    }

    /**
     * Formats a supplied {@code description} with the supplied {@code amount}.
     */
    public static String composeTweetAmountDescription(final Context context, @PluralsRes final int pluralsId, final int amount) {
        // The raw amount picks the plural form and the formatted amount is the displayed value.
        // The int widens to the float overload of formatAmount, so 2,318 is shown as an
        // abbreviated "K" value.
        return context.getResources().getQuantityString(pluralsId, amount, formatAmount(amount));
    }

    /**
     * Formats a supplied {@code header} to look more like a header.
     */
    public static SpannableString formatHeaderDescription(final String header, final String description) {
        // Only the first occurrence of header is bolded, and header must occur in the description
        // or setSpan throws. For header "Tip" in "Tip: swipe", the span covers 0 to 3.
        final int headerStart = description.indexOf(header);
        final int headerEnd = headerStart + header.length();

        final SpannableString result = new SpannableString(description);
        result.setSpan(new StyleSpan(Typeface.BOLD), headerStart, headerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * @return an amount as a formatted value.
     */
    public static String formatAmount(final int amount, final int maxAmount) {
        // 120 with a maximum of 99 gives "99+". An amount equal to the maximum is shown as is.
        return ((amount > maxAmount) ? (Integer.toString(maxAmount) + "+") : Integer.toString(amount));
    }

    /**
     * @return an amount as a formatted value, e.g., 2.3K instead of 2,318.
     */
    public static String formatAmount(final float amount) {
        String result = "";

        // Values under 1000 are truncated, not rounded: 999.9 prints "999". Negative amounts also
        // fall into this branch, so -5000 prints "-5000".
        if (amount < 1000) {
            result = Integer.toString((int) amount);
        } else if (amount >= 1000 && amount < 1000000) {
            float rounded = (float) MathUtils.round(amount / 1000, 1);

            // When the rounded value is whole, its difference from the floor of the quotient is 0
            // or 1, and the value prints without a decimal. If the rounding gives 2.3 for 2,318,
            // the difference from floor(2.318) = 2 is 0.3, so "2.3K" is printed. If it gives 3.0
            // for 2,960, the difference is 1, so "3K" is printed.
            if (rounded - Math.floor(amount / 1000f) == 0 || rounded - Math.floor(amount / 1000f) == 1) {
                result = (int) rounded + "K";
            } else {
                result = rounded + "K";
            }
        } else if (amount >= 1000000) {
            float rounded = (float) MathUtils.round(amount / 1000000, 1);

            if (rounded - Math.floor(amount / 1000000f) == 0 || rounded - Math.floor(amount / 1000000f) == 1) {
                result = (int) rounded + "M";
            } else {
                result = rounded + "M";
            }
        }

        return result;
    }

    /**
     * Combines the supplied {@code title} and the formatted {@code amount} together.
     */
    public static String formatCountButtonTitle(final String title, final int amount) {
        return (title + "\n" + formatAmount(amount));
    }

    /**
     * Appends the '#' {@code sign} at the beginning of the supplied {@code hashtag}, if it doesn't have it yet.
     *
     * @return the sanitized {@code hashtag}.
     *
     * @see #withoutPoundSign(String)
     */
    public static String withPoundSign(final String hashtag) {
        if (hashtag == null) {
            return "";
        }

        // An empty hashtag becomes "#", and null becomes an empty string.
        if (hashtag.startsWith("#")) {
            return hashtag;
        }

        return "#" + hashtag;
    }

    /**
     * Removes the '#' {@code sign} at the beginning of the supplied {@code hashtag}, if it has it.
     *
     * @return the sanitized {@code hashtag}.
     *
     * @see #withPoundSign(String)
     */
    public static String withoutPoundSign(final String hashtag) {
        if (hashtag == null) {
            return "";
        }

        if (hashtag.startsWith("#")) {
            // Only one leading '#' is removed, so "##tag" becomes "#tag".
            return hashtag.substring(1, hashtag.length());
        }

        return hashtag;
    }

    /**
     * Encodes the supplied {@code query} to send a request to the server with it.
     */
    public static String encodeSearchQuery(final String query) {
        if (TextUtils.isEmpty(query)) {
            // An empty or null query yields null, not an empty string. Callers must handle that.
            return null;
        }

        // Every '+' left in the encoded query is sent as %20.
        return com.daldezo.owly.api.util.Utils.encode(query).replace("+", "%20");
    }

    /**
     * Truncates the supplied {@code string} so that the initial {@code string} did
     * not exceed the supplied {@code maxLength}. If it exceeded the supplied {@code maxLength},
     * an ellipsis {@code appendEllipsis} would be added to the end of the string.
     *
     * @param string         to be truncated.
     * @param maxLength      for the initial {@code string}.
     * @param appendEllipsis at the end of the truncated {@code string}.
     *
     * @return truncated {@code string}.
     */
    public static String truncateString(String string, final int maxLength, final boolean appendEllipsis) {
        if (!TextUtils.isEmpty(string) && string.length() > maxLength) {
            // maxLength counts characters before the ellipsis, so the result can be maxLength + 1
            // long. "abcdef" with 3 and an ellipsis gives "abc…". A null or empty string is
            // returned unchanged.
            string = string.substring(0, maxLength) + (appendEllipsis ? "\u2026" : "");
        }

        return string;
    }

    /**
     * @return a version of the supplied {@code string} which no longer has any HTML-elements in it.
     */
    public static String fromHtml(final String string) {
        return fromHtml(string, true);
    }

    /**
     * @param considerLineBreaks whether the line breaks of the supplied source have to be kept
     *                           (otherwise the existing "<br>" tags are removed).
     *
     * @return a version of the supplied {@code string} which no longer has any HTML-elements in it.
     */
    @SuppressWarnings("deprecation")
    public static String fromHtml(String string, final boolean considerLineBreaks) {
        if (!TextUtils.isEmpty(string)) {
            if (considerLineBreaks) {
                // Raw newlines are turned into <br> tags because HTML parsing collapses them into
                // spaces. The other branch removes only the exact "<br>" spelling.
                string = string.replace("\n", "<br>");
            } else {
                string = string.replace("<br>", "");
            }
        }

        if (IS_AT_LEAST_NOUGAT) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(string).toString();
        }
    }

    /**
     * @return a {@link Spanned} instance representation of the supplied HTML {@code string}.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlToSpanned(final String string) {
        if (IS_AT_LEAST_NOUGAT) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(string);
        }
    }

    /**
     * Creates a snapshot of a provided {@code activity} and converts it to a bitmap object.
     */
    public static Bitmap takeAScreenshot(final AppCompatActivity activity) {
        return BitmapUtils.takeViewSnapshot(activity.getWindow().getDecorView().findViewById(android.R.id.content), 1.0f);
    }

    /**
     * Determines whether the GPS/Location service is turned on or off.
     *
     * @param context the context to be used.
     *
     * @return a value representing whether the GPS/Location service is turned on or off.
     */
    public static boolean isLocationEnabled(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Checking whether the service is turned on or off
        return ((locationManager != null) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Marks a supplied {@code extrasBundle} as consumed by setting a special extra within it.
     */
    public static void consumeExtrasBundle(final Object owner, final Bundle extrasBundle) {
        if (owner != null && extrasBundle != null) {
            // The key depends on the owner's tag, so the flag set here is seen only by an owner
            // with the same tag.
            extrasBundle.putBoolean(Tagger.tag(owner) + "_is_consumed", true);
        }
    }

    /**
     * @return whether the supplied {@code extrasBundle} has been consumed by the supplied {@code owner}.
     *
     * @see #consumeExtrasBundle(Object, Bundle)
     */
    public static boolean isExtrasBundleConsumed(final Object owner, final Bundle extrasBundle) {
        return owner != null && extrasBundle != null && extrasBundle.getBoolean(Tagger.tag(owner) + "_is_consumed", false);
    }

    /**
     * @return whether there is at least one mail client installed on the device.
     */
    public static boolean isMailClientPresent(final Context context) {
        final Intent mailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type matches email clients only.
        mailIntent.setType("message/rfc822");

        final PackageManager manager = context.getPackageManager();
        final List<ResolveInfo> list = manager.queryIntentActivities(mailIntent, 0);

        return (list.size() > 0);
    }

    /**
     * Composes and returns a title for the feedback email.
     */
    public static String composeFeedbackTitle(final String originalTitle) {
        return originalTitle + " v2.3.0 | Device: " + Build.MODEL + "(" + Build.PRODUCT + ") | API " + Build.VERSION.SDK_INT;
    }

    /**
     * Composes a media file name out of the supplied parts.
     *
     * @return the composed file name.
     */
    public static String composeFileName(final String prefix, final String mediaId, final String suffix, final String fileExtension) {
        // "IMG_", "123", "large", "jpg" gives "IMG_M_ID_123_large.jpg".
        return (prefix + "M_ID_" + mediaId + "_" + suffix + "." + fileExtension);
    }

    /**
     * Composes the file name for the text visualization image.
     *
     * @return a name of the text visualization image file.
     */
    public static String composeTextVisualizationFileName(final String fileExtension) {
        final long currentTimeInMilliseconds = System.currentTimeMillis();
        // Two calls within the same millisecond produce the same name.
        return ("visualized_text_" + currentTimeInMilliseconds + "." + fileExtension);
    }

    /**
     * @return the file extension of the file found by the supplied {@code path}.
     */
    public static String getFileExtensionFromPath(final String path) {
        // A path without a dot returns the whole path, since lastIndexOf gives -1 and -1 + 1 = 0.
        // A dot in a directory name counts too: "/a/b.c/file" yields "c/file".
        return path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * @return a newly formatted ImageViewActivity title.
     */
    public static String formatGalleryActivityImageViewTitle(final Context context, final int imageCount, final int parameterType, final int imageCountLimit) {
        if (imageCount == 0) {
            // A parameterType of 0 picks the single-parameter wording, and any other value picks
            // the multiple-parameter wording.
            return context.getString(R.string.gallery_activity_image_view_title_template, context.getString(parameterType == 0 ? R.string.gallery_activity_image_view_title_single_parameter : R.string.gallery_activity_image_view_title_multiple_parameter));
        } else {
            return context.getString(R.string.gallery_activity_image_view_selected_with_limit_title, imageCount, imageCountLimit);
        }
    }

    /**
     * @return a newly formatted error description for an occurred image selection violation.
     */
    public static String formatImageSelectionLimitText(final Context context, final int imageCount, final int imageCountLimit) {
        final String additionalInfo = context.getString((imageCount == 0) ? R.string.error_message_image_selection_limit_single_parameter : R.string.error_message_image_selection_limit_multiple_parameter);
        return context.getString(R.string.error_message_image_selection_limit_template, imageCountLimit, additionalInfo);
    }

    /**
     * @return the MIME type of the file found at the supplied {@code path}.
     */
    public static String getMimeType(final String path) {
        return getMimeType(Uri.fromFile(new File(path)));
    }

    /**
     * Retrieves MIME type of the data associated with the supplied {@code uri}.
     *
     * @return retrieved MIME type.
     */
    public static String getMimeType(final Uri uri) {
        String mimeType = null;

        // The URI must have a scheme, or this throws. Content URIs ask the application-wide
        // content resolver. Other URIs are typed by file extension, which gives null for unknown
        // extensions.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final ContentResolver cr = OwlyApplication.getInstance().getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }

    /**
     * @return clean formatted name of a library that includes its {@code authors} as well.
     */
    public static SpannableString formatLibraryAuthor(final String libraryName, final String libraryAuthors) {
        final String textValue = libraryName + " " + libraryAuthors;
        final SpannableString libraryAuthorAttributedTextValue = new SpannableString(textValue);

        // Adding the styles
        libraryAuthorAttributedTextValue.setSpan(new StyleSpan(Typeface.ITALIC), 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span starts at the first occurrence of the authors text. If that text also
        // appears inside the library name, the bold starts there instead. Name "Foo Bar" with
        // authors "Bar" gives "Foo Bar Bar", which is bolded from index 4.
        libraryAuthorAttributedTextValue.setSpan(new StyleSpan(Typeface.BOLD), textValue.indexOf(libraryAuthors), textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return libraryAuthorAttributedTextValue;
    }

    /**
     * @return whether the supplied {@code user} will be considered as an app creator/owner within the app.
     */
    public static boolean isCreator(@NonNull final User user) {
        // Null is checked here even though the parameter is annotated non-null. Both the creator
        // list and the app account are matched on the exact username.
        if (user == null) {
            return false;
        }

        for (final AccountReference creatorReference : Constants.CREATORS) {
            if (user.getUsername().equals(creatorReference.username)) {
                return true;
            }
        }

        return Constants.APP_ACCOUNT_REFERENCE.username.equals(user.getUsername());
    }

    /**
     * Retrieves a size from the file found by the supplied {@code path}.
     */
    public static long getImageSizeFromPath(final String path) {
        final File file = new File(path);

        if (file.exists()) {
            return file.length();
        }

        // Returns the size in bytes, or -1 when no file exists at the path.
        return -1l;
    }

    /**
     * Retrieves and returns the size of the device's screen.
     *
     * @param context activity, fragment or application context.
     *
     * @return Screen size consisting of width ([0]) and height ([1]).
     */
    public static int[] getScreenSize(final Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The values are in pixels for the current orientation, so width and height swap on
        // rotation.
        return new int[] { displayMetrics.widthPixels, displayMetrics.heightPixels };
    }

    /**
     * @return whether the supplied {@code size}'s values make it valid.
     */
    public static boolean isValidSize(@NonNull final Size size) {
        final int width = size.getWidth();
        final int height = size.getHeight();

        // Only sizes that are both 0 or both -1 are invalid. A size such as 0 x 100 counts as
        // valid.
        if ((width == 0 && height == 0) ||
            (width == -1 && height == -1)) {
            return false;
        }

        return true;
    }

    /**
     * @return a copy of the supplied {@code size}, with its width and height swapped
     * if the supplied {@code rotation} is 90 or 270 degrees.
     */
    public static Size rotateSize(final Size size, final int rotation) {
        // Only exactly 90 and 270 swap the sides, so -90 or 450 do not. A new Size is always
        // returned.
        if (rotation != 90 && rotation != 270) {
            return new Size(size);
        }

        return new Size(size.getHeight(), size.getWidth());
    }

    /**
     * Opens any URL in the device's web browser.
     *
     * @param context activity or fragment context.
     * @param url to be opened in the device's web browser.
     */
    public static void launchExternalUrlViewer(@NonNull final Context context, @NonNull final String url) {
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW);

        // FLAG_ACTIVITY_NEW_TASK lets this be called with any context, including the application
        // context.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setData(Uri.parse(url));

        context.startActivity(launchIntent);
    }

    /**
     * Opens any URL in the device's or the app's internal web browser.
     *
     * @param context     an activity or fragment context
     * @param appSettings the settings to be used
     * @param url         to be opened in the app's web view or the device's external web browser.
     */
    public static void launchUrlViewer(@NonNull final Context context, @NonNull final AppSettings appSettings, @NonNull final String url) {
        Preconditions.nonNull(context);
        Preconditions.nonNull(appSettings);
        Preconditions.nonEmpty(url);

        final Uri uri = Uri.parse(url);

        if (appSettings.isInAppBrowserEnabled() && CustomTabsHelper.hasSupportForCustomTabs(context)) {
            final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // Basic UI stuff
            builder.setToolbarColor(appSettings.getTheme().getGeneralTheme().getPrimaryColor());
            builder.setSecondaryToolbarColor(appSettings.getTheme().getGeneralTheme().getPrimaryDarkColor());

            // Animations
            builder.setStartAnimations(context, R.anim.default_enter_animation_1_bottom_to_top, R.anim.no_animation);
            builder.setExitAnimations(context, R.anim.no_animation, R.anim.default_exit_animation_1_top_to_bottom);

            // Misc. stuff
            builder.setShowTitle(true);

            // Actions
            builder.addMenuItem(context.getString(R.string.menu_item_share_via), CustomTabsBroadcastReceiver.newShareEvent(context, uri));
            builder.addMenuItem(context.getString(R.string.menu_item_copy_link), CustomTabsBroadcastReceiver.newCopyEvent(context, uri));

            final CustomTabsIntent customTabsIntent = builder.build();
            // Pinning the package sends the tab to the chosen browser instead of showing a
            // chooser.
            customTabsIntent.intent.setPackage(CustomTabsHelper.getPackageNameToUse(context));

            customTabsIntent.launchUrl(context, uri);
        } else {
            // Without a matching activity, ActivityNotFoundException is thrown.
            final Intent launchIntent = new Intent(Intent.ACTION_VIEW);

            launchIntent.setData(uri);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Applies the supplied {@code color} to the indeterminate drawable of the supplied {@code ProgressBar}.
     *
     * @param progressBar to be stylized.
     * @param color to be set as the progress bar indeterminate drawable color.
     */
    public static void setProgressBarColor(final ProgressBar progressBar, @ColorInt final int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * @return a corresponding String representation of the supplied {@code color} value.
     */
    public static String toHexString(@ColorInt final int color) {
        final int redValue = Color.red(color);
        final int greenValue = Color.green(color);
        final int blueValue = Color.blue(color);

        // Alpha is dropped and the digits are lower case: 0xFF3366CC gives "#3366cc".
        return String.format("#%02x%02x%02x", redValue, greenValue, blueValue);
    }

    /**
     * @return unique tag based on the supplied {@code tagParams}.
     */
    public static String tag(final Class<?> clazz, final String tagParams) {
        // Joins the class name and params with "_". For this class and "x" it gives
        // "com.daldezo.owly.util.Utils_x".
        return (clazz.getName() + "_" + tagParams);
    }

}
