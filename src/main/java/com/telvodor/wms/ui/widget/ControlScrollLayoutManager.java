package com.telvodor.wms.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose vertical scrolling can be switched off, for a list that sits inside
 * a scrolling page.
 */
public class ControlScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public ControlScrollLayoutManager(Context context, RecyclerView recyclerView) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
