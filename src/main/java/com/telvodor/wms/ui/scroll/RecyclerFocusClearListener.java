package com.telvodor.wms.ui.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clears the focus of an input inside the list once the user starts dragging it, so that the
 * soft keyboard does not follow a recycled row.
 */
public class RecyclerFocusClearListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            View focused = recyclerView.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }
}
