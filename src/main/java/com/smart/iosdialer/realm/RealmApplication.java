package com.smart.iosdialer.realm;

import android.app.Application;

/**
 * Starts the store of blocked numbers with the application context, as Realm is set up at start.
 */
public class RealmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RealmController.init(this);
    }
}
