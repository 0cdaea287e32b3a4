/*
 * Declares an empty abstract class with no members or behaviour.
 */
package lib.widget;

public abstract class ReservedBase {
}
