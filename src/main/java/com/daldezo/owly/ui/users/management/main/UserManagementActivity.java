package com.daldezo.owly.ui.users.management.main;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.R;
import com.daldezo.owly.ui.users.main.UsersActivity;

/**
 * Picks users out of the signed-in user's followings, for instance to add them to a list. The
 * picked users come back under "users".
 */
public final class UserManagementActivity extends UsersActivity {

    public static final String EXTRA_USERS = "users";


    public static Intent initMultiChoiceMode(final Context context) {
        final Intent intent = new Intent(context, UserManagementActivity.class);
        intent.putExtra(EXTRA_USERS_TYPE, 1);
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.user_management_activity_title));
        intent.putExtra(EXTRA_RESULT_KEY, EXTRA_USERS);

        return intent;
    }

}
