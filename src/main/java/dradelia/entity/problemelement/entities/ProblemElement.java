/*
 * Holds the name and optional parent shared by alternatives and criteria, while each subclass
 * supplies the type string that the service filters on.
 */
package dradelia.entity.problemelement.entities;

public abstract class ProblemElement {

	private String name;
	private ProblemElement parent;

	public ProblemElement(String name, ProblemElement parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null for a top-level element.
	 */
	public ProblemElement getParent() {
		return parent;
	}

	// The key that the problem element service looks this element up by
	public abstract String getType();
}
