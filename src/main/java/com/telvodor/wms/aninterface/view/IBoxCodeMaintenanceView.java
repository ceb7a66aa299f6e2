/*
 * Declares two sets of int codes and one call that passes in a setting value.
 */
package com.telvodor.wms.aninterface.view;

public interface IBoxCodeMaintenanceView extends IView {


    public static final int BOXSCANONES = 1;
    public static final int BOXGAUGEONLY = 2;
    /**
     * These reuse the values 1 and 2 from the first set, so a value alone cannot tell which set it
     * came from.
     */
    public static final int PACKBOX = 1;
    public static final int COMBINEBOX = 2;
    public static final int TAKEGOODS = 3;

    void getSetting(int setting);
}
