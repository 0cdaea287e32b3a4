/*
 * Sets up PrefStore with the application on process start, after the framework's onCreate and
 * before the startup log line.
 */
package app.activity;

import android.app.Application;

import logging.Logger;
import storage.compat.PrefStore;

public abstract class BaseApplication extends Application {
    public void onCreate() {
        super.onCreate();
        PrefStore.init(this);
        Logger.info(this, "onCreate");
    }
}
