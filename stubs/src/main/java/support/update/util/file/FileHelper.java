/*
 * Replacement for support.update's FileHelper (not served): only fromPath.
 */
package support.update.util.file;

import java.io.File;

public final class FileHelper {

    public static File fromPath(String path) {
        return new File(path);
    }
}
