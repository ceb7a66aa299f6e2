/*
 * Looks up a compact summary row's views and sets their starting visibility. Unlike the other
 * holders, it uses the base two-argument constructor. As a result, secondaryView and baseText1 to
 * baseText18 stay null, and the inherited listeners and color apply to the root view only.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

public class CompactItemHolder extends BaseItemHolder {
    public TextView summaryText1, summaryText2, summaryText3, summaryText4, summaryText5, summaryText6, summaryText7, summaryText8, summaryText9,
            summaryText10, summaryText11, summaryText12, summaryText13, summaryText14;
    public EditText summaryInput1, summaryInput2, summaryInput3;
    public LinearLayout summaryLayout1, summaryLayout2, summaryLayout3, summaryLayout4, summaryLayout5;
    public ImageView summaryImage;

    public CompactItemHolder(View view, int position) {
        super(view, position);

        summaryText1 = view.findViewById(R.id.summary_text1);
        // Several fields use ids named for other row types, such as radio_item_text17 here and
        // list_text5 below, so the layout inflated for this holder must define them.
        summaryText2 = view.findViewById(R.id.radio_item_text17);
        summaryText3 = view.findViewById(R.id.summary_text3);
        summaryText4 = view.findViewById(R.id.radio_item_text20);
        summaryText5 = view.findViewById(R.id.list_text5);
        summaryText6 = view.findViewById(R.id.list_text6);
        summaryText7 = view.findViewById(R.id.view_text9);
        summaryText8 = view.findViewById(R.id.summary_text8);
        summaryInput1 = view.findViewById(R.id.list_input1);
        summaryLayout1 = view.findViewById(R.id.summary_ll1);

        summaryText9 = view.findViewById(R.id.summary_text9);
        summaryText10 = view.findViewById(R.id.radio_item_text7);
        summaryText11 = view.findViewById(R.id.list_text11);
        summaryText12 = view.findViewById(R.id.view_text10);
        summaryLayout2 = view.findViewById(R.id.item_ll7);
        summaryText13 = view.findViewById(R.id.view_text20);
        summaryText14 = view.findViewById(R.id.view_text15);
        summaryInput2 = view.findViewById(R.id.inputField2);
        summaryInput3 = view.findViewById(R.id.inputField3);

        summaryLayout3 = view.findViewById(R.id.item_ll13);
        summaryLayout4 = view.findViewById(R.id.view_section3);
        summaryImage = view.findViewById(R.id.simple_image);
        summaryLayout5 = view.findViewById(R.id.summary_ll5);

        // These calls need the views to exist: a layout without summary_ll1, list_text6 or
        // list_input1 throws NullPointerException here. They run once per holder, so any
        // visibility a binder changes later stays in place when RecyclerView reuses the holder for
        // another row.
        summaryLayout1.setVisibility(View.VISIBLE);
        summaryText6.setVisibility(View.GONE);
        summaryInput1.setVisibility(View.VISIBLE);
    }
}
