/*
 * Declares one call that loads a scales list together with a name flag and a battery level.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Scales;

import java.util.List;

public interface IBluetoohWeightSettingView extends IView {

    void initValue(List<Scales> scales, boolean isSetName, int batteryLevel);

}
