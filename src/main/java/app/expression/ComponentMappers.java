/*
 * Creates one Ashley ComponentMapper per component class when the class loads, giving fast lookup
 * of an entity's component by its type index. The upper-case constants hold raw mappers. The
 * lower-case fields further down expose those same instances under several names with a generic
 * type, so get(entity) returns the component type without a cast, or null when the entity lacks
 * it. Declaration order matters: the blank finals are filled in the static block and the aliases
 * after it copy them, so every alias sees a built mapper.
 */
package app.expression;

import app.component.ActionComponent;
import app.component.ArrowComponent;
import app.component.ArrowShooterComponent;
import app.component.BlockComponent;
import app.component.ColorsComponent;
import app.component.DimensionComponent;
import app.component.DrawableHolder;
import app.component.EmptyTag;
import app.component.EntityHolder;
import app.component.EventComponent;
import app.component.FilledRectTag;
import app.component.FlagComponent;
import app.component.IntegerValue;
import app.component.Item;
import app.component.MapObjectComponent;
import app.component.MapRendererHolder;
import app.component.Marked;
import app.component.MeshComponent;
import app.component.Mover;
import app.component.NinePatchComponent;
import app.component.PlayerAnimation;
import app.component.PositionComponent;
import app.component.ReferenceComponent;
import app.component.RegionHolder;
import app.component.RotationComponent;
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
import app.component.ZoomComponent;

import com.badlogic.ashley.core.ComponentMapper;

public class ComponentMappers {

    /**
     * Raw type: get() on these constants returns plain Component, so callers must cast; the typed
     * aliases below avoid that.
     */
    public static final ComponentMapper ARROW = ComponentMapper.getFor(ArrowComponent.class);

    public static final ComponentMapper ARROW_SHOOTER = ComponentMapper.getFor(ArrowShooterComponent.class);

    public static final ComponentMapper VECTOR = ComponentMapper.getFor(VectorComponent.class);

    /**
     * Maps PositionComponent; the aliases position and positions further down map VectorComponent
     * instead.
     */
    public static final ComponentMapper POSITION = ComponentMapper.getFor(PositionComponent.class);

    public static final ComponentMapper TINT = ComponentMapper.getFor(TintComponent.class);

    public static final ComponentMapper DIMENSION = ComponentMapper.getFor(DimensionComponent.class);

    public static final ComponentMapper TEXTURE = ComponentMapper.getFor(TextureHolder.class);

    public static final ComponentMapper REGION = ComponentMapper.getFor(RegionHolder.class);

    public static final ComponentMapper ROTATION = ComponentMapper.getFor(RotationComponent.class);

    public static final ComponentMapper SIZE = ComponentMapper.getFor(SizeComponent.class);

    public static final ComponentMapper ACTION = ComponentMapper.getFor(ActionComponent.class);

    public static final ComponentMapper EVENT = ComponentMapper.getFor(EventComponent.class);

    public static final ComponentMapper COLORS = ComponentMapper.getFor(ColorsComponent.class);

    public static final ComponentMapper ENTITY_HOLDER = ComponentMapper.getFor(EntityHolder.class);

    public static final ComponentMapper FILLED_RECT = ComponentMapper.getFor(FilledRectTag.class);

    public static final ComponentMapper SHAPE = ComponentMapper.getFor(ShapeComponent.class);

    public static final ComponentMapper TRIGGER = ComponentMapper.getFor(TriggerComponent.class);

    public static final ComponentMapper SEQUENCE = ComponentMapper.getFor(Sequence.class);

    public static final ComponentMapper MOVER = ComponentMapper.getFor(Mover.class);

    public static final ComponentMapper TEXT_LABEL = ComponentMapper.getFor(TextLabel.class);

    public static final ComponentMapper MESH = ComponentMapper.getFor(MeshComponent.class);

    public static final ComponentMapper MAP_RENDERER = ComponentMapper.getFor(MapRendererHolder.class);

    public static final ComponentMapper REFERENCE = ComponentMapper.getFor(ReferenceComponent.class);

    public static final ComponentMapper EMPTY_TAG = ComponentMapper.getFor(EmptyTag.class);

    public static final ComponentMapper MARKED = ComponentMapper.getFor(Marked.class);

    public static final ComponentMapper PLAYER_ANIMATION = ComponentMapper.getFor(PlayerAnimation.class);

