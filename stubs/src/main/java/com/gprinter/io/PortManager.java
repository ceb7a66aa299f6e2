/*
 * Stand-in for the Gprinter SDK's PortManager (a printer vendor's SDK, not served): the port a
 * label printer is driven through.
 */
package com.gprinter.io;

import java.io.IOException;
import java.util.Vector;

public abstract class PortManager {

    public abstract boolean openPort();

    public abstract boolean closePort();

    public abstract void writeDataImmediately(Vector<Byte> data, int offset, int len) throws IOException;
}
