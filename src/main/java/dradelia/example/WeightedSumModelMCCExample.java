/*
 * Builds a Cost criterion that groups Price and Maintenance, adds Quality and Delivery, and rates
 * four alternatives with 2-tuples. Each element goes into the service, each weight into a map
 * keyed by criterion, and each valuation into a matrix keyed by alternative and criterion. The
 * model's getters are read only after execute. Every index that the model returns is turned back
 * into a name by its position in the local criteria and alternatives arrays.
 */
package dradelia.example;

import dradelia.entity.problemelement.entities.Alternative;
import dradelia.entity.problemelement.entities.Criterion;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.entity.sensitiveanalysismodel.SensitiveAnalysisModel;
import dradelia.entity.sensitiveanalysismodel.SensitiveAnalysisModel.FieldsChanges;
import dradelia.entity.sensitiveanalysismodel.wsm.mcc.WeightedSumModelMCC;
import dradelia.entity.valuation.Valuation;
import dradelia.helper.data.HashMatrix;
import dradelia.model.problemelement.service.IProblemElementService;
import dradelia.model.problemelement.service.ProblemElementService;
import dradelia.valuation.twoTuple.TwoTupleValuation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Does the host program's part on a small problem: hands the problem element service to the model
 * through an e4 context, runs it and prints what it computes.
 */
public class WeightedSumModelMCCExample {

	public static void main(String[] args) {
		ProblemElementService problemService = new ProblemElementService();
		Criterion cost = new Criterion("Cost", null);
		// Cost gets no weight and no matrix cells. Price and Maintenance name it as their parent,
		// so getSubElements(Criterion.Type) skips it and only the four leaves remain.
		problemService.add(cost);
		Criterion[] criteria = { new Criterion("Price", cost), new Criterion("Maintenance", cost), new Criterion("Quality", null), new Criterion("Delivery", null) };
		// One weight per entry of criteria, in the same order; 0.2 + 0.15 + 0.4 + 0.25 sums to 1.
		double[] weights = { 0.2, 0.15, 0.4, 0.25 };
		Alternative[] alternatives = { new Alternative("A1"), new Alternative("A2"), new Alternative("A3"), new Alternative("A4") };
		// 2-tuples (s_i, alpha) on a scale s_0..s_6, one row per alternative, one pair per leaf criterion
		double[][][] valuations = {
			{ { 4, 0 }, { 3, 0.2 }, { 2, 0 }, { 5, 0 } },
			{ { 2, 0.3 }, { 4, 0 }, { 5, -0.4 }, { 3, 0 } },
			{ { 5, 0 }, { 2, 0 }, { 4, 0 }, { 2, 0.1 } },
			{ { 3, 0 }, { 5, -0.2 }, { 3, 0.4 }, { 4, 0 } } };

		HashMatrix<ProblemElement, ProblemElement, Valuation> decisionMatrix = new HashMatrix<ProblemElement, ProblemElement, Valuation>();
		Map<ProblemElement, Double> criteriaWeights = new HashMap<ProblemElement, Double>();
		for (int k = 0; k < criteria.length; k++) {
			// Criteria are added before the alternatives and the service keeps insertion order, so
			// the criteria returned by its lookups come in the same order as this array, which
			// names() relies on.
			problemService.add(criteria[k]);
			criteriaWeights.put(criteria[k], weights[k]);
		}
		for (int i = 0; i < alternatives.length; i++) {
			problemService.add(alternatives[i]);
			for (int k = 0; k < criteria.length; k++)
				decisionMatrix.put(alternatives[i], criteria[k], new TwoTupleValuation((int) valuations[i][k][0], valuations[i][k][1]));
		}

		IEclipseContext context = EclipseContextFactory.create();
		// The service must be set in the context before make, since the model receives it by
		// injection from this context.
		context.set(IProblemElementService.class, problemService);
		WeightedSumModelMCC model = ContextInjectionFactory.make(WeightedSumModelMCC.class, context);
		model.execute(decisionMatrix, criteriaWeights);

		System.out.println("Final preferences:");
		for (int i = 0; i < alternatives.length; i++)
			System.out.printf("  %s: %.4f%n", alternatives[i].getName(), model.getAlternativesFinalPreferences()[i]);
		// The ranking lists alternative indices from best to worst, and each one is mapped to its
		// name here.
		System.out.println("Ranking: " + Arrays.stream(model.getRanking()).mapToObj(i -> alternatives[i].getName()).collect(Collectors.joining(", ")));

		System.out.println("Minimum change in criteria weights (absolute / relative %):");
		Double[][][] absolute = model.getChanges(FieldsChanges.absolute);
		Double[][][] relative = model.getChanges(FieldsChanges.relative);
		// Only pairs with i < j are printed, so cells with i >= j are never read.
		for (int i = 0; i < alternatives.length - 1; i++)
			for (int j = i + 1; j < alternatives.length; j++)
				for (int k = 0; k < criteria.length; k++)
					System.out.printf("  %s-%s %s: %s / %s%n", alternatives[i].getName(), alternatives[j].getName(), criteria[k].getName(),
							format(absolute[i][j][k]), format(relative[i][j][k]));

		System.out.println("Absolute top critical criteria: " + names(model.getAbsoluteTop(), criteria));
		System.out.println("Absolute any critical criteria: " + names(model.getAbsoluteAny(), criteria));
		System.out.println("Relative top critical criteria: " + names(model.getRelativeTop(), criteria));
		System.out.println("Relative any critical criteria: " + names(model.getRelativeAny(), criteria));
	}

	private static String format(Double change) {
		// NON_FEASIBLE is null, so this reference comparison prints N/F for a non-feasible or
		// unfilled cell.
		return change == SensitiveAnalysisModel.NON_FEASIBLE ? "N/F" : String.format("%.4f", change);
	}

	private static List<String> names(List<Integer> criterionIndices, Criterion[] criteria) {
		// Every index must be a position in criteria, from 0 to criteria.length - 1.
		return criterionIndices.stream().map(k -> criteria[k].getName()).collect(Collectors.toList());
	}
}
