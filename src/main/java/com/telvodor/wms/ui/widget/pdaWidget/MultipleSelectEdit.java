/*
 * A compound row made of a tappable container and an edit field, inflated from
 * common_multiple_select_edit. After bindActivity is called, tapping the container opens a new
 * SelectPopup over the current items. The chosen item's showName becomes the title, and its index
 * goes to the item listener. Every text change in the field is forwarded as a String to the text
 * listener. Listeners and items are read when the events happen, so the fluent setters can run
 * before or after bindActivity.
 */
package com.telvodor.wms.ui.widget.pdaWidget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.ui.widget.popup.SelectPopup;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class MultipleSelectEdit<K extends SelectListItem> extends LinearLayout {

    LinearLayout container;
    TextView titleView;
    EditText editText;

    List<K> items;

    ItemSelectListener itemSelectListener;
    TextChangeListener textChangeListener;

    public MultipleSelectEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_multiple_select_edit, this, true);

        container = view.findViewById(R.id.container);
        titleView = view.findViewById(R.id.multiple_select_edit_title_view);
        editText = view.findViewById(R.id.editText);


    }

    /**
     * Until this is called, taps on the container do nothing and text changes are not forwarded.
     * Each call adds another text watcher, so calling it twice delivers every change twice.
     */
    public void bindActivity(Activity activity) {

        container.setOnClickListener((v) -> {
            // A new popup is built on every tap, so it always shows the items list as it stands at
            // that moment.
            SelectPopup popup = new SelectPopup();
            popup.setup(activity, items, MultipleSelectEdit.this, index -> {
                // The title shows the selected item's showName, which replaces any title set
                // earlier through setTitle.
                setTitle(items.get(index).showName);
                if (itemSelectListener != null) itemSelectListener.onItemSelected(index);
            });
            popup.show();
        });

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s.toString());
                }
            }
        });


    }


    /**
     * After bindActivity, setting the text this way also fires afterTextChanged, so the text
     * listener receives the value set here.
     */
    public MultipleSelectEdit<K> setEditText(String text) {
        editText.setText(text);
        return MultipleSelectEdit.this;
    }

    public MultipleSelectEdit<K> setHint(String hint) {
        editText.setHint(hint);
        return MultipleSelectEdit.this;
    }

    public MultipleSelectEdit<K> setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
        return MultipleSelectEdit.this;
    }

    public MultipleSelectEdit<K> setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
        return MultipleSelectEdit.this;
    }

    public MultipleSelectEdit<K> setTitle(String title) {
        titleView.setText(title);
        return MultipleSelectEdit.this;
    }

    public MultipleSelectEdit<K> setItems(List<K> items) {
        this.items = items;
        return MultipleSelectEdit.this;
    }


    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    public interface ItemSelectListener {

        void onItemSelected(int index);
    }
}
