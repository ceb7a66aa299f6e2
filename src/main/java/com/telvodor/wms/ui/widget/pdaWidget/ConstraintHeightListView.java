/*
 * A ListView that caps its measured height at a maximum read from its maxHeight styled attribute,
 * or at 100 px when that attribute is absent. The constructor reads the value once, and onMeasure
 * swaps in an AT_MOST spec whenever the cap applies.
 */
package com.telvodor.wms.ui.widget.pdaWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telvodor.wms.R;

public class ConstraintHeightListView extends ListView {

    private float maxHeight = 100;

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyle);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.ConstraintHeightListView_maxHeight) {
                // getDimension returns pixels already converted from the layout's unit, such as
                // dp. A value of -1 or less turns the cap off in onMeasure.
                maxHeight = typedArray.getDimension(attr, -1);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Caps the height when the parent offers more than maxHeight or leaves the height
        // unspecified. If the parent offers 800 and max is 300, the spec becomes AT_MOST 300.
        if ((maxHeight > heightSize && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) || maxHeight <= -1) {
            // The spec is left as is when the parent's non-unspecified size is already below the
            // cap, or when the cap is turned off.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The replacement spec is used even when the parent asked for an EXACTLY size. For
            // example, EXACTLY 800 with a cap of 300.7 becomes AT_MOST 300, because intValue drops
            // the fraction.
            int measureSpec = MeasureSpec.makeMeasureSpec(((Float) maxHeight).intValue(), MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, measureSpec);
        }
    }
}
