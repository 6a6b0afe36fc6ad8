/*
 * Builds Ashley entities from a JSON level description and returns Runnables that recompute their
 * component values from expressions over a shared FloatValueMap. load works in passes: it first
 * stores each entity's texture aspect ratio in the map, then evaluates the constants and hands the
 * variables to runOrQueue, and only then builds components, so later expressions can use those
 * names. Each component value is either set once at load, when its expression is constant, or
 * wrapped in a Runnable on the update list. parseValue turns JSON numbers or strings into
 * Expressions, and sneakyThrow lets any failure leave load without being wrapped.
 */
package app.progress;

import app.component.RotationComponent;
import app.component.DimensionComponent;
import app.component.EntityUpdater;
import app.component.RegionHolder;
import app.component.SizeComponent;
import app.component.TextLabel;
import app.component.TriggerComponent;
import app.component.VectorComponent;
import app.expression.AssetCache;
import app.expression.Expression;
import app.expression.ExpressionParser;
import app.expression.FloatValueMap;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Adds the entities of a JSON level definition to an Ashley {@link Engine} and
 * collects the expression updates for them. Each entry in the resulting
 * {@code entries} list is a Runnable that, when run, (re)evaluates an
 * expression against the shared {@link FloatValueMap} and applies the result
 * to a component.
 */
public class LevelLoader {
    /**
     * One parser is created per loader and reused for every expression of every load call.
     */
    private final ExpressionParser expressions;
    /**
     * Set at the start of each load and read when text labels look up their strings.
     */
    private ResourceBundle bundle;

    public LevelLoader() {
        expressions = new ExpressionParser();
    }

