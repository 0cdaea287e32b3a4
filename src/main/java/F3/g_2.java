/*
 * Public subclass exposing h's lazy-value factory, inherited through i, to other packages.
 */
package F3;

public abstract class g_2 extends i {
}
