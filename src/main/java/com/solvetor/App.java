package com.solvetor;

import android.app.Application;
import android.content.ContextWrapper;

import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.database.Migration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up the preferences (the default shared preferences) and the default Realm, whose schema
 * version 1 runs Migration on older files.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new Migration())
                .build());
    }
}
