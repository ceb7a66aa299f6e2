package app.light.control.callback;

/**
 * Hears the controller's screen being shown or hidden.
 */
public interface ScreenCallback {
    void onShow();

    void onHide();
}
