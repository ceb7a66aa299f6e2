/*
 * A NumberPicker subclass with no added behaviour that offers both the code constructor and the
 * XML-inflation constructor.
 */
package com.telvodor.wms.ui.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The wheel picker of the date sheet.
 */
public class NumberPickerNew extends NumberPicker {

    public NumberPickerNew(Context context) {
        super(context);
    }

    public NumberPickerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
