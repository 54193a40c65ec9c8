package com.daldezo.owly.api.model.responses.users;

/**
 * A page of the users a user follows.
 */
public class Followings extends UsersResponse
{
}
