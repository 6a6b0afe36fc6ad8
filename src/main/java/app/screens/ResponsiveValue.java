/*
 * Yields 400 in landscape and 200 otherwise, as the same boxed Float objects on every call.
 */
package app.screens;

import app.expression.ValueProvider;

class ResponsiveValue implements ValueProvider{

    final Float wide;
    final Float narrow;

    ResponsiveValue(final EpisodeMapScreen hud) {
        owner = hud;
        wide   = 400f;
        narrow = 200f;
    }

    final EpisodeMapScreen owner;

    @Override public Object get() {
        return owner.isLandscape() ? wide : narrow;
    }
}
