/*
 * Base for scrolling level lists. A subclass's buildContent adds rows through addTitleBar and
 * addLevelEntry. Each of those builds child entities and groups them under one parent stored in
 * levelEntities. refreshEntities then numbers the parents and adds them to the engine. Each parent
 * carries a LevelListUpdater, which calls layoutEntity every frame to place the row from its
 * number and the clamped scrollOffset. hide strips and removes everything, so every setUp rebuilds
 * the list.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.component.DimensionComponent;
import app.component.EntityHolder;
import app.component.EntityUpdater;
import app.component.EventComponent;
import app.component.IntegerValue;
import app.component.PositionComponent;
import app.component.VectorComponent;
import game.level.InputSystem;
import app.progress.GameContext;
import app.progress.LevelStats;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Provides basic layout for scrolling lists
 */
public abstract class LevelListScreen extends BaseScreen {
  /**
   * Colors are packed RGBA8888 values.
   */
  private final Color backgroundColor = new Color(0x5065A1FF);
  private final Color accentColor = new Color(0xFBF6AFFF);

  private final Color shadowColor = new Color(0xD4BD62FF);

  /**
   * Height of one list row in virtual units, and the base for button, star and frame sizes.
   */
  private final int iconSize;
  /**
   * One builder is reused for every entity this screen creates.
   */
  protected final EntityBuilder entityBuilder = EntityBuilder.create();

  /**
   * Row parents in display order; refreshEntities turns index + 1 into the row number layoutEntity
   * reads.
   */
  protected final List<Entity> levelEntities = new ArrayList<>();

  /**
   * Vertical shift of all rows; it starts at half a row, which is the largest value clampScroll
   * allows.
   */
  int scrollOffset;
  /**
   * Field initializers run after the super constructor, so game is already available here.
   */
  Screen currentScreen = game.menuScreen;
  /**
   * Empty stats used for entries that have no map id.
   */
  private final LevelStats starData = new LevelStats();

  protected LevelListScreen(GameContext game, InputSystem inputSystem, int iconSize) {
    super(game, inputSystem);

    addBubbles(50, 32f, accentColor, shadowColor);

    this.iconSize = iconSize;
    this.scrollOffset = iconSize / 2;

    Engine engine = this.engine;
    EntityBuilder b = entityBuilder;
    // Full-viewport background at z 1; its handler re-centers and resizes it each update so it
    // tracks camera changes.
    b.setColors(backgroundColor, backgroundColor, backgroundColor, backgroundColor);
    b.setVector3(camera.viewportWidth / 2, camera.viewportHeight / 2, 1);
    b.setOffset(camera.viewportWidth, camera.viewportHeight);
    b.setHandler((e, delta) -> {
      VectorComponent vc = ComponentMappers.vectors.get(e);
      vc.setX(camera.viewportWidth / 2);
      vc.setY(camera.viewportHeight / 2);
      vc.setZ(1);

      DimensionComponent dc = ComponentMappers.dimensions.get(e);
      dc.setSize(camera.viewportWidth, camera.viewportHeight);
    });
    b.addFilledRect();
    engine.addEntity(b.build());
    ScrollDragListener listener = new ScrollDragListener(this);
    b.addListener(listener);
    engine.addEntity(b.build());

  }

  int clampScroll(int offset) {
    // Example: iconSize 80, 10 rows and a height of 450 give 880 - 450 = 430, so offsets clamp to
    // [-430, 40]. When the rows fit, the range is [0, 40]. The int cast truncates toward zero.
    float max = Math.max(0, iconSize * (levelEntities.size() + 1f) - camera.viewportHeight);
    // scroll range covers all rows plus one; the upper bound is half a row
    return (int) Math.max(-max, Math.min(iconSize / 2, offset));
  }

  /**
   * Reads a map's XML properties into a MapInfo. The id comes from the file name when that parses
   * as a UUID, and a "uuid" property overrides it. A malformed uuid property value is not caught
   * here and reaches the caller.
   */
  protected static MapInfo parseLevelInfo(XmlReader reader, FileHandle map) {
    MapInfo info = new MapInfo();
    XmlReader.Element root = reader.parse(map);
    try {
      info.mapId = UUID.fromString(map.nameWithoutExtension());
    } catch (Exception ex) {
      // file name is not a UUID
    }
    XmlReader.Element properties = root.getChildByName("properties");
    for (XmlReader.Element property : properties.getChildrenByName("property")) {
      String name = property.getAttribute("name");
      if ("name".equals(name)) {
        info.title = property.getAttribute("value");
      }
      if ("uploaded".equals(name)) {
        try {
          info.published = Boolean.parseBoolean(property.getAttribute("value"));
        }
        catch (Exception ex) {
          // just ignore bad bool format
        }
      }
      if ("uuid".equals(name)) {
        info.mapId = UUID.fromString(property.getAttribute("value"));
      }
    }
    return info;
  }

