/*
 * Settings hub that shows the current warehouse, owner and version lines, routes taps to the
 * presenter by numeric code, and renders what the presenter asks for: selection dialogs, an update
 * prompt, sub-screens and activity launches. Presenter callbacks arrive through setText, the two
 * Select methods, Update, getFragmentClassName and goNextActivity, each keyed by its own
 * numbering. The version name and code from the application object seed the presenter once the
 * views are ready.
 */
package com.telvodor.wms.ui.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISettingPresenter;
import com.telvodor.wms.aninterface.view.ISettingView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.UpdateInfo;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.ui.activity.LoginActivity_;
import com.telvodor.wms.ui.activity.NetworkTestActivity;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.update.FileDownloadDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment<ISettingPresenter> implements ISettingView {

    @ViewById(R.id.tv_appTime)
    TextView tvAppTime;
    @ViewById(R.id.udpate_verssion)
    TextView version;
    @ViewById(R.id.owner)
    TextView owner;
    @ViewById(R.id.warehouse)
    TextView warehose;
    @ViewById(R.id.showsetting)
    TextView showSetting;

    @AfterViews
    void afterView() {
        setActionBarTitle("设置");

        String version = APP.getVersion();
        int code = APP.getVersionCode();
        mPresenter.initWithValue(version, code);
    }

    @Click({R.id.exit, R.id.feedback, R.id.select_scankey, R.id.machine_info,
            R.id.udpate_verssion, R.id.warehouse,R.id.owner,
            R.id.showsetting, R.id.tv_localSetting, R.id.network_test, R.id.setting})
    void onClick(View view) {
        // The presenter codes sent here are not the same numbers that getFragmentClassName(int) maps to
        // fragments.
        switch (view.getId()) {
            case R.id.showsetting:
                mPresenter.onClick(0, "");
                break;
            case R.id.tv_localSetting:
                // Local settings bypass the presenter and open sub-screen 7, which
                // getFragmentClassName maps to the configuration fragment.
                goFragment(7, null);
                break;
            case R.id.udpate_verssion:
                mPresenter.onClick(3, "");
                break;
            case R.id.warehouse:
                mPresenter.onClick(1, "");
                break;
            case R.id.owner:
                mPresenter.onClick(2, "");
                break;
            case R.id.exit:
                mPresenter.onClick(4, "");
                break;
            case R.id.feedback:
                mPresenter.onClick(5, "");
                break;
            case R.id.select_scankey:
                mPresenter.onClick(6, "");
                break;
            case R.id.machine_info:
                mPresenter.onClick(7, "");
                break;
            case R.id.network_test:
                mPresenter.onClick(8, "");
                break;
        }
    }

    @Override
    public void setText(int which, String message) {
        // Codes 1 to 3 prefix the warehouse, owner and version text, code 3 also fills the app
        // time label with a fixed string, and other codes are ignored.
        switch (which) {
            case 1:
                warehose.setText("当前仓库 : " + message);
                break;
            case 2:
                owner.setText("当前货主 : " + message);
                break;
            case 3:
                version.setText("版本更新 : " + message);
                tvAppTime.setText("2019-10-19 13:47:01");
                break;
        }
    }

    @Override
    public void SelectWarehuose(List<Warehouse> list) {
        // ArrayAdapter renders each row from the Warehouse's toString, and the tapped index goes
        // to the presenter with code 1.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("仓库选择")
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list)
                        , (d, p) -> {
                            mPresenter.onItemClick(1, p);
                        })
                .create();
        currentDialog.show();
    }

    @Override
    public void SelectOwner(List<Owner> list) {
        // Same pattern as the warehouse list, with the tapped index sent as code 2.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("货主选择")
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list)
                        , (d, p) -> {
                            mPresenter.onItemClick(2, p);
                        })
                .create();
        currentDialog.show();
    }

    @Override
    public void Update(final UpdateInfo info, String message) {

        // Unlike the selection dialogs, this one is not stored in currentDialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("最新版本" + info.versionName)
                .setMessage(message)
                .setPositiveButton("更新到最新版本", (dialog1, which2) -> {
                    download(info);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download(final UpdateInfo info) {
        // The download dialog takes the URL and file size from the update info, plus a
        // notification that uses the launcher icon and the new version name.
        FileDownloadDialog dialog = new FileDownloadDialog(getActivity());
        dialog.setTitle("版本更新");
        dialog.setURL(info.url, info.fileSize);
        dialog.setNotificationInfo(R.mipmap.ic_launcher, "PDA版本更新", "最新版本" + info.versionName);
        dialog.showDialog(false);
    }

    @Override
    public String getFragmentClassName(int which) {
        // Codes 0 and 4 to 7 map to fragment classes, and any other code returns null.
        String name = null;
        switch (which) {
            case 0:
                name = ShowSettingFragment_.class.getName();
                break;
            case 4:
                name = FeedBackFragment_.class.getName();
                break;
            case 5:
                name = SelectScanKeyFragment_.class.getName();
                break;
            case 6:
                name = MachineInfoFragment_.class.getName();
                break;
            case 7:
                name = ConfigurationSettingFragment_.class.getName();
                break;
        }
        return name;
    }

    @Override
    public void goNextActivity(int which, Bundle data) {
        switch (which) {
            case 9:
                // Login starts in a new task before APP.finishAllActivities runs, so the login screen is
                // already launched when the rest closes.
                Intent activity = new Intent(getActivity(), LoginActivity_.class);
                activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activity);
                APP.finishAllActivities();
                break;
            case 10:
                Intent intent = new Intent(getActivity(), NetworkTestActivity.class);
                // The caller's bundle is copied into the intent extras for the network test
                // screen.
                intent.putExtras(data);
                startActivity(intent);
                break;
        }
    }
}
