/*
 * Runs a weighted-sum sensitivity analysis over a decision matrix of two-tuple valuations and
 * finds which criteria weights are critical to the ranking. execute drives a fixed sequence: it
 * turns each valuation into a number, vector-normalizes every criterion column, sums the weighted
 * columns into one preference per alternative, and sorts alternatives by that preference. For
 * every pair of alternatives and every criterion, it then derives the weight change that would
 * make the pair score equally, first as an absolute amount and then as a percentage of the current
 * weight. Finally it picks the criteria with the smallest such change, once over pairs containing
 * the top-ranked alternative and once over all pairs. The matrix, weights, ranking and
 * NON_FEASIBLE marker come from SensitiveAnalysisModel, and each step reads what the earlier steps
 * stored there.
 */
package dradelia.entity.sensitiveanalysismodel.wsm.mcc;

import dradelia.entity.problemelement.entities.Alternative;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.sensitiveanalysismodel.SensitiveAnalysisModel;
import dradelia.entity.valuation.Valuation;
import dradelia.helper.data.HashMatrix;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.valuation.twoTuple.TwoTupleValuation;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;

public class WeightedSumModelMCC extends SensitiveAnalysisModel {

	/**
	 * Supplies the alternatives and criteria; rows, columns and weights are matched by position,
	 * so getAll and getSubElements must return elements in the same order on every call.
	 */
	@Inject @Optional IProblemElementService problemService;
	/**
	 * Weighted sum per alternative, indexed like the decision matrix rows.
	 */
	private Double[] alternativesFinalPreferences;
	/**
	 * Indexed [i][j][k] with i < j for alternatives and k for criteria; the diagonal and lower
	 * triangle are never filled and stay null.
	 */
	private Double[][][] minimumAbsoluteChangeInCriteriaWeights;
	/**
	 * Same shape as the absolute array, with each feasible entry expressed as a percentage of the
	 * criterion's current weight.
	 */
	private Double[][][] minimumRelativeChangeInCriteriaWeights;
	/**
	 * Criterion indices found critical; the Top lists look only at pairs with the top-ranked
	 * alternative, the Any lists at all pairs.
	 */
	private List<Integer> absoluteTop;
	private List<Integer> absoluteAny;
	private List<Integer> relativeTop;
	private List<Integer> relativeAny;
	/**
	 * Set at the start of execute and used as loop bounds by every later step.
	 */
	private int numAlternatives;
	private int numCriteria;

	public Map<ProblemElement, Double> getCriteriaWeights() {
		return criteriaWeights;
	}

	public void setCriteriaWeights(Map<ProblemElement, Double> criteriaWeights) {
		this.criteriaWeights = criteriaWeights;
	}

	public Double[] getAlternativesFinalPreferences() {
		return alternativesFinalPreferences;
	}

	public void setAlternativesFinalPreferences(Double[] alternativesFinalPreferences) {
		this.alternativesFinalPreferences = alternativesFinalPreferences;
	}

	public Double[][][] getMinimumAbsoluteChangeInCriteriaWeights() {
		return minimumAbsoluteChangeInCriteriaWeights;
	}

	public void setMinimumAbsoluteChangeInCriteriaWeights(Double[][][] minimumAbsoluteChangeInCriteriaWeights) {
		this.minimumAbsoluteChangeInCriteriaWeights = minimumAbsoluteChangeInCriteriaWeights;
	}

	public Double[][][] getMinimumRelativeChangeInCriteriaWeights() {
		return minimumRelativeChangeInCriteriaWeights;
	}

	public void setMinimumRelativeChangeInCriteriaWeights(Double[][][] minimumRelativeChangeInCriteriaWeights) {
		this.minimumRelativeChangeInCriteriaWeights = minimumRelativeChangeInCriteriaWeights;
	}

	public List<Integer> getAbsoluteTop() {
		return absoluteTop;
	}

	public void setAbsoluteTop(List<Integer> absoluteTop) {
		this.absoluteTop = absoluteTop;
	}

	public List<Integer> getAbsoluteAny() {
		return absoluteAny;
	}

	public void setAbsoluteAny(List<Integer> absoluteAny) {
		this.absoluteAny = absoluteAny;
	}

	public List<Integer> getRelativeTop() {
		return relativeTop;
	}

	public void setRelativeTop(List<Integer> relativeTop) {
		this.relativeTop = relativeTop;
	}

	public List<Integer> getRelativeAny() {
		return relativeAny;
	}

