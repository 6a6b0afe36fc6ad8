/*
 * Holds an app id, player name and token. parse decodes them from Base64 text, and toString packs
 * them back with StringPacker. The Base64 form is a count byte, then for each string a two-byte
 * big-endian length followed by that many bytes. Any result other than exactly three strings
 * yields null.
 */
package app.progress;

import com.badlogic.gdx.utils.Base64Coder;

import common.codec.StringPacker;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Anmeldung
 */
public class Credentials {

	/**
	 * Shared instance whose three fields are all empty, so isEmpty returns true for it.
	 */
	private static final Credentials DEFAULT = new Credentials();

	public static Credentials parse(final String file) {
		final ArrayList<String> strings = new ArrayList<>();

		try {
			final ByteArrayInputStream bo = new ByteArrayInputStream(Base64Coder.decode(file));
			// On an empty stream read returns -1, so the loop does not run and parse ends with
			// null.
			int count = bo.read();
			for (int i = 0; i < count; i++) {
				// High byte first: for example, bytes 0x01 0x02 give a length of 256 + 2 = 258.
				final int len = bo.read() << 8 & 0xff00 | bo.read() & 0xff;
				final byte [] buffer = new byte[len];
				bo.read(buffer, 0, len);
				// Builds the string with the platform default charset.
				strings.add(new String(buffer));
			}
		} catch (Exception ignored) {
		}

		final String[] credentialStrings = strings.toArray(new String[0]);
		// Any decoding exception is swallowed and keeps only the strings read so far, so truncated
		// input also falls through to null.
		if (credentialStrings.length == 3) {
				return new Credentials(credentialStrings[0], credentialStrings[1],
				credentialStrings[2]);
		}

		return null;
	}

	private String appId;
	private String playerName;
	private String token;

	private Credentials() {
		this.appId = "";
		this.playerName = "";
		this.token = "";
	}

	public Credentials(final String appId, final String playerName, final String token) {
		this.appId = appId;
		this.playerName = playerName;
		this.token = token;
	}

	public static Credentials getDefault() {
		return DEFAULT;
	}

	public String getToken() {
		return token;
	}

	/**
	 * liefert den Spielernamen
	 * @return spielername
	 */
	public String getPlayerName() {
		if (playerName == null) {
			return "";
		}

		return playerName;
	}

	/**
	 * liefert die appid
	 * @return appid
	 */
	public String getAppId() {
		if (appId == null) {
			return "";
		}

		return appId;
	}

	public boolean isEmpty() {
		return (appId == null || appId.length() == 0)
				&& (playerName == null || playerName.length() == 0)
				&& (token == null || token.length() == 0);
	}

	@Override
	public String toString() {
		try {
			// Any packing failure yields an empty string instead of an exception.
			return StringPacker.pack(this.appId, playerName, token);
		} catch (Exception e) {
			return "";
		}
	}
}
