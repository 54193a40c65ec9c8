package com.daldezo.owly.data.users;

import android.content.Context;

import com.daldezo.owly.data.StoreType;

public final class UsersDataStoreFactory {

    private UsersDataStoreFactory() {
    }


    /**
     * A new store each time, so that its paging metadata belongs to the caller's fetch.
     */
    public static UsersDataStore get(final Context context, final StoreType storeType) {
        return (StoreType.SERVER.equals(storeType) ? new UsersServerDataStore() : new UsersDatabaseDataStore(context));
    }

}
