package app.shape;

import android.content.Context;

import java.util.ArrayList;

import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.PrefLists;

/**
 * The filters of the four filter lists (PrefLists) for the canvas items, each found by its name.
 * A filter is applied with the settings it has; its FilterData keeps the name (with empty data).
 */
public class FilterListRenderer extends FilterRenderer {
    private final ArrayList<BaseEffect> filters = new ArrayList<>();

    public FilterListRenderer(Context context) {
        for (int kind = 0; kind < 4; kind++) {
            for (ChoicePref.Option option : PrefLists.optionsFor(context, kind)) {
                if (option instanceof BaseEffect) {
                    filters.add((BaseEffect) option);
                }
            }
        }
    }

    /**
     * The filter's title in its list.
     */
    @Override
    public String describe(BaseEffect effect) {
        return effect.label;
    }

    /**
     * The filter of the data's name; null when the data is not valid or names no filter.
     */
    @Override
    public BaseEffect createFilter(FilterData data) {
        if (data == null || !data.isValid()) {
            return null;
        }
        for (BaseEffect effect : filters) {
            if (effect.value.equals(data.getName())) {
                return effect;
            }
        }
        return null;
    }

    /**
     * The filters, in the order of their lists.
     */
    @Override
    public ArrayList getItems() {
        return filters;
    }

    @Override
    public String getNameAt(int i) {
        return filters.get(i).value;
    }

    @Override
    public String[] getNames() {
        String[] names = new String[filters.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = filters.get(i).value;
        }
        return names;
    }

    /**
     * The index of the filter of the effect's name, or -1.
     */
    @Override
    public int indexOf(BaseEffect effect) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).value.equals(effect.value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes the data name the effect.
     */
    @Override
    public void prepare(BaseEffect effect, FilterData data) {
        data.setNameAndData(effect.value, "");
    }
}
