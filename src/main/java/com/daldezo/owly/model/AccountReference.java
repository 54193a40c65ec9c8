package com.daldezo.owly.model;

import java.io.Serializable;

/**
 * Names an account of the social network by its username.
 */
public class AccountReference implements Serializable
{
    public final String username;

    public AccountReference(final String username)
    {
        this.username = username;
    }
}
