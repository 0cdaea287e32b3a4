/*
 * Singleton sentinel that m keeps in n until its value is computed.
 */
package F3;

public final class o {
    public static final o a = new o();
    private o() {}
}
