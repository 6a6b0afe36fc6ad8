/*
 * Public holder of a raw entries list and a list of Runnable extras.
 */
package app.progress;

import java.util.List;

public class ProgressLists {

	public List entries;
	public List<Runnable> extras;

	public ProgressLists(final LevelLoader loader) {

	}
}
