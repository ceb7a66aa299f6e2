/*
 * Home screen that shows up to four groups of menu entries supplied by the presenter, each group
 * in its own section and grid. The presenter is started with the app version code once views are
 * injected. It later calls back into initValue, setText and popNewVersionDialog. Grid taps go back
 * to the presenter as a group index plus a position. Menu targets and settings open in
 * FragmentContainerActivity_. The activity also handles the version update prompt and download,
 * and a double back press that sends the user to the home screen. Destroying the activity ends the
 * whole process.
 */
package com.telvodor.wms.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IMainPresenter;
import com.telvodor.wms.aninterface.view.IMainView;
import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.base.bean.UpdateInfo;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.ui.adapter.MenuAdapter;
import com.telvodor.wms.ui.fragment.setting.SettingFragment_;
import com.telvodor.wms.ui.update.FileDownloadDialog;
import com.telvodor.wms.utils.FragmentMapUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainActivity extends BaseActivity<IMainPresenter>
        implements IMainView {

    @ViewById(R.id.user)
    TextView user;
    @ViewById(R.id.stockin_layout)
    RelativeLayout stockinLayout;
    @ViewById(R.id.stockout_layout)
    RelativeLayout stockoutLayout;
    @ViewById(R.id.khune_layout)
    RelativeLayout khuneLayout;
    @ViewById(R.id.search_layout)
    RelativeLayout searchLayout;
    @ViewById(R.id.stockin_gridview)
    GridView stockinGridView;
    @ViewById(R.id.stockout_gridview)
    GridView stockoutGridView;
    @ViewById(R.id.search_gridview)
    GridView searchGridView;
    @ViewById(R.id.khune_gridview)
    GridView khuneGridView;
    @ViewById(R.id.view_line1)
    View viewLine1;
    @ViewById(R.id.view_line2)
    View viewLine2;
    @ViewById(R.id.view_line3)
    View viewLine3;
    @ViewById(R.id.setting)
    ImageView setting;

    @AfterViews
    void afterViews() {
        // Runs after view injection, so presenter callbacks that touch the views find them bound.
        mPresenter.initWithArgs(com.telvodor.wms.APP.getVersionCode());
    }

    @ItemClick(R.id.stockin_gridview)
    void stockinClick(int position) {
        // The first argument tells the presenter which grid was tapped: 0 stock-in, 1 stock-out, 2
        // search, 3 khune.
        mPresenter.onItemClick(0, position);
    }

    @ItemClick(R.id.stockout_gridview)
    void stockoutClick(int position) {
        mPresenter.onItemClick(1, position);
    }

    @ItemClick(R.id.search_gridview)
    void searchClick(int position) {
        mPresenter.onItemClick(2, position);
    }

    @ItemClick(R.id.khune_gridview)
    void khuneClick(int position) {
        mPresenter.onItemClick(3, position);
    }

    @Click(R.id.setting)
    void settingClick() {
        // Settings has no arguments, so the bundle extra is null.
        startActivityWithFragment(SettingFragment_.class.getName(), "tag", null);
    }

    @Override
    public void initValue(List<MenuModule> stcokin,
                          List<MenuModule> stockout,
                          List<MenuModule> search,
                          List<MenuModule> khune) {

        // Each non-empty group has its items resolved in place by FragmentMapUtils, then gets its
        // section shown and its adapter attached. An empty group is left untouched, so its section
        // keeps the visibility set in the layout. All four lists must be non-null.
        if (stcokin.size() != 0) {
            for (MenuModule item : stcokin) {
                FragmentMapUtils.getFragmentAndIcon(item);
            }

            stockinLayout.setVisibility(View.VISIBLE);
            stockinGridView.setAdapter(new MenuAdapter(stcokin));
        }

        if (stockout.size() != 0) {
            for (MenuModule item : stockout) {
                FragmentMapUtils.getFragmentAndIcon(item);
            }

            // A divider is shown only when some section above it is shown. For example, an empty
            // stock-in list with a non-empty stock-out list hides viewLine1.
            viewLine1.setVisibility(stcokin.size() == 0 ? View.GONE : View.VISIBLE);
            stockoutLayout.setVisibility(View.VISIBLE);
            stockoutGridView.setAdapter(new MenuAdapter(stockout));
        }

        if (search.size() != 0) {
            for (MenuModule item : search) {
                FragmentMapUtils.getFragmentAndIcon(item);
            }

            // viewLine2 stays visible if either stock-in or stock-out has items.
            viewLine2.setVisibility((stcokin.size() == 0 && stockout.size() == 0) ? View.GONE : View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            searchGridView.setAdapter(new MenuAdapter(search));
        }
        if (khune.size() != 0) {
            for (MenuModule item : khune) {
                FragmentMapUtils.getFragmentAndIcon(item);
            }
            viewLine3.setVisibility((stcokin.size() == 0 && stockout.size() == 0 && search.size() == 0) ? View.GONE : View.VISIBLE);
            khuneLayout.setVisibility(View.VISIBLE);
            khuneGridView.setAdapter(new MenuAdapter(khune));

        }
    }

    @Override
    public void popNewVersionDialog(boolean newest, final UpdateInfo updateInfo, String explain) {
        // The prefix depends on whether the offered version is marked newest, and the version name
        // is appended to it.
        String title = newest ? "最新版本:" : "可更新版本:";
        title += (updateInfo.versionName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(explain)
                .setPositiveButton("立即更新", (d, w) -> showDownloadDialog(updateInfo));
        // When force is 1, the negative button kills the process, so the user cannot continue on
        // the current version. Otherwise it only dismisses the dialog.
        if (updateInfo.force == 1) {
            builder.setNegativeButton("退出程序", (d, w) -> Process.killProcess(Process.myPid()));
        } else {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog alertDialog = builder.create();
        // Outside touches and back presses are both disabled, so only the two buttons can close
        // the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void showDownloadDialog(UpdateInfo info) {
        FileDownloadDialog dialog = new FileDownloadDialog(this);
        dialog.setTitle("版本更新");
        dialog.setURL(info.url, info.fileSize);

        // A forced update is passed on to the download dialog as a boolean.
        dialog.showDialog(info.force == 1);
    }

    @Override
    public void setText(int index, final String txt) {
        // Only index 0, the user label, is handled. Any other index is ignored.
        if (index == 0) user.setText(txt);
    }


    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    /**
     * Time of the last back press that showed the hint. Its starting value of 0 makes the first
     * press always show the hint.
     */
    private long mLastClickTime = 0L;

    @Override
    public void onBackPressed() {
        // A press more than 1000 ms after the recorded one shows the hint and restarts the window.
        // A second press within 1000 ms launches the home screen instead of finishing this
        // activity.
        if (System.currentTimeMillis() - mLastClickTime > 1000) {
            toast2("再按一次退出!");
            mLastClickTime = System.currentTimeMillis();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    protected void onStop() {
        Logger.log("Main Stop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log("update", "main activity destroy,update ...");
        super.onDestroy();
        mPresenter.onDestroy();
        // Runs after presenter cleanup and ends the whole app process, so nothing after onDestroy
        // runs.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void startActivityWithFragment(String fragment, String tag, Bundle bundle) {
        // A null fragment name does nothing. The extras keys "fragment", "tag" and "data" are what
        // the container activity is handed.
        if (fragment != null) {
            Intent intent = new Intent(this, FragmentContainerActivity_.class);
            intent.putExtra("fragment", fragment);
            intent.putExtra("tag", tag);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
}
