/*
 * Holds the view references for one RecyclerView row and wires row clicks, long clicks and
 * background color to the adapter's listener interfaces. The two-argument constructor only records
 * the root view and a position. The three-argument one chains to it, then looks up an optional
 * secondary view and eighteen text views. The flag it sets decides whether the click, long-click
 * and color methods also reach the secondary view, so both areas act as one target.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.BaseRecyclerAdapter;

public class BaseItemHolder extends RecyclerView.ViewHolder {

    /**
     * Only the three-argument constructor fills these. With the two-argument one they stay null,
     * and an id missing from the inflated layout also leaves its field null.
     */
    public TextView baseText1, baseText2, baseText3, baseText4, baseText5, baseText6, baseText7, baseText8, baseText9,
            baseText10, baseText11, baseText12, baseText13, baseText14, baseText15, baseText16, baseText17, baseText18;
    public View rootView, secondaryView;
    /**
     * Both listeners read this field when the event happens, not a copy taken at bind time. It
     * holds the constructor argument unless a caller reassigns it.
     */
    public int position = 0;
    /**
     * When true, secondaryView must be non-null, otherwise the bind and color methods throw
     * NullPointerException.
     */
    public boolean hasSecondaryView = false;

    public BaseItemHolder(View view, int position, boolean hasSecondaryView) {
        this(view, position);
        this.hasSecondaryView = hasSecondaryView;
        // This runs after the flag is set, but the lookup does not depend on it. With false,
        // secondaryView is still found here; it just gets no listeners or color.
        secondaryView = view.findViewById(R.id.sub_item_layout_dynamic);
        baseText1 = view.findViewById(R.id.base_text1);
        baseText2 = view.findViewById(R.id.base_text2);
        baseText3 = view.findViewById(R.id.base_text3);
        baseText4 = view.findViewById(R.id.base_text4);
        baseText5 = view.findViewById(R.id.base_text5);
        baseText6 = view.findViewById(R.id.base_text6);
        baseText7 = view.findViewById(R.id.base_text7);
        baseText8 = view.findViewById(R.id.base_text8);
        baseText9 = view.findViewById(R.id.base_text9);
        baseText10 = view.findViewById(R.id.base_text10);
        baseText11 = view.findViewById(R.id.base_text11);
        baseText12 = view.findViewById(R.id.base_text12);
        baseText13 = view.findViewById(R.id.base_text13);
        baseText14 = view.findViewById(R.id.base_text14);
        baseText15 = view.findViewById(R.id.base_text15);
        baseText16 = view.findViewById(R.id.base_text16);
        baseText17 = view.findViewById(R.id.base_text17);
        baseText18 = view.findViewById(R.id.base_text18);
    }

    public BaseItemHolder(View view, int position) {
        super(view);
        rootView = view;
        this.position = position;
    }

    public void bindClickListener(final BaseRecyclerAdapter.OnItemSelectListener listener, int mode) {
        rootView.setOnClickListener(v -> {
            if (listener != null) {
                // mode is the value passed to the bind call, captured once; position is read from
                // the field at click time.
                listener.onItemSelected(mode, position);
            }
        });
        if (hasSecondaryView) {
            secondaryView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(mode, position);
                }
            });
        }
    }

    public void bindLongClickListener(final BaseRecyclerAdapter.OnItemCheckListener listener, int mode) {
        rootView.setOnLongClickListener((v -> {
            if (listener != null) {
                listener.onItemToggled(mode, position);
            }
            // Returning true marks the long press as handled even when the listener is null, so no
            // ordinary click fires after it.
            return true;
        }));
        if (hasSecondaryView) {
            secondaryView.setOnLongClickListener((v -> {
                if (listener != null) {
                    listener.onItemToggled(mode, position);
                }
                return true;
            }));
        }
    }

    public void applyBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
        if (hasSecondaryView) {
            secondaryView.setBackgroundColor(color);
        }
    }
}
