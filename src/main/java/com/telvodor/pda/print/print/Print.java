package com.telvodor.pda.print.print;

/**
 * 打印机相关操作接口
 */

public interface Print {

    int PRINTTYPE_QR386A = 0;
    int PRINTTYPE_QR488BT = 1;

    /**
     * 连接打印机
     *
     * @param address 打印机蓝牙号
     * @return 打印机连接结果
     */
    boolean connect(String address);

    /**
     * 断开连接
     */
    void disConnect();

    /**
     * 判断打印机是否已连接
     *
     * @return 打印机连接状况
     */
    boolean isConnected();

    /**
     * 设置打印页面大小
     *
     * @param width  页面宽
     * @param height 页面高
     */
    void pageSetup(int width, int height);

    /**
     * 添加文字内容
     *
     * @param startX    文字内容x坐标(起点)
     * @param startY    文字内容y坐标(起点)
     * @param maxWidth  文字内容最大宽度
     * @param maxHeight 文字内容最大高度(行间距)
     * @param content   文字内容
     * @param font      文字字体
     * @param size      文字大小 0:正常  1:倍宽  2:倍高  3:2倍宽2倍高
     * @param rotate    旋转角度 (0,90,180,270)
     * @param underLine 是否带下划线
     */
    void drawText(int startX, int startY, int maxWidth, int maxHeight, String content, String font, int size, int rotate, boolean underLine);

    /**
     * 添加文字内容
     *
     * @param startX 文字内容x坐标
     * @param startY 文字内容y坐标
     * @param data   文字内容
     * @param font   文字字体
     * @param size   文字大小 0:正常  1:倍宽  2:倍高  3:2倍宽2倍高
     */
    void drawText(int startX, int startY, String data, String font, int size, int rotate, boolean underLine);

    /**
     * 添加一维码 (条形码)
     * @param startX 一维码x坐标(起点)
     * @param startY 一维码y坐标(起点)
     * @param height 一维码高度
     * @param barCodeType 一维码type
     * @param data 一维码内容
     * @param rotate 一维码旋转角度
     * @param cellwidth 一维码宽度
     */
    void drawBarCode(int startX, int startY, String barCodeType, int height, int rotate, int cellwidth, String data);

    /**
     * 添加打印内容
     */
    void drawLine(int lineWidth, int sx, int sy, int ex, int ey, boolean fullline);
    /**
     * 打印本页
     *
     * @return 是否打印成功
     */
    boolean sendPrintInfo();
}
