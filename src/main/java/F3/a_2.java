/*
 * Public subclass through which other packages reach b's static suppressed-exception helper.
 */
package F3;

public abstract class a_2 extends b {
}
