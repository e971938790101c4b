package com.solvonix.kvc;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.solvonix.kvc.util.prefs.Prefs;

/**
 * Sets up the database, the preferences and Fresco when the process starts.
 */
public class App extends Application {

    /**
     * Runs once per process, before any activity, service or receiver is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        Prefs.init(this);
        Fresco.initialize(this);
    }
}
