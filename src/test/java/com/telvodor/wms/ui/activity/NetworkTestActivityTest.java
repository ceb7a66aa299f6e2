package com.telvodor.wms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        MMKV.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkTestActivity.class)
                .putExtra("ping", ping).putExtra("time", "0");
        ActivityController<NetworkTestActivity> controller = Robolectric.buildActivity(NetworkTestActivity.class, intent).setup();
        NetworkTestActivity activity = controller.get();
        activity.workerThread.join(60000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Pinging this machine shows ping's lines, then the loss and delays read from its summary. */
    @Test
    public void pingsTheHostAndSumsUp() throws Exception {
        NetworkTestActivity activity = run("ping -c 2 -i 0.2 -s 64 127.0.0.1");
        String shown = activity.resultView.getText().toString();
        assertTrue(shown, shown.contains("icmp_seq=2"));
        assertTrue(shown, shown.contains("丢包率：0% 平均延时： "));
        assertEquals("0", activity.lossRate);
    }

    /** A command other than ping is refused before any process runs: nothing is shown. */
    @Test
    public void refusesOtherCommands() throws Exception {
        NetworkTestActivity activity = run("ls /");
        assertEquals("", activity.resultView.getText().toString());
    }
}
