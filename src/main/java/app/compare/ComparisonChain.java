/*
 * Package-private empty link under Comparison; it declares only a package-private constructor.
 */
package app.compare;

abstract class ComparisonChain extends ComparisonBase {
    ComparisonChain() {
    }
}
