/*
 * Opens the sort-wall setting screen with its three preferences preset. It checks that the screen
 * shows them, that a column count above 10 is refused with the old text put back, and that valid
 * edits reach the same keys at once. There is no server: the screen is read and written through
 * PrefStore under lmt, lmu and lmv.
 */
package com.telvodor.wms.ui.fragment.stockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telvodor.wms.APP;
import com.telvodor.wms.prefs.PrefStore;
import com.telvodor.wms.ui.activity.FragmentContainerActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 销售拣货 边拣边分's sort-wall setting (SalesPickSortWallSettingFragment_, ListConfigPresenter), as its pick screen opens it (page 14). */
@RunWith(RobolectricTestRunner.class)
public class SalesPickSortWallSettingTest {
    /**
     * Assigned in the test itself; tearDown expects the activity to have been built.
     */
    private ActivityController<FragmentContainerActivity_> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aColumnCountBeyondTenIsRefusedAndTheSettingsAreKept() {
        // initApp runs before the PrefStore is made and before the screen opens.
        APP.getInstance().initApp();
        PrefStore settings = new PrefStore(RuntimeEnvironment.getApplication());
        settings.putBoolean("lmt", false);
        settings.putInt("lmu", 5);
        settings.putInt("lmv", 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity_.class)
                .putExtra("fragment", SalesPickSortWallSettingFragment_.class.getName());
        controller = Robolectric.buildActivity(FragmentContainerActivity_.class, intent).setup();
        // Idles the main looper so work the screen posts while opening has run before its fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        SalesPickSortWallSettingFragment fragment = (SalesPickSortWallSettingFragment)
                controller.get().getSupportFragmentManager().getFragments().get(0);
        assertFalse(fragment.enableSwitch.isChecked());
        assertEquals("5", fragment.columnInput.getText().toString());
        assertEquals("100", fragment.minHeightInput.getText().toString());

        // 11 is one past the allowed 1 to 10: a toast is shown and the text reverts to 5.
        fragment.columnInput.setText("11");
        assertEquals("请输入1-10之间的数字", ShadowToast.getTextOfLatestToast());
        assertEquals("5", fragment.columnInput.getText().toString());

        fragment.enableSwitch.setChecked(true);
        fragment.columnInput.setText("4");
        fragment.minHeightInput.setText("80");
        // The stored values change right after each edit, with no save step: true, 4 and 80.
        assertTrue(settings.getBoolean("lmt", false));
        assertEquals(4, settings.getInt("lmu", 5));
        assertEquals(80, settings.getInt("lmv", 100));
    }
}
