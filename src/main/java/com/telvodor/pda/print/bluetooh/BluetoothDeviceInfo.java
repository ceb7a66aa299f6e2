/*
 * Holds one scanned device's name, address and bond flag; toString makes the list label, the name
 * followed by a bonded or unbonded marker.
 */
package com.telvodor.pda.print.bluetooh;

public class BluetoothDeviceInfo {
    public String  name;
    public String  address;
    public boolean bonded;
    public BluetoothDeviceInfo(String name, String address) {
        this.address = address;
        this.name = name;
    }

    public void setBonded(boolean bonded) {
        this.bonded = bonded;
    }

    @Override
    public String toString() {
        String label = bonded ? "    已绑定" : "    未绑定";
        return name + label;
    }
}
