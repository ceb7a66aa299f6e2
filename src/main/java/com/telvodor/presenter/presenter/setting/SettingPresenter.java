/*
 * Drives the main settings screen. initWithValue shows the warehouse, owner and version, and keeps
 * the version code used by the update check. onClick routes each button constant to one of several
 * actions: a fragment or activity, a selection dialog, the server version query, logout, or a ping
 * test. onItemClick stores the chosen warehouse or owner in the cache and passes both current ids
 * to mRepository1.
 */
package com.telvodor.presenter.presenter.setting;

import android.content.Intent;
import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISettingPresenter;
import com.telvodor.wms.aninterface.view.ISettingView;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.UpdateInfo;
import com.telvodor.wms.base.bean.Warehouse;

public class SettingPresenter extends BasePresenter<ISettingView> implements ISettingPresenter {

    /**
     * Sent as a string to check_server_db_version and stays 0 until initWithValue runs.
     */
    private int versionCode = 0;

    public SettingPresenter(ISettingView mView) {
        super(mView);
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb","") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void initWithValue(String version, int code) {
        versionCode = code;
        String wrarhouse = mCache.getCurrentWarehouse().name;
        String owner = mCache.getCurrentOwner().short_name;
        mView.setText(1, wrarhouse);
        mView.setText(2, owner);
        mView.setText(3,version);
    }

    @Override
    public void onClick(int which, String data) {

        switch (which) {
            case SHOWSETTING:
                mView.goFragment(0, null);
                break;
            case WAREHOUSE:
                mView.SelectWarehuose(mCache.getWarehouses());
                break;
            case OWNER:
                mView.SelectOwner(mCache.getOwners());
                break;
            case UPDATE:
                mView.showLoadingView();
                mApi.check_server_db_version("" + versionCode).fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    if (result == null) {
                        mView.toast("返回数据为空");
                    } else {
                        // Builds numbered lines from upgrate_info; for example, the entries "a"
                        // and "b" give "1.a\n2.b\n".
                        String messsage ="";
                        int inedex =1;
                        for(String s:result.upgrate_info) {
                            messsage += inedex + "." + s +"\n";
                            inedex++;
                        }

                        UpdateInfo info = null;
                        // Status 40 uses newest and 50 uses able_new; any other status leaves info
                        // null, so no dialog is shown.
                        switch (result.status) {
                            case 40:
                                info = result.newest;
                                break;
                            case 50:
                                info = result.able_new;
                                break;
                        }
                        if (info != null) {
                            mView.Update(info,messsage);
                        }
                    }
                });
                break;
            case EXIT:
                // The cache is cleared before the view moves to activity 9.
                mCache.exitClear();
                mView.toast("退出成功！");
                mView.goNextActivity(9, null);
                break;
            case FEEDBACK:
                mView.goFragment(4, new Bundle());
                break;
            case SCANKEY:
                mView.goFragment(5, null);
                break;
            case MACHINEINFO:
                mView.goFragment(6, null);
                break;
            case NETWORK_TEST:

                // The command sends 10 packets at 1 second intervals with a 64-byte payload; the
                // bundle repeats these values as separate strings for the next screen.
                String countCmd = " -c 10 ";
                String sizeCmd = " -s 64 ";
                String timeCmd = " -i 1 ";
                String ip_adress = mCache.getString("Lcj","www.baidu.com").replace("http://","").replace("/","");
                String ping = "ping" + countCmd + timeCmd + sizeCmd + ip_adress;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("ping",ping);
                bundle.putString("ip",ip_adress);
                bundle.putString("count","10");
                bundle.putString("size","64");
                bundle.putString("time","1");
                intent.putExtras(bundle);

                mView.goNextActivity(10, bundle);
                break;

        }
    }

    @Override
    public void onItemClick(int which, int position) {

        switch (which) {
            case 1:
                // An out-of-range position is clamped to the last index, e.g. 3 entries and
                // position 5 give 2. An empty list gives -1, which shows a toast and changes
                // nothing.
                if (position >= mCache.getWarehouses().size()) {
                    position = mCache.getWarehouses().size() - 1;
                    if (position < 0) {
                        mView.toast("请退出重进");
                        break;
                    }
                }
                mCache.putCurrentWarehouse(mCache.getWarehouses().get(position));
                // Both ids are passed each time, so changing the warehouse keeps the current
                // owner, and the reverse.
                mRepository1.setId(mCache.getCurrentWarehouse().warehouse_id,mCache.getCurrentOwner().owner_id);
                mView.setText(1, mCache.getWarehouses().get(position).name);
                // The menu title contains the warehouse name, so it is rebuilt here; the owner
                // branch does not need this.
                onCreateOptionsItem();
                break;
            case 2:
                if (position >= mCache.getOwners().size()) {
                    position = mCache.getOwners().size() - 1;
                    if (position < 0) {
                        mView.toast("请退出重进");
                        break;
                    }
                }
                mCache.putCurrentOwner(mCache.getOwners().get(position));
                mRepository1.setId(mCache.getCurrentWarehouse().warehouse_id,mCache.getCurrentOwner().owner_id);
                mView.setText(2, mCache.getOwners().get(position).short_name);
                break;
        }

    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

}
