/*
 * Builds Ashley Family filters once, at class load, so systems can ask the engine for entities
 * with given components. Family.all needs every listed class, Family.one needs at least one, and
 * exclude drops entities that carry Marked. Most families are kept in fields, while a few are
 * built and discarded. Family.get returns the same instance for the same combination, so two equal
 * builds share one object.
 */
package app.expression;

import app.component.ActionComponent;
import app.component.ArrowComponent;
import app.component.ArrowShooterComponent;
import app.component.BlockComponent;
import app.component.EventComponent;
import app.component.FlagComponent;
import app.component.Item;
import app.component.Mover;
import app.component.MapObjectComponent;
import app.component.Marked;
import app.component.PlayerAnimation;
import app.component.PositionComponent;
import app.component.Sequence;
import app.component.StateTimer;
import app.component.SwitchTimer;
import app.component.TileMap;
import app.component.TimedTrigger;
import app.component.TriggerComponent;
import app.component.ValueComponent;
import app.component.VectorComponent;
import app.component.ZoomComponent;
import app.component.TextLabel;
import app.component.MapRendererHolder;

import com.badlogic.ashley.core.Family;

public class EntityFamilies {
    /**
     * Matches an entity that has PlayerAnimation, MapObjectComponent or both.
     */
    public static final Family PLAYER_ANIMATIONS_OR_MAP_OBJECTS = Family.one(PlayerAnimation.class, MapObjectComponent.class).get();
    public static final Family ARROWS = Family.all(ArrowComponent.class).get();
    public static final Family ARROW_SHOOTERS = Family.all(ArrowShooterComponent.class).get();
    /**
     * The blank finals below are set in the static block, which runs before TILE_MAP copies
     * TILE_MAPS at the end.
     */
    public static final Family UNMARKED_TRIGGERS;
    public static final Family UNMARKED_SEQUENCES;
    public static final Family UNMARKED_MOVERS;
    public static final Family ACTIONS;
    public static final Family VECTORS;
    public static final Family PLAYER_ANIMATIONS;
    public static final Family TILE_MAPS;
    public static final Family MAP_OBJECTS;
    public static final Family STATE_TIMERS;
    public static final Family FLAGS;
    public static final Family ITEMS;
    public static final Family BLOCKS;
    public static final Family TIMERS;
    public static final Family ZOOMS;
    public static final Family EVENTS;

    static {
        // Some families are built without being kept
        Family.all(PositionComponent.class).get();
        Family.all(VectorComponent.class, TextLabel.class).get();
        Family.all(VectorComponent.class, ValueComponent.class).get();
        // one with a single class acts like all with it; the exclude leaves marked triggers out.
        UNMARKED_TRIGGERS = Family.one(TriggerComponent.class).exclude(Marked.class).get();
        UNMARKED_SEQUENCES = Family.one(Sequence.class).exclude(Marked.class).get();
        UNMARKED_MOVERS = Family.one(Mover.class).exclude(Marked.class).get();
        Family.all(VectorComponent.class, ActionComponent.class).get();
        ACTIONS = Family.one(ActionComponent.class).get();
        VECTORS = Family.one(VectorComponent.class).get();
        PLAYER_ANIMATIONS = Family.one(PlayerAnimation.class).get();
        Family.one(MapRendererHolder.class).get();
        TILE_MAPS = Family.one(TileMap.class).get();
        MAP_OBJECTS = Family.one(MapObjectComponent.class).get();
        STATE_TIMERS = Family.one(StateTimer.class).get();
        FLAGS = Family.one(FlagComponent.class).get();
        ITEMS = Family.one(Item.class).get();
        BLOCKS = Family.one(BlockComponent.class).get();
        // Matches entities with a TimedTrigger, a SwitchTimer or both.
        TIMERS = Family.one(TimedTrigger.class, SwitchTimer.class).get();
        ZOOMS = Family.one(ZoomComponent.class).get();
        EVENTS = Family.all(EventComponent.class).get();
    }

    /**
     * Declared after the static block so it copies a built family; placed above the block, it
     * would copy null.
     */
    public static final Family TILE_MAP = TILE_MAPS;
}
