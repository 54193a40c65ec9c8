package com.daldezo.owly.model.utils;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.adapters.model.BottomSheetUserItem;
import com.daldezo.owly.api.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that turn users into items.
 */
public final class UserUtils
{
    private UserUtils() {}

    /**
     * One account row of the account picker sheet per user, in order. With copyUsers each row
     * holds a copy of its user, so the rows can be changed without changing the given users.
     */
    public static List<BaseActionItem<?, ?, ?>> toSheetAccountItems(final List<User> users, final boolean copyUsers)
    {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();

        for(User user : users)
        {
            items.add(new BottomSheetUserItem(copyUsers ? new User(user) : user));
        }

        return items;
    }
}
