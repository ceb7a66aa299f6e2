/*
 * Sets a message on a package-registration screen, with optional colour, toggles fields and shows
 * an error dialog.
 */
package com.telvodor.wms.aninterface.view;

public interface IPackageRegisterView extends IView {
    /**
     * The codes are unique but skip 5, 8 and 9.
     */
    int PACKAGER = 0x0000;//打包人员
    int ORDER_NO = 0x0001;//订单号
    int MESSAGE = 0x0002;//提示信息
    int COVERAFRESH = 0x0003;//覆盖或刷新
    int FIELD1 = 0x0004; //未扫码箱数

    int RESET = 0x0006;


    int ALLNUMRESET = 0x0007;
    int ET_PACKAGENO = 0x000a;//快递单号

    //修改信息
    void setMessage(String messageStr, boolean isColorShow);

    //隐藏输入框
    void setVisable(int filed, boolean isVISIBLE);

    void showErrorMessageDialog(String message);//弹窗显示名称信息

}
