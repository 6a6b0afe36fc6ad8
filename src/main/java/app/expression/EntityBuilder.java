/*
 * Collects the components for one ashley Entity, keyed by component class so that each type is
 * pending at most once, and hands them to a new Entity in build(). Most setters fetch the pending
 * component through getComponent, which creates it by reflection on first use, and then configure
 * it. Others put a supplied instance in its class slot and replace whatever was pending there.
 * Calls chain by returning the builder, and build() empties the map so the same builder can
 * assemble the next entity. Many methods only forward to another setter, and some also register a
 * pending component with a ComponentRegistry under a random UUID key.
 */
package app.expression;

import app.camera.ZoomController;
import app.component.ActionComponent;
import app.component.BlockComponent;
import app.component.ColorsComponent;
import app.component.RotationComponent;
import app.component.DimensionComponent;
import app.component.Direction;
import app.component.ArrowDirection;
import app.component.SwitchPhase;
import app.component.DrawableHolder;
import app.component.EmptyTag;
import app.component.EntityAction;
import app.component.EntityEvent;
import app.component.EntityHolder;
import app.component.EntityUpdater;
import app.component.EventComponent;
import app.component.FilledRectTag;
import app.component.FlagComponent;
import app.component.FrameAnimation;
import app.component.GridListener;
import app.component.ArrowComponent;
import app.component.Item;
import app.component.ItemType;
import app.component.MapObjectComponent;
import app.component.Marked;
import app.component.Mover;
import app.component.NinePatchComponent;
import app.core.game.component.MovementAlgorithm;
import app.component.ArrowShooterComponent;
import app.component.Phase;
import app.component.PlayerAnimation;
import app.component.RegionHolder;
import app.component.Sequence;
import app.component.ShapeComponent;
import app.component.ShapeDrawer;
import app.component.SizeComponent;
import app.component.StateTimer;
import app.component.SwitchState;
import app.component.SwitchTimer;
import app.component.TextLabel;
import app.component.TimedTrigger;
import app.component.TintComponent;
import app.component.TriggerComponent;
import app.component.VectorComponent;
import app.component.ZoomComponent;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class EntityBuilder {

    // Pending components, one per class key. A direct put for a class replaces the instance that
    // getComponent created earlier, along with its settings.
    private final Map<Class<?>, Component> components = new HashMap<>();

    private EntityBuilder() {
    }

    // Returns the pending component of the given type, creating it on first use.
    @SuppressWarnings("unchecked")
    private <T extends Component> T getComponent(Class<T> componentType) {
        try {
            // newInstance needs an accessible no-argument constructor. Any reflective failure is
            // rethrown wrapped in a RuntimeException.
            if (!components.containsKey(componentType)) components.put(componentType, componentType.newInstance());
            return (T) components.get(componentType);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // This is the only way to obtain a builder, because the constructor is private.
    public static EntityBuilder create() {
        return new EntityBuilder();
    }

    // Adds an EmptyTag in its default state. Repeated calls reuse the same instance.
    public EntityBuilder addMarker() {
        getComponent(EmptyTag.class);
        return this;
    }

    public EntityBuilder setAngle(float value) {
        getComponent(RotationComponent.class).setValue(value);
        return this;
    }

    public EntityBuilder setSize(float width, float height) {
        SizeComponent size = getComponent(SizeComponent.class);
        size.setWidth(width);
        size.setHeight(height);
        return this;
    }

    public EntityBuilder setVector3(float x, float y, float z) {
        getComponent(VectorComponent.class).setAll(x, y, z);
        return this;
    }

    // Calls setAction on the ActionComponent, whereas addAction calls addAction on that same
    // component.
    public EntityBuilder setFrame(EntityAction action) {
        getComponent(ActionComponent.class).setAction(action);
        return this;
    }

    // Stores the caller's instance itself and replaces any PlayerAnimation already pending.
    public EntityBuilder setPlayerAnimation(PlayerAnimation animation) {
        components.put(PlayerAnimation.class, animation);
        return this;
    }

    // Replaces the pending VectorComponent. Values given earlier through setVector3, setDepth or
    // setTransformFrom are therefore dropped, so call this first.
    public EntityBuilder setTransform(VectorComponent transform) {
        components.put(VectorComponent.class, transform);
        return this;
    }

    // Passes the listener to setListener on the one EventComponent.
    // addListener(ComponentRegistry), addUpdater, setUpdater and setLayout all make the same call.
    public EntityBuilder addLayer(EntityEvent listener) {
        getComponent(EventComponent.class).setListener(listener);
        return this;
    }

    public EntityBuilder setShape(ShapeDrawer drawer) {
        getComponent(ShapeComponent.class).setDrawer(drawer);
        return this;
    }

    // Replaces any pending DimensionComponent. setOffset and addDimensionInitializer called
    // afterwards act on this instance.
    public EntityBuilder setDimension(DimensionComponent dimension) {
        components.put(DimensionComponent.class, dimension);
        return this;
    }

    public EntityBuilder setMapObject(Direction direction, String id, MovementAlgorithm type) {
        MapObjectComponent object = getComponent(MapObjectComponent.class);
        object.setDirection(direction);
        object.setType(type);
        object.setName(id);
        return this;
    }

    public EntityBuilder setHandler(GridListener listener) {
        getComponent(Mover.class).setListener(listener);
        return this;
    }

    // The varargs frame numbers and the callback both go to the same TriggerComponent. Calling it
    // with no numbers passes an empty array.
    public EntityBuilder addFlags(EntityUpdater updater, int... value) {
        TriggerComponent trigger = getComponent(TriggerComponent.class);
        trigger.setFrames(value);
        trigger.setCallback(updater);
        return this;
    }

    public EntityBuilder setItem(ItemType type, Integer size) {
        Item item = getComponent(Item.class);
        item.setAmount(size);
        item.setType(type);
        return this;
    }

    public EntityBuilder setArrowDirection(ArrowDirection direction) {
        getComponent(ArrowComponent.class).setDirection(direction);
        return this;
    }

    // Wraps the registry in a ComponentUpdater and installs it as the EventComponent listener.
    public EntityBuilder addListener(ComponentRegistry registry) {
        getComponent(EventComponent.class).setListener(new ComponentUpdater(registry));
        return this;
    }

    // Registers the pending VectorComponent under a fresh random UUID key, so the registry holds
    // the instance that build() adds. A later setTransform swaps in a different instance and
    // leaves the registered one behind.
    public EntityBuilder addTransformTween(ComponentRegistry registry, ComponentInitializer initializer) {
        VectorComponent component = getComponent(VectorComponent.class);
        registry.put(UUID.randomUUID().toString(), component, initializer);
        return this;
    }

    public EntityBuilder setZoomController(ZoomController controller) {
        getComponent(ZoomComponent.class).setController(controller);
        return this;
    }

    public EntityBuilder setGradient(Color green, Color red, float value) {
        TintComponent tint = getComponent(TintComponent.class);
        tint.setProgress(value);
        tint.setGreen(green);
        tint.setRed(red);
        return this;
    }

    public EntityBuilder setTexture(TextureRegion region) {
        getComponent(RegionHolder.class).setRegion(region);
        return this;
    }

    // Loads the texture from AssetCache and wraps a region covering its full width and height in a
    // TiledDrawable.
    public EntityBuilder setTiledBackground(String name) {
        DrawableHolder holder = getComponent(DrawableHolder.class);
        Texture texture = AssetCache.getTexture(name);
        holder.setDrawable(new TiledDrawable(new TextureRegion(texture, texture.getWidth(), texture.getHeight())));
        return this;
    }

    // The direction text is parsed by ArrowDirection.parse before it is stored with the elapsed
    // time.
    public EntityBuilder setArrowShooter(String direction, float elapsed) {
        ArrowShooterComponent shooter = getComponent(ArrowShooterComponent.class);
        shooter.setDirection(ArrowDirection.parse(direction));
        shooter.setElapsed(elapsed);
        return this;
    }

    // Builds the NinePatch from the named region of the atlas that AssetCache returns.
    public EntityBuilder setNinePatch(String atlas, String name) {
        NinePatchComponent patch = getComponent(NinePatchComponent.class);
        TextureAtlas textureAtlas = AssetCache.getAtlas(atlas);
        patch.setPatch(textureAtlas.createPatch(name));
        return this;
    }

    public EntityBuilder setLabel(String name, String value, float scale, boolean wrapped) {
        TextLabel label = getComponent(TextLabel.class);
        label.setFontName(name);
        label.setText(value);
        label.setScale(scale);
        label.setWrapped(wrapped);
        return this;
    }

    // Same as setLabel, but also sets the label colour.
    public EntityBuilder setTintedLabel(String name, String value, float scale, boolean wrapped, Color tint) {
        TextLabel label = getComponent(TextLabel.class);
        label.setFontName(name);
        label.setText(value);
        label.setScale(scale);
        label.setWrapped(wrapped);
        label.setColor(tint);
        return this;
    }

    // Looks up the region with this name and index. libGDX returns null when none matches, and
    // that null is passed on to setTexture.
    public EntityBuilder setRegion(String name, String id, int tag) {
        TextureAtlas textureAtlas = AssetCache.getAtlas(name);
        TextureRegion textureRegion = textureAtlas.findRegion(id, tag);
        setTexture(textureRegion);
        return this;
    }

    // Copies the collection into a new array, so later changes to the collection are not seen by
    // the holder.
    public EntityBuilder addEntityList(Collection<Entity> entities) {
        getComponent(EntityHolder.class).setEntities(entities.toArray(new Entity[0]));
        return this;
    }

    // true maps to OPENED and false to CLOSED.
    public EntityBuilder setOpen(boolean value) {
        getComponent(SwitchTimer.class).setPhase(value ? SwitchPhase.OPENED : SwitchPhase.CLOSED);
        return this;
    }

    // The varargs array is handed to setEntities as it is.
    public EntityBuilder addEntities(Entity... entities) {
        getComponent(EntityHolder.class).setEntities(entities);
        return this;
    }

    public EntityBuilder setColors(Color... colors) {
        getComponent(ColorsComponent.class).setColors(colors);
        return this;
    }

    // Returns void, unlike the other setters, so it cannot be chained and must end a chain or
    // stand alone.
    public void setStateTimer(float value, String state) {
        StateTimer timer = getComponent(StateTimer.class);
        timer.setTime(value);
        timer.setPhase(Phase.parse(state));
    }

    public EntityBuilder addBlock() {
        getComponent(BlockComponent.class);
        return this;
    }

    // Sets only z and keeps the pending x and y.
    public EntityBuilder setDepth(float value) {
        getComponent(VectorComponent.class).setZ(value);
        return this;
    }

    // Sizes the DimensionComponent, creating it if none is pending.
    public EntityBuilder setOffset(float width, float height) {
        getComponent(DimensionComponent.class).setSize(width, height);
        return this;
    }

    // Copies the source into the pending VectorComponent instead of adopting the source object
    // itself.
    public EntityBuilder setTransformFrom(VectorComponent source) {
        getComponent(VectorComponent.class).copyFrom(source);
        return this;
    }

    public EntityBuilder setSequence(EntityUpdater updater, int... indices) {
        Sequence sequence = getComponent(Sequence.class);
        sequence.setIndices(indices);
        sequence.setUpdater(updater);

        return this;
    }

    // Same registration as addTransformTween, but for the pending DimensionComponent; call
    // setDimension first if you need it.
    public EntityBuilder addDimensionInitializer(ComponentRegistry registry, ComponentInitializer initializer) {
        DimensionComponent component = getComponent(DimensionComponent.class);
        registry.put(UUID.randomUUID().toString(), component, initializer);
        return this;
    }

    // Same as setRegion but without an index, so the first region with that name is used.
    public EntityBuilder setRegionNamed(String atlasName, String regionName) {
        TextureAtlas textureAtlas = AssetCache.getAtlas(atlasName);
        TextureRegion textureRegion = textureAtlas.findRegion(regionName);
        setTexture(textureRegion);
        return this;
    }

    // true maps to ACTIVE and false to INACTIVE on the TimedTrigger.
    public EntityBuilder setActive(boolean value) {
        getComponent(TimedTrigger.class).setState(value ? SwitchState.ACTIVE : SwitchState.INACTIVE);
        return this;
    }

    // Registers the pending TextLabel under a random UUID key so the registry and the built entity
    // share the same label.
    public EntityBuilder addLabelInitializer(ComponentRegistry registry, ComponentInitializer initializer) {
        TextLabel component = getComponent(TextLabel.class);
        registry.put(UUID.randomUUID().toString(), component, initializer);
        return this;
    }

    // Adds every pending component in HashMap iteration order, then empties the map so this
    // builder starts afresh. The entity is not added to any Engine here.
    public Entity build() {
        Entity entity = new Entity();
        components.values().forEach(entity::add);
        components.clear();
        return entity;
    }

    public EntityBuilder addRenderable() {
        getComponent(FlagComponent.class);
        return this;
    }

    public EntityBuilder addMarked() {
        getComponent(Marked.class);
        return this;
    }

    public EntityBuilder addTransform() {
        getComponent(VectorComponent.class);
        return this;
    }

    public EntityBuilder addFilledRect() {
        getComponent(FilledRectTag.class);
        return this;
    }

    public EntityBuilder addDimension() {
        getComponent(DimensionComponent.class);
        return this;
    }

    public EntityBuilder addTexture() {
        getComponent(RegionHolder.class);
        return this;
    }

    // Gives the entity the same EmptyTag that addMarker adds.
    public EntityBuilder asHud() {
        return addMarker();
    }

    // Gives the entity the same FlagComponent that addRenderable adds.
    public EntityBuilder asOverlay() {
        return addRenderable();
    }

    public EntityBuilder addAction(EntityAction action) {
        getComponent(ActionComponent.class).addAction(action);
        return this;
    }

    public EntityBuilder setAction(EntityAction action) {
        return setFrame(action);
    }

    // Forwards to setFrame, so it replaces the action instead of adding another one.
    public EntityBuilder addComponent(EntityAction action) {
        return setFrame(action);
    }

    public EntityBuilder addComponent(ZoomController controller) {
        return setZoomController(controller);
    }

    // Accepted by setFrame because FrameAnimation must be assignable to EntityAction.
    public EntityBuilder setAnimation(FrameAnimation animation) {
        return setFrame(animation);
    }

    // Sets the frame action, not an EventComponent listener.
    public EntityBuilder addListener(EntityAction action) {
        return setFrame(action);
    }

    public EntityBuilder addListener(EntityEvent listener) {
        return addLayer(listener);
    }

    // Routes the listener to the Mover through setHandler.
    public EntityBuilder addListener(GridListener listener) {
        return setHandler(listener);
    }

    // This overload sets the frame action, while setHandler(GridListener) targets the Mover.
    public EntityBuilder setHandler(EntityAction action) {
        return setFrame(action);
    }

    public EntityBuilder addUpdater(EntityEvent listener) {
        return addLayer(listener);
    }

    public EntityBuilder setUpdater(EntityEvent listener) {
        return addLayer(listener);
    }

    // Forwards to addFlags, so it fills the same TriggerComponent.
    public EntityBuilder addMainAction(EntityUpdater updater, int... value) {
        return addFlags(updater, value);
    }

    // Forwards to setGradient, with progress given as value.
    public EntityBuilder setBarColors(Color green, Color red, float value) {
        return setGradient(green, red, value);
    }

    // Changes only the VectorComponent z value.
    public EntityBuilder setLayer(float value) {
        return setDepth(value);
    }

    public EntityBuilder setRegionIndexed(String name, String id, int tag) {
        return setRegion(name, id, tag);
    }

    // Drops every pending component, as build() does.
    public EntityBuilder reset() {
        // Registry entries made by the initializer methods keep their references; only this map is
        // emptied.
        components.clear();
        return this;
    }

    // Tiles the whole named texture, unlike setTexture(TextureRegion), which stores a region.
    public EntityBuilder setTexture(String name) {
        return setTiledBackground(name);
    }

    // Forwards to addLayer, so it sets the same EventComponent listener.
    public EntityBuilder setLayout(EntityEvent listener) {
        return addLayer(listener);
    }
}
