/*
 * Looks up a radio-selection row's views, including a CheckBox, a RadioButton and twenty-five text
 * views. Its three overrides replace the base behaviour without calling super, so click,
 * long-click and background color act on rootView only, even when the caller passes true for the
 * secondary-view flag. All lookups happen once, in the constructor.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.adapter.BaseRecyclerAdapter;

public class RadioItemHolder extends BaseItemHolder {

    public TextView radioText1, radioText2, radioText3, radioText4, radioText5, radioText6, radioText7, radioText8, radioText9, radioText10,
            radioText11, radioText12, radioText13, radioText14, radioText15, radioText16, radioText17, radioText18, radioText19, radioText20,
            radioText21, radioText22, radioText23, radioText24, radioText25;
    public ImageView radioImage1, radioImage2;
    public LinearLayout radioLayout1, radioLayout2, radioLayout3, headerLayout;
    public EditText radioInput;
    public CheckBox radioBox;
    public RadioButton radioButton;
    public RelativeLayout radioRelative;

    /**
     * The flag is passed through unchanged. With true, the base constructor still looks up
     * secondaryView and baseText1 to baseText18, but the overrides below never touch
     * secondaryView.
     */
    public RadioItemHolder(View view, int position, boolean hasSecondaryView) {
        super(view, position, hasSecondaryView);
        radioImage1 = view.findViewById(R.id.radio_simple_image);
        radioBox = view.findViewById(R.id.item_cb);
        radioImage2 = view.findViewById(R.id.radio_toggle_image);
        // Field numbers do not track ids: radioText1 is view_text22, radioText2 is
        // radio_view_text21 and radioText17 is radio_item_text1, so map fields through this
        // constructor.
        radioText1 = view.findViewById(R.id.view_text22);
        radioText2 = view.findViewById(R.id.radio_view_text21);
        radioText3 = view.findViewById(R.id.radio_view_text20);
        radioText4 = view.findViewById(R.id.radio_view_text19);
        radioText5 = view.findViewById(R.id.radio_view_text18);
        radioText6 = view.findViewById(R.id.view_text26);
        radioText7 = view.findViewById(R.id.view_text25);
        radioText8 = view.findViewById(R.id.view_text3);
        radioText9 = view.findViewById(R.id.view_text1);
        radioText10 = view.findViewById(R.id.view_text24);
        radioText11 = view.findViewById(R.id.view_text23);
        radioText12 = view.findViewById(R.id.view_text17);
        radioText13 = view.findViewById(R.id.radio_view_text15);
        radioText14 = view.findViewById(R.id.view_text16);
        radioInput = view.findViewById(R.id.inputField4);
        radioLayout1 = view.findViewById(R.id.radio_item_ll1);
        radioText15 = view.findViewById(R.id.radio_item_text15);
        radioText16 = view.findViewById(R.id.radio_item_text16);
        radioText17 = view.findViewById(R.id.radio_item_text1);
        radioText18 = view.findViewById(R.id.radio_item_text3);
        radioText19 = view.findViewById(R.id.radio_item_text9);
        radioRelative = view.findViewById(R.id.item_rl11);
        // CompactItemHolder reads this same id as summaryText2, and radio_item_text7 below as
        // summaryText10.
        radioText20 = view.findViewById(R.id.radio_item_text17);
        radioText21 = view.findViewById(R.id.radio_item_text18);
        radioText22 = view.findViewById(R.id.radio_item_text20);
        radioText23 = view.findViewById(R.id.radio_item_text21);
        radioText24 = view.findViewById(R.id.radio_item_text7);
        radioText25 = view.findViewById(R.id.radio_item_text8);
        radioLayout2 = view.findViewById(R.id.radio_item_ll9);
        // No listener is set on radioButton or radioBox here; only rootView reports through the
        // adapter interfaces.
        radioButton = view.findViewById(R.id.rb_choose);
        radioLayout3 = view.findViewById(R.id.radio_item_ll2);
        headerLayout = view.findViewById(R.id.header_layout);
    }

    // Only the root view gets the listeners and color here; the secondary view is left untouched.
    @Override
    public void bindClickListener(final BaseRecyclerAdapter.OnItemSelectListener listener, int mode) {
        // mode is captured as the argument value, while position is read from the field when the
        // click happens, so reassigning the field changes what later clicks report.
        rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(mode, position);
            }
        });
    }

    @Override
    public void bindLongClickListener(final BaseRecyclerAdapter.OnItemCheckListener listener, int mode) {
        rootView.setOnLongClickListener((v -> {
            if (listener != null) {
                listener.onItemToggled(mode, position);
            }
            // Returning true marks the long press as handled even with a null listener, so the
            // row's click listener does not fire after it.
            return true;
        }));
    }

    @Override
    public void applyBackgroundColor(int color) {
        // Since the color reaches only rootView, a secondary area keeps whatever background the
        // layout or binder gave it.
        rootView.setBackgroundColor(color);
    }
}
