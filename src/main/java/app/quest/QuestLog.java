package app.quest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Game state of quests
public class QuestLog {

	/**
	 * Quest.getName looks up this array with the parsed quest index, so valid indexes run 0 to 10.
	 */
	static final String[] NAMES = { "fruits", "candies", "pirates", "pirates", "mittens", "hats", "xmas balls", "plants", "kitchen", "ice cream", "kitchen" };

	public final List<Quest> quests = new ArrayList();

	/**
	 * Stops at the first complete quest; an empty log gives false.
	 */
	public boolean anyComplete() {
		for(Iterator i = quests.iterator(); i.hasNext();) {
			Quest quest = (Quest)i.next();
			if(quest.isComplete()) return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return quests.isEmpty();
	}


}
