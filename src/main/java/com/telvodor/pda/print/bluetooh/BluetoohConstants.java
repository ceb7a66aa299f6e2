/*
 * Integer status codes for the Bluetooth printer flow, and BluetoothManager sends the CONNECT_
 * codes as the first argument of its callback. The start and select codes share the values 1 to 3
 * with connect codes.
 */
package com.telvodor.pda.print.bluetooh;

public class BluetoohConstants {

    //蓝牙打开失败
    public static final int START_FAILE = 0;

    //蓝牙准备成功
    public static final int START_SUCCESS = 1;

    //蓝牙选择更新
    public static final int SELECT_UPDATE = 2;

    //选择完毕
    public static final int SELECT_FINSH = 3;

    //设备异常
    public static final int CONNECT_DEVICE_ERROR = 2;

    //连接中
    public static final int CONNECT_IN = 1;

    //连接失败
    public static final int CONNECT_FAILE = 3;

    //连接成功
    public static final int CONNECT_SUCCESSS = 6;

    //自动连接上次
    public static final int CONNECT_AUTO = 5;

    //已连接设备的地址
    public static final int CONNECT_ADDRESS = 7;
}
