/*
 * Holds an integer that has no range check, plus a bit set that is fixed at construction. Each
 * hasFlag method tests one bit of that set. The value is reset to and compared against its
 * default.
 */
package app.prefs;

public class IntFlagPref extends Preference {
    private int defaultValue;
    private int flags;
    private int value;

    public IntFlagPref(String key, String title, int defValue, int flags) {
        super(key, title);
        this.defaultValue = defValue;
        this.value = defValue;
        this.flags = flags;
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

    public boolean hasFlag4() {
        // Example: flags 5 makes hasFlag4 and hasFlag1 true and hasFlag2 and hasFlag8 false.
        return (this.flags & 4) != 0;
    }

    public boolean hasFlag1() {
        return (this.flags & 1) != 0;
    }

    public boolean hasFlag2() {
        return (this.flags & 2) != 0;
    }

    public boolean hasFlag8() {
        return (this.flags & 8) != 0;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