    /**
     * The blank finals from here to BLOCK are assigned in the static block, which runs before the
     * alias fields declared after it.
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

    public static final ComponentMapper ZOOM;

    public static final ComponentMapper BLOCK;

    static {
        // Looked up again without being kept
        ComponentMapper.getFor(MapRendererHolder.class);
        // Each getFor binds to its class's Ashley type index, so calling it again for the same
        // class yields a mapper that reads the same components.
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
        ZOOM = ComponentMapper.getFor(ZoomComponent.class);
        BLOCK = ComponentMapper.getFor(BlockComponent.class);
    }

    /**
     * Aliases start here. Moved above the static block, an alias of TILE_MAP through BLOCK would
     * copy null, since static initializers run top to bottom.
     */
    public static final ComponentMapper<ArrowComponent> arrowMapper = ARROW;

    public static final ComponentMapper<ArrowShooterComponent> arrowShooterMapper = ARROW_SHOOTER;

    /**
     * Five names for one VectorComponent mapper, so any of them returns the same component object
     * for a given entity.
     */
    public static final ComponentMapper<VectorComponent> vectors = VECTOR;
    public static final ComponentMapper<VectorComponent> vector = VECTOR;
    public static final ComponentMapper<VectorComponent> vectorMapper = VECTOR;
    public static final ComponentMapper<VectorComponent> positions = VECTOR;
    public static final ComponentMapper<VectorComponent> position = VECTOR;

    /**
     * tint, splitBar and progresses all read TintComponent through the same mapper.
     */
    public static final ComponentMapper<TintComponent> tint = TINT;
    public static final ComponentMapper<TintComponent> splitBar = TINT;
    public static final ComponentMapper<TintComponent> progresses = TINT;

    /**
     * The raw-to-generic assignment compiles with an unchecked warning; get still yields
     * DimensionComponent because DIMENSION was built for that class.
     */
    public static final ComponentMapper<DimensionComponent> dimensions = DIMENSION;
    public static final ComponentMapper<DimensionComponent> dimension = DIMENSION;
    public static final ComponentMapper<DimensionComponent> dimensionMapper = DIMENSION;

    public static final ComponentMapper<TextureHolder> texture = TEXTURE;

    /**
     * Five RegionHolder names share one mapper, so has(entity) gives the same answer through each.
     */
    public static final ComponentMapper<RegionHolder> regions = REGION;
    public static final ComponentMapper<RegionHolder> region = REGION;
    public static final ComponentMapper<RegionHolder> regionMapper = REGION;
    public static final ComponentMapper<RegionHolder> regionHolder = REGION;
    public static final ComponentMapper<RegionHolder> regionHolders = REGION;

    public static final ComponentMapper<RotationComponent> rotation = ROTATION;

    /**
     * SizeComponent is a separate class from DimensionComponent, so sizes and dimensions read
     * different components.
     */
    public static final ComponentMapper<SizeComponent> sizes = SIZE;
    public static final ComponentMapper<SizeComponent> size = SIZE;
    public static final ComponentMapper<SizeComponent> sizeMapper = SIZE;

    /**
     * Three names for one ActionComponent mapper; a new getFor for the same class would find the
     * same components, since Ashley indexes them by class.
     */
    public static final ComponentMapper<ActionComponent> actions = ACTION;
    public static final ComponentMapper<ActionComponent> action = ACTION;
    public static final ComponentMapper<ActionComponent> actionMapper = ACTION;

    /**
     * eventComponents, event and events return the one EventComponent an entity can hold.
     */
    public static final ComponentMapper<EventComponent> events = EVENT;
    public static final ComponentMapper<EventComponent> event = EVENT;
    public static final ComponentMapper<EventComponent> eventComponents = EVENT;

    /**
     * rect reads ColorsComponent; the FilledRectTag mapper is filledRect below.
     */
    public static final ComponentMapper<ColorsComponent> colors = COLORS;
    public static final ComponentMapper<ColorsComponent> rect = COLORS;

    /**
     * children, holder, holders and entityHolders all return the entity's EntityHolder, or null
     * when it has none.
     */
    public static final ComponentMapper<EntityHolder> entityHolders = ENTITY_HOLDER;
    public static final ComponentMapper<EntityHolder> holders = ENTITY_HOLDER;
    public static final ComponentMapper<EntityHolder> holder = ENTITY_HOLDER;
    public static final ComponentMapper<EntityHolder> children = ENTITY_HOLDER;

    public static final ComponentMapper<FilledRectTag> filledRect = FILLED_RECT;

    /**
     * overlay and shape both resolve ShapeComponent.
     */
    public static final ComponentMapper<ShapeComponent> shape = SHAPE;
    public static final ComponentMapper<ShapeComponent> overlay = SHAPE;

