/*
 * Keeps a static reference to the application object; getInstance returns null until onCreate has
 * run on it.
 */
package com.core.lib.base;

import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {

    private static final String TAG = BaseApplication.class.getSimpleName();
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
