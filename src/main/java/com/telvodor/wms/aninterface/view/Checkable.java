/*
 * Lets an implementing type report whether it is checked.
 */
package com.telvodor.wms.aninterface.view;

public interface Checkable {
    boolean isChecked();
}
