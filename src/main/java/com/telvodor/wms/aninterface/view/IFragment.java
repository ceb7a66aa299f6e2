/*
 * Lets a host forward key-up and back-press events to a Fragment page.
 */
package com.telvodor.wms.aninterface.view;

import androidx.fragment.app.Fragment;

public interface IFragment {
    String getMarks();

    Fragment getFragment();

    void onKeyUp(int keyCode);

    boolean onBackPressed();

}
