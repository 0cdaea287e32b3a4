/*
 * Declares Tag, an annotation type with no elements, usable as a plain flag.
 */
package app.annotations;

public @interface Tag {}
