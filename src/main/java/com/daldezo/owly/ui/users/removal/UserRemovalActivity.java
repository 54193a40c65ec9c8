/*
 * Builds the intent that opens the shared users screen in multi-choice mode over the members of
 * one list, with its own title and result key.
 */
package com.daldezo.owly.ui.users.removal;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.ui.users.main.UsersActivity;

/**
 * Picks members of a list to remove them. The picked users come back under "removed_users".
 */
public final class UserRemovalActivity extends UsersActivity {

    public static final String EXTRA_REMOVED_USERS = "removed_users";


    public static Intent initMultiChoiceMode(final Context context, final List list) {
        final Intent intent = new Intent(context, UserRemovalActivity.class);
        intent.putExtra(EXTRA_USERS_TYPE, 5);
        // Only the list's id is passed, not the list itself.
        intent.putExtra(EXTRA_LIST_ID, list.getId());
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.user_removal_activity_title));
        intent.putExtra(EXTRA_RESULT_KEY, EXTRA_REMOVED_USERS);

        return intent;
    }

}
