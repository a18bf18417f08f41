/*
 * Builds problems the same way the example does and checks the model's results against values
 * worked out by hand. In those values each criterion column is divided by its Euclidean length,
 * weighted and summed per alternative. An absolute change is the preference gap divided by the
 * difference between the two normalized scores, and a relative change is that amount as a percent
 * of the weight.
 */
package dradelia.entity.sensitiveanalysismodel.wsm.mcc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dradelia.entity.problemelement.entities.Alternative;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.sensitiveanalysismodel.SensitiveAnalysisModel.FieldsChanges;
import dradelia.entity.valuation.Valuation;
import dradelia.helper.data.HashMatrix;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.problemelement.service.ProblemElementService;
import dradelia.valuation.twoTuple.TwoTupleValuation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.Test;

class WeightedSumModelMCCTest {

	private static final double DELTA = 1e-9;

	/**
	 * Builds alternatives A1.. and criteria C1.., one 2-tuple per cell with the label nearest to
	 * the value and the rest as alpha, and runs the model as the host makes it.
	 */
	private static WeightedSumModelMCC execute(double[][] values, double... weights) {
		ProblemElementService service = new ProblemElementService();
		HashMatrix<ProblemElement, ProblemElement, Valuation> decisionMatrix = new HashMatrix<ProblemElement, ProblemElement, Valuation>();
		Map<ProblemElement, Double> criteriaWeights = new HashMap<ProblemElement, Double>();
		Criterion[] criteria = new Criterion[weights.length];
		for (int k = 0; k < weights.length; k++) {
			criteria[k] = new Criterion("C" + (k + 1), null);
			service.add(criteria[k]);
			criteriaWeights.put(criteria[k], weights[k]);
		}
		for (int i = 0; i < values.length; i++) {
			Alternative alternative = new Alternative("A" + (i + 1));
			service.add(alternative);
			for (int k = 0; k < weights.length; k++) {
				// Rounding keeps alpha within -0.5..0.5: 2.4 gives label 2 and alpha about 0.4, so
				// the inverse delta gives back the input up to floating-point error.
				int label = (int) Math.round(values[i][k]);
				decisionMatrix.put(alternative, criteria[k], new TwoTupleValuation(label, values[i][k] - label));
			}
		}
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IProblemElementService.class, service);
		WeightedSumModelMCC model = ContextInjectionFactory.make(WeightedSumModelMCC.class, context);
		model.execute(decisionMatrix, criteriaWeights);
		return model;
	}

	// Normalized columns: C1 0.6, 0.8; C2 0, 1; C3 0.8, 0.6; C4 0.7071 twice
	private static WeightedSumModelMCC twoAlternatives() {
		// The weights sum to 1. Both values for C4 are equal, so their normalized scores tie and
		// the test expects no C4 change that can separate the two alternatives.
		return execute(new double[][] { { 2.4, 0, 4, 2 }, { 3.2, 1, 3, 2 } }, 0.1, 0.2, 0.3, 0.4);
	}

	@Test
	void finalPreferencesAndRanking() {
		WeightedSumModelMCC model = twoAlternatives();

		// A1: 0.06 + 0 + 0.24 + 0.28284; A2: 0.08 + 0.2 + 0.18 + 0.28284
		assertEquals(0.58284, model.getAlternativesFinalPreferences()[0], DELTA);
		assertEquals(0.74284, model.getAlternativesFinalPreferences()[1], DELTA);
		// A2 scores higher, so index 1 comes first.
		assertArrayEquals(new int[] { 1, 0 }, model.getRanking());
	}

	@Test
	void absoluteChanges() {
		// [0][1] is the pair A1-A2, holding one change per criterion.
		Double[] changes = twoAlternatives().getMinimumAbsoluteChangeInCriteriaWeights()[0][1];

		// P2 - P1 = 0.16. C1: 0.16 / 0.2 = 0.8 is above the weight 0.1; C4: equal scores
		assertNull(changes[0]);
		assertEquals(0.16, changes[1], DELTA);
		// The C3 change comes from dividing the gap by the score difference: 0.16 / (0.6 - 0.8) =
		// -0.8. It is expected even though its size exceeds the weight 0.3, because only changes
		// above the weight, such as C1's 0.8, are marked non-feasible.
		assertEquals(-0.8, changes[2], DELTA);
		assertNull(changes[3]);
	}

	@Test
	void relativeChanges() {
		WeightedSumModelMCC model = twoAlternatives();
		Double[] changes = model.getChanges(FieldsChanges.relative)[0][1];

		assertNull(changes[0]);
		// 0.16 / 0.2 * 100 = 80, and for C3 -0.8 / 0.3 * 100 = -800/3.
		assertEquals(80, changes[1], DELTA);
		assertEquals(-800 / 3.0, changes[2], DELTA);
		assertNull(changes[3]);
		// The absolute form is expected to be the same array object that the dedicated getter
		// returns.
		assertSame(model.getMinimumAbsoluteChangeInCriteriaWeights(), model.getChanges(FieldsChanges.absolute));
	}

	@Test
	void criticalCriteria() {
		// Normalized columns: C1 0, 0, 1; C2 0, 1, 0; C3 0.8, 0, 0.6. Preferences 0.32, 0.3, 0.54:
		// the best alternative is A3. Absolute changes, C1 C2 C3: A1-A2 N/F, -0.02, 0.025;
		// A1-A3 0.22, N/F, -1.1; A2-A3 0.24, -0.24, 0.4. Relative: A1-A2 N/F, -6.67, 6.25;
		// A1-A3 73.33, N/F, -275; A2-A3 80, -80, 100
		WeightedSumModelMCC model = execute(new double[][] { { 0, 0, 4 }, { 0, 1, 0 }, { 1, 0, 3 } }, 0.3, 0.3, 0.4);

		// A3 scores 0.54, A1 0.32 and A2 0.3.
		assertArrayEquals(new int[] { 2, 0, 1 }, model.getRanking());
		// For the top list, the expected criterion has the smallest change magnitude among pairs
		// that include the best alternative A3. That is C1's 0.22 for A1-A3, which beats -0.24 and
		// 0.4.
		assertEquals(List.of(0), model.getAbsoluteTop());
		// For the any list every pair counts, so C2's -0.02 for A1-A2 is the smallest.
		assertEquals(List.of(1), model.getAbsoluteAny());
		assertEquals(List.of(0), model.getRelativeTop());
		// In relative terms C3's 6.25 for A1-A2 beats C2's -6.67.
		assertEquals(List.of(2), model.getRelativeAny());
	}

	@Test
	void parentCriterionIsNoColumn() {
		// Cost is added before its child with an alternative in between. This checks that getAll
		// keeps insertion order across types and that getSubElements drops only the parent.
		ProblemElementService service = new ProblemElementService();
		Criterion cost = new Criterion("Cost", null);
		Criterion price = new Criterion("Price", cost);
		Criterion quality = new Criterion("Quality", null);
		Alternative alternative = new Alternative("A1");
		service.add(cost);
		service.add(alternative);
		service.add(price);
		service.add(quality);

		assertArrayEquals(new ProblemElement[] { cost, price, quality }, service.getAll(Criterion.Type));
		assertArrayEquals(new ProblemElement[] { price, quality }, service.getSubElements(Criterion.Type));
		assertArrayEquals(new ProblemElement[] { alternative }, service.getAll(Alternative.Type));
	}
}
