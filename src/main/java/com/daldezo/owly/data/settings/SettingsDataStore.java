package com.daldezo.owly.data.settings;

import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Response;

public interface SettingsDataStore {

    /**
     * The stored settings; the defaults, stored on the way, when none are stored yet.
     */
    Response<AppSettings, Throwable> getSettings();

    Response<AppSettings, Throwable> saveSettings(AppSettings settings);

    AppSettings getDefaultSettings();

}
