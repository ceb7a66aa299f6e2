/*
 * A single-choice row inflated from common_single_down_select. After bindActivity, each tap on the
 * trigger opens a SelectPopup over the current content list, unless the trigger has been disabled.
 * Picking an item writes its showName into the value view and passes its index to the select
 * listener. One popup is created on the first tap and reused, and setup runs again on each tap
 * with the current list.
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
import com.telvodor.wms.ui.widget.popup.SelectPopup;

import java.util.List;

public class SingleSelectDownPopItem<V extends SelectListItem> extends LinearLayout {


    LinearLayout trigger;
    TextView titleView;
    TextView valueView;

    SelectListener selectListener;

    List<V> items;

    SelectPopup<V> popup;

    /**
     * Checked on every tap, so toggling it through setTriggerEnabled takes effect immediately,
     * even after bindActivity.
     */
    boolean enabled = true;

    public SingleSelectDownPopItem(Context context, AttributeSet attrs) {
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
                popup = new SelectPopup<>();
            }

            // setup runs on every tap, so a list replaced through setContentList is picked up the
            // next time the popup opens.
            popup.setup(activity, items, SingleSelectDownPopItem.this, index -> {
                setValue(items.get(index).showName);
                if (selectListener != null) selectListener.onItemSelected(index);
            });

            popup.show();
        });
    }

    public String translate(String text) {
        return LanguageTranslator.getInstance().translate(text);
    }

    public SingleSelectDownPopItem<V> setTriggerEnabled(boolean enabled) {
        this.enabled = enabled;
        return SingleSelectDownPopItem.this;
    }

    /**
     * The value must be non-null. An empty string shows the translated "请选择" in the first color;
     * any other text is shown as is in the second color.
     */
    public SingleSelectDownPopItem<V> setValue(String value) {
        if (valueView != null) {
            valueView.setTextColor(Color.parseColor(value.isEmpty() ? "#868E9A" : "#212831"));
            valueView.setText(value.isEmpty() ? translate("请选择") : value);
        }
        return SingleSelectDownPopItem.this;
    }

    /**
     * Returns the same list reference that was stored by setContentList.
     */
    public List<V> getContentList() {
        return items;
    }

    public SingleSelectDownPopItem<V> setContentList(List<V> popupItems) {
        this.items = popupItems;
        return SingleSelectDownPopItem.this;
    }

    public SingleSelectDownPopItem<V> setSelectListener(SelectListener listener) {
        this.selectListener = listener;
        return SingleSelectDownPopItem.this;
    }

    public SingleSelectDownPopItem<V> setTitle(String title) {
        if (titleView != null) titleView.setText(title);
        return SingleSelectDownPopItem.this;
    }


    public interface SelectListener {

        void onItemSelected(int index);
    }

}
