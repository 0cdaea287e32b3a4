package app.shape;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.packed.KeyValueCodec;
import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.PrefBinder;
import app.prefs.PrefLists;
import storage.compat.PrefStore;

/**
 * The filters of the four filter lists (PrefLists) for the canvas items, each found by its name.
 * A filter's FilterData keeps its name and its settings (KeyValueCodec's text of what PrefBinder
 * saves).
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
     * The filter of the data's name, with the data's settings; null when the data is not valid or
     * names no filter.
     */
    @Override
    public BaseEffect createFilter(FilterData data) {
        if (data == null || !data.isValid()) {
            return null;
        }
        for (BaseEffect effect : filters) {
            if (effect.value.equals(data.getName())) {
                PrefStore.Accessor store = new PrefStore.Accessor(KeyValueCodec.decode(data.getData()));
                for (int i = 0; i < effect.getPrefCount(); i++) {
                    PrefBinder.load(store, effect.getPref(i));
                }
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
     * Makes the data name the effect and hold its settings.
     */
    @Override
    public void prepare(BaseEffect effect, FilterData data) {
        HashMap<String, String> values = new HashMap<>();
        PrefStore.Accessor store = new PrefStore.Accessor(values);
        for (int i = 0; i < effect.getPrefCount(); i++) {
            PrefBinder.save(store, effect.getPref(i));
        }
        data.setNameAndData(effect.value, KeyValueCodec.encode(values));
    }
}
