/*
 * Package-private link that passes h's static factory down to g_2.
 */
package F3;

abstract class i extends h {
}
