package app.screens;

import app.component.EntityUpdater;

import com.badlogic.ashley.core.Entity;

public class PushScreenTask implements EntityUpdater {
    final MapLoaderScreen owner;
    final String screenName;

    PushScreenTask(MapLoaderScreen mapLoaderScreen, String name) {
        owner = mapLoaderScreen;
        screenName = name;
    }

    @Override
    public void update(float delta, Entity entity) {
        // Fires on every update that finds the state NOPE. Each time it pushes the name and goes
        // to the map loader screen.
        if (owner.state == MapLoadState.NOPE) {
            owner.navStack.push(screenName);
            owner.transitionTo(owner.game.mapLoaderScreen);
        }
    }
}
