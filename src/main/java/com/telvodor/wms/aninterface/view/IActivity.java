/*
 * Declares a single call that hands an activity the IFragment to treat as its top fragment.
 */
package com.telvodor.wms.aninterface.view;

public interface IActivity {

    void setTopFragment(IFragment fragment);
}
