/*
 * Turns each texture map object into an entity centred on its tile, with its item type and id, and
 * a sprite, animation, depth or open state chosen by type. The entity is stored in the tile map
 * cell found from the object's corner and added to the engine. Diamonds and coins also raise the
 * level's counters, and exits add an EXIT flag to their tile.
 */
package game.level;

import app.component.FrameAnimation;
import app.component.Item;
import app.component.ItemType;
import app.component.TileFlag;
import app.expression.EntityBuilder;
import app.expression.TileObjectHandler;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.TextureMapObject;

class ObjectSpawner implements TileObjectHandler {
  final LevelLoaderSystem owner;
  /**
   * A ping-pong cycle of 8 frames at 0.35 s each lasts 2.8 s; the short cycle of 4 frames at 0.2 s
   * lasts 0.8 s.
   */
  final int[] keyFrames = {0, 1, 2, 3, 4, 3, 2, 1};
  final float[] keyFrameTimes = {0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f};
  final int[] shortFrames = {0, 1, 2, 3};
  final float[] shortFrameTimes = {0.20f, 0.20f, 0.20f, 0.20f};

  ObjectSpawner(final LevelLoaderSystem owner) {
    this.owner = owner;
  }

  @Override
  public void handle(
      final TextureMapObject mapObject,
      final String name,
      final Integer id,
      final MapProperties data,
      final MapProperties map) {
    final ItemType type = Item.fromName(name);

    final EntityBuilder builder = EntityBuilder.create();

    // An object at x = 64 with tileWidth 32 gets its centre at 80; z is -10.
    builder.setVector3(
        mapObject.getX() + owner.level.tileWidth / 2.0f,
        mapObject.getY() + owner.level.tileHeight / 2.0f,
        -10);
    builder.setOffset(owner.level.tileWidth, owner.level.tileHeight);
    builder.setItem(type, id);

    switch (type) {
      case DIAMOND:
        builder.setRegionNamed("gfx/sprites.pack", "diamond");
        builder.setAnimation(
            new FrameAnimation(shortFrames, shortFrameTimes, "gfx/sprites.pack", "diamond"));
        // DIAMOND entities are counted in diamondCount, and COIN entities in coinCount.
        owner.level.diamondCount++;
        break;
      case COIN:
        builder.setRegionNamed("gfx/sprites.pack", "coin");
        builder.setAnimation(
            new FrameAnimation(shortFrames, shortFrameTimes, "gfx/sprites.pack", "coin"));
        owner.level.coinCount++;
        break;
      case DOOR:
      case PUSHBLOCK:
        builder.setTexture(mapObject.getTextureRegion());
        // Doors and push blocks are drawn at depth -100 using the map object's own texture.
        builder.setDepth(-100f);
        break;
      case SWITCHDOOR:
        builder.addTexture();
        // Only the property value "opened" opens the door, and only "on" activates a switch; a
        // missing value counts as closed or off.
        builder.setOpen("opened".equals((String) map.get("state")));
        builder.setDepth(-100f);
        break;
      case STONEBLOCK:
        builder.addTexture();
        builder.addBlock();
        builder.setDepth(-100f);
        break;
      case SWITCH:
        builder.addTexture();
        builder.setActive("on".equals((String) map.get("state")));
        break;
      case KEY:
        String region = "key";
        // Id 1 uses the silver key sprite and every other id uses "key".
        if (id == 1) {
          region = "silver-key";
        }
        builder.setRegionNamed("gfx/sprites.pack", region);
        builder.setAnimation(
            new FrameAnimation(keyFrames, keyFrameTimes, "gfx/sprites.pack", region));
        break;
      case EXIT:
        // The cell comes from the object's corner divided by the tile size, e.g. x = 64 / 32 gives
        // column 2.
        owner.level.flags[(int) (mapObject.getX() / owner.level.tileWidth)][
                (int) (mapObject.getY() / owner.level.tileHeight)]
            .add(TileFlag.EXIT);
        break;
      default:
        builder.setTexture(mapObject.getTextureRegion());
    }

    final Entity entity = builder.build();

    // add entity to current level
    owner.level.setEntity(
        (int) (mapObject.getX() / owner.level.tileWidth),
        (int) (mapObject.getY() / owner.level.tileHeight),
        entity);

    owner.engine.addEntity(entity);
  }
}
