/*
 * Exercises the plugin channels that FlutterContainerActivity sets up, with the test acting as the
 * Dart side through the engine's DartExecutor. callFromDart sends a method call and returns a
 * Reply carrying answered and value, and callsToDart lists what the native code pushed back on a
 * channel. Each test gets a fresh FlutterEngine and a WmsStubServer, which setUp creates and
 * tearDown stops. Work the plugins post to the main looper only runs when await idles that looper.
 * So every check on asynchronous output goes through await.
 */
package com.telvodor.wms.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import com.gprinter.io.BluetoothPort;
import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.ui.activity.FlutterContainerActivity;
import com.telvodor.wms.utils.BluetoothManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import wms.stub.WmsStubServer;

/** Plays the Dart side of the plugins' channels, as FlutterContainerActivity registers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlutterChannelsTest {
    private Application app;
    private WmsStubServer server;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        // MMKV has to be initialised before freshPrintSettings calls MMKV.defaultMMKV() and before
        // any plugin reads its store.
        app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // The server is started again for every test and stopped in tearDown, so URLs built from
        // server.host() are only valid inside one test.
        server = WmsStubServer.start();
        engine = new FlutterEngine(app);
    }

    /** The print plugin keeps its settings store in a static field; each test has a store of its own. */
    private static void freshPrintSettings(int printerModel) throws ReflectiveOperationException {
        // Passing null as the target sets the static field. Clearing it makes the plugin build its
        // store again on first use, so it picks up the model written next.
        Field prefs = BluetoothPrintPlugin.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Has to run before BluetoothPrintPlugin.register, which is inside printPickOrder, so the
        // new "Lfg" value is in place when the plugin reads its settings.
        MMKV.defaultMMKV().putInt("Lfg", printerModel);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DartExecutor dart() {
        return engine.getDartExecutor();
    }

    /**
     * Polls up to 600 times with a 50 ms sleep, about 30 seconds in all. Each pass idles the main
     * looper so callbacks posted there can run. The final assertTrue fails the test if the
     * condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** common_method.update downloads the file at the url into the cache and hands it to the installer. */
    @Test
    public void updateDownloadsFromServerAndInstalls() throws Exception {
        // CommonMethodHandler.register needs an Activity as well as the engine, so a plain one is
        // built and set up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonMethodHandler.register(engine, activity);
        String url = "http://" + server.host() + "/update/wms-1.2.0.apk";

        // Unlike the other channels, the arguments here are a JSON string, not a map.
        DartExecutor.Reply reply = dart().callFromDart("common_method", "update", "{\"url\":\"" + url + "\"}");
        // The true reply comes straight back; the download itself is asynchronous, which is why
        // the install intent is awaited below.
        assertEquals(true, reply.value);

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Looks for the file in the external cache dir when one exists and falls back to the
        // internal cache dir otherwise. The file keeps the last path segment of the url as its
        // name.
        File apk = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "wms-1.2.0.apk");
        // The downloaded file must match, byte for byte, the resource the stub server serves at
        // the same path.
        try (InputStream served = WmsStubServer.class.getResourceAsStream("/update/wms-1.2.0.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    private String printPickOrder(String address) throws InterruptedException {
        // The remote device is marked as bonded and given a service UUID before the plugin is
        // registered, so the link step finds it ready to connect.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        BluetoothPrintPlugin.register(engine, app);

        Map<String, Object> link = new HashMap<>();
        link.put("name", "QR-386A");
        link.put("address", address);
        dart().callFromDart("android_blueTooth_print", "android_blueTooth_print_link", link);
        // Waits for a push on the print channel whose "code" argument is 6, which this helper
        // takes as the link coming up. The state query just below then confirms it.
        await(() -> {
            for (MethodCall call : dart().callsToDart("android_blueTooth_print")) {
                if (Integer.valueOf(6).equals(call.argument("code"))) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(true, dart().callFromDart("android_blueTooth_print", "android_get_print_link_state", null).value);

        Map<String, Object> print = new HashMap<>();
        print.put("ownerName", "owner");
        // pickOrder and printModel are JSON strings. The single node prints the literal text
        // "拣货单:" followed by the order's pick_no, which the callers check for as "拣货单:JH0001".
        print.put("pickOrder", "{\"pick_no\":\"JH0001\",\"details\":[]}");
        print.put("printModel", "{\"width\":60,\"height\":40,\"nodes\":[{\"field\":\"pick_no\",\"text\":\"拣货单:\",\"left\":\"1\",\"top\":\"1\",\"width\":\"50\",\"height\":\"5\",\"font_size\":\"12pt\"}]}");
        DartExecutor.Reply reply = dart().callFromDart("android_blueTooth_print", "android_bluetooth_pick_order_print", print);

        // The print reply is answered asynchronously, so the helper waits for answered before
        // reading the map in value.
        await(() -> reply.answered);
        assertEquals(0, ((Map<?, ?>) reply.value).get("code"));
        // BluetoothPort records what was written for each address. The bytes are decoded as GBK so
        // the Chinese label text compares as a Java string.
        return new String(BluetoothPort.sentBytes(address), Charset.forName("GBK"));
    }

    /** android_blueTooth_print links the printer by address, then a pick order's CPCL label bytes reach it. */
    @Test
    public void pickOrderPrintReachesLinkedPrinter() throws Exception {
        freshPrintSettings(0);
        // Each test links a different address, so the bytes recorded for one printer never mix
        // with those from another test.
        String sent = printPickOrder("00:11:22:33:44:55");
        // Model 0 produces a CPCL job: it starts with the "! 0 200 200 " header and ends with
        // PRINT and CRLF.
        assertTrue(sent, sent.startsWith("! 0 200 200 "));
        assertTrue(sent, sent.contains("拣货单:JH0001"));
        assertTrue(sent, sent.endsWith("PRINT\r\n"));
    }

    /** With the TSC printer model chosen ("Lfg" 1) the same job goes out as a TSC label. */
    @Test
    public void tscPrinterGetsTscLabel() throws Exception {
        freshPrintSettings(1);
        String sent = printPickOrder("00:11:22:33:44:56");
        // Model 1 sizes the label from printModel's width of 60. The text goes out as a TEXT
        // command with font "TSS24.BF2", and the job ends with "PRINT 1,1".
        assertTrue(sent, sent.startsWith("SIZE 60 mm,"));
        assertTrue(sent, sent.contains("\"TSS24.BF2\",0,1,1,\"拣货单:JH0001\""));
        assertTrue(sent, sent.endsWith("PRINT 1,1\r\n"));
    }

    /** toast_voice.toast sends the text to the voice host with digit runs kept together and "." read as 点. */
    @Test
    public void toastBroadcastsSpokenText() {
        ToastVoicePlugin.register(engine, app);
        Map<String, Object> args = new HashMap<>();
        args.put("message", "12.5");
        // The broadcast is checked right after the call without idling the looper, so the plugin
        // must send it synchronously.
        dart().callFromDart("toast_voice", "toast", args);

        Intent spoken = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("BROADCAST_CONTAINER_HOST", spoken.getAction());
        assertEquals(1, spoken.getIntExtra("action", 0));
        // For the input "12.5", the digit runs 12 and 5 each stay whole and the "." becomes 点,
        // with the spacing shown.
        assertEquals(" 12 点   5 ", spoken.getStringExtra("message"));
    }

    /** The scale's serial link: Robolectric shadows only the secure RFCOMM socket, the manager opens the insecure one. */
    @Implements(BluetoothDevice.class)
    public static class RfcommDeviceShadow extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Sends the insecure request to the secure method that ShadowBluetoothDevice provides,
            // so the returned socket is a shadowed one whose input stream the test can feed.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** android_blueTooth_weight links the scale and pushes each reading to Dart in kg. */
    @Test
    @Config(shadows = RfcommDeviceShadow.class)
    public void scaleReadingComesBackInKg() throws Exception {
        String address = "00:11:22:33:44:66";
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        BluetoothWeightPlugin.register(engine, app);

        Map<String, Object> link = new HashMap<>();
        link.put("address", address);
        // This is a Java string holding JSON that holds a regex, so each backslash is doubled
        // twice. The regex that results is ST,GS,\s*(\d+)g. capture_id 1 selects the digit group
        // and ratio is 1.
        link.put("scale", "{\"pattern\":\"ST,GS,\\\\s*(\\\\d+)g\",\"capture_id\":1,\"sign_id\":-1,\"ratio\":1}");
        dart().callFromDart("android_blueTooth_weight", "android_blueTooth_link", link);
        // The plugin reports the link in the current language, so the expected text goes through
        // the same LanguageTranslator.
        String linked = LanguageTranslator.getInstance().translate("连接成功");
        await(() -> dart().callsToDart("android_blueTooth_weight").stream()
                .anyMatch(c -> linked.equals(c.argument("message"))));

        // Reflection reaches the plugin's static scaleManager, then that manager's private socket,
        // to get the exact socket the scale link opened.
        Field managerField = BluetoothWeightPlugin.class.getDeclaredField("scaleManager");
        managerField.setAccessible(true);
        Field socketField = BluetoothManager.class.getDeclaredField("socket");
        socketField.setAccessible(true);
        BluetoothSocket socket = (BluetoothSocket) socketField.get(managerField.get(null));
        // "ST,GS,  1250g\r\n" is 15 characters, so 49 spaces pad it out to 64.
        StringBuilder frame = new StringBuilder("ST,GS,  1250g\r\n");
        while (frame.length() < 64) {
            frame.append(' ');
        }
        // The feeder makes these bytes readable from the socket's input stream, as if the scale
        // had sent them.
        shadowOf(socket).getInputStreamFeeder().write(frame.toString().getBytes("US-ASCII"));

        await(() -> dart().callsToDart("android_blueTooth_weight").stream()
                .anyMatch(c -> "android_bluetooth_weight_value".equals(c.method)));
        MethodCall weight = dart().callsToDart("android_blueTooth_weight").stream()
                .filter(c -> "android_bluetooth_weight_value".equals(c.method)).findFirst().get();
        // The frame carries 1250 in grams, and the pushed "weight" argument is expected to be
        // 1.25.
        assertEquals(1.25, (Double) weight.argument("weight"), 1e-9);
        // Closes the scale link that this test opened.
        dart().callFromDart("android_blueTooth_weight", "android_blueTooth_close", null);
    }

    /** android_blueTooth searches: the end of the search and the named devices found, each once, are pushed to Dart. */
    @Test
    public void searchPushesFoundDevices() {
        BluetoothPlugin.register(engine, app);
        dart().callFromDart("android_blueTooth", "android_bluetooth_start_search", null);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(printer).setName("QR-488BT");
        BluetoothDevice unnamed = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        // The printer is reported twice, and the unnamed device once, to check that duplicates and
        // nameless devices are dropped.
        for (BluetoothDevice device : new BluetoothDevice[]{printer, printer, unnamed}) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Idling runs the receivers the broadcasts queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<MethodCall> calls = dart().callsToDart("android_blueTooth");
        // The finish notice is the second-to-last call on the channel, and the device list follows
        // it as the very last call.
        assertEquals("android_bluetooth_search_finish", calls.get(calls.size() - 2).method);
        java.util.List<?> list = calls.get(calls.size() - 1).argument("list");
        // Only one entry survives: the second report of the printer is a duplicate and the other
        // device has no name.
        assertEquals(1, list.size());
        assertEquals("QR-488BT", ((Map<?, ?>) list.get(0)).get("name"));
    }

    /** A search started on the Flutter screen reports nothing more to Dart once the screen is destroyed. */
    @Test
    public void destroyedScreenTakesNoMoreSearchBroadcasts() {
        // Setting up the real host activity registers the plugins on the engine it places in
        // FlutterEngineCache under "Lkn".
        ActivityController<FlutterContainerActivity> screen = Robolectric.buildActivity(FlutterContainerActivity.class).setup();
        DartExecutor dart = FlutterEngineCache.getInstance().get("Lkn").getDartExecutor();
        dart.callFromDart("android_blueTooth", "android_bluetooth_start_search", null);
        // Destroying the screen must stop the search receiver, so the finish broadcast sent
        // afterwards produces no call.
        screen.pause().stop().destroy();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected list of method names is empty, meaning nothing at all was pushed on the
        // channel, including for the search start.
        assertEquals("[]", dart.callsToDart("android_blueTooth").stream().map(call -> call.method).collect(Collectors.toList()).toString());
    }
}
