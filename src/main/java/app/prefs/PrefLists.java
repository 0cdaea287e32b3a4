/*
 * Picks the option list for a filter kind from one of four sources. Kinds 1, 2 and 3 each have
 * their own factory, and any other kind uses FilterRegistry.
 */
package app.prefs;

import android.content.Context;

import app.filter.FilterFactory;

import effect.FilterRegistry;

import app.filters.FilterCatalog;

public abstract class PrefLists {
    public static ChoicePref.Option[] optionsFor(Context ctx, int kind) {
        if (kind == 1) {
            return FilterCatalog.buildFilters(ctx);
        } else if (kind == 2) {
            return app.filter2.FilterFactory.createFilters(ctx);
        } else if (kind == 3)
        {
            return FilterFactory.createFilters(ctx);
        }
        return FilterRegistry.createFilters(ctx);
    }

    public static int getDefaultKind() {
        return FilterRegistry.getFilterCount();
    }
}
