/*
 * Pairs a package id with a name. The two-argument constructor copies them into the inherited key
 * and showName, so the item works as a list entry labelled by its name.
 */
package com.telvodor.wms.base.bean;

public class PackageBarcode extends SelectListItem {

    public PackageBarcode() {

    }

    public String package_id = "";
    public String name = "";

    @Override
    public String toString() {
        return name;
    }

    public PackageBarcode(String package_id, String name) {
        this.package_id = package_id;
        this.name = name;
        this.showName=name;
        this.key=package_id;
    }


}