    public static final ComponentMapper<TriggerComponent> trigger = TRIGGER;

    public static final ComponentMapper<Sequence> sequence = SEQUENCE;

    /**
     * mover and moverMapper are the same Mover mapper.
     */
    public static final ComponentMapper<Mover> mover = MOVER;
    public static final ComponentMapper<Mover> moverMapper = MOVER;

    /**
     * Eight names for the TextLabel mapper, including upper-case TEXT, all the same object as
     * TEXT_LABEL.
     */
    public static final ComponentMapper<TextLabel> textLabels = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> textLabel = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> labels = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> label = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> text = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> texts = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> textMapper = TEXT_LABEL;
    public static final ComponentMapper<TextLabel> TEXT = TEXT_LABEL;

    /**
     * shader reads MeshComponent, the same as mesh.
     */
    public static final ComponentMapper<MeshComponent> mesh = MESH;
    public static final ComponentMapper<MeshComponent> shader = MESH;

    /**
     * The lower-case tilemap maps MapRendererHolder; TileMap components are read through tileMap,
     * tileMaps or tileMapMapper.
     */
    public static final ComponentMapper<MapRendererHolder> mapRenderer = MAP_RENDERER;
    public static final ComponentMapper<MapRendererHolder> tilemap = MAP_RENDERER;

    public static final ComponentMapper<ReferenceComponent> reference = REFERENCE;

    /**
     * screenSpace is the only typed name for the EmptyTag mapper.
     */
    public static final ComponentMapper<EmptyTag> screenSpace = EMPTY_TAG;

    /**
     * hidden and marked test the same Marked component, which EntityFamilies excludes from its
     * unmarked families.
     */
    public static final ComponentMapper<Marked> marked = MARKED;
    public static final ComponentMapper<Marked> hidden = MARKED;

    public static final ComponentMapper<PlayerAnimation> playerAnimations = PLAYER_ANIMATION;
    public static final ComponentMapper<PlayerAnimation> playerAnimation = PLAYER_ANIMATION;
    public static final ComponentMapper<PlayerAnimation> playerAnimationMapper = PLAYER_ANIMATION;

    public static final ComponentMapper<TileMap> tileMaps = TILE_MAP;
    public static final ComponentMapper<TileMap> tileMap = TILE_MAP;
    public static final ComponentMapper<TileMap> tileMapMapper = TILE_MAP;

    /**
     * mapObjectMapper is the only typed name for MapObjectComponent.
     */
    public static final ComponentMapper<MapObjectComponent> mapObjectMapper = MAP_OBJECT;

    public static final ComponentMapper<FlagComponent> flags = FLAG;

    public static final ComponentMapper<Item> items = ITEM;
    public static final ComponentMapper<Item> itemMapper = ITEM;

    /**
     * These return the entity's NinePatchComponent, not a NinePatch cached by AssetCache.
     */
    public static final ComponentMapper<NinePatchComponent> ninePatches = NINE_PATCH;
    public static final ComponentMapper<NinePatchComponent> ninePatch = NINE_PATCH;

    public static final ComponentMapper<IntegerValue> integerValues = INTEGER_VALUE;

    /**
     * sprite reads DrawableHolder, the same as drawableHolder.
     */
    public static final ComponentMapper<DrawableHolder> drawableHolder = DRAWABLE;
    public static final ComponentMapper<DrawableHolder> sprite = DRAWABLE;

    public static final ComponentMapper<StateTimer> stateTimer = STATE_TIMER;
    public static final ComponentMapper<StateTimer> stateTimerMapper = STATE_TIMER;

    /**
     * TimedTrigger and SwitchTimer keep separate mappers, though EntityFamilies.TIMERS matches an
     * entity with either.
     */
    public static final ComponentMapper<TimedTrigger> timedTriggers = TIMED_TRIGGER;
    public static final ComponentMapper<TimedTrigger> timedTrigger = TIMED_TRIGGER;

    public static final ComponentMapper<SwitchTimer> switchTimers = SWITCH_TIMER;
    public static final ComponentMapper<SwitchTimer> switchTimer = SWITCH_TIMER;

    public static final ComponentMapper<ZoomComponent> zoom = ZOOM;

    /**
     * blocks and blockMapper share the BlockComponent mapper, which is built last in the static
     * block.
     */
    public static final ComponentMapper<BlockComponent> blocks = BLOCK;
    public static final ComponentMapper<BlockComponent> blockMapper = BLOCK;
}
