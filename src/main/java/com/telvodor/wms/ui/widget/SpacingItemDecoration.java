/*
 * Gives every RecyclerView item a top offset in pixels read from a map, and leaves the other edges
 * as they were passed in.
 */
package com.telvodor.wms.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Space around each row, in pixels, by key: "top_decoration".
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The map is stored by reference and read on every layout pass, so the caller's later changes
     * apply at the next layout.
     */
    private final Map<String, Integer> spacing;

    public SpacingItemDecoration(Map<String, Integer> spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Integer top = spacing.get("top_decoration");
        // A missing key leaves the top offset untouched, so the map may omit it.
        if (top != null) {
            outRect.top = top;
        }
    }
}
