/*
 * Adds no members to IView, giving screens a separate type to be declared against.
 */
package com.telvodor.wms.aninterface.view;

public interface ISalverMaintenanceView  extends IView{

}
