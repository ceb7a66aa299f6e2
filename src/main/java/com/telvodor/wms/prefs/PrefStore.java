/*
 * Wraps the default MMKV instance as the app's key-value store for flags, strings, ints and
 * JSON-encoded owners and warehouses. On construction it imports the old "pref_file"
 * SharedPreferences once, guarded by the "Lhx" marker stored in MMKV itself. Object getters return
 * placeholder or empty values when nothing is stored and parse with fastjson otherwise. Setters
 * serialise with fastjson and write through putString. All instances share the default MMKV, so a
 * value written through one is seen through any other.
 */
package com.telvodor.wms.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PrefStore implements KeyValueReader{
    protected MMKV store;

    public PrefStore(Context context) {
        store = MMKV.defaultMMKV();
        // 首次使用时把旧的 SharedPreferences 数据迁移到 MMKV
        if (!store.getBoolean("Lhx", false)) {
            SharedPreferences old = context.getApplicationContext().getSharedPreferences("pref_file", Context.MODE_PRIVATE);
            JournalLogger.log("move sp data");
            store.importFromSharedPreferences(old);
            store.putBoolean("Lhx", true);
            old.edit().clear().commit();
        }
    }

    /**
     * Clears every key but "Lao", which is read first and written back. The "Lhx" marker is
     * cleared too, so the next PrefStore construction runs the SharedPreferences import again.
     */
    public void resetKeepingLogin() {
        String lastEmpInfo = store.getString("Lao", "");
        store.clear();
        putString("Lao", lastEmpInfo);
    }

    /**
     * Only writes false to "Ld" and "" to "Lc"; every other key stays as it was.
     */
    public void exitClear() {
        JournalLogger.log("exit_login");
        putBoolean("Ld", false);
        putString("Lc", "");
        JournalLogger.log("exit_clear");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    /**
     * Reads the JSON written by putCurrentOwner under "Lq". If nothing or empty text is stored, it
     * returns an Owner("unknown") placeholder instead of null.
     */
    public Owner getCurrentOwner() {
        String ownerContent = store.getString("Lq",null);
        if(StringUtil.isEmpty(ownerContent)){
            return new Owner("unknown");
        }else{
            return JSON.parseObject(ownerContent, Owner.class);
        }
    }

    /**
     * Same as getCurrentOwner but under "Lp"; the placeholder is Warehouse("unknown", "unknown").
     */
    public Warehouse getCurrentWarehouse() {
        String ownerContent = store.getString("Lp",null);
        if(StringUtil.isEmpty(ownerContent)){
            return new Warehouse("unknown", "unknown");
        }else{
            return JSON.parseObject(ownerContent, Warehouse.class);
        }
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt(key,defaultValue);
    }

    /**
     * Returns a new empty ArrayList when "Lo" is unset or empty, otherwise the list parsed from
     * the JSON stored by putOwner.
     */
    public List<Owner> getOwners() {
        String ownerList = store.getString("Lo", null);
        if(StringUtil.isEmpty(ownerList)){
            return new ArrayList<>();
        }else{
            return JSON.parseArray(ownerList, Owner.class);
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    /**
     * Counterpart of getOwners for the warehouse list stored under "Ln" by putWarehouse.
     */
    public List<Warehouse> getWarehouses() {
        String warehouseList = store.getString("Ln", null);
        if(StringUtil.isEmpty(warehouseList)){
            return new ArrayList<>();
        }else{
            return JSON.parseArray(warehouseList, Warehouse.class);
        }
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void putCurrentOwner(Owner owner) {
        putString("Lq", JSON.toJSONString(owner));
    }

    public void putCurrentWarehouse(Warehouse warehouse) {
        putString("Lp", JSON.toJSONString(warehouse));
    }

    /**
     * Replaces the whole stored owner list under "Lo"; nothing is merged with earlier contents.
     */
    public void putOwner(List<Owner> owners) {
        putString("Lo", JSON.toJSONString(owners));
    }

    public void putWarehouse(List<Warehouse> warehouses) {
        putString("Ln", JSON.toJSONString(warehouses));
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public void putString(String key, String value){
        store.putString(key, value);
    }
}
