package com.telvodor.wms.aninterface.function;

import java.io.IOException;
import java.io.InputStream;

public interface Scale {
/**
 * Any IOException from reading the given stream may propagate to the caller.
 */
void readWeight(InputStream inputStream) throws IOException;
}
