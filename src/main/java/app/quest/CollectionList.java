/*
 * Game-side list of item collections: anyComplete asks each entry's isComplete, and NAMES turns an
 * entry's index into its display name.
 */
package app.quest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Game state of collections
public class CollectionList {

	/**
	 * ItemCollection.getName looks up this array with the parsed collection index, so valid indexes run 0 to 10.
	 */
	static final String[] NAMES = { "fruits", "candies", "pirates", "pirates", "mittens", "hats", "xmas balls", "plants", "kitchen", "ice cream", "kitchen" };

	/**
	 * The reference is final, but the list is public and mutable, so callers add and remove
	 * collections directly.
	 */
	public final List<ItemCollection> entries = new ArrayList();

	/**
	 * Stops at the first complete collection; an empty list gives false.
	 */
	public boolean anyComplete() {
		for(Iterator i = entries.iterator(); i.hasNext();) {
			ItemCollection collection = (ItemCollection)i.next();
			if(collection.isComplete()) return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}


}
