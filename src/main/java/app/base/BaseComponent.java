/*
 * Declares BaseComponent, a public abstract subclass of Component that adds no members.
 */
package app.base;

public abstract class BaseComponent extends Component {}
