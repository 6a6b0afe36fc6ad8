/*
 * Supplies one pickup type's picture and count to whatever reads a FrameProvider. The picture
 * comes from the gameplay atlas, looked up by the type's string form. Every construction also
 * passes the count to the save's addArtifact.
 */
package app.screens;

import app.game.PickupType;
import app.expression.AssetCache;
import app.progress.SaveData;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CountedRegion implements FrameProvider {
  private final PickupType type;
  private final Integer count;

  CountedRegion(SaveData save, PickupType type, Integer count) {
    this.type = type;
    this.count = count;
    save.addArtifact(type, count);
  }

  @Override
  public TextureRegion getRegion() {
    return AssetCache.getAtlas("gfx/gameplay.pack").findRegion(type.toString());
  }

  @Override
  public Integer getCount() {
    return count;
  }

}
