package app.light.control.callback;

/**
 * Hears the controller's signal level and the end of a query.
 */
public interface ResponseCallback {
    void onLevel(int level);

    void onComplete();
}
