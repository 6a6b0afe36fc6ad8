/*
 * Rolls a random set of pickup rewards for the chest dialog and turns each into a CountedRegion
 * icon. It then records the claim in the save and titles the panel from the string bundle.
 */
package app.screens;

import app.game.PickupType;
import app.progress.GameContext;
import app.progress.SaveData;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PickupGiftPanel extends GiftPanel {
  final ChestHud hud;

  PickupGiftPanel(ChestHud hud, Engine engine, GameContext game, InputSystem renderSystem, OrthographicCamera camera) {
    super(engine, game, renderSystem, camera);
    this.hud = hud;
  }

  private void addGiftChance(HashMap<PickupType, Integer> gifts, PickupType type, float chance, int max) {
    // nextFloat lies in [0, 1), so the roll passes with probability chance; 0.75 needs a value
    // above 0.25. The count 1 + nextInt(max) already lies in 1..max.
    if (hud.random.nextFloat() > 1.0f - chance) {
      gifts.put(type, Math.min(max, 1 + hud.random.nextInt(max)));
    }
  }

  @Override
  public List createGifts() {
    HashMap<PickupType, Integer> gifts = new HashMap<>();
    List<FrameProvider> giftIcons = new ArrayList<>();

    addGiftChance(gifts, PickupType.COIN, 1.0f, 50);
    addGiftChance(gifts, PickupType.DIAMOND, 0.75f, 25);
    addGiftChance(gifts, PickupType.CRYSTAL, 0.5f, 15);
    // A second CRYSTAL roll; when it hits, put replaces the count from the first roll.
    addGiftChance(gifts, PickupType.CRYSTAL, 0.05f, 25);
    addGiftChance(gifts, PickupType.BOTTLE, 0.12f, 2);
    addGiftChance(gifts, PickupType.BOOT, 0.12f, 2);
    addGiftChance(gifts, PickupType.CAP, 0.075f, 2);

    SaveData data = this.game.saves.get();
    // HashMap order is unspecified, so the icon order can change between calls.
    for (Map.Entry<PickupType, Integer> pickup : gifts.entrySet()) {
      giftIcons.add(new CountedRegion(data, pickup.getKey(), pickup.getValue()));
    }

    // The save is read before claimGift and written back after it.
    this.game.saves.claimGift(this.game.getStrings());
    this.game.saves.set(data);

    return giftIcons;
  }

  @Override
  String getTitle() {
    return this.game.getStrings().getBundle().getString("pickup.gifts");
  }
}
