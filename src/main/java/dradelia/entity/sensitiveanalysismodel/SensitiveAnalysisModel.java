/*
 * Declares the state that a sensitivity model fills: weights keyed by criterion, a numeric
 * decision matrix and a ranking, plus the weight changes that it reports in absolute or relative
 * form.
 */
package dradelia.entity.sensitiveanalysismodel;

import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.Map;

public abstract class SensitiveAnalysisModel {

	// A change that no weight can reach; it is also what an unfilled cell of a changes array holds.
	public static final Double NON_FEASIBLE = null;

	public enum FieldsChanges {
		absolute, relative
	}

	protected Map<ProblemElement, Double> criteriaWeights;
	protected Double[][] decisionMatrix;
	// Alternative indices from the best to the worst
	protected int[] ranking;

	public int[] getRanking() {
		return ranking;
	}

	/**
	 * The example reads this as [i][j][k], for the pair of alternatives i < j and criterion k.
	 */
	public abstract Double[][][] getChanges(FieldsChanges typeOfChange);
}
