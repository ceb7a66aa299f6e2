/*
 * Drives the login, warehouse, owner and main-menu screens one after another inside a single
 * Robolectric test, with the app's network pointed at a freshly started stub WMS server. Instead
 * of asserting, it prints each screen's title and visible data to standard output. Each screen is
 * reached by waiting for the intent the previous one starts and building that activity from it, so
 * the order of steps follows the app's own navigation. The private helpers only turn views and
 * adapters into text for print, which writes one block per screen.
 */
package com.telvodor.wms.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.network.api.NetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import wms.stub.WmsStubServer;

/**
 * The README's start example: runs the app from its launcher under Robolectric against the stub
 * WMS server, logs in with the seed account, picks warehouse and owner and prints each screen.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        WmsStubServer server = WmsStubServer.start();
        // The property is set before the login screen is created, so the stub's address is already
        // in place when the app first talks to the server.
        System.setProperty(NetService.INTERFACE_URL, server.url());
        System.out.println("stub WMS server: " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Overlay drawing and runtime permissions are granted before the launcher activity is
        // built, so the launched screens find them already granted.
        ShadowSettings.setCanDrawOverlays(true);
        StartChainTest.grantPermissions(app);

        LoginActivity_ login = StartChainTest.launch(app);
        print(login.getTitle(), field(login, R.id.et_sid), field(login, R.id.et_user), field(login, R.id.et_pwd),
                check(login.mRememberPsw), check(login.mAutoLogin));
        StartChainTest.submit(login, "demo", "admin", "123456", false);

        Intent next = StartChainTest.waitForStart(app, SelectWarehouseActivity_.class);
        ActivityController<SelectWarehouseActivity_> controller = Robolectric.buildActivity(SelectWarehouseActivity_.class, next).setup();
        SelectWarehouseActivity_ select = controller.get();
        StartChainTest.waitFor(() -> select.mListView.getAdapter() != null);
        print(select.getTitle(), items(select.mListView.getAdapter()));
        StartChainTest.clickItem(select.mListView, 0);
        // The same activity is reused for the owner list: picking the first warehouse changes its
        // title to 货主选择 and refills its adapter. The wait therefore polls the title rather than a
        // new intent.
        StartChainTest.waitFor(() -> "货主选择".contentEquals(select.getTitle()));
        print(select.getTitle(), items(select.mListView.getAdapter()));
        StartChainTest.clickItem(select.mListView, 0);

        Intent scanKeys = StartChainTest.waitForStart(app, FragmentContainerActivity_.class);
        print("扫描键选择", scanKeys.getStringExtra("fragment"));
        // After the scan-key screen has been seen, the warehouse screen goes through pause, stop,
        // restart and start, as it would when returning to it. MainActivity_ is awaited only after
        // this cycle.
        controller.pause().stop().restart().start();

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, StartChainTest.waitForStart(app, MainActivity_.class)).setup().get();
        print("主菜单", main.user.getText(), "入库作业 " + tiles(main.stockinGridView), "出库作业 " + tiles(main.stockoutGridView),
                "库存查询 " + tiles(main.searchGridView), "货品移位 " + tiles(main.khuneGridView));
        // A dialog is printed only if one was shown during the run; with none, the null check
        // skips the block.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            print(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        server.stop();
    }

    private static String field(LoginActivity_ login, int id) {
        EditText text = login.findViewById(id);
        // A hint H and typed text T give "H=T", so an empty field ends in "=".
        return text.getHint() + "=" + text.getText();
    }

    private static String check(CheckBox box) {
        return box.getText() + (box.isChecked() ? "[x]" : "[ ]");
    }

    private static String items(Adapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are joined with ", " using their toString; an empty adapter gives an empty
            // string.
            out.append(i == 0 ? "" : ", ").append(adapter.getItem(i));
        }
        return out.toString();
    }

    private static String tiles(GridView grid) {
        // A grid whose adapter was never set prints "-" instead of failing on null.
        if (grid.getAdapter() == null) {
            return "-";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every item is cast to MenuModule, and only its module_name is printed.
            MenuModule module = (MenuModule) grid.getAdapter().getItem(i);
            out.append(i == 0 ? "" : ", ").append(module.module_name);
        }
        return out.toString();
    }

    private static void print(Object title, Object... fields) {
        // The block is the title after "== ", followed by each field on its own indented line.
        StringBuilder out = new StringBuilder("== ").append(title);
        for (Object f : fields) {
            out.append("\n   ").append(f);
        }
        System.out.println(out);
    }
}
