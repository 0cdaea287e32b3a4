package g2;

/**
 * Stand-in for the measurement service interface, which the measurement SDK calls under this shrunk
 * name.
 */
public interface h {
}
