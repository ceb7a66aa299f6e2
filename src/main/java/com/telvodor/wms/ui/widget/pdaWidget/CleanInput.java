/*
 * An EditText that adds a clear icon on its right and empties its text when a touch is released
 * near the right edge. Two layout attributes change how touches behave. With noime set, a touch
 * moves focus and the cursor without opening the soft keyboard. With autoselect also set, the
 * cursor then goes to the end of the text. Both attributes and the APP.isLibEnabled() result are
 * read once, in the constructor, and the touch listener keeps using those values.
 */
package com.telvodor.wms.ui.widget.pdaWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.utils.DisplayUtils;

@SuppressLint("AppCompatCustomView")
public class CleanInput extends EditText {


    @SuppressLint("ClickableViewAccessibility")
    public CleanInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the right compound drawable is replaced; the left, top and bottom drawables from
        // the layout are passed back unchanged.
        Drawable drawableRight = getResources().getDrawable(R.drawable.mian_clean_ic);
        Drawable[] drawables = this.getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawableRight, drawables[3]);
        setCompoundDrawablePadding(DisplayUtils.dp2px(getContext(), 10));

        // Both flags are read from the app's own attribute namespace and default to false when the
        // layout does not set them.
        boolean noIME = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "noime", false);
        boolean autoSelect = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "autoselect", false);

        // When this is true, noime is ignored in the check below and every touch falls through to
        // the normal EditText handling.
        boolean scanDebug = APP.isLibEnabled();

        this.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getRawX();
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                // distance from the touch point to the right edge of the view
                float canClear = location[0] + getWidth() - x;

                // Clearing happens when the touch is within width/12 of the right edge. For a 600
                // px wide view, 40 px from the edge gives 600/40 = 15, which clears; 60 px gives
                // 10, which does not. A release past the right edge makes canClear negative, so it
                // never clears.
                if (getWidth() / canClear > 12.0F) {
                    this.setText("");
                    // Without noime, returning false lets the EditText handle the release normally
                    // after clearing. With noime, the event goes on to the keyboard-free path
                    // below.
                    if (!noIME) {
                        return false;
                    }
                }
            }

            if (!noIME || scanDebug) {
                return false;
            } else {
                EditText editText = (EditText) v;
                int inType = editText.getInputType();
                // Input type TYPE_NULL lets the touch move focus and cursor without opening the keyboard;
                // the old type is restored right after.
                editText.setInputType(InputType.TYPE_NULL);
                editText.onTouchEvent(event);
                editText.setInputType(inType);
                if (autoSelect) {
                    editText.setSelection(editText.getText().length());
                }
                // Returning true consumes the event, so the EditText's own handling does not run a
                // second time.
                return true;
            }
        });
    }
}
