/*
 * Extends AutoCompleteTextView so that, when built from XML, it shows a clear icon at its right
 * end and clears the text on a tap near that end. It can also keep the soft keyboard from opening.
 * Two boolean attributes, noime and autoselect, are read from the app namespace and checked by the
 * touch listener. The one-argument constructor sets none of this up.
 */
package com.telvodor.wms.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.telvodor.wms.utils.DisplayUtils;

public class ClearAutoTextView extends AutoCompleteTextView {

    public ClearAutoTextView(Context context) {
        super(context);
    }

    public ClearAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Drawable clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        Drawable[] draws = getCompoundDrawables();
        // Puts the clear icon in the right slot and keeps the other three existing compound
        // drawables.
        setCompoundDrawablesWithIntrinsicBounds(draws[0], draws[1], clearIcon, draws[3]);
        setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 10));

        // attrs is used directly, so this constructor needs a non-null attribute set.
        boolean noime = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "noime", false);
        boolean autoselect = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "autoselect", false);
        setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // a tap within the rightmost quarter of the view clears the text
                    float clickedX = event.getRawX();
                    int[] pos = new int[2];
                    getLocationOnScreen(pos);
                    int rightX = pos[0] + getWidth();
                    float distance = rightX - clickedX;
                    // ratio is the view width divided by the tap's distance from the right edge.
                    // With width 400, a tap 80 px from the edge gives 5 and clears; at 120 px it
                    // gives 3.33 and does not.
                    float ratio = ((getWidth()) / distance);
                    if(ratio > 4) {
                        this.setText("");
                        // Without noime, break returns false so normal touch handling goes on;
                        // with noime, execution falls through to the default branch.
                        if (!noime)
                            break;
                    }
                default:
                    if(noime) {
                        // swallow the touch without bringing up the soft keyboard
                        EditText editText = (EditText) v;
                        int inputType = editText.getInputType();
                        // The event is forwarded while the input type is TYPE_NULL, so the cursor
                        // still moves. The original type is then restored so that later text entry
                        // behaves as before.
                        editText.setInputType(InputType.TYPE_NULL);
                        editText.onTouchEvent(event);
                        editText.setInputType(inputType);
                        if(autoselect)
                            editText.setSelection(editText.getText().length());
                        // Consumes the event, so the view does not handle it a second time.
                        return true;
                    }
                    break;
            }
            return false;
        });

    }


}
