/*
 * Adds merge-screen code, title and error display, restore from a Bundle, and a button click
 * callback that takes an index and a data string.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

public interface MergeView extends LifecycleView {
    void showMergeCode(String inputCode);

    void showMergeTitle(String mergeTitle);

    void showMergeError(String msg);

    void restoreMerge(Bundle savedInstanceState);

    void onButtonClick(int index, String data);
}
