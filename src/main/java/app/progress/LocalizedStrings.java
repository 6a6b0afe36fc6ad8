/*
 * Supplies localized UI and sharing texts from one ResourceBundle. The bundle's base name, its
 * loader path and all ten keys come from Formatter.decode, so none of their text appears here. The
 * format methods fill bundle patterns with String.format, and the named getters are aliases that
 * reach keys[0] to keys[9] in a few hops.
 */
package app.progress;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;

import app.bundles.BundleLoader;

import res.text.codec.Formatter;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Wraps the resource bundle for one locale. Each getter reads a fixed position in keys, so
 * reordering keys changes which text every getter returns.
 */
public class LocalizedStrings
{
    /**
     * Set once in the constructor; getString throws MissingResourceException for any key the
     * bundle lacks.
     */
    private final ResourceBundle bundle;
    
    // Resource bundle keys
    private final String[] keys = new String[]
    {
        Formatter.decode(1),
        Formatter.decode(2),
        Formatter.decode(3),
        Formatter.decode(4),
        Formatter.decode(5),
        Formatter.decode(6),
        Formatter.decode(7),
        Formatter.decode(8),
        Formatter.decode(9),
        Formatter.decode(10)
    };

    /**
     * Uses the keys[3] pattern on the fallback path and keys[4] otherwise; the int overload below
     * also uses keys[4].
     */
    public String formatLevelText(ProgressManager progressList, String levelIcon)
    {
        if (progressList.isUsingFallbackPath()) {
            // Fallback pattern takes the level name, then the icon.
            return String.format(bundle.getString(keys[3]), progressList.getLevelName(), levelIcon);
        }
        // Argument order is level, world, icon, and the bundle pattern must consume them in that
        // order.
        return String.format(bundle.getString(keys[4]), progressList.getLevel(), progressList.getWorld(), levelIcon);
    }

    /**
     * Gives the same result as formatLevelText with the same arguments.
     */
    public String buildMessage(ProgressManager progressList, String levelIcon)
    {
        return formatLevelText(progressList, levelIcon);
    }

    /**
     * Takes world before level but passes level first, matching the argument order of the other
     * keys[4] call.
     */
    public String formatLevelText(int world, int level, String levelIcon)
    {
        return String.format(bundle.getString(keys[4]), level, world, levelIcon);
    }

    public String formatPair(String leftIcon, String rightIcon)
    {
        return String.format(bundle.getString(keys[5]), leftIcon, rightIcon);
    }

    /**
     * Gives the same result as formatPair.
     */
    public String buildShareBody(String leftIcon, String rightIcon)
    {
        return formatPair(leftIcon, rightIcon);
    }

    public ResourceBundle getBundle()
    {
        return bundle;
    }

    // Invitation, share and notification texts, by key position
    public String getTitle() {
        // Reads keys[0], through getTestLabel.
        return getTestLabel();
    }

    public String getShareMessage() {
        // Reads keys[1], through getScoreLabel.
        return getScoreLabel();
    }

    public String getCallToAction() {
        // Reads keys[2], through getBestLabel.
        return getBestLabel();
    }

    public String getChooserTitle() {
        // Reads keys[6], through getRightIconLabel.
        return getRightIconLabel();
    }

    public String getId() {
        // Reads keys[7], through getLeftIconLabel.
        return getLeftIconLabel();
    }

    public String getType() {
        // Reads keys[8], through getTimeLabel.
        return getTimeLabel();
    }

    public String getTimeLabel() {
        return bundle.getString(keys[8]);
    }

    public String getScoreLabel() {
        return bundle.getString(keys[1]);
    }

    public String getLevelLabel() {
        // The only getter that reads keys[9].
        return bundle.getString(keys[9]);
    }
    
    public String getBestLabel() {
        return bundle.getString(keys[2]);
    }
    
    public String getTestLabel() {
        return bundle.getString(keys[0]);
    }
    
    public String getLeftIconLabel() {
        return bundle.getString(keys[7]);
    }
    
    public String getRightIconLabel() {
        return bundle.getString(keys[6]);
    }

    public LocalizedStrings(Locale locale)
    {
        // A failure to find the bundle throws out of the constructor here, because only the check
        // below is caught.
        bundle = ResourceBundle.getBundle(Formatter.decode(11), locale, new BundleLoader(Formatter.decode(12), FileType.Internal));
            
        // Test reading of properties, if fails - exit
        try {
            // Reads keys[0] to prove the bundle loaded. On failure the app is asked to exit, yet
            // the constructor still returns normally.
            bundle.getString(keys[0]);
        }
        catch (Exception ex) {
            Gdx.app.exit();
        }
    }
}
