package com.daldezo.owly.api.model.responses.users;

/**
 * The users a search found.
 */
public class SearchUsers extends UsersResponse
{
}
