/*
 * Package-private empty link between ComparisonChain and NullsFirstComparison; declares only a
 * constructor.
 */
package app.compare;

abstract class ComparisonBase extends NullsFirstComparison {
    ComparisonBase() {
    }
}
