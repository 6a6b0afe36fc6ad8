package app.progress;

import app.game.PickupType;
import app.game.PlatformServices;
import app.expression.quest.QuestData;
import ru.ixlalor.jadv.RemoteConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Manages persistent game state: the current world and level, the number of
 * levels per world, resource counts, camera position, zoom, audio and
 * vibration settings, notifications, gift timing, and the {@link SaveData}
 * that is synchronised with the server.
 *
 * <h2>Sync flow</h2>
 * The manager compares the local total score with the server's (fetched via
 * {@code GET /progress} with the {@code info: "true"} header). If the server
 * total is higher, the full save data is downloaded. If the server total is
 * lower, the local save data is uploaded via {@code POST /progress}. Ties
 * produce no traffic. Uploaded and downloaded save data is gzip-compressed and
 * Base64-encoded.
 *
 * <h2>Level data</h2>
 * At construction the internal files are scanned for map files. Worlds are
 * counted until a world without a first level is found; for every world the
 * number of consecutive existing levels is recorded.
 */
public class ProgressManager {
    private final PlatformServices game;
    /**
     * Maps each world number to the count of consecutive levels starting at 1. The constructor
     * fills it.
     */
    private final Map levelCounts;
    private String playerId;
    private Boolean musicEnabled;
    private Boolean soundEnabled;
    private Preferences settingsPrefs;
    private Preferences progressPrefs;
    private Float zoomCache;
    private Boolean vibrationEnabled;
    private String levelName;
    private int level;
    private int world;
    private String fallbackMapPath;
    private boolean useCustomPath;
    private boolean useFallbackPath;
    private SaveData saveGame;
    private long lastGiftTime;
    /**
     * Package-visible so the request listeners can clear it. Only startLevelCheck sets it.
     */
    boolean requestInFlight;
    private int worldCount;

    /**
     * Probes how many worlds and levels are available by checking which map
     * files exist in the internal file system.
     */
    public ProgressManager(PlatformServices game) {
        this.worldCount = 0;
        this.world = 1;
        this.level = 1;
        this.levelCounts = new TreeMap();
        this.saveGame = null;
        this.useCustomPath = false;
        this.useFallbackPath = false;
        // -1 means not yet read from preferences; canClaimGift and getTimeUntilGift load it on
        // first use.
        this.lastGiftTime = -1;
        this.requestInFlight = false;
        this.game = game;
        int worldId = 0;
        boolean worldDone = false;
        // Probes worlds 1, 2, … until "mapWW01.tmx" is missing. Example: if map0101 to map0103
        // exist but map0104 does not, and map0201 is missing, the result is levelCounts {1: 3} and
        // worldCount 1.
        while (true) {
            ++worldId;
            if (!worldDone) {
                try {
                    if (Gdx.files.internal(ProgressManager.mapPath(worldId, 1)).exists()) {
                        int levelId = 0;
                        boolean levelDone = false;
                        do {
                            ++levelId;
                            if (!Gdx.files.internal(ProgressManager.mapPath(worldId, levelId)).exists()) {
                                levelDone = true;
                                this.levelCounts.put(worldId, levelId - 1);
                            }
                        }
                        while (!levelDone);
                    } else {
                        // worldCount becomes the number of worlds found.
                        this.worldCount = worldId - 1;
                        worldDone = true;
                    }
                } catch (Exception ignored) {
                    // An exception stops probing, leaving worldCount at 0 and levelCounts holding
                    // the worlds counted so far.
                    return;
                }
            }
            if (!worldDone) continue;
            return;
        }
    }

