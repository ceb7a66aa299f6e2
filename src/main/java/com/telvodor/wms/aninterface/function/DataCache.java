/*
 * Declares a typed key-value cache: strings, ints and booleans are stored and read by String key,
 * and two methods take an int cache id.
 */
package com.telvodor.wms.aninterface.function;

public interface DataCache {

	void putStrings(String[] values);

	void putString(String key, String value);

	void putInt(String key, int values);

	void putBoolean(String key, boolean value);

	int getInt(String key, int value);

	String getString(String key, String value);

	String[] getStrings(String key[]);

	boolean getBoolean(String key, boolean b);

	void clearCache(int cacheId);

	void setCacheId(int cacheId);

}
