package res;

import app.R;

/**
 * The app's view ids.
 */
public final class Ids {
    public static final int check = R.id.check;

    private Ids() {
    }
}