  /**
   * Lays out a level entry row and its children; called by LevelListUpdater
   */
  public void layoutEntity(Entity e, float delta) {
    IntegerValue iv = ComponentMappers.integerValues.get(e);
    // Example: height 450, iconSize 80, row 1 and scroll 40 give 450 - 60 - 40 = 350; row 2 then
    // sits at 270. The row number comes from refreshEntities.
    float y0 = camera.viewportHeight - (iv.getValue() - 0.25f) * iconSize - scrollOffset;
    VectorComponent vc = ComponentMappers.vectors.get(e);
    vc.setY(y0);

    EntityHolder eh = ComponentMappers.entityHolders.get(e);
    for (Entity childE : eh.getEntities()) {
      VectorComponent chvc = ComponentMappers.vectors.get(childE);
      float relativeY = chvc.getY() + y0;
      PositionComponent pc1 = childE.getComponent(PositionComponent.class);
      // The new y is the average of the old y and y0 plus the stored position y, so each frame
      // halves the gap to that target. With a target of 300, a child at 340 moves to 320, then
      // 310.
      chvc.setY((relativeY + pc1.getY()) / 2);
    }
  }

  @Override
  public Screen createNext(Screen next) {
    // Remembers the screen to go to after this one.
    this.currentScreen = next;
    return next;
  }

  @Override
  public void dispose() {
    // nothing to dispose here
  }

  @Override
  public void setUp() {
    // Sizes the camera from the current backbuffer before buildContent, so entries are laid out in
    // the virtual 800-wide space.
    int width = Gdx.graphics.getWidth();
    int height = Gdx.graphics.getHeight();
    resize(width, height);
    buildContent();
  }

  /**
   * Fill content container
   */
  protected abstract void buildContent();



  /**
   * Adds an entity group consisting of level name, stars, action button, and
   * optional remove and share buttons
   */
  void addLevelEntry(String levelName, EntityUpdater returnAction, ReadyCheck remove,
                     EntityUpdater share, UUID mapId) {
    ArrayList<Entity> entities = new ArrayList<>();
    // The cleanup action needs the group entity, which only exists after addEntityGroup, so its
    // target is set at the end.
    EntityUpdater removeAction = remove == null ? null : new EntityCleanupAction(this, remove);
    // Each optional button moves the layout left by 48: none keeps the margin at 40, remove makes
    // it 88, and remove plus share makes it 136.
    int rightMargin = 40;

    // right-justified entities
    LevelStats stats = mapId == null ? starData : game.progress.getLevelRecords().getLevel(mapId.toString());
    if (remove != null) {
      rightMargin += 48;
      entityBuilder.setVector3(camera.viewportWidth - rightMargin, 0, -3);
      entityBuilder.setRegionNamed("gfx/gameplay.pack", "button_minus");
      entityBuilder.setOffset(iconSize * 0.6f, iconSize * 0.6f);
      entityBuilder.addFlags(removeAction);
      entities.add(entityBuilder.build());

    }
    if (share != null) {
      rightMargin += 48;
      entityBuilder.setVector3(camera.viewportWidth - rightMargin, 0, -3);
      entityBuilder.setRegionNamed("gfx/gameplay.pack", "button_share");
      entityBuilder.setOffset(iconSize * 0.6f, iconSize * 0.6f);
      entityBuilder.addFlags(share);
      entities.add(entityBuilder.build());

    }

    entityBuilder.setLabel(game.services.getConfig().getString("fontW"), levelName, 0.65f, true);
    // Label centered in the space left of the buttons: width 800 and margin 40 give x 390.
    entityBuilder.setVector3((camera.viewportWidth - rightMargin / 2) / 2, 0, -2);
    entities.add(entityBuilder.build());

    // Stars run leftward from width - (margin + 48), spaced iconSize * 0.34 apart. With iconSize
    // 80 that is 27.2 units, so the first star sits at 712 when the margin is 40.
    for (int i = 0; i < stats.getStars(); i++) {
      float scaleFactor = 0.34f;
      entityBuilder.setVector3(camera.viewportWidth - (rightMargin + 48) - i * iconSize * scaleFactor, 0, -2);
      entityBuilder.setOffset(iconSize * 0.65f, iconSize * 0.65f);
      entityBuilder.setRegionNamed("gfx/gameplay.pack", "star");
      entities.add(entityBuilder.build());
    }

    // level buttons
    entityBuilder.setVector3((camera.viewportWidth - rightMargin) / 2, 0, -1);
    entityBuilder.setOffset(camera.viewportWidth - 160 - rightMargin, this.iconSize * 0.9f);
    entityBuilder.addFlags(returnAction);
    entities.add(entityBuilder.build());

    entityBuilder.setVector3(camera.viewportWidth / 2, 0, 0);
    entityBuilder.setOffset(camera.viewportWidth - 120, this.iconSize * 0.9f);
    // Rows with a recorded time get the gray frame, rows without one the red frame.
    String frameRegion = stats.getTime() > 0 ? "gray_frame": "red_frame";
    entityBuilder.setNinePatch("gfx/gameplay.pack", frameRegion);
    entities.add(entityBuilder.build());
    Entity addedEntity = addEntityGroup(entities);
    if (removeAction != null) {
      ((EntityCleanupAction) removeAction).setTarget(addedEntity);
    }

  }

