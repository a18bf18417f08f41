/*
 * Common base type for the values that a decision matrix stores.
 */
package dradelia.entity.valuation;

public abstract class Valuation {
}
