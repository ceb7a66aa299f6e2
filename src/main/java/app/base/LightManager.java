/*
 * Drives sorting lights through one LightController held in a static field, so all LightManager
 * instances share a driver and only the listener set by the latest constructed manager receives
 * its events. The constructor installs that listener and reports state 0. connect moves to 1,
 * driver events move to 2 or 3, and disconnect moves to 4, with each change forwarded to the
 * LightCallback. Button presses on four-row and six-row lights are answered by switching the
 * pressed light off, and showRedLight lights one in red with a count. A forced disconnect drops
 * the host, driver and callback, and later calls then return early until a new manager creates a
 * driver.
 */
package app.base;

import com.elsatix.canblue.service.blue.LEDLightMode;
import com.elsatix.canblue.service.blue.LightMode;
import com.telvodor.wms.base.bean.HostInfo;
import com.telvodor.wms.base.log.JournalLogger;
import app.light.control.callback.ControlListener;
import app.light.control.callback.UpdateTagCallback;
import device.lightcontrol.LightController;

/*
 *
 * 分拣灯管理
 *
 * */
public class LightManager {

    /*
     * interface
     * */
    public interface LightCallback {

        void onConnected(String addr);        //　分拣灯连接

        void onConnectFailed();               //  分拣灯连接失败

        void onStateChanged(int state);     //  分拣灯状态改变

        void onLightLit(int lightId, boolean lock); //  分拣灯重新亮灯(不一定成功)
    }

    /**
     * Static, so it is shared by every instance; registerCallbacks creates it only when it is
     * null, and a forced disconnect nulls it for all instances.
     */
    private static LightController lightDriver;
    private HostInfo host;
    /**
     * Starts at 5, but the constructor sets 0 at once; the other values set here are 1 when a
     * connect starts, 2 on connect success, 3 on connect failure and 4 on disconnect.
     */
    private int state = 5;
    /**
     * Takes the force flag of the last disconnect; while it is true, connect failures and
     * lit-light results are not passed to the callback.
     */
    private boolean disconnecting = false;
    private LightCallback callback;

    /*
     * 构造函数
     * */
    public LightManager(LightCallback c) {
        callback = c;
        // The listener must be in place before connect, since connect only starts the driver and
        // the result arrives through this listener.
        registerCallbacks();
        setState(0);
    }

    /*
     * 连接分拣灯
     * */
    public void connect(HostInfo info) {
        // Stored before the early returns, so getHost reports this host even when no connection
        // attempt is made.
        host = info;

        JournalLogger.logWithTag("LightManager", "连接分拣灯:" + host.toString());

        // The driver is null after a forced disconnect has cleared the shared field.
        if (lightDriver == null) {
            return;
        }

        // Skips a second attempt while one is pending; states 2, 3 and 4 do not block a new
        // connect.
        if (state == 1) {
            return;
        }

        setState(1);
        lightDriver.connect(info.hIP, info.hPort);
    }

