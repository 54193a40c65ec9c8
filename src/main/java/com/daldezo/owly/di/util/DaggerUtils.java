package com.daldezo.owly.di.util;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.di.components.AppDependenciesComponent;

public final class DaggerUtils {

    private DaggerUtils() {
    }


    /**
     * The app's dependency graph, for injecting the classes that are not created by Dagger.
     */
    public static AppDependenciesComponent injector() {
        return OwlyApplication.getInstance().getDependenciesComponent();
    }

}
