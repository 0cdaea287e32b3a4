/*
 * Holds an integer angle with a default for reset and change checks. setValue accepts only angles
 * in [0, 360).
 */
package app.prefs;

public class AnglePref extends Preference {
    private int defaultValue;
    private int value;

    public AnglePref(String key, String title, int defValue) {
        super(key, title);
        this.defaultValue = defValue;
        this.value = defValue;
    }

    @Override
    public boolean isChanged() {
        return this.value != this.defaultValue;
    }
    @Override
    public void reset() {
        this.value = this.defaultValue;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int angle) {
        // Angles outside [0, 360) fall back to 0
        int i = 0;
        if (angle >= 0 && angle < 360) {
            i = angle;
        }
        // Example: setValue(360) or setValue(-90) stores 0, while setValue(359) keeps 359.
        this.value = i;
    }
}
