/*
 * Empty public abstract class that inherits static compareNullable through the package-private
 * chain.
 */
package app.compare;

public abstract class Comparison extends ComparisonChain {
}
