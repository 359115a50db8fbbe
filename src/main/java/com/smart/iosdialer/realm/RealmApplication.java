package com.smart.iosdialer.realm;

import android.app.Application;

/**
 * Starts the store of blocked numbers ({@link RealmController}) with the application context.
 */
public class RealmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so RealmController.getInstance() is ready wherever
        // screens call it.
        RealmController.init(this);
    }
}
