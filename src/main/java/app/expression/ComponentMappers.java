package app.expression;

import app.component.ActionComponent;
import app.component.BlockComponent;
import app.component.ColorsComponent;
import app.component.ConfigComponent;
import app.component.DelayComponent;
import app.component.DimensionComponent;
import app.component.DrawableHolder;
import app.component.EmptyTag;
import app.component.EntityHolder;
import app.component.EventComponent;
import app.component.FlagComponent;
import app.component.HandlerComponent;
import app.component.IntegerValue;
import app.component.Item;
import app.component.MapObjectComponent;
import app.component.MapRendererHolder;
import app.component.Marked;
import app.component.MarkerComponent;
import app.component.MeshComponent;
import app.component.Mover;
import app.component.NinePatchComponent;
import app.component.PeriodicComponent;
import app.component.PlayerAnimation;
import app.component.PositionComponent;
import app.component.ReferenceComponent;
import app.component.RegionHolder;
import app.component.Sequence;
import app.component.ShapeComponent;
import app.component.SizeComponent;
import app.component.StateTimer;
import app.component.SwitchTimer;
import app.component.TextLabel;
import app.component.TextureHolder;
import app.component.TileMap;
import app.component.TimedTrigger;
import app.component.TintComponent;
import app.component.TriggerComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.ComponentMapper;

/**
 * Ashley mappers. The first getFor for a class, or the first family naming it, assigns that class
 * the next component type index. So these lines, together with whichever of this class and
 * EntityFamilies initializes first, fix those indices.
 */
public class ComponentMappers {

    /**
     * Raw mappers return Component from get(entity), so callers cast to the concrete class. get
     * returns null when the entity lacks that component, and has(entity) tests for it without
     * fetching.
     */
    public static final ComponentMapper HANDLER = ComponentMapper.getFor(HandlerComponent.class);

    public static final ComponentMapper PERIODIC = ComponentMapper.getFor(PeriodicComponent.class);

    public static final ComponentMapper VECTOR = ComponentMapper.getFor(VectorComponent.class);

    public static final ComponentMapper POSITION = ComponentMapper.getFor(PositionComponent.class);

    public static final ComponentMapper TINT = ComponentMapper.getFor(TintComponent.class);

    public static final ComponentMapper DIMENSION = ComponentMapper.getFor(DimensionComponent.class);

    public static final ComponentMapper TEXTURE = ComponentMapper.getFor(TextureHolder.class);

    public static final ComponentMapper REGION = ComponentMapper.getFor(RegionHolder.class);

    public static final ComponentMapper DELAY = ComponentMapper.getFor(DelayComponent.class);

    public static final ComponentMapper SIZE = ComponentMapper.getFor(SizeComponent.class);

    public static final ComponentMapper ACTION = ComponentMapper.getFor(ActionComponent.class);

    public static final ComponentMapper EVENT = ComponentMapper.getFor(EventComponent.class);

    public static final ComponentMapper COLORS = ComponentMapper.getFor(ColorsComponent.class);

    public static final ComponentMapper ENTITY_HOLDER = ComponentMapper.getFor(EntityHolder.class);

    public static final ComponentMapper MARKER = ComponentMapper.getFor(MarkerComponent.class);

    public static final ComponentMapper SHAPE = ComponentMapper.getFor(ShapeComponent.class);

    public static final ComponentMapper TRIGGER = ComponentMapper.getFor(TriggerComponent.class);

    public static final ComponentMapper SEQUENCE = ComponentMapper.getFor(Sequence.class);

    public static final ComponentMapper MOVER = ComponentMapper.getFor(Mover.class);

    public static final ComponentMapper TEXT_LABEL = ComponentMapper.getFor(TextLabel.class);

    public static final ComponentMapper MESH = ComponentMapper.getFor(MeshComponent.class);

    /**
     * MapRendererHolder gets its type index here, the first time it is looked up in this class.
     */
    public static final ComponentMapper MAP_RENDERER = ComponentMapper.getFor(MapRendererHolder.class);

    public static final ComponentMapper REFERENCE = ComponentMapper.getFor(ReferenceComponent.class);

    public static final ComponentMapper EMPTY_TAG = ComponentMapper.getFor(EmptyTag.class);

    public static final ComponentMapper MARKED = ComponentMapper.getFor(Marked.class);

    public static final ComponentMapper PLAYER_ANIMATION = ComponentMapper.getFor(PlayerAnimation.class);

    /**
     * These fields are declared here but assigned in the static block. That runs after every field
     * initializer above, so these classes are looked up last.
     */
    public static final ComponentMapper TILE_MAP;

    public static final ComponentMapper MAP_OBJECT;
    
    public static final ComponentMapper FLAG;
    
    public static final ComponentMapper ITEM;
    
    public static final ComponentMapper NINE_PATCH;

    public static final ComponentMapper INTEGER_VALUE;

    public static final ComponentMapper DRAWABLE;

    public static final ComponentMapper STATE_TIMER;

    public static final ComponentMapper TIMED_TRIGGER;

    public static final ComponentMapper SWITCH_TIMER;

    public static final ComponentMapper CONFIG;

    public static final ComponentMapper BLOCK;

    static {
        // Looked up again without being kept
        ComponentMapper.getFor(MapRendererHolder.class);
        // MapRendererHolder was already looked up for MAP_RENDERER, so the repeated call above
        // reuses its type and takes no new index.
        TILE_MAP = ComponentMapper.getFor(TileMap.class);
        MAP_OBJECT = ComponentMapper.getFor(MapObjectComponent.class);
        FLAG = ComponentMapper.getFor(FlagComponent.class);
        ITEM = ComponentMapper.getFor(Item.class);
        NINE_PATCH = ComponentMapper.getFor(NinePatchComponent.class);
        INTEGER_VALUE = ComponentMapper.getFor(IntegerValue.class);
        DRAWABLE = ComponentMapper.getFor(DrawableHolder.class);
        STATE_TIMER = ComponentMapper.getFor(StateTimer.class);
        TIMED_TRIGGER = ComponentMapper.getFor(TimedTrigger.class);
        SWITCH_TIMER = ComponentMapper.getFor(SwitchTimer.class);
        CONFIG = ComponentMapper.getFor(ConfigComponent.class);
        BLOCK = ComponentMapper.getFor(BlockComponent.class);
    }
}
