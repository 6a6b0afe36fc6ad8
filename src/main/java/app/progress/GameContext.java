/*
 * Acts as the LibGDX game object that the screens share. It owns the ProgressManager, localized
 * strings, event bus, audio caches and the screen instances, and it passes itself to each screen
 * and to level update actions. create builds these in order, runs listeners queued before startup,
 * preloads audio, starts the opening track and shows the title menu. Listeners queued later are
 * drained after each render. A stored deep-link map can send the next setScreen call to the map
 * loader instead. Sounds and music load lazily by name and play only while the matching setting in
 * the ProgressManager is on.
 */
package app.progress;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.FloatValueMap;
import b.c.g.event.EventBus;
import app.expression.quest.QuestUpdater;
import app.game.PlatformServices;
import app.game.PlayerData;
import app.screens.BaseScreen;
import app.screens.LevelEditorScreen;
import app.screens.ResultScreen;
import app.screens.LobbyScreen;
import app.screens.TitleMenuScreen;
import app.screens.RewardScreen;
import app.screens.MapCreateScreen;
import app.screens.MapLoaderScreen;
import app.screens.QuestScreen;
import app.screens.LocalMapsScreen;
import app.screens.SettingsScreen;
import app.screens.ShopScreen;
import app.screens.BankScreen;
import app.screens.GameplayScreen;
import app.screens.CollectionsScreen;
import app.screens.EpisodeMapScreen;
import app.screens.TreasureScreen;
import app.tutorial.TutorialScreen;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import res.text.codec.Formatter;
import ru.ixlalor.jadv.RemoteConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameContext extends Game {

    // Localized strings
    private LocalizedStrings strings;
    // Audio caches with lookup by name
    private final Map soundCache = new HashMap();
    /**
     * Keys are track names. create and applyMusicState add entries, and only dispose releases
     * them.
     */
    private final Map musicCache = new HashMap();
    // Sound and music
    private final String[] soundNames = new String[]{
            Formatter.decode(13), Formatter.decode(14), Formatter.decode(15), Formatter.decode(16), Formatter.decode(17), Formatter.decode(18)
    };
    /**
     * Like soundNames, these are preloaded in create. A name whose file fails to load is skipped,
     * so the cache simply lacks that entry until something asks for it again.
     */
    private final String[] musicNames = new String[]{
            Formatter.decode(19)
    };

    /**
     * Names the track that should be playing. It stays null until create calls setMusic, and while
     * it is null applyMusicState only stops music.
     */
    private String currentMusicName;
    /**
     * Stored by handleDeepLink and read and cleared by the next setScreen call, so it acts at most
     * once.
     */
    private HashMap pendingScreenState;

    /**
     * A single loader instance is reused for every level, layout and menu that createLevelEntity
     * builds.
     */
    private final LevelLoader levelLoader = new LevelLoader();

    public final PlatformServices platform;
    public BaseScreen settingsScreen;
    public BaseScreen menuScreen;
    public BaseScreen lobbyScreen;
    public BaseScreen treasureScreen;
    public BaseScreen episodeMapScreen;
    public BaseScreen gameplayScreen;
    public BaseScreen shopScreen;
    public BankScreen bankScreen;
    public BaseScreen localMapsScreen;
    public BaseScreen mapLoaderScreen;
    public BaseScreen mapCreateScreen;
    public BaseScreen questScreen;
    public BaseScreen collectionsScreen;
    public RewardScreen rewardScreen;
    public TutorialScreen tutorialScreen;
    public LevelEditorScreen levelEditorScreen;
    public ResultScreen resultScreen;
    /**
     * Stays null until create runs. render checks it, so listeners queued earlier wait until it
     * exists. The four fields on the next line point to this same object.
     */
    public ProgressManager statsTracker;
    public ProgressManager progress, saves, session, progressManager;
    /**
     * After create, events and eventBus hold the same EventBus.
     */
    public EventBus events;
    public EventBus eventBus;
    /**
     * All four names refer to the platform passed to the constructor.
     */
    public final PlatformServices services, env, config, configs;
    // Used to execute in render-thread's loop
    private final List initializers;

    /**
     * Fills four float defaults before loading: two come from the current screen width and height,
     * and two are set to zero, all with the flag false. It then loads the level and adds an extra
     * entity whose frame action is a LevelUpdateAction bound to this game, the value map and the
     * loaded lists.
     */
    public ProgressLists createLevelEntity(String string, Engine engine, FloatValueMap floatValueContainer, Map stringValueContainer, List editableEntitiesList) {
        // Set some defaults
        floatValueContainer.setValueFlagged(Formatter.decode(29), (float)
                Gdx.graphics.getWidth(), false);
        floatValueContainer.setValueFlagged(Formatter.decode(30), (float)
                Gdx.graphics.getHeight(), false);
        floatValueContainer.setValueFlagged(Formatter.decode(31), 0.0f, false);
        floatValueContainer.setValueFlagged(Formatter.decode(32), 0.0f, false);
        // The load runs after the defaults are written, so the level data sees them in
        // floatValueContainer.
        ProgressLists createdList = levelLoader.load(string, engine, floatValueContainer, stringValueContainer, strings.getBundle(), editableEntitiesList);
        EntityBuilder entityBuilder = EntityBuilder.create();
        entityBuilder.setFrame(new LevelUpdateAction(this, floatValueContainer, createdList));
        Entity settingsEntity = entityBuilder.build();
        engine.addEntity(settingsEntity);
        // Deferred start of the settings entity's action
        createdList.extras.add(() -> ComponentMappers.actionMapper.get(settingsEntity).start(settingsEntity));
        return createdList;
    }

    /**
     * Same path as createLevelEntity, with nothing extra.
     */
    public ProgressLists loadLayout(String string, Engine engine, FloatValueMap floatValueContainer, Map stringValueContainer, List editableEntitiesList) {
        return createLevelEntity(string, engine, floatValueContainer, stringValueContainer, editableEntitiesList);
    }

    /**
     * Same path as createLevelEntity, with nothing extra.
     */
    public ProgressLists loadMenu(String string, Engine engine, FloatValueMap floatValueContainer, Map stringValueContainer, List editableEntitiesList) {
        return createLevelEntity(string, engine, floatValueContainer, stringValueContainer, editableEntitiesList);
    }

    /**
     * Only stores the map. Nothing changes until the next setScreen call.
     */
    public GameContext handleDeepLink(HashMap hashMap) {
        return setPendingScreenState(hashMap);
    }

    public GameContext setPendingScreenState(HashMap hashMap) {
        this.pendingScreenState = hashMap;
        return this;
    }

    public LocalizedStrings getStrings() {
        return this.strings;
    }

    public LocalizedStrings getLocalization() {
        return getStrings();
    }

    public LocalizedStrings localization() {
        return getStrings();
    }

    public LocalizedStrings getI18n() {
        return getStrings();
    }

    /**
     * Listeners queued before create() run inside create(). Later ones run after the next frame's
     * render. Adding takes the lock that render() holds while it runs and clears the list, so
     * none is cleared unrun.
     */
    public void addInitializer(ProgressListener progressListener) {
        synchronized (this.initializers) {
            this.initializers.add(progressListener);
        }
    }

    public void updateProgress(ProgressListener progressListener) {
        addInitializer(progressListener);
    }

    public void playSound(String string) {
        // With sound off it returns before loading, so muted names are never cached.
        if (!this.statsTracker.isSoundEnabled()) return;
        try {
            if (!this.soundCache.containsKey(string)) {
                // The path is built from two decoded parts around the name. If newSound throws,
                // nothing is cached and the catch skips play, so the next call tries the load
                // again.
                this.soundCache.put(string, Gdx.audio.newSound(Gdx.files.internal(Formatter.decode(25) + string + Formatter.decode(26))));
            }
            ((Sound)this.soundCache.get(string)).play();
        } catch (Exception exception) {}
    }

    public void vibrate(long... pattern) {
        if (!statsTracker.isVibrationEnabled()) return;
        // A repeat index of -1 plays the pattern once.
        Gdx.input.vibrate(pattern, -1);
    }

    public void playErrorFeedback()
    {
        // The pattern waits 20 ms, vibrates for 20 ms, then pauses for 20 ms.
        vibrate(20L, 20L, 20L);
        playSound(Formatter.decode(33));
    }

    // Button click feedback
    public void playClick() {
        // This wrapper and the ones after it, down to resetLevel, all give the same vibration and
        // sound feedback.
        playErrorFeedback();
    }

    public void playClickSound() {
        playErrorFeedback();
    }

    public void click() {
        playErrorFeedback();
    }

    public void playSound() {
        playErrorFeedback();
    }

    public void collectGifts() {
        playErrorFeedback();
    }

    public void reset() {
        playErrorFeedback();
    }

    public void prepareTransition() {
        playErrorFeedback();
    }

    public void onBackPressed() {
        playErrorFeedback();
    }

    public void onRestart() {
        playErrorFeedback();
    }

    public void resetLevel() {
        playErrorFeedback();
    }

    public void onPause() {
        // Stops music without clearing currentMusicName, so onResume can start the same track
        // again.
        stopAllAudio();
    }

    public void onResume() {
        applyMusicState();
    }

    public void updateMusic() {
        applyMusicState();
    }

    public void navigate(String string) {
        setMusic(string);
    }

    public void applyEpisodeConfig(String string) {
        setMusic(string);
    }

    /**
     * Unlocks the episode whose remote-config name is given, and stores the save.
     */
    public void unlockEpisode(String name) {
        // The store is cast to RemoteConfig and asked for items using the world count. Every item
        // whose name matches unlocks its score, so duplicate names each unlock and save.
        for (PlayerData episode : (List<PlayerData>) ((RemoteConfig) platform.getStore()).loadItems(statsTracker.getWorldCount())) {
            if (name.equals(episode.getName())) {
                SaveData saveData = statsTracker.getSaveGame();
                saveData.unlock(episode.getScore());
                // The changed save is written back right away for each match.
                statsTracker.setSaveGame(saveData);
            }
        }
    }

    public void stopAllAudio() {
        // Sounds are stopped without checking state, since one Sound can have several instances
        // playing. Music is stopped only while it is playing.
        for (Sound sound : (Collection<Sound>)this.soundCache.values()) {
            sound.stop();
        }
        for (Music music : (Collection<Music>)this.musicCache.values()) {
            if (!music.isPlaying()) continue;
            music.stop();
        }
    }

    public void setMusic(String string) {
        // Asking for the track already chosen does nothing, so it keeps playing and does not
        // restart.
        if (this.currentMusicName != null && this.currentMusicName.equals(string)) {
            return;
        }
        // When currentMusicName is null the HashMap lookup finds no entry, so the first call only
        // records the new name.
        if (this.musicCache.containsKey(this.currentMusicName) && ((Music)this.musicCache.get(this.currentMusicName)).isPlaying()) {
            ((Music)this.musicCache.get(this.currentMusicName)).stop();
        }
        this.currentMusicName = string;
        // applyMusicState decides whether the new track actually plays, based on the music
        // setting.
        this.applyMusicState();
    }

    public void applyMusicState() {
        // With music off, the name is kept, so a later resume or updateMusic call restarts the
        // same track once music is enabled again.
        if (this.currentMusicName == null || !this.statsTracker.isMusicEnabled()) {
            for (Music music : (Collection<Music>)this.musicCache.values()) {
                if (!music.isPlaying()) continue;
                music.stop();
            }
            return;
        }
        // Tracks not preloaded in create are loaded the first time they are chosen. A load failure
        // leaves no entry.
        if (!this.musicCache.containsKey(this.currentMusicName)) {
            try {
                this.musicCache.put(this.currentMusicName, Gdx.audio.newMusic(Gdx.files.internal(Formatter.decode(27) + this.currentMusicName + Formatter.decode(28))));
            } catch (Exception exception) {}
        }
        // Every playing track stops, including the chosen one, so the play call below starts it
        // from the beginning.
        for (Music music : (Collection<Music>)this.musicCache.values()) {
            if (!music.isPlaying()) continue;
            music.stop();
        }
        // If loading failed, get returns null and the catch swallows the resulting exception, so
        // no music plays.
        try {
            ((Music)this.musicCache.get(this.currentMusicName)).setLooping(true);
            ((Music)this.musicCache.get(this.currentMusicName)).play();
        } catch (Exception exception) {}
    }

    @Override
    public void create() {
        // The tracker, strings and event bus are built before the queued listeners run and before
        // any screen is constructed, since both receive state from this object.
        this.statsTracker = new ProgressManager(this.platform);
        this.progress = this.saves = this.session = this.progressManager = this.statsTracker;
        // Localized strings
        this.strings = new LocalizedStrings(platform.getLocale());
        this.events = new EventBus();
        this.eventBus = this.events;
        // The platform is registered as an event listener alongside the QuestUpdater.
        this.events.addListener(platform);
        this.events.addListener(new QuestUpdater(this));
        // Run initializers queued before creation
        synchronized (this.initializers) {
            // These listeners run before any screen exists, with statsTracker already set.
            for (ProgressListener progressListener : (List<ProgressListener>) this.initializers) {
                progressListener.onProgress(this.statsTracker);
            }
            this.initializers.clear();
        }

        // Every screen is built eagerly with a reference to this game, so all of them exist before
        // the first setScreen.
        this.settingsScreen =new SettingsScreen(this);
        this.menuScreen =new TitleMenuScreen(this);
        this.lobbyScreen =new LobbyScreen(this);
        this.treasureScreen =new TreasureScreen(this);
        this.episodeMapScreen =new EpisodeMapScreen(this);
        this.gameplayScreen =new GameplayScreen(this);
        this.resultScreen =new ResultScreen(this);
        this.shopScreen =new ShopScreen(this);
        this.bankScreen =new BankScreen(this);
        this.localMapsScreen =new LocalMapsScreen(this);
        this.mapLoaderScreen =new MapLoaderScreen(this);
        this.mapCreateScreen =new MapCreateScreen(this);
        this.levelEditorScreen =new LevelEditorScreen(this);
        this.tutorialScreen =new TutorialScreen(this);
        this.rewardScreen =new RewardScreen(this);
        this.questScreen =new QuestScreen(this);
        this.collectionsScreen =new CollectionsScreen(this);

        // The back key is caught so Android sends it to the app instead of closing it.
        Gdx.input.setCatchBackKey(true);

        // Each create starts the tracker at world 1, level 1.
        this.statsTracker.setWorld(1);
        this.statsTracker.setLevel(1);
        for (String string : this.soundNames) {
            try {
                this.soundCache.put(string, Gdx.audio.newSound(Gdx.files.internal(Formatter.decode(20) + string + Formatter.decode(21))));
            } catch (Exception exception) {}
        }
        for (String string : this.musicNames) {
            try {
                this.musicCache.put(string, Gdx.audio.newMusic(Gdx.files.internal(Formatter.decode(22) + string + Formatter.decode(23))));
            } catch (Exception exception) {}
        }
        // Starts the opening track. It plays only if it loaded and music is enabled.
        this.setMusic(Formatter.decode(24));

        // Call after everything is loaded
        this.setScreen(this.menuScreen);
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen first. Shared assets and then the cached audio are
        // released after that.
        super.dispose();
        AssetCache.disposeAll();
        for (Sound sound : (Collection<Sound>)this.soundCache.values()) sound.dispose();
        for (Music music : (Collection<Music>)this.musicCache.values()) music.dispose();
    }

    @Override
    public void pause() {
        // Every sound and any playing music are stopped while the app is paused.
        super.pause();
        this.stopAllAudio();
    }

    @Override
    public void render() {
        super.render();
        // The size check happens outside the lock, which the CopyOnWriteArrayList allows. A null
        // statsTracker means create has not run, so queued listeners are left for it.
        if (this.initializers.size() == 0 || this.statsTracker == null) return;
        synchronized (this.initializers) {
            for (ProgressListener progressListener : (List<ProgressListener>) this.initializers) {
                try {
                    // Each listener's exception is caught so the others still run. The list is
                    // then cleared whether or not each listener succeeded.
                    progressListener.onProgress(this.statsTracker);
                } catch (Exception exception) {}
            }
            this.initializers.clear();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Restarts the chosen track if music is still enabled.
        this.applyMusicState();
    }

    @Override
    public void setScreen(Screen screen) {
        // A pending deep link redirects the requested screen to the map loader.
        if (pendingScreenState != null && pendingScreenState.containsKey(Formatter.decode(34))) {
            try
            {
                String levelName = (String) pendingScreenState.get(Formatter.decode(35));
                MapLoaderScreen mapState = ((MapLoaderScreen)mapLoaderScreen);
                // The level name is handed to the map loader before it replaces the requested
                // screen. If anything throws, the requested screen is kept.
                mapState.openDeepLink(levelName);
                screen = mapState;
            }
            catch (Exception ex) {}
            // The state is cleared even after an exception, so a bad link is not retried.
            pendingScreenState.clear();
            pendingScreenState = null;
        }
        // Game.setScreen hides the old screen, then shows and resizes the new one.
        super.setScreen(screen);
    }

    public GameContext(PlatformServices platform, ProgressListener... initializers)
    {
        this.platform = platform;
        this.services = this.env = this.config = this.configs = platform;
        // Copying the varargs into a CopyOnWriteArrayList lets render read size() without the
        // lock. Listeners passed here run during create.
        this.initializers =new CopyOnWriteArrayList(initializers);
    }

}