	public void setRelativeAny(List<Integer> relativeAny) {
		this.relativeAny = relativeAny;
	}

	/**
	 * The order of calls matters because each step reads fields the previous one wrote, e.g.
	 * relative changes are derived from absolute ones and the top searches need the ranking.
	 */
	public void execute(HashMatrix<ProblemElement, ProblemElement, Valuation> decisionMatrix, Map<ProblemElement, Double> criteriaWeights) {
		// Counts are taken once here, while normalizeDecisionMatrix sizes its array from fresh
		// service calls, so the two must agree.
		this.numAlternatives = this.problemService.getAll(Alternative.Type).length;
		this.numCriteria = this.problemService.getSubElements(Criterion.Type).length;
		this.setCriteriaWeights(criteriaWeights);
		this.normalizeDecisionMatrix(decisionMatrix);
		this.computeFinalPreferences();
		this.computeRanking();
		this.computeMinimumAbsoluteChangeInCriteriaWeights();
		this.computeMinimumRelativeChangeInCriteriaWeights();
		this.computeAbsoluteTopCriticalCriterion();
		this.computeAbsoluteAnyCriticalCriterion();
		this.computeRelativeTopCriticalCriterion();
		this.computeRelativeAnyCriticalCriterion();
	}
	
	private void normalizeDecisionMatrix (HashMatrix<ProblemElement, ProblemElement, Valuation> decisionMatrixAggregation) {
		// Rows follow the order of getAll(Alternative.Type) and columns the order of
		// getSubElements(Criterion.Type).
		this.decisionMatrix = new Double[problemService.getAll(Alternative.Type).length][problemService.getSubElements(Criterion.Type).length];
		int critPos = 0;
		for (ProblemElement crit : problemService.getSubElements(Criterion.Type)) {
			int altPos = 0;
			for (ProblemElement alt : problemService.getAll(Alternative.Type)) {
				// The cast throws ClassCastException for any Valuation that is not a
				// TwoTupleValuation.
				this.decisionMatrix[altPos][critPos] = ((TwoTupleValuation) decisionMatrixAggregation.get(alt, crit)).calculateInverseDelta();
				altPos++;
			}
			critPos++;
		}	
		// The return value of normalize is ignored because it rewrites the decisionMatrix field in
		// place.
		this.normalize();
	}
	
	// Vector normalization per criterion, rounded to four decimals
	private Double[][] normalize () {

		 // Each column is divided by its Euclidean norm. For example, a column of 3 and 4 has a
		 // norm of 5 and becomes 0.6 and 0.8. A column of all zeros gives 0/0, which Math.round turns into 0.
		 for (int i = 0; i < this.numCriteria; i++) {		   	
			 // The column's norm is computed before any of its cells is overwritten, so every cell
			 // is divided by the same value.
			 double acum = this.sumCriteria(i);
		    
			 for (int j = 0; j < this.numAlternatives; j++) {
			    	double noStandarizedValue = this.decisionMatrix[j][i];
			    	
			    	// Scaling by 10000 before Math.round keeps four decimals, e.g. 0.123456
			    	// becomes 0.1235.
			    	this.decisionMatrix[j][i] = Math.round(noStandarizedValue/acum * 10000.0) / 10000.0;    	
			    }   
		   }
		    
		   return this.decisionMatrix;
	}

	/**
	 * Returns the Euclidean norm of one column rather than a plain sum: the square root of the sum
	 * of squares.
	 */
	private double sumCriteria (int numCriterion) {
	    double value = 0;
	    for (int j = 0; j < this.numAlternatives; j++) {
	    	value += Math.pow(this.decisionMatrix[j][numCriterion],2);
	    }
	    return Math.sqrt(value);
	}
	
	private void computeFinalPreferences() {
		this.alternativesFinalPreferences = new Double [this.numAlternatives];

		for(int alternative=0;alternative<this.numAlternatives;alternative++) {
			this.alternativesFinalPreferences[alternative] = 0d;
			for(int criterion=0;criterion<this.numCriteria;criterion++)	{
				// Adds each normalized score times its criterion weight, e.g. row [0.6, 0.8] with
				// weights 0.5 and 0.5 gives 0.7; a criterion absent from criteriaWeights makes get
				// return null and unboxing throw.
				this.alternativesFinalPreferences[alternative] += 
						this.decisionMatrix[alternative][criterion]*this.criteriaWeights.get(this.problemService.getSubElements(Criterion.Type)[criterion]);
			}
		}
	}
	
