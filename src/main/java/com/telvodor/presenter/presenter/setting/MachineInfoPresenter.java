/*
 * Collects label/value rows describing the app version, OS release, brand, model, screen
 * resolution, IP address and Wi-Fi MAC address. It then passes the whole list to the view. The
 * screen resolution text comes from the caller. The options menu title combines the cached "Lb"
 * string with the current warehouse name, as on the other setting screens.
 */
package com.telvodor.presenter.presenter.setting;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IMachineInfoPresenter;
import com.telvodor.wms.aninterface.view.IMachineInfoView;
import com.telvodor.wms.base.bean.MachineInfo;
import com.telvodor.wms.base.utils.IpUtils;

import java.util.ArrayList;
import java.util.List;

public class MachineInfoPresenter extends BasePresenter<IMachineInfoView> implements IMachineInfoPresenter {

    /**
     * Rows are added here in display order, and this list itself is handed to the view.
     */
    private List<MachineInfo> machineInfos = new ArrayList<>();

    public MachineInfoPresenter(IMachineInfoView mView) {
        super(mView);
    }

    @Override
    public void initInfo(String info) {
        machineInfos.add(new MachineInfo("APP版本号", mView.getAppVersion()));
        machineInfos.add(new MachineInfo("操作系统版本号", Build.VERSION.RELEASE + ""));
        machineInfos.add(new MachineInfo("机器生产商", Build.BRAND + ""));
        machineInfos.add(new MachineInfo("机器型号", Build.MODEL + ""));
        // The resolution string is supplied by the caller as info and is not computed here.
        machineInfos.add(new MachineInfo("屏幕分辨率", info));
        machineInfos.add(new MachineInfo("IP地址", IpUtils.getIpAddress(mView.getSelf())));
        // The Wi-Fi service is looked up from the application context rather than the view itself.
        WifiManager wm = (WifiManager) mView.getSelf().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        String mac = "";
        // When there is no connection info, the MAC row shows an empty string.
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
        }
        machineInfos.add(new MachineInfo("MAC地址", mac));
        mView.initValue(machineInfos);
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true,false,false,false,false,false};
        mView.setMenuData(shows,mCache.getString("Lb","") + "(" + mWarehouse.name + ")");
    }
}
