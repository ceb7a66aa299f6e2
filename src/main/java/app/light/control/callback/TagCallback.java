package app.light.control.callback;

/**
 * A callback waiting for the controller's answer to one request.
 */
public interface TagCallback {
}
