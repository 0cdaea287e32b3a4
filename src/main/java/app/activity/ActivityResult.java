/*
 * Holds one activity result together with a saved-state bundle. setResult fills the result fields
 * and sets hasResult, and both match methods return false until it has run. Request codes are
 * grouped in blocks of ten.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;

public class ActivityResult {
    public final Bundle savedState;
    public boolean hasResult;
    public int requestCode;
    public int resultCode;
    public Intent resultData;

    public ActivityResult(Bundle bundle) {
        this.savedState = bundle;
    }

    /**
     * Drops the last decimal digit, so 1234 gives 1230. Integer division truncates toward zero, so
     * -15 gives -10.
     */
    public static int toBaseRequestCode(int requestCode) {
        return (requestCode / 10) * 10;
    }

    public boolean matchesRequestCode(int requestCode) {
        return this.hasResult && this.requestCode == requestCode;
    }

    /**
     * Compares codes by block of ten: a stored 1234 matches 1230 or 1239 but not 1240.
     */
    public boolean matchesRequestGroup(int requestCode) {
        return this.hasResult && this.requestCode / 10 == requestCode / 10;
    }

    public void setResult(int requestCode, int resultCode, Intent intent) {
        this.hasResult = true;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = intent;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{hasResult=");
        sb.append(this.hasResult);
        sb.append(",requestCode=");
        sb.append(this.requestCode);
        sb.append(",resultCode=");
        sb.append(this.resultCode);
        sb.append("}");
        return sb.toString();
    }
}
