package ru.ixlalor.jadv;

import app.game.Marker;

/**
 * The remote configuration under the short name some screens use; {@link #a} reads a value.
 */
public interface E extends Marker {

    String a(String key);
}
