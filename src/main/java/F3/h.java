package F3;

abstract class h {
    /**
     * Returns an m that uses itself as the lock.
     */
    public static f_2 a(R3.a_2 initializer) {
        S3.l.e(initializer, "initializer");
        // Bit 2 in the third argument discards the lock argument.
        return new m(initializer, null, 2, null);
    }
}
