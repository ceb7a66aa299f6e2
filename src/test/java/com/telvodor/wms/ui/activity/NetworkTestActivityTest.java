/*
 * Checks that NetworkTestActivity refuses a command that is not a ping, by passing it as the
 * "ping" extra and reading the result view after the activity's worker thread ends.
 */
package com.telvodor.wms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTestActivityTest {

    private NetworkTestActivity run(String ping) throws InterruptedException {
        // @Config swaps in a plain Application, so MMKV is initialized here before the activity is
        // built.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkTestActivity.class)
                .putExtra("ping", ping).putExtra("time", "0");
        ActivityController<NetworkTestActivity> controller = Robolectric.buildActivity(NetworkTestActivity.class, intent).setup();
        NetworkTestActivity activity = controller.get();
        // The join waits up to 60 seconds for the worker thread, and the looper is then idled so
        // anything it posted reaches the views before the assertions run.
        activity.workerThread.join(60000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A command other than ping is refused before any process runs: nothing is shown. */
    @Test
    public void refusesOtherCommands() throws Exception {
        NetworkTestActivity activity = run("ls /");
        // An empty result view shows that no output was ever written for the refused command.
        assertEquals("", activity.resultView.getText().toString());
    }
}
