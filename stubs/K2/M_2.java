package K2;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the set helpers the measurement SDK's preferences editor calls under this shrunk
 * name.
 */
public final class M_2 {
    private final Set elements;

    private M_2(Set elements) {
        this.elements = elements;
    }

    /**
     * The union of two sets, the first set's elements first.
     */
    public static M_2 c(Set first, Set second) {
        Set union = new LinkedHashSet(first);
        union.addAll(second);
        return new M_2(union);
    }

    /**
     * Iterates the union.
     */
    public Iterator d_4() {
        return elements.iterator();
    }
}
