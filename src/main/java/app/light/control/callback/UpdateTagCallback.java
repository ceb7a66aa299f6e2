package app.light.control.callback;

/**
 * The outcome of a set-light request: acknowledged, or not acknowledged after its retries.
 */
public interface UpdateTagCallback extends TagCallback {
    void onSuccess();

    void onFailure();
}