  /**
   * Same row layout as a level entry with a fixed margin of 40, no stars or extra buttons and
   * always a gray frame. It is grouped like any entry, so it scrolls with the list.
   */
  protected void addTitleBar(String title, EntityUpdater returnAction) {
    ArrayList<Entity> entities = new ArrayList<>();

    entityBuilder.setLabel(game.services.getConfig().getString("fontW"), title, 0.65f, true);
    entityBuilder.setVector3((camera.viewportWidth - 40 / 2) / 2, 0, -2);
    entities.add(entityBuilder.build());

    entityBuilder.setVector3((camera.viewportWidth - 40) / 2, 0, -1);
    entityBuilder.setOffset(camera.viewportWidth - 160 - 40, this.iconSize * 0.9f);
    entityBuilder.addFlags(returnAction);
    entities.add(entityBuilder.build());

    entityBuilder.setVector3(camera.viewportWidth / 2, 0, 0);
    entityBuilder.setOffset(camera.viewportWidth - 120, this.iconSize * 0.9f);
    entityBuilder.setNinePatch("gfx/gameplay.pack", "gray_frame");
    entities.add(entityBuilder.build());
    addEntityGroup(entities);

  }

  /**
   * Adds an entity action group from list, including given entities
   */
  Entity addEntityGroup(List<Entity> entities) {
    Entity e;
    // Each child's built position is stored as a PositionComponent. layoutEntity uses its y, which
    // is 0 for the entries here, as the offset from the row's y.
    for (Entity availableEntity : entities) {
      VectorComponent vc = ComponentMappers.vectors.get(availableEntity);
      availableEntity.add(PositionComponent.at(vc.getX(), vc.getY(), vc.getZ()));
    }

    // level group
    entityBuilder.setVector3(0, 0, 0);
    // The parent gets a LevelListUpdater so layoutEntity runs on it every update.
    entityBuilder.setFrame(new LevelListUpdater(this));
    entityBuilder.addEntityList(entities);
    e = entityBuilder.build();

    levelEntities.add(e);
    return e;
  }

  /**
   * Ensures level entities are added in appropriate order
   */
  protected synchronized void refreshEntities() {
    // Re-clamps for the current row count before numbering, since adding or removing rows changes
    // the limit.
    scrollOffset = clampScroll(scrollOffset);
    for (int i = 0; i < levelEntities.size(); i++) {
      Entity e = levelEntities.get(i);
      IntegerValue iv = new IntegerValue();
      iv.setValue(i + 1);
      e.add(iv);

      // complex entities require explicit sublist update
      EntityHolder eh = ComponentMappers.entityHolders.get(e);
      for (Entity childEntity : eh.getEntities()) {
        engine.addEntity(childEntity);
      }

      // parent entity goes second
      engine.addEntity(e);

    }

  }

  @Override
  public void hide() {
    // Children are removed and stripped before their parent; parents without an EntityHolder are
    // still removed.
    for (Entity e : levelEntities) {
      // remove nested entities
      EntityHolder eh = ComponentMappers.entityHolders.get(e);
      if (eh != null) {
        for (Entity ie : eh.getEntities()) {
          engine.removeEntity(ie);
          ie.removeAll();
        }
      }
      engine.removeEntity(e);
      e.removeAll();
    }
    // Clearing the list makes the next setUp and buildContent start from zero rows.
    levelEntities.clear();
  }

  @Override
  public void pause() {
    // do nothing
  }

  @Override
  public void resize(int width, int height) {
    // Width is fixed at 800 virtual units and height follows the aspect ratio: 1280x720 gives
    // 800x450. A width of 0 (a minimized window) keeps the last size. Trails below still get the
    // real pixel size.
    if (width == 0) return;
    super.resize(800, height * 800 / width);
    // The zoom is reset so the virtual size maps one to one onto the viewport.
    camera.zoom = 1;
    camera.update();

    // notify entities that listen for resizing
    for (Entity trail : engine.getEntitiesFor(EntityFamilies.EVENTS)) {
      ((EventComponent) ComponentMappers.eventComponents.get(trail)).fire(trail, width, height);
    }
  }

  @Override
  public void resume() {
    // do nothing
  }

}
