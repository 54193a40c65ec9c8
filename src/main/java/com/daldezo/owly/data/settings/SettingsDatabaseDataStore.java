/*
 * Settings are read and written in the database inside DataStoreCommon.of. A read that finds
 * nothing stores the defaults and returns them, and a failed save comes back as an error.
 */
package com.daldezo.owly.data.settings;

import android.content.Context;

import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.SettingsTableOld;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Response;

/**
 * Keeps the app settings in the settings table.
 */
public final class SettingsDatabaseDataStore implements SettingsDataStore {

    private final Context mContext;


    public SettingsDatabaseDataStore(final Context context) {
        mContext = context.getApplicationContext();
    }


    @Override
    public Response<AppSettings, Throwable> getSettings() {
        return DataStoreCommon.of(() -> {
            final Database database = Database.init(mContext);
            final AppSettings settings = SettingsTableOld.getSettings(database);

            if(settings != null) {
                return settings;
            }

            final AppSettings defaultSettings = getDefaultSettings();
            // Storing the defaults here lets later reads find a row instead of falling back again.
            SettingsTableOld.saveSettings(database, defaultSettings);

            return defaultSettings;
        });
    }

    @Override
    public Response<AppSettings, Throwable> saveSettings(final AppSettings settings) {
        return DataStoreCommon.of(() -> {
            // A false return becomes a thrown exception, so the Response carries an error instead
            // of the unsaved settings.
            if(!SettingsTableOld.saveSettings(Database.init(mContext), settings)) {
                throw new IllegalStateException("The settings could not be saved.");
            }

            return settings;
        });
    }

    @Override
    public AppSettings getDefaultSettings() {
        // Built from the context on each call, not cached.
        return AppSettings.getDefaultSettings(mContext);
    }

}
