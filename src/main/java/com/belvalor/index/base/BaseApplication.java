/*
 * Application subclass that adds nothing to MultiDexApplication's own startup.
 */
package com.belvalor.index.base;

import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
