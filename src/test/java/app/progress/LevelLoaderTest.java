/*
 * Loads a one-entity layout from a temporary JSON file through LevelLoader and checks that a text
 * label bound to variables follows them. The returned ProgressLists holds updates as Runnables.
 * Running them after a variable changes applies the new value, so the label's scale goes from 2 to
 * 3.
 */
package app.progress;

import static org.junit.Assert.assertEquals;

import app.component.TextLabel;
import app.expression.ComponentMappers;
import app.expression.FloatValueMap;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

public class LevelLoaderTest {

    /** A label whose wrapping and scale both follow variables loads, and its scale follows its own variable. */
    @Test
    public void textWithChangingCenterAndScale() throws Exception {
        File layout = File.createTempFile("layout", ".json");
        layout.deleteOnExit();
        Files.writeString(layout.toPath(), "{entities: [{name: label, text: {font: f, bundle: k, center: wrap, scale: size}}]}");
        // The bundle maps the label's key k to its text and is handed to the loader directly.
        ResourceBundle bundle = new ListResourceBundle() {
            @Override protected Object[][] getContents() { return new Object[][] {{"k", "text"}}; }
        };
        FloatValueMap values = new FloatValueMap();
        values.setValue("wrap", 1);
        values.setValue("size", 2);
        // No app is started in this test, so Gdx.files is set by hand before loading.
        Gdx.files = new HeadlessFiles();
        Engine engine = new Engine();
        ProgressLists lists = new LevelLoader().load(layout.getPath(), engine, values, new HashMap(), bundle, new ArrayList());
        TextLabel label = ComponentMappers.textLabels.get(engine.getEntities().first());
        assertEquals(2f, label.getScale(), 0);
        values.setValue("size", 3);
        // Each entry is cast to Runnable, so every entry of the list is expected to be one.
        for (Object update : lists.entries) ((Runnable) update).run();
        assertEquals(3f, label.getScale(), 0);
    }
}
