package com.telvodor.wms.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText drawn without its underline background, for inputs inside a form row.
 */
@SuppressLint("AppCompatCustomView")
public class EditTextNoBackGround extends EditText {

    public EditTextNoBackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
    }
}
