package com.telvodor.wms.aninterface.function;

import com.telvodor.wms.io.StreamReader;

/**
 * A scale's reader of the Bluetooth stream: the same thing as StreamReader, so BluetoothManager
 * reads through it. Any IOException from reading the given stream may propagate to the caller.
 */
public interface Scale extends StreamReader {
}
