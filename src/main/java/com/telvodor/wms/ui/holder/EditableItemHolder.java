/*
 * Looks up an editable row's views. The constructor passes true for the secondary-view flag, so
 * the base holder's click, long-click and color calls cover both the root and the secondary area.
 * It then hands the view to bindViews for the remaining lookups. Only references are stored; text,
 * inputs and visibility are left to the caller.
 */
package com.telvodor.wms.ui.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;

public class EditableItemHolder extends BaseItemHolder {

    /**
     * Unlike the other holders, each itemTextN maps to item_textN with the same number. bindViews
     * assigns all thirty-five, though not in numeric order.
     */
    public TextView itemText1, itemText2, itemText3, itemText4, itemText5, itemText6, itemText7, itemText8, itemText9, itemText10,
            itemText11, itemText12, itemText13, itemText14, itemText15, itemText16, itemText17, itemText18, itemText19, itemText20,
            itemText21, itemText22, itemText23, itemText24, itemText25, itemText26, itemText27, itemText28, itemText29, itemText30,
            itemText31, itemText32, itemText33, itemText34, itemText35;
    /**
     * The constructor only finds these inputs and sets no text or listener, so any content they
     * show comes from the binder.
     */
    public EditText inputField1, inputField2, inputField3;
    public LinearLayout extraLayout;
    public View footerView;

    public EditableItemHolder(View view, int position) {
        super(view, position, true);
        // bindViews runs once per holder, after super has set rootView, secondaryView and the base
        // text fields.
        bindViews(view);
    }

    /**
     * Reordering these assignments is harmless, because each lookup is independent and none reads
     * another field.
     */
    private void bindViews(View view) {
        itemText2 = view.findViewById(R.id.item_text2);
        itemText3 = view.findViewById(R.id.item_text3);
        itemText4 = view.findViewById(R.id.item_text4);
        itemText5 = view.findViewById(R.id.item_text5);
        itemText9 = view.findViewById(R.id.item_text9);
        itemText10 = view.findViewById(R.id.item_text10);
        itemText25 = view.findViewById(R.id.item_text25);
        itemText26 = view.findViewById(R.id.item_text26);
        itemText27 = view.findViewById(R.id.item_text27);
        itemText28 = view.findViewById(R.id.item_text28);
        itemText6 = view.findViewById(R.id.item_text6);
        itemText15 = view.findViewById(R.id.item_text15);
        itemText7 = view.findViewById(R.id.item_text7);
        itemText8 = view.findViewById(R.id.item_text8);
        itemText16 = view.findViewById(R.id.item_text16);
        itemText17 = view.findViewById(R.id.item_text17);
        itemText18 = view.findViewById(R.id.item_text18);
        itemText19 = view.findViewById(R.id.item_text19);
        itemText20 = view.findViewById(R.id.item_text20);
        itemText21 = view.findViewById(R.id.item_text21);
        itemText22 = view.findViewById(R.id.item_text22);
        inputField1 = view.findViewById(R.id.inputField1);
        itemText11 = view.findViewById(R.id.item_text11);
        itemText12 = view.findViewById(R.id.item_text12);
        itemText13 = view.findViewById(R.id.item_text13);
        itemText14 = view.findViewById(R.id.item_text14);
        itemText23 = view.findViewById(R.id.item_text23);
        itemText24 = view.findViewById(R.id.item_text24);
        itemText31 = view.findViewById(R.id.item_text31);
        itemText32 = view.findViewById(R.id.item_text32);
        inputField2 = view.findViewById(R.id.inputField2);
        inputField3 = view.findViewById(R.id.inputField3);
        itemText33 = view.findViewById(R.id.item_text33);
        itemText34 = view.findViewById(R.id.item_text34);
        itemText35 = view.findViewById(R.id.item_text35);
        itemText1 = view.findViewById(R.id.item_text1);
        // A missing item_ll14 or any other id leaves its field null; nothing here checks for that.
        extraLayout = view.findViewById(R.id.item_ll14);
        itemText29 = view.findViewById(R.id.item_text29);
        itemText30 = view.findViewById(R.id.item_text30);
        // Stored as a plain View on id view1, the same id CheckableItemHolder stores as
        // actionView.
        footerView = view.findViewById(R.id.view1);
    }
}
