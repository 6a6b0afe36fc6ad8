package app.screens;

import app.component.ActionComponent;
import app.component.EntityAction;
import app.component.RegionHolder;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.progress.GameContext;

import com.badlogic.ashley.core.Entity;

/**
 * Turns the screen's remaining counters into score. Each time bonusTimer passes 10, worldIndex
 * drops by one for +5 points. Once worldIndex is zero, levelIndex drops by one for +1 point. Both
 * counters are decremented on ResultScreen itself.
 */
class DiamondAction implements EntityAction {
    final ResultScreen gameplay;
    final GameContext app;
    float bonusTimer = 0.0f;
    int score = 0;

    @Override
    public void start(Entity entity) {
        this.bonusTimer = 0.0f;
        this.score = 0;
        ((RegionHolder)ComponentMappers.regionMapper.get(entity)).setRegion(AssetCache.getRegion("gfx/gameplay.pack", this.gameplay.worldIndex > 0 ? "diamond" : "coin"));
    }

    @Override
    public void update(Entity entity, float f) {
        if (this.gameplay.worldIndex > 0 || this.gameplay.levelIndex > 0) {
            // Grows by targetScore per unit of f; with targetScore 20, a step takes 0.5.
            this.bonusTimer += this.gameplay.targetScore * f;
        }
        VectorComponent vectorComponent = (VectorComponent)ComponentMappers.vectorMapper.get(entity);
        // statusLabel starts exactly once, in whichever branch brings the last nonzero counter to
        // zero. The region turns to coin when worldIndex hits zero.
        if (this.gameplay.worldIndex > 0) {
            if (this.bonusTimer > 10.0f) {
                this.bonusTimer = 0.0f;
                ResultScreen levelScreen = this.gameplay;
                levelScreen.worldIndex = levelScreen.worldIndex - 1;
                this.score += 5;
                if (this.gameplay.worldIndex == 0) {
                    ((RegionHolder)ComponentMappers.regionMapper.get(entity)).setRegion(AssetCache.getRegion("gfx/gameplay.pack", "coin"));
                    if (this.gameplay.levelIndex == 0) {
                        ((ActionComponent)ComponentMappers.actionMapper.get(this.gameplay.statusLabel)).start(this.gameplay.statusLabel);
                    }
                }
            }
        } else if (this.gameplay.levelIndex > 0 && this.bonusTimer > 10.0f) {
            this.bonusTimer = 0.0f;
            ++this.score;
            ResultScreen levelScreen = this.gameplay;
            levelScreen.levelIndex = levelScreen.levelIndex - 1;
            if (this.gameplay.levelIndex == 0) {
                ((ActionComponent)ComponentMappers.actionMapper.get(this.gameplay.statusLabel)).start(this.gameplay.statusLabel);
            }
        }
        // Y falls from 1.12 × height + 64 at timer 0 to 0.56 × height + 64 at 10, then jumps back.
        // Once both counters are zero the timer stops changing, but the score text is still
        // rewritten every frame.
        vectorComponent.setY((20.0f - this.bonusTimer) / 10.0f * this.gameplay.camera.viewportHeight * 0.56f + 64.0f);
        ((TextLabel)ComponentMappers.textMapper.get(this.gameplay.scoreLabel)).
        setText(this.app.getStrings().getBundle().getString("text.score") + " " + this.score);
    }

    DiamondAction(ResultScreen levelScreen, GameContext gameContext) {
        this.gameplay = levelScreen;
        this.app = gameContext;
    }
}
