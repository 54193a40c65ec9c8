/*
 * Holds the integer lists-type codes and the helpers that turn a code into what a lists screen
 * needs: empty-view text, a tab name, the action-button icon and visibility, and a fetching limit.
 * The same codes double as page numbers for the action-button helpers. getMenuOptions builds the
 * two member-editing options of the floating action menu, styles them from the theme in the
 * current app settings, and tags them with the OPTION_ID constants so a click can be told apart by
 * id.
 */
package com.daldezo.owly.ui.util;

import android.content.Context;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.ListItem;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;
import com.daldezo.powerfulfab.Option;

import java.util.ArrayList;

public final class ListsCommon
{
    /**
     * LISTS_TYPE_INVALID matches no case in the switches below, so it falls into each default
     * branch: the general empty text, the settings icon and a hidden action button.
     */
    public static final int LISTS_TYPE_INVALID = -1;
    public static final int LISTS_TYPE_ALL = 1;
    public static final int LISTS_TYPE_OWNERSHIPS = 2;
    public static final int LISTS_TYPE_MEMBERSHIPS = 3;
    public static final int LISTS_TYPE_SUBSCRIPTIONS = 4;
    
    public static final int OPTION_ID_MEMBERS_ADDITION = 1;
    public static final int OPTION_ID_MEMBERS_REMOVAL = 2;
    
    
    public static String getEmptyViewStringForListsType(final Context context, final User user, final int listsType)
    {
        // A null user counts as the signed-in case, which keeps user.getUsername() from being
        // called on null in the else branches; only a known user other than the signed-in one gets
        // the message that names them.
        boolean isNonSignedInUser = ((user != null) && !UsersCommon.isSignedInUser(user));
    
        switch(listsType)
        {
            case LISTS_TYPE_OWNERSHIPS :
            {
                if(!isNonSignedInUser)
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_ownerships_no_lists_signed_in_user);
                }
                else
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_ownerships_no_lists_non_signed_in_user, Utils.formatUsername(user.getUsername()));
                }
            }
        
            case LISTS_TYPE_MEMBERSHIPS :
            {
                if(!isNonSignedInUser)
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_memberships_no_lists_signed_in_user);
                }
                else
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_memberships_no_lists_non_signed_in_user, Utils.formatUsername(user.getUsername()));
                }
            }
        
            case LISTS_TYPE_SUBSCRIPTIONS :
            {
                if(!isNonSignedInUser)
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_subscriptions_no_lists_signed_in_user);
                }
                else
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_subscriptions_no_lists_non_signed_in_user, Utils.formatUsername(user.getUsername()));
                }
            }
        
            case LISTS_TYPE_ALL :
            {
                if(!isNonSignedInUser)
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_all_lists_no_lists_signed_in_user);
                }
                else
                {
                    return context.getString(R.string.lists_fragment_empty_view_description_all_lists_no_lists_non_signed_in_user, Utils.formatUsername(user.getUsername()));
                }
            }
        
            default :
            {
                return context.getString(R.string.lists_fragment_empty_view_description_general);
            }
        }
    }
    
    /**
     * Returns fixed English tab labels rather than string resources; an unmatched code gives an
     * empty label.
     */
    public static String getListsTabNameForListsType(final int listsType)
    {
        switch(listsType)
        {
            case LISTS_TYPE_OWNERSHIPS :
            {
                return "Ownerships";
            }
        
            case LISTS_TYPE_MEMBERSHIPS :
            {
                return "Memberships";
            }
        
            case LISTS_TYPE_SUBSCRIPTIONS :
            {
                return "Subscriptions";
            }
        
            case LISTS_TYPE_ALL :
            {
                return "All";
            }
        
            default :
            {
                return "";
            }
        }
    }
    
    /**
     * Wraps an API list in an adapter item, one to one.
     */
    public static ListItem toItem(final List list)
    {
        return new ListItem(list);
    }
    
    /**
     * Pulls the current AppSettings through the settings repository's synchronous getter and uses
     * its theme for every colour. The two options share the same label and button styling from the
     * card-item and action-button themes and differ only in icon, id and title; removal is added
     * first, addition second, and each call returns a new list.
     */
    public static ArrayList<Option> getMenuOptions(final Context context)
    {
        final AppSettings settings = OwlyApplication.getInstance().getSettingsRepository().getSync().getResult();
        final Theme theme = settings.getTheme();
        final ArrayList<Option> options = new ArrayList<>();
    
        // fab size 1 is the mini button size
        options.add(
            new Option.Builder(R.mipmap.ic_clear_black_18dp)
                .id(OPTION_ID_MEMBERS_REMOVAL)
                .title(context.getString(R.string.list_preview_activity_action_button_remove_option))
                .labelColor(theme.getCardItemTheme().getReleasedStateColor())
                .labelTextColor(theme.getCardItemTheme().getPrimaryTextColor())
                .fabSize(1)
                .buttonColor(theme.getActionButtonTheme().getReleasedStateBackgroundColor())
                .buttonRippleColor(theme.getActionButtonTheme().getPressedStateBackgroundColor())
                .buttonIconColor(theme.getActionButtonTheme().getContentColor())
                .build()
        );
    
        options.add(
            new Option.Builder(R.mipmap.ic_add_black_18dp)
                .id(OPTION_ID_MEMBERS_ADDITION)
                .title(context.getString(R.string.list_preview_activity_action_button_add_option))
                .labelColor(theme.getCardItemTheme().getReleasedStateColor())
                .labelTextColor(theme.getCardItemTheme().getPrimaryTextColor())
                .fabSize(1)
                .buttonColor(theme.getActionButtonTheme().getReleasedStateBackgroundColor())
                .buttonRippleColor(theme.getActionButtonTheme().getPressedStateBackgroundColor())
                .buttonIconColor(theme.getActionButtonTheme().getContentColor())
                .build()
        );
        
        return options;
    }
    
    /**
     * Takes a lists-type code as the page: the All page gets the feather icon, and every other
     * code, unknown ones included, gets the settings icon.
     */
    public static int getActionButtonDrawableIdForPage(final int page)
    {
        switch(page)
        {
            case LISTS_TYPE_ALL : return R.mipmap.ic_feather_white_24dp;
            default : return R.mipmap.ic_settings_white_24dp;
        }
    }
    
    /**
     * The list is dereferenced only for the ownerships page, where the button shows just when the
     * signed-in user owns it, so a null list is never touched on the other pages. Memberships,
     * subscriptions and unknown pages never show the button.
     */
    public static boolean canActionButtonBeShownForPage(final int page, final List list, final User signedInUser)
    {
        switch(page)
        {
            case LISTS_TYPE_ALL : return true;
            case LISTS_TYPE_OWNERSHIPS : return list.isOwnedBy(signedInUser);
            case LISTS_TYPE_MEMBERSHIPS :
            case LISTS_TYPE_SUBSCRIPTIONS : return false;
            default: return false;
        }
    }
    
    /**
     * Returns the same limit of 100 for every lists type; the argument does not affect the result.
     */
    public static int getDataFetchingLimitForListsType(final int listsType)
    {
        return 100;
    }
}
