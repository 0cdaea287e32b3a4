package g2;

import java.util.List;

/**
 * Stand-in for the measurement service's list callback, called under this shrunk name.
 */
public abstract class k {
    /**
     * Receives the list.
     */
    public abstract void S2(List list);
}
