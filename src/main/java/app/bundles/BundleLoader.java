/*
 * Loads a locale's properties bundle for ResourceBundle lookup from a libGDX file of the
 * configured file type. The file is read through an XorInputStream and decoded with the given
 * character encoding. When the file is missing, null is returned, so the standard lookup moves on
 * to the next candidate locale.
 */
package app.bundles;

import app.expression.XorInputStream;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import common.res.Formatter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Lädt eine Sprachdatei
 */
public class BundleLoader extends ResourceBundle.Control {
		private final String encoding;
		private final Files.FileType fileType;

	public BundleLoader(final String encoding, final Files.FileType fileType) {
			this.encoding = encoding;
			this.fileType = fileType;
		}

		@Override
		public ResourceBundle newBundle(final String baseName, final Locale locale, final String format, final ClassLoader loader, final boolean reload) throws IOException {
			PropertyResourceBundle bundle = null;

			// Joins the locale-specific bundle name (for example base name plus "_de") with the
			// suffix that Formatter.format(0) returns.
			final String url = toResourceName(toBundleName(baseName, locale), Formatter.format(0));
			final FileHandle file = Gdx.files.getFileHandle(url, fileType);

			if (file.exists()) {
				// PropertyResourceBundle reads every entry in its constructor, so the stream can
				// be closed as soon as the try block ends.
				try (XorInputStream is = new XorInputStream(file.read())) {
					bundle = new PropertyResourceBundle(new InputStreamReader(is, encoding));
				}
			}

			return bundle;
		}
	}
