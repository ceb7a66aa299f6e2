/*
 * String lookup by key with a fallback; PrefStore implements it.
 */
package com.telvodor.wms.prefs;

public interface KeyValueReader {
    String getString(String key, String defaultValue);
}
