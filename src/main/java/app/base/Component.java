package app.base;

/**
 * Root of the component classes.
 */
public abstract class Component {}
