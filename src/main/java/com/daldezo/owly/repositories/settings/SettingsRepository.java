package com.daldezo.owly.repositories.settings;

import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Response;

import io.reactivex.Single;

/**
 * The app settings, kept in the database. Until settings are saved, the defaults are returned.
 */
public interface SettingsRepository {

    Single<Response<AppSettings, Throwable>> get();

    Response<AppSettings, Throwable> getSync();

    /**
     * Like getSync, but falls back to the default settings when the database read fails.
     */
    Response<AppSettings, Throwable> getOrDefaultSync();

    Single<Response<AppSettings, Throwable>> save(AppSettings settings);

    Response<AppSettings, Throwable> saveSync(AppSettings settings);

}
