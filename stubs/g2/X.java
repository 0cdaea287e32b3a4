package g2;

/**
 * Stand-in for the measurement SDK's network-request listener, called under this shrunk name.
 */
public interface X {
}
