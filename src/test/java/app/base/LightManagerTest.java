/*
 * Drives LightManager against a SortLightBoard listening on a local port, recording callbacks as
 * strings in heard and checking what the board holds for each slot. setUp initialises the app,
 * connects to the board with 8 lights, and waits for the connected callback and state 2; tearDown
 * disconnects and closes the board. waitFor polls a condition, running pending main-looper tasks
 * between 10 ms sleeps, and fails after 10 seconds.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elsatix.canblue.service.blue.LightMode;
import com.telvodor.wms.APP;
import com.telvodor.wms.base.bean.HostInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wms.stub.SortLightBoard;

/** The put-wall lights as sowing drives them, against the stand-in controller on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LightManagerTest {
    private SortLightBoard board;
    private LightManager lights;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        APP.getInstance().initApp();
        board = new SortLightBoard();
        lights = new LightManager(new LightManager.LightCallback() {
            @Override
            public void onConnected(String addr) {
                heard.add("connected " + addr);
            }

            @Override
            public void onConnectFailed() {
                heard.add("failed");
            }

            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onLightLit(int lightId, boolean lock) {
                heard.add("lit " + lightId);
            }
        });
        HostInfo host = new HostInfo();
        host.hIP = "127.0.0.1";
        host.hPort = board.port();
        // Eight lights make slot 9 out of range for aSlotBeyondTheBoardIsNotSent.
        host.hNum = 8;
        lights.connect(host);
        // The connected callback reports the address as host:port.
        waitFor(() -> heard.contains("connected 127.0.0.1:" + board.port()));
        assertEquals(2, lights.getState());
    }

    @After
    public void tearDown() throws Exception {
        lights.disconnect(true);
        board.close();
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the paused main looper, so that callbacks posted there are
            // delivered while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void aSlotLightsRedWithItsNumberAndGoesOut() {
        // Asks for slot 3 in red showing the number 2.
        lights.showRedLight(3, 2, false);
        waitFor(() -> heard.contains("lit 3"));
        assertEquals(LightMode.RED, board.colour(3));
        assertEquals(Integer.valueOf(2), board.number(3));

        lights.extinguishLight(3, false, false);
        // Once turned off, the slot shows TUNEOFF and its number drops to 0.
        waitFor(() -> board.colour(3) == LightMode.TUNEOFF);
        assertEquals(Integer.valueOf(0), board.number(3));
    }

    @Test
    public void aSlotAskedForWhileAnotherWaitsForItsAckLeavesThatOneReported() {
        // The second request is made before slot 3 is acknowledged; the test only requires that
        // slot 3 is still reported as lit.
        lights.showRedLight(3, 2, false);
        lights.showRedLight(5, 1, false);
        waitFor(() -> heard.contains("lit 3"));
    }

    @Test
    public void aSlotBeyondTheBoardIsNotSent() {
        // Slot 9 is beyond the 8 lights: the callback reports lit 0, and the board never receives
        // a colour for slot 9.
        lights.showRedLight(9, 1, true);
        waitFor(() -> heard.contains("lit 0"));
        assertNull(board.colour(9));
    }
}
