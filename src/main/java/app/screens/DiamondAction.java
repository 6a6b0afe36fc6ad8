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
 * Turns the screen's remaining counters into score. Each time bonusTimer passes 10, gemCount
 * drops by one for +5 points. Once gemCount is zero, coinCount drops by one for +1 point. Both
 * counters are decremented on ResultScreen itself.
 */
class DiamondAction implements EntityAction {
    final ResultScreen screen;
    final GameContext app;
    float bonusTimer = 0.0f;
    int score = 0;

    @Override
    public void start(Entity entity) {
        this.bonusTimer = 0.0f;
        this.score = 0;
        ((RegionHolder)ComponentMappers.regionMapper.get(entity)).setRegion(AssetCache.getRegion("gfx/gameplay.pack", this.screen.gemCount > 0 ? "diamond" : "coin"));
    }

    @Override
    public void update(Entity entity, float f) {
        if (this.screen.gemCount > 0 || this.screen.coinCount > 0) {
            // Grows by countSpeed per unit of f; with countSpeed 20, a step takes 0.5.
            this.bonusTimer += this.screen.countSpeed * f;
        }
        VectorComponent vectorComponent = (VectorComponent)ComponentMappers.vectorMapper.get(entity);
        // timeBonusLabel starts exactly once, in whichever branch brings the last nonzero counter to
        // zero. The region turns to coin when gemCount hits zero.
        if (this.screen.gemCount > 0) {
            if (this.bonusTimer > 10.0f) {
                this.bonusTimer = 0.0f;
                this.screen.gemCount = this.screen.gemCount - 1;
                this.score += 5;
                if (this.screen.gemCount == 0) {
                    ((RegionHolder)ComponentMappers.regionMapper.get(entity)).setRegion(AssetCache.getRegion("gfx/gameplay.pack", "coin"));
                    if (this.screen.coinCount == 0) {
                        ((ActionComponent)ComponentMappers.actionMapper.get(this.screen.timeBonusLabel)).start(this.screen.timeBonusLabel);
                    }
                }
            }
        } else if (this.screen.coinCount > 0 && this.bonusTimer > 10.0f) {
            this.bonusTimer = 0.0f;
            ++this.score;
            this.screen.coinCount = this.screen.coinCount - 1;
            if (this.screen.coinCount == 0) {
                ((ActionComponent)ComponentMappers.actionMapper.get(this.screen.timeBonusLabel)).start(this.screen.timeBonusLabel);
            }
        }
        // Y falls from 1.12 × height + 64 at timer 0 to 0.56 × height + 64 at 10, then jumps back.
        // Once both counters are zero the timer stops changing, but the score text is still
        // rewritten every frame.
        vectorComponent.setY((20.0f - this.bonusTimer) / 10.0f * this.screen.camera.viewportHeight * 0.56f + 64.0f);
        ((TextLabel)ComponentMappers.textMapper.get(this.screen.scoreLabel)).
        setText(this.app.getStrings().getBundle().getString("text.score") + " " + this.score);
    }

    DiamondAction(ResultScreen screen, GameContext gameContext) {
        this.screen = screen;
        this.app = gameContext;
    }
}
