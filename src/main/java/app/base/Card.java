/*
 * Declares Card, a package-private abstract subclass of Panel with no members of its own.
 */
package app.base;

abstract class Card extends Panel {}
