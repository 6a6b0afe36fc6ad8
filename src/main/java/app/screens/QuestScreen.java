/*
 * Shows the current save's quests as a list of rows under a fixed header of back button, frame and
 * title. buildContent orders the quests by progress and builds one entity group per quest.
 * Listeners on each row get the quest and its related entities; the static update methods take the
 * same arguments to fill the bar, switch labels and colour the claim frame. Tapping the claim
 * button of a complete, unclaimed quest marks it finished, dispatches QUEST_FINISHED and opens a
 * reward panel. createNext records the calling screen so the back button returns there.
 */
package app.screens;

import static app.expression.ComponentMappers.dimensions;
import static app.expression.ComponentMappers.labels;
import static app.expression.ComponentMappers.ninePatches;
import static app.expression.ComponentMappers.progresses;
import static app.expression.ComponentMappers.vectors;

import app.component.Marked;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.expression.AssetCache;
import app.expression.EntityBuilder;
import app.progress.GameContext;
import app.progress.SaveData;
import app.expression.quest.Quest;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QuestScreen extends LevelListScreen {

    /**
     * Finished quests sort first, and two finished quests compare equal. Unfinished quests sort by
     * current/target ascending.
     */
    private static final Comparator PROGRESS_ORDER = (Comparator<Quest>) (o1, o2) -> {
        if (o1.finished) return o2.finished ? 0 : -1;
        if (o2.finished) return 1;
        float p1 = 1f * o1.current / o1.target;
        float p2 = 1f * o2.current / o2.target;
        return Float.compare(p1, p2);
    };

    private final EntityBuilder entityBuilder2 = EntityBuilder.create();

    private GiftPanel activeDialog;
    private Screen screen;

    public QuestScreen(GameContext game) {
        super(game, new InputSystem(new OrthographicCamera(), new OrthographicCamera()), 220);
        // The back button goes to whatever `screen` holds at tap time. That is the lobby
        // until createNext records the caller.
        screen = game.lobbyScreen;

        // The local aliases point at the same engine and builder; the builder is shared by every
        // entity built here and in buildContent.
        Engine ashleyEngine = engine;
        EntityBuilder builder = entityBuilder2;

        //<editor-fold desc="Add back button">
        builder.setRegionNamed("gfx/gameplay.pack", "button_back");
        // setVector3 fixes the position at construction. The layer lambda below reads
        // camera.viewportHeight each time it runs, so the button follows later viewport changes.
        builder.setVector3(48, camera.viewportHeight - 48, -101);
        builder.setOffset(72, 72);
        builder.addLayer((entity, args) -> vectors.get(entity).setAll(
                48, camera.viewportHeight - 48, -101));
        builder.addFlags((onTap, tapRef) -> transitionTo(screen), new int[]{4, 131});
        ashleyEngine.addEntity(builder.build());
        //</editor-fold>

        //<editor-fold desc="Add header frame">
        Color bgColor = Color.valueOf("#303060");
        builder.addMarker();
        builder.setColors(bgColor, bgColor, bgColor, bgColor);
        builder.setVector3(camera.viewportWidth / 2, camera.viewportHeight / 2, -100);
        builder.setOffset(camera.viewportWidth, 96);
        // Both width and position come from the live viewport, so the header band stays full width
        // and 96 high at the top edge.
        builder.addLayer((entity, args) -> {
            dimensions.get(entity).setSize(camera.viewportWidth, 96);
            vectors.get(entity).setAll(camera.viewportWidth / 2, camera.viewportHeight - 48, -100);
        });
        ashleyEngine.addEntity(builder.build());
        //</editor-fold>

        //<editor-fold desc="Add header title">
        builder.setLabel(game.env.get().getString("fontY"), "", 1, true);
        builder.setVector3(camera.viewportWidth / 2, camera.viewportHeight - 48, -106);
        builder.addLayer((entity, args) -> vectors.get(entity).setAll(
                camera.viewportWidth / 2, camera.viewportHeight - 48, -106));

        builder.addListener(new CountdownAction(this, game));

        ashleyEngine.addEntity(builder.build());
        //</editor-fold>
    }

    @Override
    public void buildContent() {
        SaveData saves = game.saves.current();
        // The sort and reverse reorder the save's own quest list in place. For example, finished
        // A, B at 1/4 and C at 3/4 sort to A, B, C and reverse to C, B, A. The result puts the
        // most advanced unfinished quests first and finished ones last.
        Collections.sort(saves.quests.quests, PROGRESS_ORDER);
        Collections.reverse(saves.quests.quests);

        for (Quest quest : saves.quests.quests) {
            List<Entity> entities = new ArrayList<>();
            EntityBuilder builder = entityBuilder2;

            //<editor-fold desc="Add frame">
            builder.setVector3(camera.viewportWidth / 2, 0, 0);
            builder.setOffset(camera.viewportWidth - 120, 200);
            builder.setNinePatch("gfx/gameplay.pack", "gray_frame");
            entities.add(builder.build());
            //</editor-fold>

            //<editor-fold desc="Add quest description">
            builder.setLabel(game.env.get().getString("fontY"), quest.description, .75f, false);
            builder.setVector3(240, 60, -1);
            entities.add(builder.build());
            //</editor-fold>

            //<editor-fold desc="Add quest 'reward' label sprite">
            builder.setLabel(game.env.get().getString("fontY"),
                    game.getStrings().getBundle().getString("reward"), .6f, false);
            builder.setVector3(98, 90, -2);
            entities.add(builder.build());
            //</editor-fold>

            //<editor-fold desc="Add a frame for the reward">
            builder.setOffset(128, 128);
            builder.setVector3(150, -10, -1);
            builder.setNinePatch("gfx/gameplay.pack", "dark_frame");
            entities.add(builder.build());
            //</editor-fold>

            //<editor-fold desc="Reward entities">
            boolean map_rewards = quest.reward.size() > 1 || quest.reward.containsKey("collection");
            if (map_rewards) {
                //<editor-fold desc="Unknown reward sprite">
                builder.setOffset(96, 96);
                builder.setVector3(150, -10, -3);
                builder.setRegionNamed("gfx/gameplay.pack", "unknown");
                entities.add(builder.build());
                //</editor-fold>
            } else for (Map.Entry<String, Integer> entry : quest.reward.entrySet()) {
                //<editor-fold desc="Reward sprite">
                builder.setOffset(96, 96);
                builder.setVector3(150, -10, -3);
                builder.setRegionNamed("gfx/gameplay.pack", entry.getKey());
                entities.add(builder.build());
                //</editor-fold>

                //<editor-fold desc="Reward quantity">
                builder.setOffset(96, 96);
                builder.setVector3(150, -10, -3);
                builder.setLabel(game.env.get().getString("fontY"), entry.getValue().toString(), .7f, false);
                entities.add(builder.build());
                //</editor-fold>
            }
            //</editor-fold>

            //<editor-fold desc="'Progress' label">
            builder.setLabel(game.env.get().getString("fontY"),
                    game.getStrings().getBundle().getString("progress"), .6f, false);
            builder.setVector3(camera.viewportWidth - 220, 0, -2);
            // These three entities are held in variables rather than added at once because the
            // progress bar's updater needs them. They are added to the group below.
            Entity progress = builder.build();
            //</editor-fold>

            //<editor-fold desc="Progress">
            builder.setLabel(game.env.get().getString("fontY"),
                    quest.current + "/" + quest.target, .6f, false);
            builder.setVector3(camera.viewportWidth - 210, -40, -4);
            Entity progressFraction = builder.build();
            //</editor-fold>

            //<editor-fold desc="Quest completed label">
            builder.setLabel(game.env.get().getString("fontW"),
                    game.getStrings().getBundle().getString("task.completed"), 1, true);
            // Centred on the middle of the area to the right of the 128-wide reward frame.
            builder.setVector3((camera.viewportWidth + 128) / 2, -40, -4);
            Entity completeLabel = builder.build();
            //</editor-fold>

            entities.add(progress);
            entities.add(progressFraction);
            entities.add(completeLabel);

            //<editor-fold desc="Progress bar">
            builder.setOffset(128, 32);
            builder.setVector3(camera.viewportWidth - 220, -70, -3);
            builder.setGradient(Color.FOREST, Color.FIREBRICK, 0);
            builder.addListener(
                    new QuestProgressUpdater(quest,
                            progress,
                            progressFraction,
                            completeLabel));
            entities.add(builder.build());
            //</editor-fold>

            //<editor-fold desc="Reward text">
            builder.setLabel(game.env.get().getString("fontY"),
                    "", .7f, true);
            builder.setVector3(camera.viewportWidth / 2, -35, -4);
            builder.addListener(new ForwardingListener(this, quest));
            entities.add(builder.build());
            //</editor-fold>

            //<editor-fold desc="Claim reward button">
            builder.setOffset(340, 70);
            builder.setVector3(camera.viewportWidth / 2, -38, -3);
            builder.setNinePatch("gfx/gameplay.pack", "green_frame");
            builder.addListener(new ClaimFrameUpdater(quest));
            builder.addFlags((onTap, tapReference) -> {
                // Claiming needs current to equal target and the quest not yet finished. Setting
                // finished first makes any later tap on this quest do nothing.
                if (quest.target.equals(quest.current) && !quest.finished) {
                    quest.finished = true;
                    EventParams params = EventParams.create(EventType.QUEST_FINISHED);
                    params.putString("quest", quest.description);
                    game.eventBus.dispatch(params);
                    // Any open panel is disabled before it is replaced, so only the newest reward
                    // panel stays enabled.
                    if (activeDialog != null) activeDialog.disable();
                    activeDialog = new QuestRewardPanel(this, engine, game, inputSystem, inputSystem.getUiCamera(), quest);
                    activeDialog.enable();
                }
            }, new int[0]);
            entities.add(builder.build());
            //</editor-fold>

            addEntityGroup(entities);
        }

        // Run once after all rows are added, so the list reflects every group built above.
        refreshEntities();
    }

    /**
     * Fills the progress bar and shows either the progress labels or the completed label.
     */
    static void updateProgressBar(Quest quest, Entity progress, Entity progressFraction, Entity completeLabel,
                                  Entity progressBar, float delta) {
        // The bar fill is the current/target ratio, for example 3 of 4 gives 0.75.
        progresses.get(progressBar).setProgress(1f * quest.current / quest.target);
        // The two calls use opposite flags, so the progress labels and bar are marked exactly when
        // the completed label is not.
        Marked.setMarked(quest.finished, progress, progressFraction, progressBar);
        Marked.setMarked(!quest.finished, completeLabel);
    }

    /**
     * Hides the claim frame once the reward is taken, otherwise colours it by completion.
     */
    static void updateClaimFrame(Quest quest, Entity frame, float delta) {
        // A claimed quest has its frame marked. An unclaimed one shows green when current equals
        // target and red otherwise.
        if (quest.finished) {
            Marked.setMarked(true, frame);
        } else {
            ninePatches.get(frame).setNinePatch(AssetCache.getPatch("gfx/gameplay.pack",
                    quest.target.equals(quest.current) ? "green_frame" : "red_frame"));
        }
    }

    /**
     * The claim prompt text stays set on every unfinished quest, whether or not it is complete;
     * only a finished quest blanks it.
     */
    public void updateRewardText(Quest quest, Entity e, float delta) {
        if (quest.finished)
            labels.get(e).setText("");
        else
            labels.get(e).setText(game.getStrings().getBundle().getString("take.reward"));
    }

    /**
     * Returns this same instance and only remembers the caller, so the back button leads to
     * whichever screen opened the list last.
     */
    @Override
    public Screen createNext(Screen cameFrom) {
        screen = cameFrom;
        return this;
    }

    @Override
    public void hide() {
        // An open reward panel is disabled when the screen is left. The field keeps the reference,
        // and the next claim disables it again before replacing it.
        if (activeDialog != null) activeDialog.disable();
        super.hide();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // After setToOrtho centres the UI camera on the viewport, the translate shifts its view
        // down by one height. With a height of 800 the visible y range becomes -800 to 0.
        inputSystem.getUiCamera().setToOrtho(false, camera.viewportWidth, camera.viewportHeight);
        inputSystem.getUiCamera().translate(0, -camera.viewportHeight);
        inputSystem.getUiCamera().update();
    }
}
