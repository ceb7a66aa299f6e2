/*
 * Fills a screen with MachineInfo entries.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.MachineInfo;

import java.util.List;

public interface IMachineInfoView extends IView {
    void initValue(List<MachineInfo> mMachinelist);
}
