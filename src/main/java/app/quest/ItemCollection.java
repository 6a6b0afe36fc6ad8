/*
 * Per-collection tally of item counts keyed by type name, plus an index string that getName maps
 * through CollectionList.NAMES; increment, decrement and setCount change the tallies that
 * isComplete tests.
 */
package app.quest;

import java.util.HashMap;
import java.util.Iterator;

// A collection's item counts
public class ItemCollection {

	private String index;

	// Collected items counts for the collection
	private final HashMap counts = new HashMap();

	// Collection updates, collection completion requirements
	public void decrement() {
		// Lowers every tracked count by one, with no floor. A count can reach zero or go negative,
		// and isComplete then gives false.
		for(Iterator it = counts.keySet().iterator(); it.hasNext();) {
			String key = (String)it.next();
			counts.put(key, (Integer)counts.get(key) - 1);
		}
	}

	/**
	 * A type seen for the first time starts at 0, so the first increment leaves it at 1.
	 */
	public void increment(String type) {
		if(!counts.containsKey(type)) {
			counts.put(type, 0);
		}
		counts.put(type, (Integer)counts.get(type) + 1);
	}

	public void setCount(String type, Integer count) {
		counts.put(type, count);
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * Returns the field itself, not a copy, so edits by a caller change what isComplete sees.
	 */
	public HashMap<String, Integer> getCounts() {
		return counts;
	}

	public String getName() {
		// index must parse as an int from 0 to 10; otherwise this throws.
		return CollectionList.NAMES[Integer.parseInt(index)];
	}

	public boolean isComplete() {
		// Complete needs at least five tracked types, each with a count above zero.
		if(counts.size() < 5) return false;
		// For example, five types at 1 pass; one decrement drops them all to 0, and the check then
		// fails.
		for(Iterator it = counts.values().iterator(); it.hasNext();) {
			Integer count = (Integer)it.next();
			if(count <= 0) return false;
		}
		return true;
	}

}
