package app;

import app.activity.BaseApplication;

/**
 * The application, named in the manifest.
 */
public class App extends BaseApplication {
}
