package com.daldezo.owly.api.model.responses.users;

/**
 * A page of a user's followers.
 */
public class Followers extends UsersResponse
{
}
