/*
 * Supplies one shared VectorComponent, reset on each get to x = half the map camera's viewport
 * width and y -48, at the fixed z -105. Every caller receives the same mutable instance.
 */
package app.screens;

import app.component.VectorComponent;
import app.expression.ValueProvider;

class PositionSupplier implements ValueProvider {

            PositionSupplier(EpisodeMapScreen hud) {
                         this.hud =  hud;
                position = new VectorComponent();
                position.setZ(-105);
            }

    final  EpisodeMapScreen      hud       ;
    final VectorComponent         position;

    @Override public Object get() {
        position.setX    (hud.mapCamera.viewportWidth/2);
        position.setY    (        -                    48);
        return position;
    }
}
