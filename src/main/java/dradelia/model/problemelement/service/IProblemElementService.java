/*
 * Contract that the example and test put into the e4 context: it looks up stored elements by their
 * type string, either all of them or only the leaves.
 */
package dradelia.model.problemelement.service;

import dradelia.entity.problemelement.entities.ProblemElement;

public interface IProblemElementService {

	// Every element of the type, in the order added
	ProblemElement[] getAll(String type);

	// The elements of the type that are no element's parent, in the order added
	ProblemElement[] getSubElements(String type);
}
