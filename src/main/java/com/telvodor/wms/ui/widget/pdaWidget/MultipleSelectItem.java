/*
 * A form row with three interaction points, inflated from common_multiple_select_item. Tapping the
 * popup trigger opens a SelectPopup over items and puts the chosen item's toString() into the
 * title. Tapping the extra row calls the click listener. Calling show() opens a FilterPopup over
 * popupItems and puts the chosen item's showName into the value view. bindActivity stores the
 * activity that show() later uses, so it has to run before show(). setValue renders empty input as
 * a translated placeholder and hides the arrow for the translated "无需选择" marker.
 */
package com.telvodor.wms.ui.widget.pdaWidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.ui.widget.popup.FilterPopup;
import com.telvodor.wms.ui.widget.popup.SelectPopup;

import java.util.List;

public class MultipleSelectItem<K extends SelectListItem, V extends SelectListItem> extends LinearLayout {

    LinearLayout popupTrigger;
    LinearLayout extraRow;
    TextView titleView;
    TextView valueView;
    ImageView arrowView;

    String popupTitle = "";
    String popupHint = "";
    /**
     * Passed to FilterPopup.setHeight only when show() creates the popup itself; 0 is the default.
     */
    int popupLayout = 0;

    Activity activity;

    List<K> items;
    List<V> popupItems;

    ItemSelectListener itemSelectListener;
    PopupSelectListener popupSelectListener;
    ClickListener clickListener;
    FilterPopup<V> popup;

    public MultipleSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);

    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_multiple_select_item, this, true);

        popupTrigger = view.findViewById(R.id.item_popup_trigger);
        extraRow = view.findViewById(R.id.extra_row);
        titleView = view.findViewById(R.id.multiple_select_item_title_view);
        valueView = view.findViewById(R.id.multiple_select_item_value_view);
        arrowView = view.findViewById(R.id.arrow);


    }

    public void bindActivity(Activity activity) {
        this.activity = activity;

        popupTrigger.setOnClickListener((v) -> {
            SelectPopup popup = new SelectPopup();
            popup.setup(activity, items, MultipleSelectItem.this, index -> {
                // The title uses toString() of the item here, while the popup in show() uses
                // showName for the value.
                setTitle(items.get(index).toString());
                if (itemSelectListener != null) itemSelectListener.onItemSelected(index);
            });
            popup.show();
        });


        extraRow.setOnClickListener((v) -> {
            if (clickListener != null) clickListener.onClick();
        });

    }

    public String translate(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }


    /**
     * The value must be non-null, because isEmpty and equals are called on it. An empty string
     * shows the translated "请选择" in the first color and keeps the arrow visible. The translated
     * "无需选择" marker is shown as is in the first color and hides the arrow. Any other text is shown
     * in the second color with the arrow visible.
     */
    public MultipleSelectItem<K, V> setValue(String value) {
        if (valueView != null) {
            valueView.setTextColor(Color.parseColor((value.isEmpty() || value.equals(translate("无需选择"))) ? "#868E9A" : "#212831"));
            valueView.setText(value.isEmpty() ? translate("请选择") : value);
        }

        if (arrowView != null) {
            arrowView.setVisibility(value.equals(translate("无需选择")) ? View.GONE : View.VISIBLE);
        }

        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setPopupTitle(String title) {
        this.popupTitle = title;
        return MultipleSelectItem.this;
    }


    public void setContentEnable(boolean enable) {

    }

    public MultipleSelectItem<K, V> setPopupItems(List<V> popupItems) {
        this.popupItems = popupItems;
        return MultipleSelectItem.this;
    }

    /**
     * A popup supplied here is used as given by show(), so popupLayout is never applied to it as a
     * height.
     */
    public MultipleSelectItem<K, V> setPopup(FilterPopup<V> popup) {
        this.popup = popup;
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setPopupHint(String hint) {
        this.popupHint = hint;
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setPopupSelectListener(PopupSelectListener listener) {
        this.popupSelectListener = listener;
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem setPopupLayout(int popupLayout) {
        this.popupLayout = popupLayout;
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setTitle(String title) {
        if (titleView != null) titleView.setText(title);
        return MultipleSelectItem.this;
    }

    public MultipleSelectItem<K, V> setItems(List<K> items) {
        this.items = items;
        return MultipleSelectItem.this;
    }

    /**
     * The height is applied only when the popup is first created, so a later setPopupLayout has no
     * effect on it. The title, hint, items and listener are applied again on every call, so
     * changes to them show up on the next show().
     */
    public void show() {

        if (popup == null) {
            popup = new FilterPopup<>();
            popup.setHeight(popupLayout);
        }

        // The popup's title comes from popupHint and its hint from popupTitle.
        popup.setTitle(popupHint);
        popup.setHint(popupTitle);
        popup.setItems(popupItems);
        popup.setItemListener(index -> {
            // The index refers to popupItems as it stands at selection time.
            setValue(popupItems.get(index).showName);
            if (popupSelectListener != null) popupSelectListener.onPopupItemSelected(index);
        });

        popup.show(activity, MultipleSelectItem.this);
    }


    public interface ClickListener {
        void onClick();

    }

    public interface ItemSelectListener {

        void onItemSelected(int index);
    }

    public interface PopupSelectListener {

        void onPopupItemSelected(int index);
    }
}
