/*
 * Shows Business orders in a filterable popup list. Typed text narrows the list by order number,
 * external number or remark. Tapping a row reports the chosen order's index in the full list and
 * then closes the popup. filterItems, createAdapter and bindListView are hooks for FilterPopup,
 * which supplies the item lists, the adapter returned by createAdapter, itemListener and dismiss.
 * Rows are drawn by the nested BusinessAdapter, which keeps the looked-up child views in each
 * row's tag so recycled rows skip findViewById.
 */
package com.telvodor.wms.ui.widget.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.utils.LanguageTranslator;

import java.util.ArrayList;
import java.util.List;

public class BusinessSelectPopup extends FilterPopup<Business> {

    private int mode = 0;

    /**
     * Keeps an item when any of its three fields contains the input, ignoring case, and keeps the
     * original order. For input "ab12", an order_no of "AB123" matches. An empty input keeps every
     * item, because every string contains the empty string. The input and all three fields of each
     * item must be non-null, since toLowerCase is called on each of them.
     */
    @Override
    public List<Business> filterItems(List<Business> items, String inputStr) {

        List<Business> ret = new ArrayList<>();
        for (Business business : items) {
            if (business.order_no.toLowerCase().contains(inputStr.toLowerCase()) ||
                    business.order_external_no.toLowerCase().contains(inputStr.toLowerCase()) ||
                    business.remark.toLowerCase().contains(inputStr.toLowerCase())
            )
                ret.add(business);
        }
        return ret;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public BaseAdapter createAdapter(Activity activity, List<Business> items) {
        return new BusinessAdapter(activity, items, mode);
    }

    @Override
    public void bindListView(View view) {
        ListView listView = view.findViewById(R.id.list);
        listView.setDivider(null);
        // setDivider(null) resets the divider height to zero, so the height must be set after it.
        // That order leaves a 10-pixel empty gap between rows.
        listView.setDividerHeight(10);
        listView.setAdapter(getAdapter());
        // The click position indexes the filtered list on screen, so indexOf maps it back to the
        // item's index in the full list. If equal items occur twice, the index of the first one is
        // reported. The popup closes whether or not a listener is set.
        listView.setOnItemClickListener(((parent, view1, position, id) -> {
            if (null != itemListener) {
                List<Business> it = getFilteredItems();
                List<Business> items = getItems();
                itemListener.onItemSelect(items.indexOf(it.get(position)));
            }
            dismiss();
        }));
    }

    /**
     * Reads the list it was given by position and holds it by reference, so rows follow later
     * changes to that list once the adapter is notified.
     */
    static class BusinessAdapter extends BaseAdapter {
        private final Activity activity;
        private final List<Business> items;

        public BusinessAdapter(Activity activity, List<Business> items, int mode) {
            this.activity = activity;
            this.items = items;
        }


        @Override
        public Business getItem(int position) {
            return items.get(position);
        }

        /**
         * Translates the label and appends a full-width colon, so each label reads as its
         * translation followed by "：".
         */
        public String formatLabel(String label) {
            return LanguageTranslator.getInstance().translate(label)
                    + "\uff1a";
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            if (null == items) return 0;
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BusinessViewHolder holder;
            // A fresh row is inflated and its child views are looked up once and cached in the
            // tag. A recycled row takes the cached holder instead.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.business_item, parent, false);

                holder = new BusinessViewHolder();

                holder.warehouseNoLabel = convertView.findViewById(R.id.warehouse_no_label);
                holder.orderNo = convertView.findViewById(R.id.warehouse_no);
                holder.externalNoLabel = convertView.findViewById(R.id.external_no_label);
                holder.externalNo = convertView.findViewById(R.id.external_no);
                holder.thirdLabel = convertView.findViewById(R.id.third_label);
                holder.thirdValue = convertView.findViewById(R.id.third_value);
                holder.remarkLabel = convertView.findViewById(R.id.remark_label);
                holder.remarkValue = convertView.findViewById(R.id.remark_value);
                holder.fourthLabel = convertView.findViewById(R.id.fourth_label);
                holder.fourthValue = convertView.findViewById(R.id.fourth_value);
                holder.rowOrderNo = convertView.findViewById(R.id.row_warehouse_no);
                holder.rowExternalNo = convertView.findViewById(R.id.row_external_no);
                holder.rowThird = convertView.findViewById(R.id.row_third);
                holder.rowFourth = convertView.findViewById(R.id.row_fourth);
                holder.rowHidden = convertView.findViewById(R.id.row_hidden);

                convertView.setTag(holder);
            } else {
                holder = (BusinessViewHolder) convertView.getTag();
            }

            // The hidden and third rows are collapsed on every bind. The fourth row's visibility
            // is left as the layout sets it.
            holder.rowHidden.setVisibility(View.GONE);

            holder.rowThird.setVisibility(View.GONE);

            // Labels are translated again on each bind, so they follow the language
            // LanguageTranslator has at that moment.
            holder.externalNoLabel.setText(formatLabel("外部单号"));
            holder.remarkLabel.setText(formatLabel("单据备注"));
            holder.warehouseNoLabel.setText(formatLabel("仓储单号"));


            Business item = items.get(position);


            holder.orderNo.setText(item.order_no);
            holder.externalNo.setText(item.order_external_no);
            holder.remarkValue.setText(item.remark);

            return convertView;
        }


        @Override
        public long getItemId(int position) {
            return R.layout.business_item;
        }

        static class BusinessViewHolder {
            TextView orderNo;
            TextView externalNo;
            TextView thirdValue;
            TextView remarkValue;
            TextView fourthValue;
            TextView warehouseNoLabel;
            TextView externalNoLabel;
            TextView thirdLabel;
            TextView remarkLabel;
            TextView fourthLabel;
            LinearLayout rowOrderNo;
            LinearLayout rowExternalNo;
            LinearLayout rowThird;
            LinearLayout rowFourth;
            LinearLayout rowHidden;

        }
    }
}