    /*
     * 断开连接
     * */
    public void disconnect(boolean force) {
        JournalLogger.logWithTag("LightManager", "关闭分拣灯连接");
        // Reported before the callback is cleared below, so even a forced disconnect still
        // delivers state 4 to the listener.
        setState(4);

        try {
            // A non-forced call resets the flag to false, which turns failure and lit-light
            // reports back on.
            this.disconnecting = force;
            if (lightDriver != null && lightDriver.isConnected()) {
                lightDriver.disconnect();
            }

            // Clearing the shared driver makes later connect, extinguish and showRedLight calls
            // return at once on every instance.
            if (force) {
                host = null;
                lightDriver = null;
                callback = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获得连接分拣灯
     * */
    public HostInfo getHost() {
        return host;
    }

    /*
     * 获取状态
     * */
    public int getState() {
        return state;
    }

    /*
     * 修改分拣灯状态
     * */
    public void setState(int newState) {
        state = newState;
        // The callback is null after a forced disconnect; the state still changes, but nobody is
        // told.
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }

    /*
     * 注册分拣灯回调
     * */
    public void registerCallbacks() {

        if (lightDriver == null) {
            lightDriver = new LightController();
        }

        // Replaces any listener set by an earlier instance, because the driver is shared.
        lightDriver.setListener(new ControlListener() {
            @Override
            public void onConnected() {
                JournalLogger.logWithTag("LightManager", "分拣灯连接成功:" + (host == null ? "" : host.toString()));
                // State 2 is set only when a callback exists, so after a forced disconnect the
                // state stays at 4.
                if (callback != null) {
                    setState(2);
                    callback.onConnected((host == null ? "" : (host.hIP + ":" + host.hPort)));
                }
            }

            @Override
            public void onConnectFailed() {
                JournalLogger.logWithTag("LightManager", "分拣灯连接失败:" + (host == null ? "" : host.toString()));
                // Failures that follow a forced disconnect are expected and are not reported.
                if (disconnecting == false && callback != null) {
                    setState(3);
                    callback.onConnectFailed();
                }
            }

            @Override
            public void onInitAddress(boolean flag, short num) {
                //灯控制初始化分配地址结果

                JournalLogger.logWithTag("LightManager", "分拣灯初始化分配地址: flag-" + flag + ",num-" + num);
            }

            @Override
            public void onLongPressRename(String hardmac, int num) {
                //灯设备长按更改标签

                JournalLogger.logWithTag("LightManager", "分拣灯设备长按更改标签:mac-" + hardmac + ",index:" + num);
            }

            @Override
            public void onFourLightPressed(int btn, LightMode color, short num, int controllerId) {
                //四排分拣灯按下按钮, btn-哪盏灯，color-颜色，num-显示数字

                JournalLogger.logWithTag("LightManager", "4排分拣灯按下标签:拍灯地址-" + btn + ",灯颜色-" + color + ",数量-" + num + ",controllerNum-:" + controllerId);

                // Switches the pressed light off on the same controller and keeps the connection
                // open.
                extinguishController(btn, controllerId, false, false);
            }

            @Override
            public void onSixLightPressed(int btn, LightMode color, short num,
                                          int controllerId,
                                          LEDLightMode color1, byte num1,
                                          LEDLightMode color2, byte num2,
                                          LEDLightMode color3, byte num3) {
                //六排分拣灯按下标签，btn-哪盏灯，color-颜色，num-显示数字
                String message = ("拍灯地址-" + btn
                        + ",灯颜色-" + color.title
                        + ",数量-" + num
                        + ",1号字符颜色-" + color1.title
                        + ",1号字符-" + num1
                        + ",2号字符颜色-" + color2.title
                        + ",2号字符-" + num2
                        + ",3号字符颜色-" + color3.title
                        + ",3号字符-" + num3);

                JournalLogger.logWithTag("LightManager", "6排分拣灯按下标签:" + message);

                // Six-row lights are switched off through extinguishLight, which takes no
                // controller id.
                extinguishLight(btn, false, false);
            }
        });

    }

    /*
     * 熄灭分拣灯
     * */
    public void extinguishController(int index, int ontrollerNum, boolean disconnect, boolean disconnectForce) {
        if (lightDriver == null) {
            return;
        }

        // index and ontrollerNum are narrowed to byte, which keeps only their low 8 bits; the
        // light is set to TUNEOFF with a count of 0.
        lightDriver.trySendLight(
                (byte) index, LightMode.TUNEOFF, (short) 0, (byte) ontrollerNum, new UpdateTagCallback() {
                    @Override
                    public void onSuccess() {
                        JournalLogger.logWithTag("LightManager", "4排分拣灯按下标签，灭灯成功:拍灯地址-" + index
                                + ",灯颜色-" + LightMode.TUNEOFF
                                + ",数量-" + 0 + ",controllerNum-:" + ontrollerNum);
                        // The disconnect happens only after a confirmed switch-off, so a caller
                        // can turn a light off and then close the link in one call; on failure the
                        // link stays open.
                        if (disconnect == true) {
                            LightManager.this.disconnect(disconnectForce);
                        }
                    }

                    @Override
                    public void onFailure() {
                        JournalLogger.logWithTag("LightManager", "4排分拣灯按下标签，灭灯失败:拍灯地址-" + index
                                + ",灯颜色-" + LightMode.TUNEOFF
                                + ",数量-" + 0 + ",controllerNum-:" + ontrollerNum);
                    }
                });
    }

    /*
     * 熄灭分拣灯
     * */
    public void extinguishLight(int index, boolean disconnect, boolean disconnectForce) {

        JournalLogger.logWithTag("LightManager", "修改分拣灯:index-" + index + ",灭灯");

        if (lightDriver == null) {
            return;
        }

        // Turns off the main light together with all three character segments, each set to TRUNOFF
        // with value 0.
        lightDriver.sendSpecialLight(
                (byte) index, LightMode.TUNEOFF, (short) 0,
                LEDLightMode.TRUNOFF, (byte) 0,
                LEDLightMode.TRUNOFF, (byte) 0,
                LEDLightMode.TRUNOFF, (byte) 0, 3, 200L, new UpdateTagCallback() {
                    @Override
                    public void onSuccess() {
                        JournalLogger.logWithTag("LightManager", "灭灯成功:拍灯地址-" + index);
                        if (disconnect == true) {
                            LightManager.this.disconnect(disconnectForce);
                        }
                    }

                    @Override
                    public void onFailure() {
                        JournalLogger.logWithTag("LightManager", "灭灯失败:拍灯地址-" + index);
                    }
                });
    }

    /*
     * 点亮分拣灯
     * */
    public void showRedLight(int index, int num, boolean lock) {

        JournalLogger.logWithTag("LightManager", "修改分拣灯:index-" + index + ",灯亮红色,显示数量-" + num);

        if (lightDriver == null) {
            return;
        }

        if (host == null) {
            return;
        }

        // Indexes up to hNum inclusive are lit. For example, with hNum 8, index 9 is rejected and
        // reported as onLightLit(0, lock) without contacting the driver.
        if (index > host.hNum) { // 超出了灯控板的数量
            if (disconnecting == false && callback != null) {
                callback.onLightLit(0, lock);
            }
            return;
        }

        lightDriver.sendSpecialLight(
                (byte) index, LightMode.RED, (short) num,
                LEDLightMode.TRUNOFF, (byte) 0,
                LEDLightMode.TRUNOFF, (byte) 0,
                LEDLightMode.TRUNOFF, (byte) 0, 3, 200L, new UpdateTagCallback() {
                    @Override
                    public void onSuccess() {
                        JournalLogger.logWithTag("LightManager", "亮灯成功:index-" + index + ",灯亮红色,显示数量-" + num);
                        // Success is reported with the real index; a failure only logs, so the
                        // callback hears nothing.
                        if (disconnecting == false && callback != null) {
                            callback.onLightLit(index, lock);
                        }
                    }

                    @Override
                    public void onFailure() {
                        JournalLogger.logWithTag("LightManager", "亮灯失败");
                    }
                });
    }

}
