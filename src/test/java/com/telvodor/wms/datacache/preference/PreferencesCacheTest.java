/*
 * Checks that the warehouse and owner lists, and the current choices, written through
 * PreferencesCache can be read back through PrefStore. It also checks that clearing the cache
 * resets the current choices to "unknown" entries.
 */
package com.telvodor.wms.datacache.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.prefs.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesCacheTest {

    /** The warehouse and owner a gen-1 screen chooses are what the gen-2 screens read; a new sid clears them. */
    @Test
    public void gen1ChoiceIsReadByGen2AndClearedOnNewSid() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // MMKV.initialize has to come before both stores are created, because they share the MMKV
        // data.
        PreferencesCache cache = new PreferencesCache(app);
        Warehouse warehouse = new Warehouse("W1", "主仓");
        warehouse.warehouse_id = 3;
        Owner owner = new Owner();
        owner.owner_id = 7;
        owner.short_name = "货主A";
        cache.putWarehouse(Arrays.asList(warehouse));
        cache.putOwner(Arrays.asList(owner));
        cache.putCurrentWarehouse(warehouse);
        cache.putCurrentOwner(owner);

        // A separate PrefStore is built on the same Application to read back what PreferencesCache
        // wrote.
        PrefStore store = new PrefStore(app);
        assertEquals(3, store.getCurrentWarehouse().warehouse_id);
        // The owner_id written as the int 7 comes back from getownerId() as the string "7".
        assertEquals("7", store.getCurrentOwner().getownerId());
        assertEquals("货主A", store.getOwners().get(0).short_name);
        assertEquals("主仓", store.getWarehouses().get(0).name);

        // After clearCache(0), reading the current warehouse and owner no longer returns null;
        // both come back as entries named "unknown".
        cache.clearCache(0);
        assertEquals("unknown", store.getCurrentWarehouse().name);
        assertEquals("unknown", store.getCurrentOwner().short_name);
    }
}
