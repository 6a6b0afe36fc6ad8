/*
 * Builds the bank screen and rebuilds its purchase list whenever another item is chosen. The
 * constructor adds a back button and four item slots through one shared EntityBuilder. Tapping a
 * slot changes selectedItem, tears down the current list entities and calls buildContent, which
 * filters the platform's purchases by item, sorts them with priceSorter and adds one title bar for
 * each. selectedItem is the shared state that buildContent, scaleSlot and frameSlot all read, so
 * selectItem and the slot taps steer all three.
 */
package app.screens;

import app.component.EntityHolder;
import app.component.NinePatchComponent;
import app.component.SizeComponent;
import app.component.VectorComponent;
import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.game.PickupType;
import app.game.Purchasable;
import app.progress.GameContext;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bank screen with four item slots along the bottom; the list above holds only the purchases for
 * the selected item.
 */
public class BankScreen extends LevelListScreen {

    /**
     * Shared by every entity this screen builds; each entity is configured through it and then
     * built.
     */
    private final EntityBuilder builder = EntityBuilder.create();
    /**
     * Destination of the back button; it starts as the menu screen and createNext replaces it.
     */
    private       Screen        nextScreen   = game.menuScreen;
    private       PickupType    selectedItem = PickupType.CRYSTAL;
    /**
     * Orders the filtered purchases in buildContent.
     */
    private final Comparator    priceSorter     = new ScoreComparator(this);

    public BankScreen(final GameContext game) {
        super(game, new InputSystem(new OrthographicCamera(), null), 26 + 36);
        // Runs before any entity is placed, because the positions below read the camera's viewport
        // sizes.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        final Engine engine = this.engine;
        final EntityBuilder eb = this.builder;
        eb.setRegionNamed("gfx/gameplay.pack", "button_back");
        eb.setVector3(48f, camera.viewportHeight - 60f, -10f);
        eb.setOffset(72f, 72f);
        // The position is recomputed from camera.viewportHeight each time the callback runs, which
        // keeps the button 48 below the top edge at z -105.
        eb.addLayer((e, d) -> ((VectorComponent) ComponentMappers.position.get(e)).setAll(48f, camera.viewportHeight - 48f, -105f));
        // Also triggered by the hardware back key and escape
        eb.addFlags((d, e) -> {
            // Resets game state before leaving; nextScreen is the menu screen unless createNext
            // has replaced it.
            game.reset();
            // game.reset runs first, so the next screen sees the reset state.
            transitionTo(nextScreen);
        }, new int[]{Input.Keys.BACK, Input.Keys.ESCAPE});
        engine.addEntity(eb.build());
        // Slots sit at 1/5 to 4/5 of the viewport width, so a width of 800 gives x = 160, 320,
        // 480, 640.
        addItemSlot(PickupType.CAP,     camera.viewportWidth * 1f / 5f);
        addItemSlot(PickupType.CRYSTAL, camera.viewportWidth * 2f / 5f);
        addItemSlot(PickupType.BOOT,    camera.viewportWidth * 3f / 5f);
        addItemSlot(PickupType.BOTTLE,  camera.viewportWidth * 4f / 5f);
    }

