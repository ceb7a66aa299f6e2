/*
 * Looks up the views of a checkable row and always passes true for the secondary-view flag, so the
 * base holder's click, long-click and background calls reach both the root and the secondary area.
 * The constructor only stores references. It sets no text, visibility or listener, leaving all
 * display state to whoever binds data. Every field is public so the binder can reach the views
 * directly.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

public class CheckableItemHolder extends BaseItemHolder {

    /**
     * Field numbers do not follow id suffixes: checkableText1 maps to list_text17 and
     * checkableText2 to list_text16. Check the constructor before using a field by its number.
     */
    public TextView checkableText1, checkableText2, checkableText3, checkableText4, checkableText5,
            checkableText6, checkableText7, checkableText8, checkableText9, checkableText10, checkableText11,
            checkableText12, checkableText13, checkableText14, checkableText15, checkableText16, checkableText17,
            checkableText18, checkableText19, checkableText20, checkableText21, checkableText22, checkableText23, checkableText24;
    public EditText checkableInput1, checkableInput2, checkableInput3;
    public ImageView checkableImage1, checkableImage2;
    public LinearLayout checkableLayout1, checkableLayout2, checkableLayout3, checkableLayout4, checkableLayout5, checkableLayout6, checkableLayout7, checkableLayout8,
            checkableLayout9, checkableLayout10, checkableLayout11, checkableLayout12, checkableLayout13;
    public View actionView;
    public CheckBox checkableBox;

    public CheckableItemHolder(View view, int position) {
        // The literal true makes the base constructor also fill baseText1 to baseText18 and
        // secondaryView. The inflated layout therefore needs sub_item_layout_dynamic, or the
        // inherited bind and color methods throw NullPointerException.
        super(view, position, true);

        // Any id here that the inflated layout lacks leaves its field null, with no error until
        // that field is used.
        checkableLayout1 = view.findViewById(R.id.item_ll3);
        checkableLayout2 = view.findViewById(R.id.item_ll12);
        checkableLayout3 = view.findViewById(R.id.item_ll10);
        checkableText1 = view.findViewById(R.id.list_text17);
        checkableText2 = view.findViewById(R.id.list_text16);
        checkableText3 = view.findViewById(R.id.list_text21);
        checkableText4 = view.findViewById(R.id.list_text20);
        checkableText5 = view.findViewById(R.id.list_text5);
        checkableText6 = view.findViewById(R.id.list_text6);

        checkableText7 = view.findViewById(R.id.list_text7);
        checkableText8 = view.findViewById(R.id.list_text8);
        checkableText9 = view.findViewById(R.id.list_text9);
        checkableText10 = view.findViewById(R.id.list_text10);
        // The two section layouts and item_ll5 are only looked up here; their visibility is
        // whatever the layout or binder sets.
        checkableLayout4 = view.findViewById(R.id.view_section1);
        checkableLayout5 = view.findViewById(R.id.view_section2);
        checkableLayout6 = view.findViewById(R.id.item_ll5);
        checkableInput1 = view.findViewById(R.id.list_input1);

        checkableLayout7 = view.findViewById(R.id.item_ll7);
        checkableText11 = view.findViewById(R.id.list_text11);
        checkableText12 = view.findViewById(R.id.list_text12);

        checkableLayout8 = view.findViewById(R.id.item_ll2);
        checkableText13 = view.findViewById(R.id.view_text7);
        checkableText14 = view.findViewById(R.id.view_text6);
        checkableText15 = view.findViewById(R.id.view_text9);
        checkableText16 = view.findViewById(R.id.view_text10);

        checkableLayout9 = view.findViewById(R.id.item_ll1);
        checkableText17 = view.findViewById(R.id.view_text1);
        checkableText18 = view.findViewById(R.id.view_text3);

        // RadioItemHolder stores the same item_cb id as radioBox.
        checkableBox = view.findViewById(R.id.item_cb);
        // Stored as a plain View, so only generic View methods are available on view1 without a
        // cast.
        actionView = view.findViewById(R.id.view1);

        checkableLayout10 = view.findViewById(R.id.item_ll9);
        checkableText19 = view.findViewById(R.id.view_text18);
        checkableText20 = view.findViewById(R.id.view_text19);
        checkableText21 = view.findViewById(R.id.view_text20);
        checkableText22 = view.findViewById(R.id.view_text21);
        checkableText23 = view.findViewById(R.id.view_text14);
        checkableText24 = view.findViewById(R.id.view_text15);
        // CompactItemHolder and EditableItemHolder also look up inputField2 and inputField3.
        checkableInput2 = view.findViewById(R.id.inputField2);
        checkableInput3 = view.findViewById(R.id.inputField3);
        checkableLayout11 = view.findViewById(R.id.item_ll13);
        checkableLayout12 = view.findViewById(R.id.item_ll11);
        checkableLayout13 = view.findViewById(R.id.list_ll14);
        // simple_image is the same id CompactItemHolder stores as summaryImage.
        checkableImage1 = view.findViewById(R.id.simple_image);
        checkableImage2 = view.findViewById(R.id.toggle_image);
    }
}
