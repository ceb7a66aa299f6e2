package com.telvodor.wms.datacache.preference;

import android.content.Context;

import com.telvodor.wms.aninterface.function.DataCache;
import com.telvodor.wms.prefs.PrefStore;

/**
 * gen-1 presenters' cache: the same store and keys as PrefStore, seen through DataCache.
 * The cache id is the operator id kept under "Lj".
 */
public class PreferencesCache extends PrefStore implements DataCache {

    public PreferencesCache(Context context) {
        super(context);
    }

    /**
     * values holds key/value pairs: key, value, key, value ...
     */
    @Override
    public void putStrings(String[] values) {
        for (int i = 0; i + 1 < values.length; i += 2) {
            putString(values[i], values[i + 1]);
        }
    }

    @Override
    public String[] getStrings(String[] key) {
        String[] values = new String[key.length];
        for (int i = 0; i < key.length; i++) {
            values[i] = getString(key[i], "");
        }
        return values;
    }

    /**
     * Clears the last seller's cached values (the only caller passes 0 when the sid changes); the
     * server host that get_interface_ip has just given for the new seller ("Lcj") stays.
     */
    @Override
    public void clearCache(int cacheId) {
        String host = getString("Lcj", "");
        store.clear();
        putString("Lcj", host);
    }

    @Override
    public void setCacheId(int cacheId) {
        putInt("Lj", cacheId);
    }
}
