/*
 * Keeps every added element in one list in insertion order. Both lookups filter that list by type,
 * and getSubElements also drops any element that another stored element names as its parent.
 */
package dradelia.model.problemelement.service;

import dradelia.entity.problemelement.entities.ProblemElement;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ProblemElementService implements IProblemElementService {

	private List<ProblemElement> elements = new LinkedList<ProblemElement>();

	public void add(ProblemElement element) {
		elements.add(element);
	}

	@Override
	public ProblemElement[] getAll(String type) {
		return elements.stream().filter(element -> element.getType().equals(type)).toArray(ProblemElement[]::new);
	}

	@Override
	public ProblemElement[] getSubElements(String type) {
		// A parent is found by identity among stored elements of every type, so an element counts
		// as a parent only once its child has been added.
		return Arrays.stream(getAll(type)).filter(element -> elements.stream().noneMatch(child -> child.getParent() == element))
				.toArray(ProblemElement[]::new);
	}
}
