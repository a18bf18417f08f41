/*
 * Two-level map from a row key to a column key to a value. A row's inner map is made on its first
 * put, and putting the same cell again overwrites it.
 */
package dradelia.helper.data;

import java.util.HashMap;
import java.util.Map;

public class HashMatrix<R, C, V> {

	private Map<R, Map<C, V>> rows = new HashMap<R, Map<C, V>>();

	public void put(R row, C column, V value) {
		rows.computeIfAbsent(row, r -> new HashMap<C, V>()).put(column, value);
	}

	// Null where nothing was put
	public V get(R row, C column) {
		Map<C, V> columns = rows.get(row);
		return columns == null ? null : columns.get(column);
	}
}
