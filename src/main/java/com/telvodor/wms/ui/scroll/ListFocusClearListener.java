package com.telvodor.wms.ui.scroll;

import android.view.View;
import android.widget.AbsListView;

/**
 * Clears the focus of an input inside the list once the user starts scrolling it.
 */
public class ListFocusClearListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            View focused = view.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
