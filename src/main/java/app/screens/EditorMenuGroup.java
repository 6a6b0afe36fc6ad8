/*
 * Builds the editor's share dialog: a gray frame, a level label, a share button and a back button,
 * each positioned by a lambda kept in dialogAssets. The frame's updater reruns every lambda each
 * frame, so all four follow viewport changes. createEntities builds the entities and then swaps
 * editorSystem for stage, and onDisabled clears the registry and restores editorSystem. Both
 * buttons close the dialog through the owner's menuGroup.
 */
package app.screens;

import app.component.VectorComponent;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.game.PickupType;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import java.util.ArrayList;

import ru.ixlalor.jadv.RemoteConfig;

/**
 * Share dialog over the editor: a frame, a text label, a share button and a back button. Like the
 * palette, it swaps editorSystem for stage while visible, and disable swaps back.
 */
class EditorMenuGroup extends EntityGroup {

    final LevelEditorScreen owner;
    /**
     * Supplies the platform store for the font name, the label strings, the share call and the
     * stats tracker.
     */
    final GameContext app;

    /**
     * Holds the four dialog positions under the keys "background", "share", "cancel" and "text".
     * It is cleared on disable so that a later build can register them again.
     */
    final ComponentRegistry dialogAssets = new ComponentRegistry();

    public EditorMenuGroup(LevelEditorScreen screen, Engine engine, GameContext gameContext) {
        super(engine);
        this.owner = screen;
        this.app = gameContext;
    }

    @Override
    protected Entity[] createEntities() {
        ArrayList<Entity> entityList = new ArrayList<Entity>();
        // The background updater reruns these lambdas every frame. Buttons sit 105 either side of
        // center and 116 below it. The text sits 32 above center inside the 630 × 328 frame.
        dialogAssets.put("background", new VectorComponent(),
                         component -> ((VectorComponent)component).setAll(this.owner.camera2.viewportWidth / 2.0f, this.owner.camera2.viewportHeight / 2.0f, -101.0f));
        // The x is the centre plus 105; y works out to the centre minus 116. With viewport 800×480
        // the share button sits at (505, 124) and the back button at (295, 124). The buttons are
        // at z -102, one step past the frame's -101.
        dialogAssets.put("share", new VectorComponent(),
                         component -> ((VectorComponent)component).setAll((this.owner.camera2.viewportWidth + 210.0f) / 2.0f, (this.owner.camera2.viewportHeight - 328.0f + 96.0f) / 2.0f, -102.0f));
        dialogAssets.put("cancel", new VectorComponent(),
                         component -> ((VectorComponent)component).setAll((this.owner.camera2.viewportWidth - 210.0f) / 2.0f, (this.owner.camera2.viewportHeight - 328.0f + 96.0f) / 2.0f, -102.0f));
        dialogAssets.put("text", new VectorComponent(),
                         component -> ((VectorComponent)component).setAll(this.owner.camera2.viewportWidth / 2.0f, (this.owner.camera2.viewportHeight + 64.0f) / 2.0f, -102.0f));
        EntityBuilder entityBuilder = this.owner.builder;
        // The frame is built first, and its updater positions all four entities, not only itself.
        entityBuilder.addMarker();
        entityBuilder.setOffset(630.0f, 328.0f);
        entityBuilder.setNinePatch("gfx/gameplay.pack", "gray_frame");
        entityBuilder.setTransform((VectorComponent)dialogAssets.get("background"));
        entityBuilder.setUpdater(((entity, f) -> dialogAssets.initializeAll()));
        entityList.add(entityBuilder.build());
        entityBuilder = this.owner.builder;
        entityBuilder.addMarker();
        // The font name is read from the remote config under "fontW". The text is the strings'
        // level label.
        entityBuilder.setLabel(((RemoteConfig)app.platform.getStore()).getString("fontW"), app.getStrings().getLevelLabel(), 1.0f, true);
        entityBuilder.setTransform((VectorComponent)dialogAssets.get("text"));
        entityList.add(entityBuilder.build());
        entityBuilder = this.owner.builder;
        entityBuilder.addMarker();
        entityBuilder.setTransform((VectorComponent)dialogAssets.get("share"));
        entityBuilder.setRegionNamed("gfx/gameplay.pack", "button_share");
        entityBuilder.setOffset(64.0f, 64.0f);
        // Each tap shares the editor's world and level and adds one crystal. Both buttons end by
        // deactivating menuGroup.
        entityBuilder.addFlags((entityAction, entity) -> {
            // The world and level indices come from the owner's current level state at the moment
            // of the tap.
            this.app.platform.shareLevel(this.owner.levelState.worldIndex, this.owner.levelState.levelIndex);
            this.app.statsTracker.addResource(PickupType.CRYSTAL, 1);
            this.owner.menuGroup.deactivate();
        }, new int[0]);
        entityList.add(entityBuilder.build());
        entityBuilder = this.owner.builder;
        entityBuilder.addMarker();
        entityBuilder.setTransform((VectorComponent)dialogAssets.get("cancel"));
        entityBuilder.setRegionNamed("gfx/gameplay.pack", "button_back");
        entityBuilder.setOffset(64.0f, 64.0f);
        // The back button only deactivates menuGroup: there is no share and no crystal.
        entityBuilder.addFlags((entityAction, entity) -> this.owner.menuGroup.deactivate(), new int[0]);
        entityList.add(entityBuilder.build());
        // The system swap happens only after every entity is built.
        this.engine.removeSystem(this.owner.editorSystem);
        this.engine.addSystem(this.owner.stage);
        return entityList.toArray(new Entity[0]);
    }

    @Override
    protected void onDisabled() {
        // Dropping the position lambdas first means nothing can reposition dialog entities after
        // the systems swap back.
        this.dialogAssets.clear();
        this.engine.removeSystem(this.owner.stage);
        this.engine.addSystem(this.owner.editorSystem);
    }
}
