/*
 * Turns a reward's token into a list of gifts and shows the reward around them. createGifts parses
 * rewardData's token into CollectionItemView and CountedRegion gifts. The header shows the
 * reward's app id and the footer shows its player name. Closing the panel hands control back to
 * the owning RewardScreen.
 */
package app.screens;

import app.game.PickupType;
import app.progress.Credentials;
import app.progress.GameContext;
import app.progress.SaveData;
import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.graphics.OrthographicCamera;
import game.level.InputSystem;
import java.util.ArrayList;
import java.util.List;

class RewardGiftPanel extends GiftPanel {
    final RewardScreen parent;
    /**
     * The constructor does not set this, so it must be assigned before createGifts, getHeader or
     * getFooter run.
     */
    Credentials rewardData;

    RewardGiftPanel(final RewardScreen m, final Engine e, final GameContext gc, InputSystem is, final OrthographicCamera oc) {
        super(e, gc, is, oc);
        parent = m;
    }

    @Override
    List createGifts() {
        final List result = new ArrayList();
        // Every gift built below gets this one SaveData instance, and the same instance is written
        // back through setSaveGame afterwards.
        final SaveData s = game.saves.getSaveGame();
        try {
            // The token is a comma-separated list of "label:count" pairs; for example
            // "collection:2" yields two CollectionItemView gifts.
            for (final String r : rewardData.getToken().split(",")) {
                // A pair with no colon, a non-numeric count or a failing constructor is skipped on
                // its own. Labels that fromLabel does not know are dropped.
                try {
                    String[] d = r.split(":");
                    // A zero or negative count adds no collection items, but it is passed
                    // unchanged to CountedRegion.
                    final Integer count = Integer.parseInt(d[1]);
                    if (d[0].equals("collection")) {
                        for (int i = 0; i < count; i++) {
                            result.add(new CollectionItemView(s));
                        }
                    } else {
                        final PickupType dt = PickupType.fromLabel(d[0]);
                        if (dt != null) {
                            result.add(new CountedRegion(s, dt, count));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        // Both catches swallow errors, so the save data is released even if the token is null.
        game.saves.setSaveGame(s);
        return result;
    }

    @Override
    String getTitle() {
        return "Ok";
    }

    @Override
    String getHeader() {
        return rewardData.getAppId();
    }

    @Override
    String getFooter() {
        return rewardData.getPlayerName();
    }

    @Override
    protected void onDisabled() {
        super.onDisabled();
        // Closing the panel moves the parent on.
        parent.transitionTo(parent.nextScreen);
    }
}
