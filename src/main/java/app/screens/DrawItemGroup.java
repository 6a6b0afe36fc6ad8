/*
 * Builds the editor's tile palette: one tappable 64-pixel entity for each tile that the level's
 * tile filter accepts, laid out eight per row, plus a gray nine-patch frame behind them. Each
 * entity's position comes from a lambda stored in levelAssets, and the frame's updater reruns all
 * of those lambdas every frame. createEntities swaps editorSystem out for stage before it builds
 * anything, and onDisabled clears the registry and swaps the systems back, so the two calls are
 * meant to run in pairs.
 */
package app.screens;

import app.component.VectorComponent;
import app.editor.tiles.TileTemplate;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import java.util.ArrayList;

/**
 * Tile palette overlay in the editor. While it is shown, editorSystem is replaced by stage, and
 * disable swaps them back.
 */
class DrawItemGroup extends EntityGroup {
    /**
     * Maps each "col:row" key, and the "background" key, to a position component and the lambda
     * that recomputes it. It is cleared in onDisabled so that a later createEntities can register
     * the same keys again.
     */
    final ComponentRegistry levelAssets = new ComponentRegistry();
    final LevelEditorScreen owner;

    public DrawItemGroup(LevelEditorScreen screen, Engine engine) {
        super(engine);
        this.owner = screen;
    }

    @Override
    public void onDisabled() {
        // Clearing the registry first drops every position lambda before stage leaves the engine.
        // This undoes the swap made in createEntities.
        this.levelAssets.clear();
        this.engine.removeSystem(this.owner.stage);
        this.engine.addSystem(this.owner.editorSystem);
    }

    @Override
    public Entity[] createEntities() {
        // The swap happens before the loop, so the palette's entities are built with stage already
        // in place. The menu dialog does the same swap only after building.
        this.engine.removeSystem(this.owner.editorSystem);
        this.engine.addSystem(this.owner.stage);
        ArrayList<Entity> entityList = new ArrayList<Entity>();
        // row counts only accepted tiles, so filtered tiles leave no gap. tileIndex still indexes
        // the full tile list, and the click handler captures that real index.
        int tileIndex, row = 0;
        for (tileIndex = 0; tileIndex < this.owner.levelState.tileset.templates.size(); ++tileIndex) {
            // Eight 64-pixel cells per row; the 11th accepted tile (row 10) lands at column 2, row
            // 1.
            int col = row % 8;
            int currentRow = row / 8;
            // Column and row are worked out before this check. A rejected tile leaves through
            // continue and skips ++row, so the next accepted tile takes the same cell.
            if (!this.owner.levelState.tileFilter.accepts(tileIndex)) continue;
            // A fresh copy is taken on each pass because the click lambda needs an effectively
            // final value, and tileIndex keeps changing.
            int clickTileIndex = tileIndex;
            String string = col + ":" + currentRow;
            // Positions live in lambdas that the background updater reruns every frame, so they
            // follow viewport and HUD changes. The "col:row" keys stay unique because row rises
            // with each accepted tile.
            this.levelAssets.put(string, new VectorComponent(),
                                 vectorComponent -> {
                float offsetX = this.owner.getHudWidth() / 2.0f + 32.0f;
                // Centers the 512-wide grid (8 × 64), and the +32 moves to the cell center. With
                // viewport 800 and no HUD, column 0 sits at x 176.
                float x = (this.owner.camera2.viewportWidth - 512.0f) / 2.0f + offsetX + (float)col * 64.0f;
                // y starts from the grid's top edge (viewport height plus 512, halved), steps down
                // 64 per row, then moves 32 to the cell centre. With viewport height 480 and no
                // HUD, row 0 sits at y 464.
                float offsetY = this.owner.getHudHeight() / 2.0f;
                ((VectorComponent)vectorComponent).setAll(x, (this.owner.camera2.viewportHeight + 512.0f) / 2.0f + offsetY - (float)currentRow * 64.0f - 32.0f, -10.0f);
            });
            // Every tile and the frame are built with the owner's shared builder, one build call
            // per entity.
            EntityBuilder entityBuilder = this.owner.builder;
            entityBuilder.addMarker();
            entityBuilder.setTransform((VectorComponent)this.levelAssets.get(string));
            // The texture is the region of the tile at its real index in the full list, not at its
            // filtered position.
            entityBuilder.setTexture(((TileTemplate)this.owner.levelState.tileset.templates.get(tileIndex)).region);
            entityBuilder.setOffset(64.0f, 64.0f);
            // On tap, the tile at the captured index becomes the selection, the selected-tile icon
            // is refreshed, and then drawTool is deactivated.
            entityBuilder.addFlags((entityAction, entity) -> {
                this.owner.selection.select(clickTileIndex);
                this.owner.updateSelectedIcon();
                this.owner.drawTool.deactivate();
            }, new int[0]);
            entityList.add(entityBuilder.build());
            ++row;
        }
        // The frame is centred on the viewport, shifted by half the HUD size, at z -1, while the
        // tiles sit at -10. With viewport 800×480 and no HUD it sits at (400, 240).
        this.levelAssets.put("background", new VectorComponent(),
                             vectorComponent -> {
            float offsetX = this.owner.getHudWidth() / 2.0f;
            float x = this.owner.camera2.viewportWidth / 2.0f + offsetX;
            float offsetY = this.owner.getHudHeight() / 2.0f;
            ((VectorComponent)vectorComponent).setAll(x, this.owner.camera2.viewportHeight / 2.0f + offsetY, -1.0f);
        });
        EntityBuilder entityBuilder = this.owner.builder;
        entityBuilder.addMarker();
        // The frame is 16 larger than the 512 grid, giving an 8-pixel margin on each side.
        entityBuilder.setOffset(528.0f, 528.0f);
        entityBuilder.setNinePatch("gfx/gameplay.pack", "gray_frame");
        entityBuilder.setTransform((VectorComponent)this.levelAssets.get("background"));
        // Recomputes every registered position, tiles included, each frame.
        entityBuilder.setUpdater((entity, f) -> this.levelAssets.initializeAll());
        entityList.add(entityBuilder.build());
        // Tile entities come first in the returned array and the frame comes last.
        return entityList.toArray(new Entity[0]);
    }
}
