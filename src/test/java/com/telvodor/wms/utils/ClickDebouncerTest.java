/*
 * Checks under Robolectric that ClickDebouncer blocks a quick repeat of one event key while
 * keeping separate keys apart.
 */
package com.telvodor.wms.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickDebouncerTest {

    /** A second tap on the same button within 300 ms is dropped; other buttons and later taps pass. */
    @Test
    public void repeatTapIsBlockedPerEvent() throws InterruptedException {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertFalse(ClickDebouncer.isRepeatClick("test_submit"));
        assertTrue(ClickDebouncer.isRepeatClick("test_submit"));
        // The cancel key has its own timing, so it passes right after the blocked submit.
        assertFalse(ClickDebouncer.isRepeatClick("test_cancel"));
        // Sleeping 350 ms outlasts the 300 ms window by 50 ms, so the next submit tap counts as
        // fresh.
        Thread.sleep(350);
        assertFalse(ClickDebouncer.isRepeatClick("test_submit"));
    }
}
