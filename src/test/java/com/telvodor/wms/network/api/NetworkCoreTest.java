/*
 * Drives the two network clients against a WmsStubServer. NetService.api() returns promise-based
 * calls, and ApiClient.getApiProxy() exposes WmsApi. A login through LoginUtils must succeed
 * before any data call. The tests cover reading beans, error replies, and re-login after an
 * expired session, both when it is accepted and when it is refused. Promise callbacks arrive on
 * the main looper, so every wait loop idles it with a 10 second limit.
 */
package com.telvodor.wms.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.crypto.CodecUtil;
import com.telvodor.wms.datacache.database.dbhelper.DataRepository1;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.utils.LoginUtils;
import com.telvodor.wms.prefs.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import wms.stub.WmsStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkCoreTest {
    private WmsStubServer server;
    private Application app;

    @Before
    public void setUp() {
        // NetService and ApiClient are both singletons. Every test points them again at the new
        // server's address with sid "demo", because the port changes between tests.
        server = WmsStubServer.start();
        app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        // Creates the DataRepository1 singleton against this Application before the clients run.
        DataRepository1.getInstance(app);
        NetService.getInstance().bindContext(app);
        NetService.getInstance().setBaseUrl(server.url());
        NetService.getInstance().setSid("demo");
        ApiClient.getInstance().setContext(app);
        ApiClient.getInstance().setServiceUrl("http://" + server.host() + "/mobile_wms/app/service.php");
        ApiClient.getInstance().setSid("demo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String login() {
        // The public key comes from the server first. It is passed to login and returned so later
        // tests can store it as the account's key.
        String pk = await(NetService.getInstance().api().get_public_key()).pk;
        AtomicReference<Integer> operator = new AtomicReference<>();
        // afterLoginSuccess hands over an operator value. The loop waits up to 10 seconds for it,
        // and the assertion requires it to be 1.
        new LoginUtils(app).login("demo", "admin", "123456", "mac-1", "1.0", "1", "dev-1", pk)
                .afterLoginSuccess(operator::set);
        long end = System.currentTimeMillis() + 10000;
        while (operator.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(Integer.valueOf(1), operator.get());
        return pk;
    }

    /** A WmsApi call through ApiClient's proxy is sent with the session and its data read into beans. */
    @Test
    public void wmsApiCallReadsDataIntoBeans() {
        login();
        // ApiClient does not share NetService's session, so the session cookie from the login is
        // copied over by hand before the proxy call.
        ApiClient.getInstance().setCookie(NetService.getInstance().getSession());
        List<Owner> owners = await(ApiClient.getInstance().getApiProxy().queryGoodsOwners());
        assertEquals(2, owners.size());
        assertEquals("OW02", owners.get(1).owner_no);
        assertEquals("代管", owners.get(1).short_name);
    }

    /** An error reply rejects the promise with the server's code and message; done is not called. */
    @Test
    public void errorReplyReachesFailCallback() {
        login();
        AtomicReference<Response> error = new AtomicReference<>();
        AtomicReference<Object> result = new AtomicReference<>();
        // fail is registered before done. The stub answers this query with an error code of 1 and
        // a message that contains the "000" argument, while done's reference must stay null.
        NetService.getInstance().api().goods_info_query("1", "000", "1", "0")
                .fail(error::set).done(result::set);
        long end = System.currentTimeMillis() + 10000;
        while (error.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(1, error.get().code);
        assertTrue(error.get().message.contains("000"));
        assertNull(result.get());
    }

    /** A gen-2 call whose session has expired logs in again with the stored account and is sent once more. */
    @Test
    public void expiredSessionLogsInAgainAndResends() {
        String pk = login();
        PrefStore store = new PrefStore(app);
        // Stores the account, device and public key so ApiClient can log in again on its own when
        // the session is rejected.
        store.putString("La", "demo");
        store.putString("Lb", "admin");
        store.putString("Lh", "mac-1");
        store.putString("Lg", pk);
        // The login stored the password under "Lc" as hex of an RC4 encryption keyed by the mac
        // "mac-1". Decrypting it gives back "123456".
        assertEquals("123456", new String(CodecUtil.rc4Crypt(CodecUtil.fromHexString(store.getString("Lc", "")), "mac-1")));
        // The stale cookie makes the server treat the session as expired, which sends the proxy
        // call down the re-login and resend path.
        ApiClient.getInstance().setCookie("PHPSESSID=stale");
        List<Warehouse> warehouses = await(ApiClient.getInstance().getApiProxy().queryWarehouses());
        assertEquals("一号仓", warehouses.get(0).name);
    }

    /** A call whose session has expired fails with the reason when logging in again is refused, instead of waiting forever. */
    @Test
    public void refusedReloginFailsTheCall() {
        String pk = login();
        PrefStore store = new PrefStore(app);
        store.putString("La", "demo");
        store.putString("Lb", "admin");
        store.putString("Lh", "mac-1");
        store.putString("Lg", pk);
        // Replaces the stored password with "654321", encrypted the same way, so the automatic
        // re-login is rejected.
        store.putString("Lc", CodecUtil.toHexString(CodecUtil.rc4Crypt("654321".getBytes(), "mac-1")));
        ApiClient.getInstance().setCookie("PHPSESSID=stale");
        AtomicReference<Response> error = new AtomicReference<>();
        ApiClient.getInstance().getApiProxy().queryWarehouses().fail(error::set);
        long end = System.currentTimeMillis() + 10000;
        while (error.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        // The failure carries the server's refusal text, not a timeout.
        assertTrue(error.get().message.contains("用户名或密码错误"));
    }

    /**
     * Waits until the promise settles either way. The assertNull message includes the error code
     * and text, so an unexpected failure reports the server's reason. It returns null when the 10
     * seconds run out without an answer.
     */
    private static <T> T await(RequestPromise<T> promise) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Response> error = new AtomicReference<>();
        promise.fail(error::set).done(result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNull(error.get() == null ? null : error.get().code + " " + error.get().message, error.get());
        return result.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep lets work finish on other threads between idles. An interrupt is
            // rethrown unchecked because the callers declare no checked exceptions.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
