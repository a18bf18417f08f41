/*
 * Stores a linguistic 2-tuple and turns it into a number as label plus alpha, so (5, -0.4) gives
 * 4.6.
 */
package dradelia.valuation.twoTuple;

import dradelia.entity.valuation.Valuation;

// The 2-tuple (s_i, alpha) of the linguistic model: label index i and symbolic translation alpha
public class TwoTupleValuation extends Valuation {

	private int label;
	private double alpha;

	public TwoTupleValuation(int label, double alpha) {
		this.label = label;
		this.alpha = alpha;
	}

	// Inverse of Delta: the numerical value i + alpha of the 2-tuple
	public double calculateInverseDelta() {
		return label + alpha;
	}
}
