/*
 * Declares five option codes from 0 to 4, a call that sets a check state by id, and one that
 * registers or unregisters a battery receiver according to a flag.
 */
package com.telvodor.wms.aninterface.view;

public interface IConfigurationSettingView extends IView {
    public static final int BATTERY=0;
    public static final int DATA=1;
    public static final int QR_386A=2;
    public static final int QR_488BT=3;
    public static final int USE_BACK=4;

    void setCheck(int id, boolean status);

    void registerBatteryReceiver(boolean isregister);
}
