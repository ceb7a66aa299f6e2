package app.light.control.callback;

import com.elsatix.canblue.service.blue.LEDLightMode;
import com.elsatix.canblue.service.blue.LightMode;

/**
 * What the light controller reports: the connection, address assignment and renaming, and a
 * pressed light of a four-row or a six-row (three character) board.
 */
public interface ControlListener {
    void onConnected();

    void onConnectFailed();

    void onInitAddress(boolean flag, short num);

    void onLongPressRename(String hardmac, int num);

    void onFourLightPressed(int btn, LightMode color, short num, int controllerId);

    void onSixLightPressed(int btn, LightMode color, short num, int controllerId,
                           LEDLightMode color1, byte num1, LEDLightMode color2, byte num2,
                           LEDLightMode color3, byte num3);
}
