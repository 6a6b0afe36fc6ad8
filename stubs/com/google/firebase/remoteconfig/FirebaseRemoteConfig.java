package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Stand-in for Firebase remote config: the fetch reads a properties file on this machine named by the system property remoteconfig.file, else the environment variable REMOTE_CONFIG_FILE. */
public class FirebaseRemoteConfig {

    public static final String FILE_PROPERTY = "remoteconfig.file";
    public static final String FILE_ENV = "REMOTE_CONFIG_FILE";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void a(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public void a(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Ignores the expiry and rereads the file on every call; the library serves a cached fetch
     * younger than it.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(FILE_PROPERTY, System.getenv(FILE_ENV));
        if (path == null) {
            return Tasks.forException(new IOException("no remote config file: set " + FILE_PROPERTY + " or " + FILE_ENV));
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> values = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    public boolean a() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        if (active.containsKey(key)) {
            return new FirebaseRemoteConfigValue(active.get(key));
        }
        if (defaults.containsKey(key)) {
            return new FirebaseRemoteConfigValue(defaults.get(key));
        }
        return new FirebaseRemoteConfigValue("");
    }
}
