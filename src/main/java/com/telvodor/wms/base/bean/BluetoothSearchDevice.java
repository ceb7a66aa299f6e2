/*
 * Pairs a found Bluetooth device's name and address with a bonded flag and renders them as one
 * list label.
 */
package com.telvodor.wms.base.bean;

public class BluetoothSearchDevice {
    public String name;
    public String address;
    public boolean bonded;

    /**
     * bonded stays false until setBonded is called.
     */
    public BluetoothSearchDevice(String name, String address){
        this.address=address;
        this.name=name;
    }

    public BluetoothSearchDevice(String name,String address,boolean bonded){
        this.name=name;
        this.address=address;
        this.bonded=bonded;
    }

    public void setBonded(boolean bonded) {
        this.bonded = bonded;
    }

    @Override
    public String toString() {
        // Four spaces separate the name from the bonded-state text, e.g. a bonded device named P1
        // shows as "P1    已绑定".
        String boundState = "    未绑定";
        if(bonded) {
            boundState = "    已绑定";
        }
        return name + boundState;
    }
}
