/*
 * Adds methods that show host info, a host name and a PickReponse, set the host port from an int,
 * and react to a reset and to text input changes.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.HostInfo;
import com.telvodor.wms.base.bean.PickReponse;

public interface HostView extends LifecycleView {
    void showHostInfo(HostInfo hostInfo);

    void setHostPort(int count);

    void showHostName(String hostName);

    void showHostResponse(PickReponse pickReponse);

    void onReset();

    void onInputChanged(String text);
}
