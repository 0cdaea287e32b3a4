package lib.widget;

import android.content.Intent;

/**
 * An object living with an activity (a popup) that gets the activity's destroy, back and result
 * events while it is registered.
 */
public interface ActivityHook {
    void onDestroy();

    /**
     * true when the hook consumed the back press.
     */
    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
