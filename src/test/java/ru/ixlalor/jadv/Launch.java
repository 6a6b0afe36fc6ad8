/*
 * Starts the Android program under Robolectric in the order a device would. device() sets the
 * settings-file property and adds one entry to the platform's service registry. start() then
 * builds the splash and follows its intent into AndroidLauncher. drive() makes the surface-created
 * and surface-changed calls that no GL thread makes here, using proxy GL objects. game() and
 * frame() give tests the GameContext and one render, so the usual order is device, splash,
 * launcher, drive, then frames.
 */
package ru.ixlalor.jadv;

import android.app.SystemServiceRegistry;
import android.content.Context;
import android.content.Intent;

import app.progress.GameContext;

import com.MiviVex.MiviVexActivity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Starts the Android program under Robolectric as a device does: the splash, then the launcher it hands over to. */
final class Launch {

    static final String REMOTE_CONFIG = "/remoteconfig-test.properties";

    private Launch() {
    }

    /** The splash's started intent, given the test's extras and data, builds the launcher (create, start, resume). */
    static ActivityController<AndroidLauncher> start(Intent extra) {
        // Runs again on every start; setProperty just overwrites and putIfAbsent keeps an earlier
        // entry, so repeats change nothing.
        device();
        MiviVexActivity splash = Robolectric.buildActivity(MiviVexActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Shadows.shadowOf(splash).getNextStartedActivityForResult();
        if (extra != null) {
            // putExtras merges into the splash's extras, while setData replaces the data outright,
            // with null when the test's intent carries none.
            next.putExtras(extra).setData(extra.getData());
        }
        return Robolectric.buildActivity(AndroidLauncher.class, next).setup();
    }

    /**
     * The settings file for the remote-config stand-in, and the platform's names that the launcher asks for under
     * a hidden name: as the placeholder charset s12 is UTF-8, the alarm service is also there under the
     * placeholder of its hidden name (#124).
     */
    @SuppressWarnings("unchecked")
    static void device() {
        // getResource gives null when the file is not on the test classpath, and getPath then
        // throws NullPointerException.
        System.setProperty("remoteconfig.file", Launch.class.getResource(REMOTE_CONFIG).getPath());
        try {
            Field registry = SystemServiceRegistry.class.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            registry.setAccessible(true);
            Map<String, Object> fetchers = (Map<String, Object>) registry.get(null);
            // Maps the name from the Formatter table to the alarm service's fetcher, so a
            // system-service lookup under that name yields the alarm manager.
            fetchers.putIfAbsent(support.strings.table.Formatter.get(124), fetchers.get(Context.ALARM_SERVICE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static GameContext game(AndroidLauncher launcher) {
        return (GameContext) launcher.getApplicationListener();
    }

    /**
     * Hands the GL thread's surface calls to the renderer by hand (no surface comes under Robolectric), with a GL
     * that draws nothing: it numbers what it is asked to create and answers every status query with 1 (compiled,
     * linked), so GameContext.create() runs whole and shows the first screen.
     */
    static void drive(AndroidLauncher launcher) {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (p, m, args) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0 (none)" : null);
        AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        int[] names = {1};
        // Set after onSurfaceCreated, which in libGDX installs its own GL20, so this proxy is the
        // one in place when onSurfaceChanged reaches create().
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, args) -> {
            for (Object arg : args == null ? new Object[0] : args) {
                // Writes 1 at the buffer's position without moving it, so queries that fill a
                // buffer, such as compile or link status, read back 1.
                if (arg instanceof IntBuffer) {
                    ((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
                }
            }
            // Each int-returning call takes the next number: a first glCreateShader gives 1, a
            // second gives 2, and a glCreateProgram after them gives 3. Methods returning boolean
            // or float get null, which a proxy cannot unbox, so the code run here must not call
            // them.
            return m.getReturnType() == int.class ? names[0]++ : m.getReturnType() == String.class ? "" : null;
        });
        // In libGDX the first onSurfaceChanged calls the listener's create() and then resize, here
        // with 800 by 480.
        graphics.onSurfaceChanged(gl, 800, 480);
    }

    /** One frame: the initializers queued since create() run. */
    static void frame(AndroidLauncher launcher) {
        game(launcher).render();
    }
}
