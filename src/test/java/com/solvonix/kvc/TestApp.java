package com.solvonix.kvc;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of App (a "Test" + name class in the same package). Robolectric
 * gives the app no native library folder, so SoLoader (called by Fresco.initialize) is put in
 * its test mode first; App.onCreate then runs unchanged.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // This has to come before super.onCreate, because App.onCreate calls Fresco.initialize,
        // which calls SoLoader.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
