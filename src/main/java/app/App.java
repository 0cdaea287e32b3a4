package app;

import app.activity.BaseApplication;
import app.shape.GraphicSettings;

/**
 * The application, named in the manifest.
 */
public class App extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        GraphicSettings.init(this);
    }
}
