/*
 * Contract for the main menu screen: it takes four MenuModule lists, offers an update prompt built
 * from UpdateInfo and the current version, and opens a Fragment page by class name with a title
 * and a Bundle.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.MenuModule;
import com.telvodor.wms.base.bean.UpdateInfo;

import java.util.List;

public interface IMainView extends IView {
    int OWNER = 1;
    //OtherAdapter类型
    int USER = 0;//personage

    void initValue(List<MenuModule> personageMenuModuleList,
                   List<MenuModule> otherMenuModuleList,
                   List<MenuModule> hrMenuModuleList,
                   List<MenuModule> extraMenuList);
    //初始化ui
    void popNewVersionDialog(boolean isServer, UpdateInfo serverInfo,
                             String nCurrentAppVersion);    //弹出版本检测对话框

    void startActivityWithFragment(String clsName, String title, Bundle
            bundle); //根据类名启动对应的fragment页面
}
