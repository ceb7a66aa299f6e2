/*
 * Holds a found device's name, address and bonded flag for the search list.
 */
package com.telvodor.pda.print.bluetooh;

public class BluetoothSearchDevice {
    public String name;
    public String address;
    public boolean bonded;

    public BluetoothSearchDevice(String name, String address, boolean bonded) {
        this.name = name;
        this.address = address;
        this.bonded = bonded;
    }

    /**
     * bonded stays false here until setBonded is called.
     */
    public BluetoothSearchDevice(String name, String address) {
        super();
        this.address = address;
        this.name = name;
    }

    public void setBonded(boolean bonded){
        this.bonded = bonded;
    }

    @Override
    public String toString() {
        // A null name prints as "null" before the suffix.
        String label = bonded ? "    已绑定" : "    未绑定";
        return name + label;
    }
}
