package com.daldezo.owly.model;

import com.daldezo.owly.api.model.User;

/**
 * What the splash screen loads before it routes: the settings and the signed-in user (null when
 * no account is stored).
 */
public class SplashData
{
    private final AppSettings mAppSettings;
    private final User mSignedInUser;

    public SplashData(final AppSettings appSettings, final User signedInUser)
    {
        mAppSettings = appSettings;
        mSignedInUser = signedInUser;
    }

    public AppSettings getAppSettings()
    {
        return mAppSettings;
    }

    public User getSignedInUser()
    {
        return mSignedInUser;
    }

    public boolean hasSignedInUser()
    {
        return (mSignedInUser != null);
    }
}
