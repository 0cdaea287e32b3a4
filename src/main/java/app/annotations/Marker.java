/*
 * Declares Marker, an annotation type with no elements, usable as a plain flag.
 */
package app.annotations;

public @interface Marker {}
