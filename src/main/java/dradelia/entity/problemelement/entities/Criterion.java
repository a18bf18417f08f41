/*
 * Names a criterion; one that another criterion names as its parent is left out of the service's
 * getSubElements lookup.
 */
package dradelia.entity.problemelement.entities;

public class Criterion extends ProblemElement {

	public static final String Type = "criterion";

	// A criterion with a parent is a sub-criterion of it
	public Criterion(String name, Criterion parent) {
		super(name, parent);
	}

	@Override
	public String getType() {
		return Type;
	}
}
