/*
 * Holds a filter name and its data, written as "name|data". The pair is valid only when both are
 * non-null. Bad input to parse or setNameAndData clears both fields instead of keeping partial
 * values.
 */
package app.shape;

public class FilterData {
    private String name;
    private String data;

    public FilterData() {
    }

    public FilterData(String value) {
        parse(value);
    }

    public void copyFrom(FilterData filterData) {
        this.name = filterData.name;
        this.data = filterData.data;
    }

    public String getData() {
        return this.data;
    }

    public String getName() {
        return this.name;
    }

    public boolean matches(String value) {
        return matches(new FilterData(value));
    }

    public boolean isValid() {
        return (this.name == null || this.data == null) ? false : true;
    }

    /**
     * Splits at the first '|', so "a|b|c" gives name "a" and data "b|c". A string without '|', a
     * null string, or an empty name such as "|x" leaves both fields null. Data may be empty:
     * "blur|" is valid.
     */
    public void parse(String value) {
        int indexOf;
        if (value != null && (indexOf = value.indexOf('|')) >= 0) {
            this.name = value.substring(0, indexOf);
            this.data = value.substring(indexOf + 1);
            if (this.name.isEmpty()) {
                this.name = null;
                this.data = null;
                return;
            }
            return;
        }
        this.name = null;
        this.data = null;
    }

    public void clear() {
        this.name = null;
        this.data = null;
    }

    /**
     * Returns null for an invalid pair, so serialize and parse round-trip only valid values.
     */
    public String serialize() {
        if (isValid()) {
            return this.name + '|' + this.data;
        }
        return null;
    }

    public void setNameAndData(String name, String data) {
        if (name == null || name.isEmpty() || data == null) {
            this.name = null;
            this.data = null;
            return;
        }
        this.name = name;
        this.data = data;
    }

    public String toString() {
        return "LGraphicBitmapFilterData(mName=" + this.name + ",mData=" + this.data + ")";
    }

    // Returns true when the two differ in validity, name or data.
    public boolean matches(FilterData filterData) {
        if (isValid()) {
            return (filterData.isValid() && this.name.equals(filterData.name) && this.data.equals(filterData.data)) ? false : true;
        }
        return filterData.isValid();
    }
}