    /**
     * POSTs the entire save data to the server. Compresses the serialized
     * save data with gzip, then Base64-encodes the compressed bytes before
     * attaching them as the HTTP body.
     */
    private void uploadProgress(String userId) {
        Net.HttpRequest uploadRequest;
        try {
            uploadRequest = new Net.HttpRequest("POST");
            RemoteConfig config = (RemoteConfig) this.game.getStore();
            // "progress" is appended directly, so the "store" value must end with a path
            // separator.
            uploadRequest.setUrl(config.getString("store") + "progress");
            uploadRequest.setHeader("userId", userId);
            uploadRequest.setHeader("total", String.valueOf(this.getSaveGame().totalScore()));
            // "false" marks a full upload; the total-only fetch sends "true".
            uploadRequest.setHeader("info", "false");
            String plainJson = this.getSaveGame().toString();
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzipOut = new GZIPOutputStream(bytesOut);
                try {
                    // getBytes uses the platform default charset, and the download side decodes
                    // with the default charset too.
                    gzipOut.write(plainJson.getBytes());
                } finally {
                    try {
                        gzipOut.close();
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
            // The body is gzip output, then Base64; SaveDataDownloadListener reverses the steps in
            // the opposite order.
            uploadRequest.setContent(new String(Base64Coder.encode(bytesOut.toByteArray())));
            Gdx.net.sendHttpRequest(uploadRequest, new RequestFlagResetListener(this));
        } catch (Exception ignored) {
            // Clears the flag when the request cannot be built or sent. Otherwise
            // RequestFlagResetListener clears it after any outcome.
            this.requestInFlight = false;
        }
    }

    /** Called from the download listener once sync processing is complete. Currently a no-op. */
    private void onSyncComplete() {
    }

    /**
     * Lazily loads the "progress" preferences file. Stores the save data,
     * player ID, pending notification and gift timer.
     */
    private Preferences progressPrefs() {
        if (this.progressPrefs == null) {
            this.progressPrefs = Gdx.app.getPreferences("progress");
        }
        return this.progressPrefs;
    }

    /** Lazily loads the "settings" preferences file (audio and vibration toggles, flags, camera position, zoom). */
    private Preferences settingsPrefs() {
        if (this.settingsPrefs == null) {
            this.settingsPrefs = Gdx.app.getPreferences("settings");
        }
        return this.settingsPrefs;
    }

    public int getWorld() {
        return this.world;
    }

    /**
     * The argument is a world number. Unboxing throws NullPointerException for a world the
     * constructor did not record.
     */
    public int getLevelCount(int world) {
        return (Integer) this.levelCounts.get(world);
    }

    public Integer getResourceCount(PickupType pickupType) {
        return this.getSaveGame().getArtifactCount(pickupType);
    }

    public void setCameraPosition(float x) {
        this.settingsPrefs().putFloat("pos", x);
        this.settingsPrefs().flush();
    }

    public void addResource(PickupType pickupType, Integer amount) {
        SaveData sd = this.getSaveGame();
        int current = this.getSaveGame().getArtifactCount(pickupType);
        sd.setArtifactCount(pickupType, amount + current);
        // saveGame is non-null here, because getSaveGame above has loaded it.
        this.progressPrefs().putString("saveGame", this.saveGame.toString()).flush();
    }

    public synchronized void setSaveGame(SaveData sd) {
        this.saveGame = sd;
        this.progressPrefs().putString("saveGame", sd.toString());
        this.progressPrefs().flush();
    }

    public void claimGift(LocalizedStrings strings) {
        this.lastGiftTime = System.currentTimeMillis();
        // The time passed on is claim time plus 21600000 ms (6 hours), the same interval
        // getTimeUntilGift uses.
        this.game.scheduleNotification(this.lastGiftTime + 21600000, strings.getId(), strings.getType());
        this.progressPrefs().putLong("lastGift", this.lastGiftTime).flush();
    }

    public void setFlag(String key) {
        this.settingsPrefs().putBoolean(key, true).flush();
    }

    public void setNotification(String title, String body, String url) {
        Credentials creds = new Credentials(title, body, url);
        // Empty credentials are not stored, so an already pending notification is kept.
        if (!creds.isEmpty()) {
            this.progressPrefs().putString("notification", creds.toString()).flush();
        }
    }

    /**
     * Updates the stored stats of the level with the given id in the save data.
     * The save is persisted immediately.
     */
    public void updateLevelProgress(UUID levelId, Integer version, Integer rank) {
        LevelStats lp = this.getSaveGame().getLevel(levelId.toString());
        lp.setVersion(version);
        lp.setRank(rank);
        this.saveGame.setLevel(levelId.toString(), lp);
        // Persists the whole save, not just this level.
        this.setSaveGame(this.saveGame);
    }

    public void setUseCustomPath(boolean usesCustomPath) {
        this.useCustomPath = usesCustomPath;
    }

    public int getLevel() {
        return this.level;
    }

    public void setZoom(float z) {
        // getZoom must have run first, because zoomCache is unboxed here and is null until then.
        if (this.zoomCache.floatValue() != z) {
            this.settingsPrefs().putFloat("zoom", z);
            this.settingsPrefs().flush();
        }
        this.zoomCache = Float.valueOf(z);
    }

    public void setWorld(int w) {
        this.world = w;
    }

    public void setResource(PickupType pickupType, Integer value) {
        this.getSaveGame().setArtifactCount(pickupType, value);
        this.progressPrefs().putString("saveGame", this.saveGame.toString()).flush();
    }

    public void setMusicEnabled(boolean v) {
        // While the cache is still null, the comparison fails, so the first call always writes to
        // preferences.
        if (!((Boolean) v).equals(this.musicEnabled)) {
            this.settingsPrefs().putBoolean("music", v);
            this.settingsPrefs().flush();
        }
        this.musicEnabled = v;
    }

    public boolean getFlag(String key) {
        return this.settingsPrefs().getBoolean(key, false);
    }

    /**
     * Returns the TMX map path for the current world/level, or the fallback
     * path if a custom or fallback path is active.
     */
    public String getMapPath() {
        if (!this.useCustomPath && !this.useFallbackPath) {
            return ProgressManager.mapPath(this.world, this.level);
        }
        // Returned when either flag is set; it is null if setFallbackMapPath was never called.
        return this.fallbackMapPath;
    }

    public void setLevel(int l) {
        this.level = l;
    }

    public void setFallbackMapPath(String path) {
        this.fallbackMapPath = path;
    }

    public void setUseFallbackPath(boolean f) {
        this.useFallbackPath = f;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setSoundEnabled(boolean v) {
        if (!((Boolean) v).equals(this.soundEnabled)) {
            this.settingsPrefs().putBoolean("sound", v);
            this.settingsPrefs().flush();
        }
        this.soundEnabled = v;
    }

    public float getCameraPosition() {
        return this.settingsPrefs().getFloat("pos", 0);
    }

    public void setPlayerId(String id) {
        this.playerId = id;
        this.progressPrefs().putString("playerId", id);
        this.progressPrefs().flush();
    }

    public void setVibrationEnabled(boolean v) {
        if (!((Boolean) v).equals(this.vibrationEnabled)) {
            this.settingsPrefs().putBoolean("vibra", v);
            this.settingsPrefs().flush();
        }
        this.vibrationEnabled = v;
    }

    public int getLevelCount() {
        return (Integer) this.levelCounts.get(this.world);
    }

    public int getWorldCount() {
        return this.worldCount;
    }

    /** Returns the stored player ID, loading and caching it on first access. */
    public String getPlayerId() {
        if (this.playerId == null) {
            // The default contains "anonymous", so both sync methods do nothing until an id is
            // stored.
            this.playerId = this.progressPrefs().getString("playerId", "anonymousz");
        }
        return this.playerId;
    }

    /**
     * Returns the in-memory save data, deserializing it from preferences on
     * first access.
     */
    public SaveData getSaveGame() {
        if (this.saveGame == null) {
            SaveData loaded = new SaveData();
            // null is passed to load when no save is stored. A save that fails to load is not kept.
            loaded.load(this.progressPrefs().getString("saveGame", null));
            this.saveGame = loaded;
        }
        return this.saveGame;
    }

    public float getZoom() {
        if (this.zoomCache == null) {
            // Defaults to 0.5 when no zoom is stored.
            this.zoomCache = Float.valueOf(this.settingsPrefs().getFloat("zoom", 0.5f));
        }
        return this.zoomCache.floatValue();
    }

    public boolean canClaimGift() {
        if (this.lastGiftTime < 0) {
            this.lastGiftTime = this.progressPrefs().getLong("lastGift", 0);
        }
        // A stored value of 0, meaning never claimed, makes the gift claimable at once.
        return this.getTimeUntilGift() == 0;
    }

    public boolean isUsingCustomPath() {
        return this.useCustomPath;
    }

    public boolean isMusicEnabled() {
        if (this.musicEnabled == null) {
            this.musicEnabled = this.settingsPrefs().getBoolean("music", true);
        }
        return this.musicEnabled;
    }

    public boolean isUsingFallbackPath() {
        return this.useFallbackPath;
    }

    public boolean isSoundEnabled() {
        if (this.soundEnabled == null) {
            this.soundEnabled = this.settingsPrefs().getBoolean("sound", true);
        }
        return this.soundEnabled;
    }

    public boolean isVibrationEnabled() {
        if (this.vibrationEnabled == null) {
            this.vibrationEnabled = this.settingsPrefs().getBoolean("vibra", false);
        }
        return this.vibrationEnabled;
    }

    public Credentials takeNotification() {
        String s = this.progressPrefs().getString("notification", "");
        // An empty string means nothing is pending. Reading clears the entry, so each notification
        // is returned only once.
        if (!"".equals(s)) {
            Credentials result = Credentials.parse(s);
            this.progressPrefs().putString("notification", "").flush();
            return result;
        }
        return Credentials.getDefault();
    }

    /**
     * Starts a full sync pass: fetch the server total, then download or upload
     * as appropriate.
     */
    public void startSync() {
        final String user = this.getPlayerId();
        if (user != null && !user.contains("anonymous")) {
            ValueCallback onTotal = total -> {
                int localTotal = this.getSaveGame().totalScore();
                // Equal totals produce no traffic.
                if (localTotal == (Integer) total) {
                    return;
                }
                if ((Integer) total > localTotal) {
                    Net.HttpRequest request = new Net.HttpRequest("GET");
                    request.setUrl(((RemoteConfig) this.game.getStore()).getString("store") + "progress");
                    request.setHeader("userId", user);
                    // This download request carries no "info" header, unlike the total fetch.
                    request.setHeader("total", String.valueOf(this.getSaveGame().totalScore()));
                    Gdx.net.sendHttpRequest(request, new SaveDataDownloadListener(this));
                } else {
                    this.uploadProgress(user);
                }
            };
            // A failed total fetch is ignored here. Full sync never touches requestInFlight, so it
            // neither blocks startLevelCheck nor is blocked by it.
            this.fetchServerTotal(onTotal, NoOpRunnable.INSTANCE);
        }
    }

    /**
     * Lightweight sync: only uploads if the local score is higher than the
     * server's. Skipped if a request is already in flight.
     */
    public void startLevelCheck() {
        // At most one level check runs at a time. The flag is cleared on every path: a server
        // total that is not lower, a fetch error or cancellation, or the end of the upload.
        if (this.requestInFlight) return;
        final String user = this.getPlayerId();
        if (user != null && !user.contains("anonymous")) {
            this.requestInFlight = true;
            ValueCallback onTotal = total -> {
                if ((Integer) total < this.getSaveGame().totalScore()) {
                    this.uploadProgress(user);
                } else {
                    this.requestInFlight = false;
                }
            };
            Runnable resetFlag = () -> this.requestInFlight = false;
            this.fetchServerTotal(onTotal, resetFlag);
        }
    }

    public long getTimeUntilGift() {
        long currentTime = System.currentTimeMillis();
        if (this.lastGiftTime < 0) {
            this.lastGiftTime = this.progressPrefs().getLong("lastGift", 0);
        }
        // Example: one hour after a claim this returns 18000000 ms (5 hours). The result never
        // drops below 0.
        return Math.max(this.lastGiftTime + 21600000 - currentTime, 0);
    }

    /**
     * Builds the map path for a given world and level number:
     * {@code "map"} followed by the two-digit world, the two-digit level and {@code ".tmx"}.
     */
    private static String mapPath(int worldNum, int levelNum) {
        // mapPath(3, 12) gives "map0312.tmx". Numbers of 100 or more are appended unpadded, with
        // three or more digits.
        return new StringBuilder("map").append(ProgressManager.pad(worldNum)).append(ProgressManager.pad(levelNum)).append(".tmx").toString();
    }

    /**
     * Issues a GET to the server for its total score for the player. The
     * response is parsed as an integer and passed to the callback, or
     * {@code onError} is run on failure or cancellation.
     */
    private void fetchServerTotal(ValueCallback callback, Runnable onError) {
        Net.HttpRequest req = new Net.HttpRequest("GET");
        req.setUrl(((RemoteConfig) this.game.getStore()).getString("store") + "progress");
        // Reads the field rather than getPlayerId; both callers call getPlayerId first, so it is
        // loaded.
        req.setHeader("userId", this.playerId);
        req.setHeader("info", "true");
        req.setHeader("total", String.valueOf(this.getSaveGame().totalScore()));
        req.setContent("");
        Gdx.net.sendHttpRequest(req, new ProgressFetchListener(this, callback, onError));
    }

    /**
     * Static entry point the download listener calls after every outcome.
     */
    static void finishSync(ProgressManager m) {
        m.onSyncComplete();
    }

    /** Zero-pads single-digit numbers to two digits. */
    private static Object pad(int value) {
        // 7 becomes "07", and 12 is returned unchanged.
        return value < 10 ? "0" + value : value;
    }

    public SaveData getSaveData() {
        return getSaveGame();
    }

    public SaveData getSave() {
        return getSaveGame();
    }

    public SaveData getProgress() {
        return getSaveGame();
    }

    public SaveData getLevelRecords() {
        return getSaveGame();
    }

    public SaveData getData() {
        return getSaveGame();
    }

    public SaveData current() {
        return getSaveGame();
    }

    public SaveData get() {
        return getSaveGame();
    }

    public SaveData getStats() {
        return getSaveGame();
    }

    public QuestData getQuests() {
        return getSaveGame().quests;
    }

    public void setSaveData(SaveData sd) {
        setSaveGame(sd);
    }

    public void store(SaveData sd) {
        setSaveGame(sd);
    }

    public void set(SaveData sd) {
        setSaveGame(sd);
    }

    /**
     * Writes the save data to preferences.
     */
    public void save() {
        setSaveGame(getSaveGame());
    }

    public void add(PickupType pickupType, Integer amount) {
        addResource(pickupType, amount);
    }

    public void addCount(PickupType pickupType, Integer amount) {
        addResource(pickupType, amount);
    }

    public Integer getCount(PickupType pickupType) {
        return getResourceCount(pickupType);
    }

    public Integer getPickupCount(PickupType pickupType) {
        return getResourceCount(pickupType);
    }

    public Integer getArtifactCount(PickupType pickupType) {
        return getResourceCount(pickupType);
    }

    public int getEpisode() {
        return getWorld();
    }

    public int getMaxLevel() {
        return getLevelCount();
    }

    public boolean isOpened(String key) {
        return getFlag(key);
    }

    public Credentials getRewards() {
        return takeNotification();
    }

    public boolean hasPendingChest() {
        return canClaimGift();
    }

    public long getLastChestTime() {
        return getTimeUntilGift();
    }

    /**
     * True while a map from the online list is played (see setUseFallbackPath).
     */
    public boolean isWorldComplete() {
        return isUsingFallbackPath();
    }

    /**
     * True during the level editor's test run, whose pickups are not added to the save.
     */
    public boolean isCustomLevel() {
        return isUsingCustomPath();
    }

    public boolean isCheatEnabled() {
        return isUsingCustomPath();
    }

    public void setInLevel(boolean f) {
        setUseFallbackPath(f);
    }

    public void setLevelComplete(boolean f) {
        setUseCustomPath(f);
    }

    public void setTestRun(boolean usesCustomPath) {
        setUseCustomPath(usesCustomPath);
    }

    public void setMapPath(String path) {
        setFallbackMapPath(path);
    }

    public String getMapId() {
        return getMapPath();
    }

    public String getMapName() {
        return getLevelName();
    }
}
