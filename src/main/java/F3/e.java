/*
 * Singleton holder whose a() builds version 1.9.24, the value of d.r.
 */
package F3;

final class e {

    public static final e a = new e();

    private e() {
    }

    public static final d a() {
        return new d(1, 9, 24);
    }
}
