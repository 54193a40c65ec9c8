/*
 * Database side of the readings. Each method runs one old-table call inside DataStoreCommon.of and
 * hands back the Response it builds, so callers get success or error in one shape.
 */
package com.daldezo.owly.data.readings;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.ReadingsTableOld;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.util.Utils;

/**
 * The readings of each holder, kept in the readings table; a read user is stored as a following
 * of the holder too.
 */
public final class ReadingsDatabaseDataStore implements ReadingsDataStore {

    private final Context mContext;


    public ReadingsDatabaseDataStore(final Context context) {
        // The application context is kept so the store does not hold on to a shorter-lived context
        // such as an Activity.
        mContext = context.getApplicationContext();
    }


    @Override
    public Response<Readings, Throwable> getReadings(final User holder) {
        return DataStoreCommon.of(() -> ReadingsTableOld.getReadings(Database.init(mContext), holder));
    }

    @Override
    public Response<Boolean, Throwable> addReading(final User targetUser, final User holder) {
        return DataStoreCommon.of(() -> UsersTableOld.saveOrUpdateReadingUser(mContext, targetUser, holder));
    }

    @Override
    public Response<Boolean, Throwable> removeReading(final User targetUser, final User holder) {
        // The single target is wrapped because the delete call takes users as a group.
        return DataStoreCommon.of(() -> UsersTableOld.deleteReadingUsers(mContext, Utils.wrap(targetUser), holder));
    }

}
