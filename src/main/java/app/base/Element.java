/*
 * Declares Element, an empty package-private abstract class that Panel, and through it Card,
 * extend.
 */
package app.base;

abstract class Element {}
