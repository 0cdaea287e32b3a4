/*
 * Declares an empty abstract type that has no fields, methods or constructors.
 */
package app.shape;

public abstract class Shape {
}
