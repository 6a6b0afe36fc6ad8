/*
 * Builds the set of timed quests from JSON and answers questions about it. The parse method fills
 * a QuestData and one Quest per array entry. The other methods work on the parsed state: expiry
 * compares activation time plus duration with the clock, and completion looks for quests whose
 * progress has reached their target but are not yet marked finished.
 */
package app.expression.quest;

import b.c.g.event.EventType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestData {
    public Long activatedAt;
    public Long duration;
    public final List<Quest> quests = new ArrayList<>();

    public QuestData() {
    }

    /**
     * Reads "activated" and "duration" first, then each quest with its optional "eventOption"
     * strings and "reward" integers. Any exception ends parsing and returns what was filled so
     * far. For example, a missing "activated" leaves both times null, so isExpired reports true.
     */
    public static QuestData parse(JSONObject json) {
        QuestData questData = new QuestData();

        try {
            questData.activatedAt = json.getLong("activated");
            questData.duration = json.getLong("duration");
            if (json.has("quests")) {
                JSONArray questsData = json.getJSONArray("quests");

                for(int i = 0; i < questsData.length(); ++i) {
                    JSONObject questObject = (JSONObject)questsData.get(i);
                    Quest quest = new Quest();
                    quest.description = questObject.getString("description");
                    // A name that matches no EventType is stored as null.
                    quest.eventType = EventType.parse(questObject.getString("eventType"));
                    quest.target = questObject.getInt("target");
                    quest.current = questObject.getInt("current");
                    quest.finished = questObject.getBoolean("finished");
                    if (questObject.has("eventOption")) {
                        JSONObject eventOptions = questObject.getJSONObject("eventOption");
                        Iterator keys = eventOptions.keys();

                        while(keys.hasNext()) {
                            String key = (String)keys.next();
                            quest.eventOption.put(key, eventOptions.getString(key));
                        }
                    }

                    if (questObject.has("reward")) {
                        JSONObject rewardObject = questObject.getJSONObject("reward");
                        Iterator keys = rewardObject.keys();

                        while(keys.hasNext()) {
                            String key = (String)keys.next();
                            Integer value = rewardObject.getInt(key);
                            quest.reward.put(key, value);
                        }
                    }

                    questData.quests.add(quest);
                }
            }
        } catch (Exception ignored) {
        }

        return questData;
    }

    /**
     * A quest counts when it is not finished and current is at or above target; current 5, target
     * 5, finished false gives true.
     */
    public boolean hasCompletedQuest() {
        return this.quests.stream().anyMatch((quest) -> {
            return !quest.finished && quest.current >= quest.target;
        });
    }

    /**
     * Both times are added and compared with System.currentTimeMillis, so they are read as
     * milliseconds. The bound is inclusive: activated 1000 and duration 500 are expired at time
     * 1500.
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        return this.activatedAt == null || this.duration == null || this.activatedAt + this.duration <= currentTime;
    }

    public boolean isEmpty() {
        return isExpired();
    }

    public boolean isActive() {
        return !isExpired();
    }

    public boolean anyComplete() {
        return hasCompletedQuest();
    }

    /**
     * Unboxing a null activatedAt throws NullPointerException, so call this only after parse has
     * set it; the same holds for getDuration.
     */
    public long getStartTime() {
        return activatedAt;
    }

    public long getDuration() {
        return duration;
    }
}