	// Alternative indices ordered by descending final preference
	private void computeRanking() {
		// The comparator swaps its arguments to sort in descending order, so preferences [0.4,
		// 0.7, 0.5] give ranking [1, 2, 0]; the sort is stable, so equal preferences keep lower
		// indices first.
		this.ranking = IntStream.range(0, alternativesFinalPreferences.length)
		        .boxed().sorted((j,i) ->  alternativesFinalPreferences[i].compareTo(alternativesFinalPreferences[j]))
		        .mapToInt(ele -> ele).toArray();
	}  

	private void computeMinimumAbsoluteChangeInCriteriaWeights() {
		this.minimumAbsoluteChangeInCriteriaWeights = new Double[this.numAlternatives][this.numAlternatives][this.numCriteria];

		for (int i = 0; i < this.numAlternatives-1; i++)	{
			for (int j = i+1; j < this.numAlternatives; j++) {
				for (int k = 0; k < this.numCriteria; k++)	{
					// Equal scores on criterion k mean no change of its weight can close the gap,
					// so the entry is marked NON_FEASIBLE instead of dividing by zero.
					if (this.decisionMatrix[j][k]-this.decisionMatrix[i][k]==0)
						this.minimumAbsoluteChangeInCriteriaWeights[i][j][k] = NON_FEASIBLE;
					else {
						// Solves for the change in the weight of k that makes alternatives i and j
						// score equally: (P_j − P_i) / (a_jk − a_ik). For example, P_i 0.6, P_j
						// 0.5, a_ik 0.8 and a_jk 0.3 give −0.1 / −0.5 = 0.2.
						this.minimumAbsoluteChangeInCriteriaWeights[i][j][k] = (this.alternativesFinalPreferences[j]-this.alternativesFinalPreferences[i])/
								(this.decisionMatrix[j][k]-this.decisionMatrix[i][k]);
						// A change larger than the current weight is rejected, so with a weight of
						// 0.15 the 0.2 above becomes NON_FEASIBLE; negative values always pass
						// this test.
						if (this.minimumAbsoluteChangeInCriteriaWeights[i][j][k] > this.criteriaWeights.get(this.problemService.getSubElements(Criterion.Type)[k]))
							this.minimumAbsoluteChangeInCriteriaWeights[i][j][k] = NON_FEASIBLE;
					}
				}
			}
		}
	}

	private void computeMinimumRelativeChangeInCriteriaWeights() {
		this.minimumRelativeChangeInCriteriaWeights = new Double[this.numAlternatives][this.numAlternatives][this.numCriteria];

		for (int i = 0; i < this.numAlternatives-1; i++)	{
			for (int j = i+1; j < this.numAlternatives; j++) {
				for (int k = 0; k < this.numCriteria; k++)	{
					// Scales the absolute change to a percentage of the weight, e.g. 0.2 with a
					// weight of 0.25 gives 0.2 × 400 = 80.
					if (this.minimumAbsoluteChangeInCriteriaWeights[i][j][k]!=NON_FEASIBLE)
						this.minimumRelativeChangeInCriteriaWeights[i][j][k] = 
							this.minimumAbsoluteChangeInCriteriaWeights[i][j][k]*
							(100/this.criteriaWeights.get(this.problemService.getSubElements(Criterion.Type)[k]));
					else
						this.minimumRelativeChangeInCriteriaWeights[i][j][k] = NON_FEASIBLE;
				}
			}
		}
	}

	/**
	 * Criteria with the smallest |change| among the pairs that hold the alternatives picked by
	 * getBestAlternatives, each read at [smaller index][larger index]. A tie
	 * appends k again, so the same criterion can appear more than once. If every entry is
	 * NON_FEASIBLE, the list stays empty.
	 */
	private void computeAbsoluteTopCriticalCriterion() {
		// Only pairs involving these alternatives are examined, and the min/max indexing reads
		// each pair from the filled upper triangle.
		List<Integer> bestAlternatives = this.getBestAlternatives();
		this.absoluteTop = new LinkedList<Integer>();
		// Starts at the largest double so the first feasible change becomes the minimum.
		Double minimum = Double.MAX_VALUE;

		for (int i = 0; i < bestAlternatives.size(); i++) {
			for (int j = 0; j < this.numAlternatives; j++)	{
				for (int k = 0; k < this.numCriteria; k++)	{
					Double change = this.minimumAbsoluteChangeInCriteriaWeights[Math.min(bestAlternatives.get(i), j)][Math.max(bestAlternatives.get(i), j)][k];
					if (change!=NON_FEASIBLE) {
						// The sign is dropped, so a decrease and an increase of the same size
						// count alike.
						change = Math.abs(change);
						if (change < minimum) {
							minimum = change;
							this.absoluteTop.clear();
							this.absoluteTop.add(new Integer(k));
						} else if (change.doubleValue() == minimum.doubleValue())
							this.absoluteTop.add(new Integer(k));
					}
				}
			}	
		}
	}

