/*
 * Keeps a player's save state and converts it to and from JSON text. The state covers per-level
 * stats, unlocked worlds, artifact counts, invites, quests, item collections and the last chest
 * time. load accepts short or long level and artifact keys, and derives unlocked worlds from level
 * keys when that section is absent. toString writes the short keys under version 1.0. setLevel and
 * setArtifactCount drop zero values instead of storing them, and the getters return fresh zero
 * values for missing entries.
 */
package app.progress;

import app.game.PickupType;
import app.quest.CollectionList;
import app.quest.ItemCollection;
import app.expression.quest.QuestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveData {
	public final CollectionList collections;
	/**
	 * Level key, either a UUID string or "E<world>L<level>", mapped to LevelStats; the TreeMap
	 * iterates keys in sorted order.
	 */
	private final Map levels;
	/**
	 * World id mapped to its unlocked flag.
	 */
	private final Map unlockedLevels;
	/**
	 * Artifact name (PickupType.toString) mapped to its count.
	 */
	private final Map artifacts;
	private final List invites;
	public QuestData quests;
	private long lastChest;

	public SaveData() {
		collections = new CollectionList();
		levels = new TreeMap();
		unlockedLevels = new HashMap();
		artifacts = new HashMap();
		invites = new ArrayList();
		quests = new QuestData();
		lastChest = 0L;
	}

	public SaveData(final String decryptedSave) {
		this();
		if(decryptedSave != null) {
			this.load(decryptedSave);
		}
	}

	/**
	 * Returns the int of the first key present, so the short name wins over the long one:
	 * {"s":5,"score":7} gives 5. Returns null when none is present, which leaves that LevelStats
	 * field null.
	 */
	private Integer readFirstInt(final JSONObject json, final String... options) throws JSONException {
		for(final String option : options) {
			if(json.has(option)) {
				return json.getInt(option);
			}
		}

		return null;
	}

	/**
	 * Walks from level i down to 1 in the given world and returns the highest level with a
	 * positive time, or 0. Example: if level 3 has time 0 and level 2 has time 12, a call with i =
	 * 3 returns 2.
	 */
	public int findLastPositive(final int world, final int i) {
		int current = i;

		while(current > 0) {
			if(this.getLevelFor(null, world, current).getTime() > 0) {
				return current;
			}

			--current;
		}

		return 0;
	}

	public long getLastChest() {
		return lastChest;
	}

	public LevelStats getLevel(final String uuid) {
		final LevelStats level = (LevelStats)levels.get(uuid);
		// A missing level yields a new zeroed LevelStats that is not stored in the map.
		return level == null?new LevelStats():level;
	}

	public LevelStats getLevelFor(final UUID uuid, final Integer worldId, final Integer levelId) {
		// Without a UUID the key is built from world and level: world 2, level 5 gives "E2L5".
		// load parses this form back to unlock worlds.
		return this.getLevel(uuid == null?"E" + worldId + "L" + levelId:uuid.toString());
	}

	public Integer getCount(final PickupType artifact) {
		return getArtifactCount(artifact);
	}

	/**
	 * The number of levels with a stored score.
	 */
	public int getPlayCount() {
		// Counts every entry in levels, including entries put by load whatever their score.
		return levels.size();
	}

	public Integer getArtifactCount(final PickupType artifact) {
		final Integer count = (Integer)artifacts.get(artifact.toString());
		return count == null?Integer.valueOf(0):count;
	}

	public void unlock(final int worldId) {
		unlockedLevels.put(worldId, true);
	}

	public void setLastChest(final long lastChest) {
		this.lastChest = lastChest;
	}

	public void addArtifact(final PickupType artifact, final Integer value) {
		final int current = this.getArtifactCount(artifact);
		// Goes through setArtifactCount, so a total that reaches 0 removes the entry: a count of 3
		// plus a value of -3 removes it.
		this.setArtifactCount(artifact, current + value);
	}

	public void setLevel(final String uuid, final LevelStats data) {
		// Null data or a score of 0 removes the level instead of storing it.
		if(data != null && data.score != 0) {
			levels.put(uuid, data);
		} else {
			levels.remove(uuid);
		}

	}

	public int totalScore() {
		int totalScore = 0;

		LevelStats current;
		// The for-update adds each level's score after the body has fetched it, so every stored
		// level is summed once.
		for(final Iterator levelDataIterator = levels.values().iterator();
			levelDataIterator.hasNext();
			totalScore += current.getScore()) {
			current = (LevelStats)levelDataIterator.next();
		}

		return totalScore;
	}

	public void setArtifactCount(final PickupType artifact, final Integer count) {
		// count is unboxed here. A count of 0 removes the key, so the saved JSON omits it.
		if(count == 0) {
			artifacts.remove(artifact.toString());
		} else {
			artifacts.put(artifact.toString(), count);
		}

	}

	public void load(final String decrypted) {
		// Null or blank input skips parsing and takes the start-up branch at the end.
		if(decrypted != null && !decrypted.trim().equals("")) {
			try {
				final JSONObject json = new JSONObject(decrypted);
				final String version = json.getString("version");
				// Only version "1.0" is accepted; a missing version raises a JSONException, which
				// is wrapped below.
				if(!version.equals("1.0")) {
					throw new RuntimeException("Unexpected loot format " + version);
				} else {
					final JSONObject levelInfo = json.getJSONObject("levelInfo");
					final Iterator levelKeys = levelInfo.keys();

					while(levelKeys.hasNext()) {
						final String levelKey = (String)levelKeys.next();
						final JSONObject current = levelInfo.getJSONObject(levelKey);
						final LevelStats level = new LevelStats();
						// Each field tries the short key first, then the long one.
						level.setCoins(this.readFirstInt(current, new String[]{"c", "coins"}));
						level.setDiamonds(this.readFirstInt(current, new String[]{"d", "diamonds"}));
						level.setScore(this.readFirstInt(current, new String[]{"s", "score"}));
						level.setTime(this.readFirstInt(current, new String[]{"t", "time"}));
						level.setTimeBonus(this.readFirstInt(current, new String[]{"b", "timeBonus"}));
						level.setStars(this.readFirstInt(current, new String[]{"z", "stars"}));
						level.setVersion(this.readFirstInt(current, new String[]{"v", "version"}));
						level.setRank(this.readFirstInt(current, new String[]{"r", "rank"}));
						// Stored directly, without the zero-score check that setLevel applies.
						levels.put(levelKey, level);
					}

					if(json.has("unlocked")) {
						final JSONObject unlockedJson = json.getJSONObject("unlocked");
						final Iterator unlockedKeys = unlockedJson.keys();
						unlockedLevels.clear();

						while(unlockedKeys.hasNext()) {
							final String key = (String)unlockedKeys.next();
							unlockedLevels.put(Integer.parseInt(key), unlockedJson.getBoolean(key));
						}
					} else {
						// With no "unlocked" section, each world named in an "E<world>L<level>"
						// key is marked unlocked: key "E3L7" yields substring "3" and unlocks
						// world 3.
						unlockedLevels.clear();
						final Iterator levelKeyIterator = levels.keySet().iterator();

						while(levelKeyIterator.hasNext()) {
							final String key = (String)levelKeyIterator.next();
							if(key.startsWith("E")) {
								unlockedLevels.put(Integer.parseInt(key.substring(key.indexOf("E") + 1, key.indexOf("L"))),
										true);
							}
						}
					}

					final JSONObject artifactJson;
					// Artifacts come from "a", otherwise from "artifacts"; if neither is present
					// getJSONObject throws and the whole load fails.
					if(json.has("a")) {
						artifactJson = json.getJSONObject("a");
					} else {
						artifactJson = json.getJSONObject("artifacts");
					}

					final Iterator artifactKeys = artifactJson.keys();
					artifacts.clear();

					while(artifactKeys.hasNext()) {
						final String artifactKey = (String)artifactKeys.next();
						artifacts.put(artifactKey, artifactJson.getInt(artifactKey));
					}

					// Invites, quests, lastChest and collections are optional; when a section is
					// absent, its current value is kept.
					if(json.has("invites")) {
						final JSONArray inviteArray = json.getJSONArray("invites");
						invites.clear();

						for(int idx = 0; idx < inviteArray.length(); ++idx) {
							// Each invite must be a JSON string for this cast to succeed.
							invites.add((String)inviteArray.get(idx));
						}
					}

					if(json.has("quests")) {
						quests = QuestData.parse(json.getJSONObject("quests"));
					}

					if(json.has("lastChest")) {
						lastChest = json.getLong("lastChest");
					}

					JSONArray collectionArray;
					if(json.has("collections")) {
						// Existing collections are replaced only when the section is present.
						collections.entries.clear();
						collectionArray = json.getJSONArray("collections");

						for(int collectionIdx = 0; collectionIdx < collectionArray.length(); ++collectionIdx) {
							final JSONObject collectionJson = (JSONObject)collectionArray.get(collectionIdx);
							final ItemCollection collection = new ItemCollection();
							collection.setIndex(collectionJson.getString("id"));
							final JSONObject items = collectionJson.getJSONObject("items");
							final Iterator keys = items.keys();

							while(keys.hasNext()) {
								final String key = (String)keys.next();
								collection.setCount(key, Integer.valueOf(items.getInt(key)));
							}

							collections.entries.add(collection);
						}
					}
				}
			} catch (final JSONException jsonException) {
				// A missing or malformed section is rethrown with the save text, so no caller keeps
				// or stores a partly read save.
				jsonException.printStackTrace();
				throw new RuntimeException("save data could not be read: ".concat(decrypted), jsonException);
			} catch (final NumberFormatException numberFormatException) {
				numberFormatException.printStackTrace();
				// Raised by Integer.parseInt on unlocked keys or on the world part of "E…L" level
				// keys.
				throw new RuntimeException("save data has an invalid number in it: ".concat(decrypted), numberFormatException);
			}
		} else {
			// 10 artefacts on start
			this.setArtifactCount(PickupType.BOTTLE, Integer.valueOf(10));
			this.setArtifactCount(PickupType.BOOT, Integer.valueOf(10));
		}

	}

		/**
		 * @param index index des Levels
		 * @return true when unlocked, else false
		 */
	public boolean isUnlocked(final int index) {
				// Asking about an unknown index stores false for it, so that world is written as
				// locked by the next toString.
				if (!unlockedLevels.containsKey(index)) {
						unlockedLevels.put(index, false);
					}

				return (Boolean) unlockedLevels.get(index);
			}

	@Override
	public String toString() {
		// Writes the short level and artifact keys that load checks first, always under version
		// "1.0".
		try {
			final JSONObject levelsJson = new JSONObject();
			Iterator iterator = levels.keySet().iterator();

			String levelKey;
			while(iterator.hasNext()) {
				levelKey = (String)iterator.next();
				final JSONObject levelJson = new JSONObject();
				final LevelStats current = (LevelStats)levels.get(levelKey);
				// A null field, left by a load that lacked the key, makes JSONObject.put remove
				// the key instead of storing a value.
				levelJson.put("c", current.getCoins());
				levelJson.put("d", current.getDiamonds());
				levelJson.put("s", current.getScore());
				levelJson.put("t", current.getTime());
				levelJson.put("b", current.getTimeBonus());
				levelJson.put("z", current.getStars());
				// Version and rank are written only when set, because a new LevelStats leaves them
				// null.
				if(current.getVersion() != null) {
					levelJson.put("v", current.getVersion());
				}

				if(current.getRank() != null) {
					levelJson.put("r", current.getRank());
				}

				levelsJson.put(levelKey, levelJson);
			}

			final JSONObject artifactsJson = new JSONObject();
			final Iterator artifactKeys = artifacts.keySet().iterator();

			while(artifactKeys.hasNext()) {
				final String artifactKey = (String)artifactKeys.next();
				artifactsJson.put(artifactKey, artifacts.get(artifactKey));
			}

			final JSONObject unlockedJson = new JSONObject();
			final Iterator unlockedEntries = unlockedLevels.entrySet().iterator();

			while(unlockedEntries.hasNext()) {
				final Map.Entry unlockedEntry = (Map.Entry)unlockedEntries.next();
				unlockedJson.put(((Integer)unlockedEntry.getKey()).toString(), unlockedEntry.getValue());
			}

			final JSONObject root = new JSONObject();
			root.put("version", "1.0");
			root.put("levelInfo", levelsJson);
			root.put("a", artifactsJson);
			// The unlocked map is always written, so a later load reads it instead of deriving
			// worlds from level keys.
			root.put("unlocked", unlockedJson);
			final JSONArray inviteArray = new JSONArray();
			final Iterator inviteIterator = invites.iterator();

			while(inviteIterator.hasNext()) {
				final String invite = (String)inviteIterator.next();
				inviteArray.put(invite);
			}

			root.put("invites", inviteArray);
			root.put("lastChest", lastChest);
			final JSONObject questsJson = new JSONObject();
			questsJson.put("activated", quests.activatedAt);
			questsJson.put("duration", quests.duration);
			final JSONArray questArray = new JSONArray();
			iterator = quests.quests.iterator();

			while(iterator.hasNext()) {
				final app.expression.quest.Quest quest = (app.expression.quest.Quest)iterator.next();
				final JSONObject questJson = new JSONObject();
				questJson.put("description", quest.description);
				questJson.put("eventType", quest.eventType.toString());
				questJson.put("target", quest.target);
				questJson.put("current", quest.current);
				questJson.put("finished", quest.finished);
				final JSONObject optionJson = new JSONObject();
				Map map = quest.eventOption;
				Iterator entryIterator;
				Map.Entry entry;
				// A null option map, and likewise a null reward map below, is written as an empty
				// object.
				if(map != null) {
					entryIterator = map.entrySet().iterator();

					while(entryIterator.hasNext()) {
						entry = (Map.Entry)entryIterator.next();
						optionJson.put((String)entry.getKey(), entry.getValue());
					}
				}

				questJson.put("eventOption", optionJson);
				final JSONObject rewardJson = new JSONObject();
				map = quest.reward;
				if(map != null) {
					entryIterator = map.entrySet().iterator();

					while(entryIterator.hasNext()) {
						entry = (Map.Entry)entryIterator.next();
						rewardJson.put((String)entry.getKey(), entry.getValue());
					}
				}

				questJson.put("reward", rewardJson);
				questArray.put(questJson);
			}

			questsJson.put("quests", questArray);
			root.put("quests", questsJson);
			final JSONArray collectionArray = new JSONArray();
			iterator = collections.entries.iterator();

			while(iterator.hasNext()) {
				final ItemCollection collection = (ItemCollection)iterator.next();
				final JSONObject collectionJson = new JSONObject();
				// Each collection is written as its id plus an items object mapping item keys to
				// counts, the shape load reads back.
				collectionJson.put("id", collection.getIndex());
				final JSONObject itemsJson = new JSONObject();
				final Iterator countIterator = collection.getCounts().entrySet().iterator();

				while(countIterator.hasNext()) {
					final Map.Entry curCount = (Map.Entry)countIterator.next();
					itemsJson.put((String)curCount.getKey(), curCount.getValue());
				}

				collectionJson.put("items", itemsJson);
				collectionArray.put(collectionJson);
			}

			root.put("collections", collectionArray);
			return root.toString();
		} catch (final JSONException jsonException) {
			jsonException.printStackTrace();
			throw new RuntimeException("Error converting save data to JSON.", jsonException);
		}
	}
}
