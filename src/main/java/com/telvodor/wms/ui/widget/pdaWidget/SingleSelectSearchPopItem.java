/*
 * A single-choice row with a searchable FilterPopup, using the same common_single_down_select
 * layout as the drop-down variant. After bindActivity, a tap on the enabled trigger creates the
 * popup once, then reapplies all stored settings and listeners and shows it. Because of that,
 * setter changes take effect on the next open. Picking an item writes its showName into the value
 * view and reports its index to the select listener. Typed keywords are forwarded to the search
 * listener, which can supply new items through setItems for the next open. setSearchText and
 * getIsShowing act on the popup, which exists only after the first tap.
 */
package com.telvodor.wms.ui.widget.pdaWidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.ui.widget.popup.FilterPopup;

import java.util.List;

public class SingleSelectSearchPopItem<V extends SelectListItem> extends LinearLayout {


    LinearLayout trigger;
    TextView titleView;
    TextView valueView;

    String popupTitle = "";
    String popupHint = "";


    /**
     * Passed to the popup's setConfirmAsIcon.
     */
    boolean searchable = true;
    int popupLayout = 0;
    /**
     * Read at tap time, so both setContentEnable and this default gate opening the popup.
     */
    boolean enabled = true;

    /**
     * Passed to the popup's setShowInput.
     */
    boolean cancelable = true;
    /**
     * No setter changes this value; it is passed to the popup's setFocusable on every open.
     */
    boolean outsideCancelable = true;

    SelectListener selectListener;

    SearchTextListener searchListener;

    List<V> items;

    FilterPopup<V> popup;


    public SingleSelectSearchPopItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);

    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_single_down_select, this, true);

        titleView = view.findViewById(R.id.title);
        valueView = view.findViewById(R.id.value);
        trigger = view.findViewById(R.id.trigger);

    }

    public void bindActivity(Activity activity) {

        trigger.setOnClickListener(v -> {

            if (!enabled) return;

            if (popup == null) {
                popup = new FilterPopup<>();
            }

            // The popup's title comes from popupHint and its hint from popupTitle.
            popup.setTitle(popupHint);
            popup.setHint(popupTitle);
            popup.setItems(items);
            popup.setHeight(popupLayout);
            popup.setConfirmAsIcon(searchable);
            popup.setFocusable(outsideCancelable);
            popup.setShowInput(cancelable);
            // The index refers to the items list as it stood when the popup was last opened.
            popup.setItemListener(index -> {
                setValue(items.get(index).showName);
                if (selectListener != null) selectListener.onItemSelected(index);
            });

            popup.setTextListener((keyword) -> {
                if (searchListener != null) searchListener.onSearchTextChanged(keyword);
            });

            popup.show(activity, SingleSelectSearchPopItem.this);
        });
    }

    public String translate(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    /**
     * The popup is created on the first trigger tap, so calling this earlier hits a null popup.
     */
    public SingleSelectSearchPopItem<V> setSearchText(String value) {
        popup.setInputText(value);
        return SingleSelectSearchPopItem.this;
    }

    /**
     * Returns false until the first tap has created the popup.
     */
    public boolean getIsShowing() {
        if (popup == null) {
            return false;
        }
        return popup.isShowing();
    }

    /**
     * The value must be non-null. An empty string shows the translated "请选择" in the first color;
     * other text is shown as is in the second color.
     */
    public SingleSelectSearchPopItem<V> setValue(String value) {
        if (valueView != null) {
            valueView.setTextColor(Color.parseColor(value.isEmpty() ? "#868E9A" : "#212831"));
            valueView.setText(value.isEmpty() ? translate("请选择") : value);
        }
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setPopupTitle(String title) {
        this.popupTitle = title;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setItems(List<V> items) {
        this.items = items;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setPopupHint(String hint) {
        this.popupHint = hint;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setPopupLayout(int layout) {
        this.popupLayout = layout;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setSelectListener(SelectListener listener) {
        this.selectListener = listener;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setSearchListener(SearchTextListener listener) {
        this.searchListener = listener;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setSearchable(boolean searchable) {
        this.searchable = searchable;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return SingleSelectSearchPopItem.this;
    }

    public SingleSelectSearchPopItem<V> setTitle(String title) {
        if (titleView != null) titleView.setText(title);
        return SingleSelectSearchPopItem.this;
    }

    public void setContentEnable(boolean enable) {
        this.enabled = enable;
    }


    public interface SearchTextListener {

        void onSearchTextChanged(String text);
    }

    public interface SelectListener {

        void onItemSelected(int index);

    }
}
