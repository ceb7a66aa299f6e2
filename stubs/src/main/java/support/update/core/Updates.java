/*
 * Replacement for the app-update library support.update, which is not in the tree and no registry
 * serves: the entry that makes an UpdateSession.
 */
package support.update.core;

import android.content.Context;

public final class Updates {

    public static UpdateSession.Builder newBuilder(Context context) {
        return new UpdateSession.Builder(context);
    }
}