    /**
     * Loads a level definition from the internal file at the given path and
     * adds an entity for every entry whose name is not in {@code extraDisabled}.
     * Click handlers are looked up in {@code triggers} by event name. Returns
     * the list of updates together with the list that re-evaluates the constants.
     */
    public ProgressLists load(String path, Engine engine, FloatValueMap context,
                                                    Map triggers,
                                                    ResourceBundle resources, Collection extraDisabled) {
        try {
            this.bundle = resources;
            List<Runnable> updateList = new LinkedList<>();
            List<Runnable> updateExtraList = new LinkedList<>();
            // The level JSON is read from the internal file system; a missing file or bad JSON
            // ends up in the catch block and is rethrown as is.
            JSONTokener tokener = new JSONTokener(Gdx.files.internal(path).readString());
            // The top-level value must be a JSON object; an array here fails the cast and is
            // rethrown.
            JSONObject json = (JSONObject) tokener.nextValue();
            JSONArray entities = json.getJSONArray("entities");
            for (int i = 0; i < entities.length(); i++) {
                JSONObject entity = entities.getJSONObject(i);
                // Every entity needs a "name"; getString throws JSONException when it is missing.
                String id = entity.getString("name");
                // This first pass also covers names in extraDisabled, so their ratio values exist
                // even though those entities are never added.
                if (entity.has("textureRegion")) {
                    JSONObject tr = entity.getJSONObject("textureRegion");
                    TextureRegion region;
                    if (tr.has("index")) {
                        region = AssetCache.getAtlas(tr.getString("atlas")).findRegion(tr.getString("region"), 0);
                    } else {
                        region = AssetCache.getAtlas(tr.getString("atlas")).findRegion(tr.getString("region"));
                    }
                    // Stored as "<name>.ratio" before any expression is parsed, so expressions can
                    // use it. For example, a 64x32 region stores 2.0; the 1f factor forces float
                    // division, since 64/32 in int would drop any fraction.
                    context.setValueFlagged(id.concat(".ratio"), 1f * region.getRegionWidth() / region.getRegionHeight(), true);
                }
            }
            if (json.has("constants")) {
                JSONArray consts = json.getJSONArray("constants");
                for (int i = 0; i < consts.length(); i++) {
                    JSONObject obj = consts.getJSONObject(i);
                    // Each constant or variable is an object whose first key, as returned by
                    // names(), is both the stored name and the expression key; any other keys in
                    // that object are ignored.
                    String key = obj.names().get(0).toString();
                    // Default 0 is never used here, because the key comes from the object's own
                    // names.
                    Expression func = parseValue(context, obj, key, 0);
                    func.evaluateAndStore(key, context);
                    // Besides the immediate evaluation, the same evaluation goes to the extras
                    // list, so the caller can recompute constants later.
                    updateExtraList.add(() -> func.evaluateAndStore(key, context));
                }
            }
            if (json.has("variables")) {
                JSONArray vars = json.getJSONArray("variables");
                for (int i = 0; i < vars.length(); i++) {
                    JSONObject obj = vars.getJSONObject(i);
                    String key = obj.names().get(0).toString();
                    Expression func = parseValue(context, obj, key, 0);
                    // The variable's update is handed to runOrQueue together with the update list
                    // and the expression.
                    context.runOrQueue(updateList, func, () -> func.evaluateAndStore(key, context));
                }
            }

            // Second pass: builds one Entity per entry; entries named in extraDisabled are skipped
            // before any component is added, so nothing reaches the engine.
            for (int i = 0; i < entities.length(); i++) {
                Entity entity = new Entity();
                JSONObject obj = entities.getJSONObject(i);
                String id = obj.getString("name");
                if (extraDisabled.contains(id)) {
                    continue;
                }
                if (obj.has("textureRegion")) {
                    JSONObject tr = obj.getJSONObject("textureRegion");
                    RegionHolder holder;
                    if (tr.has("index")) {
                        Expression index = parseValue(context, tr, "index", 0);
                        // A non-constant index is looked up again on every update run, truncated
                        // to int; for example, 2.7 selects frame 2.
                        if (!index.isConstant()) {
                            holder = new RegionHolder();
                            updateList.add(() -> {
                                try {
                                    // Checked JSONException from getString inside the lambda is
                                    // rethrown unwrapped through sneakyThrow, because Runnable.run
                                    // cannot declare it.
                                    holder.setRegion(AssetCache.getAtlas(tr.getString("atlas")).findRegion(tr.getString("region"), (int) index.evaluate(context)));
                                } catch (Throwable thrown) {
                                    throw sneakyThrow(thrown);
                                }
                            });
                        } else {
                            holder = new RegionHolder();
                            // A constant index is evaluated once, stored as "<name>.index", and
                            // resolved through getIndexedRegion.
                            holder.setRegion(AssetCache.getIndexedRegion(tr.getString("atlas"), tr.getString("region"), (int) index.evaluateAndStore(id + ".index", context)));
                        }
                    } else {
                        holder = new RegionHolder();
                        holder.setRegion(AssetCache.getRegion(tr.getString("atlas"), tr.getString("region")));
                    }
                    entity.add(holder);
                }
                if (obj.has("position")) {
                    JSONObject pos = obj.getJSONObject("position");
                    VectorComponent position = new VectorComponent();
                    Expression x = parseValue(context, pos, "x", 0);
                    Expression y = parseValue(context, pos, "y", 0);
                    Expression z = parseValue(context, pos, "z", 0);
                    // Position always goes on the update list, even when x, y and z are constant;
                    // PositionUpdater stores them as "<name>.x", "<name>.y" and "<name>.z".
                    updateList.add(new PositionUpdater(position, x, id, context, y, z));
                    entity.add(position);
                }
                if (obj.has("size")) {
                    JSONObject size = obj.getJSONObject("size");
                    DimensionComponent dimension = new DimensionComponent();
                    Expression widthEx = parseValue(context, size, "width", 0);
                    // Width and height are stored as "<name>.width" and "<name>.height"; a missing
                    // key parses as constant 0.
                    context.runOrQueue(updateList, widthEx, () -> dimension.setWidth(widthEx.evaluateAndStore(id + ".width", context)));
                    Expression heightEx = parseValue(context, size, "height", 0);
                    context.runOrQueue(updateList, heightEx, () -> dimension.setHeight(heightEx.evaluateAndStore(id + ".height", context)));
                    entity.add(dimension);
                }
                if (obj.has("rotation")) {
                    JSONObject rotation = obj.getJSONObject("rotation");
                    RotationComponent angle = new RotationComponent();
                    Expression angleEx = parseValue(context, rotation, "angle", 0);
                    // A constant angle is set once; otherwise it is re-evaluated on each update
                    // run. Either way it is stored as "<name>.angle".
                    if (angleEx.isConstant()) {
                        angle.setValue(angleEx.evaluateAndStore(id + ".angle", context));
                    } else {
                        updateList.add(() -> angle.setValue(angleEx.evaluateAndStore(id + ".angle", context)));
                    }
                    entity.add(angle);
                }
                if (obj.has("scale")) {
                    JSONObject size = obj.getJSONObject("scale");
                    SizeComponent dimension = new SizeComponent();
                    Expression xEx = parseValue(context, size, "x", 0);
                    Expression yEx = parseValue(context, size, "y", 0);
                    // Both axes must be constant to be set once; if either one varies, both are
                    // re-evaluated together on each run.
                    if (xEx.isConstant() && yEx.isConstant()) {
                        dimension.setWidth(xEx.evaluateAndStore(id + ".scaleX", context));
                        dimension.setHeight(yEx.evaluateAndStore(id + ".scaleY", context));
                    } else {
                        updateList.add(() -> {
                            dimension.setWidth(xEx.evaluateAndStore(id + ".scaleX", context));
                            dimension.setHeight(yEx.evaluateAndStore(id + ".scaleY", context));
                        });
                    }
                    entity.add(dimension);
                }
                if (obj.has("click")) {
                    JSONObject click = obj.getJSONObject("click");
                    TriggerComponent trigger;
                    EntityUpdater handler;
                    // The event name must be a key of triggers, and its value must be an
                    // EntityUpdater, or the cast throws. A missing or unknown event gets the local
                    // handler below instead.
                    if (click.has("event") && triggers.containsKey(click.getString("event"))) {
                        trigger = new TriggerComponent();
                        handler = (EntityUpdater) triggers.get(click.getString("event"));
                    } else {
                        trigger = new TriggerComponent();
                        handler = (dt, e) -> {
                            String stub = "stub for " + id;
                        };
                    }
                    trigger.setCallback(handler);
                    entity.add(trigger);
                }
                if (obj.has("text")) {
                    JSONObject text = obj.getJSONObject("text");
                    TextLabel label = new TextLabel();
                    Expression centerEx = parseValue(context, text, "center", 0);
                    // Text scale defaults to 1, unlike the other missing values, which default to
                    // 0.
                    Expression scaleEx = parseValue(context, text, "scale", 1);
                    context.runOrQueue(updateList, centerEx,
                            () -> label.setWrapped(centerEx.evaluateAndStore(id + ".center", context) > 0));
                    if (scaleEx.isConstant()) {
                        label.setScale(scaleEx.evaluateAndStore(id + ".scale", context));
                    } else {
                        updateList.add(() -> label.setScale(scaleEx.evaluateAndStore(id + ".scale", context)));
                    }
                    label.setFontName("font/" + text.getString("font"));
                    // The label text is the bundle entry for the "bundle" key;
                    // ResourceBundle.getString throws MissingResourceException for an unknown key.
                    label.setText(this.bundle.getString(text.getString("bundle")));
                    entity.add(label);
                }
                engine.addEntity(entity);
            }
            // Every update runs once, so components hold values before the first frame. The same
            // list becomes entries, which LevelUpdateAction runs every frame.
            for (Runnable runnable : updateList) {
                runnable.run();
            }
            // entries is the per-frame list; extras holds only the constant re-evaluations.
            ProgressLists result = new ProgressLists(this);
            result.entries = updateList;
            result.extras = updateExtraList;
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads an expression value from {@code json} and parses it, or returns a
     * constant of {@code defaultValue}.
     */
    private Expression parseValue(FloatValueMap values, JSONObject json, String key, float defaultValue) throws JSONException {
        // A missing key yields a constant of defaultValue without going through the parser.
        if (json.has(key)) {
            String valueText;
            try {
                // Numbers, and strings that getDouble can parse, become decimal text, so 3 is
                // parsed as "3.0". Other strings fall back to getString; a non-string value makes
                // getString throw JSONException.
                valueText = String.valueOf(json.getDouble(key));
            } catch (JSONException ignored) {
                valueText = json.getString(key);
            }
            return expressions.parse(valueText, values);
        }
        return new ConstantExpression(this, defaultValue);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original Throwable, checked or not, is
        // thrown unchanged. Callers write "throw sneakyThrow(...)" only so the compiler sees that
        // the path ends.
        throw (T) thrown;
    }
}
