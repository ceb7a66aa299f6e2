/*
 * Fills a login screen from saved values, shows per-field errors, opens the next activity and
 * raises a demotion prompt.
 */
package com.telvodor.wms.aninterface.view;

public interface ILoginView extends IView {
    int MAIN_ACTIVITY = 1;
    int WAREHOUSE_SELECTACTIVITY = 2;
    int BARCODE_SET_ACTIVITY = 3;

    /**
     * The field codes reuse the values 1 to 3 of the activity codes.
     */
    int FIED_SID = 1;
    int FIED_USER = 2;
    int FIED_PSW = 3;

    void initViewWithData(String sName, String url, String barCode, boolean
            isRembUser, boolean isRembPsw);//初始化ui

    void showErrorMessage(int field, String msg);

    void goNextActivity(int type);

    void popDemotion(String result, String message);
}
