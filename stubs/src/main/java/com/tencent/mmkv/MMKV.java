/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv). The real library keeps its data through a native
 * library that cannot load on the JVM, so this is a small working key-value store with the members
 * the app calls: the same API, kept in memory and written through to one properties file under the
 * root directory given to initialize().
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties data = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                data.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", null);
    }

    public static synchronized String initialize(String root, LibLoader loader) {
        if (!root.equals(rootDir)) {
            rootDir = root;
            new File(root).mkdirs();
            defaultInstance = new MMKV(new File(root, "mmkv.default"));
        }
        return root;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return defaultInstance;
    }

    private synchronized MMKV write(String key, String value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            data.store(out, null);
        } catch (IOException ignored) {
        }
        return this;
    }

    /**
     * Real MMKV's getAll throws UnsupportedOperationException because it keeps no value types;
     * this stub instead returns every key mapped to its stored string.
     */
    @Override
    public synchronized Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (String key : data.stringPropertyNames()) {
            all.put(key, data.getProperty(key));
        }
        return all;
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        return data.getProperty(key, defValue);
    }

    /**
     * Sets are kept here as one newline-joined string, unlike MMKV, which stores the set itself:
     * an element holding a newline comes back split, and empty elements are dropped.
     */
    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        String value = getString(key, null);
        if (value == null) {
            return defValues;
        }
        Set<String> set = new HashSet<>();
        for (String s : value.split("\n")) {
            if (!s.isEmpty()) set.add(s);
        }
        return set;
    }

    /**
     * All values are strings here, so getInt, getLong and getFloat parse the stored text and throw
     * NumberFormatException on a key put with another type, where real MMKV throws no such
     * exception.
     */
    @Override
    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Override
    public long getLong(String key, long defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Long.parseLong(value);
    }

    @Override
    public float getFloat(String key, float defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Float.parseFloat(value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public synchronized boolean contains(String key) {
        return data.containsKey(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public Editor putString(String key, String value) {
        return write(key, value);
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        return write(key, values == null ? null : String.join("\n", values));
    }

    @Override
    public Editor putInt(String key, int value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public Editor putLong(String key, long value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public Editor putFloat(String key, float value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return write(key, String.valueOf(value));
    }

    @Override
    public Editor remove(String key) {
        return write(key, null);
    }

    @Override
    public synchronized Editor clear() {
        data.clear();
        return write("", null);
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }

    /** Copies every entry of an old SharedPreferences file into this store; returns how many. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                putStringSet(entry.getKey(), (Set<String>) value);
            } else if (value != null) {
                write(entry.getKey(), value.toString());
            }
        }
        return all.size();
    }
}