	/**
	 * Callers loop over this list, so adding more indices here widens both top searches.
	 */
	private List<Integer> getBestAlternatives(){
		List<Integer> bestAlternatives = new LinkedList<Integer>();

		// The best alternative is the first in the ranking.
		bestAlternatives.add(new Integer(this.ranking[0]));

		return bestAlternatives;
	}

	private void computeAbsoluteAnyCriticalCriterion() {
		this.absoluteAny = new LinkedList<Integer>();
		Double minimum = Double.MAX_VALUE;

		for (int i = 0; i < this.numAlternatives-1; i++) {
			for (int j = i+1; j < this.numAlternatives; j++)	{
				for (int k = 0; k < this.numCriteria; k++)	{
					// Same minimum search as the top variant, but over every i < j pair directly,
					// so any pair of alternatives can supply the critical criterion.
					Double change = this.minimumAbsoluteChangeInCriteriaWeights[i][j][k];
					if (change!=NON_FEASIBLE) {
						change = Math.abs(change);
						if (change < minimum) {
							minimum = change;
							this.absoluteAny.clear();
							this.absoluteAny.add(new Integer(k));
						} else if (change.doubleValue() == minimum.doubleValue())
							this.absoluteAny.add(new Integer(k));
					}
				}
			}	
		}
	}

	/**
	 * Repeats the top search on the relative array, so the minimum is measured in percent of each
	 * weight and can pick a different criterion than absoluteTop.
	 */
	private void computeRelativeTopCriticalCriterion() {
		List<Integer> bestAlternatives = this.getBestAlternatives();
		this.relativeTop = new LinkedList<Integer>();
		Double minimum = Double.MAX_VALUE;

		for (int i = 0; i < bestAlternatives.size(); i++) {
			for (int j = 0; j < this.numAlternatives; j++)	{
				for (int k = 0; k < this.numCriteria; k++)	{
					Double change = this.minimumRelativeChangeInCriteriaWeights[Math.min(bestAlternatives.get(i), j)][Math.max(bestAlternatives.get(i), j)][k];
					if (change!=NON_FEASIBLE) {
						change = Math.abs(change);
						if (change < minimum) {
							minimum = change;
							this.relativeTop.clear();
							this.relativeTop.add(new Integer(k));
						} else if (change.doubleValue() == minimum.doubleValue())
							this.relativeTop.add(new Integer(k));
					}
				}
			}	
		}
	}

	/**
	 * Relative counterpart of computeAbsoluteAnyCriticalCriterion, scanning every i < j pair of
	 * the percentage array.
	 */
	private void computeRelativeAnyCriticalCriterion() {
		this.relativeAny = new LinkedList<Integer>();
		Double minimum = Double.MAX_VALUE;

		for (int i = 0; i < this.numAlternatives-1; i++) {
			for (int j = i+1; j < this.numAlternatives; j++)	{
				for (int k = 0; k < this.numCriteria; k++)	{
					Double change = this.minimumRelativeChangeInCriteriaWeights[i][j][k];
					if (change!=NON_FEASIBLE) {
						change = Math.abs(change);
						if (change < minimum) {
							minimum = change;
							this.relativeAny.clear();
							this.relativeAny.add(new Integer(k));
						} else if (change.doubleValue() == minimum.doubleValue())
							this.relativeAny.add(new Integer(k));
					}
				}
			}	
		}
	}

	@Override
	public Double[][][] getChanges(FieldsChanges typeOfChange) {
		// Returns the stored array itself, so callers see the model's own data; a value matching
		// neither case yields null, and a null argument makes the switch throw
		// NullPointerException.
		switch (typeOfChange) {
		case relative:
			return this.minimumRelativeChangeInCriteriaWeights;
		case absolute:
			return this.minimumAbsoluteChangeInCriteriaWeights;
		}
		return null;
	}
}
