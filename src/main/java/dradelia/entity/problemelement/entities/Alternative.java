/*
 * Names an alternative, which never has a parent and is looked up by the type string
 * "alternative".
 */
package dradelia.entity.problemelement.entities;

public class Alternative extends ProblemElement {

	public static final String Type = "alternative";

	public Alternative(String name) {
		super(name, null);
	}

	@Override
	public String getType() {
		return Type;
	}
}
