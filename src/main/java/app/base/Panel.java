/*
 * Declares Panel, an empty package-private abstract class that extends Element and is extended by
 * Card.
 */
package app.base;

abstract class Panel extends Element {}
