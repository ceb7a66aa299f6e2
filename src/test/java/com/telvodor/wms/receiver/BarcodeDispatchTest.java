/*
 * Checks where a scanner broadcast goes once BarcodeReceiver has cleaned it. When an activity is
 * on APP's stack, BarcodeManager subscribers get it; when the stack is empty, a BarcodeScanPlugin
 * pushes it to Dart as flutter_scanner.
 */
package com.telvodor.wms.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telvodor.wms.APP;
import com.telvodor.wms.bluetooth.BarcodeScanPlugin;
import com.telvodor.wms.utils.BarcodeManager;
import com.telvodor.wms.utils.BarcodeObserver;
import com.telvodor.wms.utils.MessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDispatchTest {

    /** A scanner broadcast is cleaned, then reaches the native screen on top, or the Flutter page when none is. */
    @Test
    public void scanReachesNativeScreenOrFlutterPage() {
        Application app = RuntimeEnvironment.getApplication();
        APP.getInstance().initApp();
        // With clean input set to false, the scan " 6901234567892\r\n" still reaches the
        // subscriber as "6901234567892", so the whitespace and line ending are removed either way.
        MessageDispatcher.getInstance().setCleanInput(false);
        BarcodeReceiver receiver = new BarcodeReceiver();
        // "value" names the intent extra the receiver reads the barcode from.
        receiver.configure(1, "value");
        List<String> received = new ArrayList<>();
        BarcodeObserver screen = received::add;
        BarcodeManager.getInstance().subscribe(screen);
        try {
            Activity login = Robolectric.buildActivity(Activity.class).get();
            // Pushing an activity onto APP's stack counts as a native screen being on top, so the
            // scan goes to the subscribed observer.
            APP.pushActivity(login);
            receiver.onReceive(app, new Intent("scan").putExtra("value", " 6901234567892\r\n"));
            assertEquals("[6901234567892]", received.toString());
            APP.removeActivity(login);

            FlutterEngine engine = new FlutterEngine(app);
            // Registered with only the engine, so the second scan, made with the stack empty, is
            // pushed on this engine's channel.
            BarcodeScanPlugin.register(engine, null);
            receiver.onReceive(app, new Intent("scan").putExtra("value", "A-01\n"));
            List<MethodCall> calls = engine.getDartExecutor().callsToDart("android_barcode_scan");
            MethodCall last = calls.get(calls.size() - 1);
            assertEquals("flutter_scanner", last.method);
            assertEquals("A-01", last.argument("barcode"));
            // The observer still holds one barcode, so "A-01" went only to Flutter.
            assertEquals(1, received.size());
        } finally {
            // BarcodeManager is shared across the process, so the observer is removed even when an
            // assertion fails and cannot catch later tests' scans.
            BarcodeManager.getInstance().unSubscribe(screen);
        }
    }
}
