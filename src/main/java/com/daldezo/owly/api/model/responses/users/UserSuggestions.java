package com.daldezo.owly.api.model.responses.users;

import com.daldezo.owly.api.model.User;

import java.util.ArrayList;

/**
 * Users suggested for a query as it is typed.
 */
public class UserSuggestions extends UsersResponse
{
    public UserSuggestions()
    {
        super();
    }

    public UserSuggestions(final ArrayList<User> users)
    {
        super(users);
    }
}
