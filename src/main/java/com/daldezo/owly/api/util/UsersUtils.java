package com.daldezo.owly.api.util;

import com.daldezo.owly.api.model.User;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers for lists of users that come from the API.
 */
public final class UsersUtils
{
    private UsersUtils() {}

    /**
     * Keeps the users whose username or full name contains the query (a leading '@' aside),
     * in their order. With ignoreCase the match ignores case.
     */
    public static ArrayList<User> filterSuggestedUsers(final ArrayList<User> users, final String query, final boolean ignoreCase)
    {
        final ArrayList<User> suggestedUsers = new ArrayList<>();
        final String term = normalize((query != null && query.startsWith("@")) ? query.substring(1) : query, ignoreCase);

        for(User user : users)
        {
            if(normalize(user.getUsername(), ignoreCase).contains(term) || normalize(user.getFullName(), ignoreCase).contains(term))
            {
                suggestedUsers.add(user);
            }
        }

        return suggestedUsers;
    }

    private static String normalize(final String text, final boolean ignoreCase)
    {
        if(text == null)
        {
            return "";
        }

        return ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
    }
}
