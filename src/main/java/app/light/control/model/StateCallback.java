package app.light.control.model;

/**
 * Hears the controller's acknowledgements, refreshes and timeouts.
 */
public interface StateCallback {
    void onAck(byte address);

    void onTimeout();

    void onRefresh();
}
