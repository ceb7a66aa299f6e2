/*
 * A single-method callback that consumes an InputStream and may pass an IOException on to its
 * caller.
 */
package com.telvodor.wms.io;

import java.io.IOException;
import java.io.InputStream;

public interface StreamReader {
    void readStream(InputStream is) throws IOException;
}