    /**
     * Builds two entities at the same x and y 36 from the shared builder: the item icon at z -105
     * and its frame at z -100.
     */
    private void addItemSlot(final PickupType item, final float x) {
        final Engine engine = this.engine;
        final EntityBuilder eb = builder;
        eb.setVector3(0f, 0f, 0f);
        eb.setRegionNamed("gfx/gameplay.pack", item.toString());
        eb.setOffset(56f, 56f);
        eb.setSize(1f, 1f);
        eb.addLayer((e, d) -> ((VectorComponent) ComponentMappers.position.get(e)).setAll(x, 36f, -105f));
        eb.setHandler(new ActionUpdater(this, item));
        // An empty key array binds no keys, so only a tap on the icon runs this handler.
        eb.addFlags((d, e) -> {
            // Tapping the item that is already selected does nothing, so the list is not rebuilt.
            if (selectedItem == item) return;
            // Set before the rebuild, because buildContent filters by selectedItem.
            selectedItem = item;
            // Each list entity's children are removed before the entity itself; then the list is
            // cleared and rebuilt for the new item.
            for (Entity entity : (List<Entity>) levelEntities) {
                final EntityHolder entityHolder = (EntityHolder) ComponentMappers.children.get(entity);
                if (entityHolder != null) {
                    for (Entity e1 : entityHolder.getEntities()) {
                        engine.removeEntity(e1); e1.removeAll();
                    }
                }
                // Each entity is removed from the engine and then stripped of its components; the
                // list is cleared only after the loop, so the iteration is not disturbed.
                engine.removeEntity(entity); entity.removeAll();
            }
            levelEntities.clear(); buildContent();
        }, new int[0]);
        engine.addEntity(eb.build());
        final Engine engine2 = this.engine;
        final EntityBuilder eb2 = builder;
        eb2.setVector3(0f, 0f, 0f);
        eb2.setOffset(104f, 68f);
        eb2.setNinePatch("gfx/gameplay.pack", "gray_frame");
        eb2.addLayer((e, d) -> ((VectorComponent) ComponentMappers.position.get(e)).setAll(x, 36f, -100f));
        eb2.setHandler(new ItemSelectBinding(this, item));
        engine2.addEntity(eb2.build());
    }

    /**
     * Only sets the field; the list reflects the new item after the next buildContent.
     */
    public BankScreen selectItem(final PickupType type) {
        selectedItem = type; return this;
    }

    /**
     * Expects an entity with a SizeComponent; for a slot icon this replaces the size of 1 that
     * addItemSlot set.
     */
    public void scaleSlot(final PickupType ty1, final Entity entity, final float delta) {
        // The selected slot is drawn at 1.1 scale and the others at 0.8.
        final float scale = ty1 == selectedItem ? 1.1f : 0.8f;
        final SizeComponent sc = (SizeComponent) ComponentMappers.size.get(entity);
        sc.setWidth(scale); sc.setHeight(scale);
    }

    @Override
    public Screen createNext(Screen next) {
        // Stores next as the back button's destination and returns this screen rather than next.
        this.nextScreen = next; return this;
    }

    /**
     * Expects an entity with a nine-patch, such as the slot frame; the patch is looked up again on
     * every call.
     */
    public void frameSlot(final PickupType item, final Entity entity, final float delta) {
        ((NinePatchComponent) ComponentMappers.ninePatch.get(entity)).setPatch(AssetCache.getPatch("gfx/gameplay.pack",
                selectedItem == item ? "green_frame" : "gray_frame"));
    }

    @Override
    public void buildContent() {
        final ArrayList<Purchasable> purchases = new ArrayList<>();
        // Unchecked cast: the platform list must hold only Purchasable entries, or the loop throws
        // ClassCastException.
        for (Purchasable entry : (List<Purchasable>) game.platform.getPurchases()) {
            // Keeps purchases whose code contains the selected item's name.
            if (entry.getCode().contains(selectedItem.toString())) {
                purchases.add(entry);
            }
        }
        // Sorted before any bar is added, so the bars appear in comparator order.
        Collections.sort(purchases, priceSorter);
        for (Purchasable entry : purchases) {
            // getId is treated as a bonus percent: value 150 with id 50 gives 150 / 1.5 = 100,
            // truncated to int.
            final int baseValue = (int) (entry.getValue() / (entry.getId()/100f + 1f));
            String title;
            // For example, value 150 with id 50 gives "100 + 50% free = 150" followed by price and
            // name in brackets, while id 0 gives just "150" and the bracket.
            try {
                // Titles show the bonus split only when id is positive.
                title = entry.getId() > 0
                        ? String.format("%d + %d%% free = %d [%s %s]",
                        baseValue, entry.getId(), entry.getValue(),
                        entry.getPrice(), entry.getName())
                        : String.format("%d [%s %s]", entry.getValue(),
                        entry.getPrice(), entry.getName());
            } catch (Exception ex) {
                // Fallback used when String.format throws.
                title = baseValue + "=" + entry.getValue() + "[" + entry.getPrice() + entry.getName()+ "]";
            }
            // Each bar starts a platform purchase for its own entry.
            addTitleBar(title, (d, e) -> game.platform.purchase(entry));
        }
        // Called once, after every bar for the chosen item has been added.
        refreshEntities();
    }
}
