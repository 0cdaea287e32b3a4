/*
 * Keeps a choice among a fixed array of options as an index, with a default index for reset and
 * change checks. PrefBinder saves the selected option's value string and restores it through
 * selectByValue, which maps the string back to an index.
 */
package app.prefs;

public class ChoicePref extends Preference {
    private int defaultIndex;
    private int index;

    private Option[] options;
    public static class Option {
        public String value;
        public String label;

        public Option(String value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    public ChoicePref(String key, String title, Option[] options, int defIndex) {
        super(key, title);
        this.options = options;
        this.defaultIndex = defIndex;
        this.index = defIndex;
    }

    @Override
    public boolean isChanged()
    {
        return index != defaultIndex;
    }
    @Override
    public void reset() {
        this.index = this.defaultIndex;
    }

    public Option getSelected() {
        // The array is indexed directly, so index must lie within the options array.
        return this.options[index];
    }
    public int getIndex() {
        return this.index;
    }

    public Option[] getOptions() {
        return options;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void selectByValue(String val) {
        int n = this.options.length;

        for(int i = 0; i < n; ++i) {
            if (this.options[i].value.equals(val)) {
                this.index = i;
                return;
            }
        }
        // No option matched, for example a stored value that is no longer offered, so the
        // selection returns to the default index.
        this.index = this.defaultIndex;
    }
}
