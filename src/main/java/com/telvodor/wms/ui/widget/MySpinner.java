/*
 * A plain Spinner subclass that adds no behaviour; its only constructor is the two-argument one
 * used when inflating from layout XML.
 */
package com.telvodor.wms.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The screens' drop-down list.
 */
@SuppressLint("AppCompatCustomView")
public class MySpinner extends Spinner {

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
