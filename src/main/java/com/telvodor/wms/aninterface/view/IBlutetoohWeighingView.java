/*
 * Declares ten field codes from 0 to 9, a boolean query for connection state, and a call that
 * restores a device from a Scale and the last address used.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.aninterface.function.Scale;

public interface IBlutetoohWeighingView extends IView {


    int LOGIS_NO = 0;
    int LOGIN_NAME = 1;
    int PACAGE_BARCODE = 2;
    int FORECAST_MONERY = 3;
    int LAST_WEIGHT = 4;
    int FORECAST_WEIGHT = 5;
    int NOW_WEIGHT = 6;
    int SHOW_TEXT = 7;
    int NEXT = 8;
    int BLUETOOH_TEXT = 9;

    boolean getIsConnnect();

    void restoreBluetoothDevice(Scale scale, String lastConnectBluetoothAdress);
}
