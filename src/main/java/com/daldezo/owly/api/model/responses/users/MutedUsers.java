package com.daldezo.owly.api.model.responses.users;

/**
 * A page of the users the signed-in user mutes.
 */
public class MutedUsers extends UsersResponse
{
}
