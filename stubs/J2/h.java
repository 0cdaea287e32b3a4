package J2;

/**
 * Stand-in for the state check the measurement SDK's preferences code calls under this shrunk name.
 */
public final class h {

    private h() {
    }

    /**
     * Fails with IllegalStateException when state is false.
     */
    public static void d(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }
}
