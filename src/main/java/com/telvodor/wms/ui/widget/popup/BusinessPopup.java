/*
 * Supplies the business-order parts of a FilterPopup: a text filter, an adapter that draws each
 * order as a labelled card, and a list click handler. The parent's lists are read through getItems
 * and getFilteredItems. A click on a filtered row is mapped back to its index in the full list
 * before itemListener is told, and then the popup closes. setMode and setTags must be called
 * before createAdapter, because their values are handed to the adapter there.
 */
package com.telvodor.wms.ui.widget.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.utils.LanguageTranslator;

import java.util.ArrayList;
import java.util.List;

public class BusinessPopup extends FilterPopup<Business> {
    @Override
    public List<Business> filterItems(List<Business> items, String filter) {
        List<Business> filtered = new ArrayList<>();
        for (Business item : items) {
            if (item.order_no.toLowerCase().contains(filter.toLowerCase())||
                item.order_external_no.toLowerCase().contains(filter.toLowerCase())||
                    item.remark.toLowerCase().contains(filter.toLowerCase())
            ) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * The adapter tests only for the value 1, which is the one mode in which tag 5 can be shown.
     */
    private int mode = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Codes "1" to "5" turn the matching badge rows on. The adapter keeps this same list reference
     * and calls contains on it, so it must be set before any row is drawn.
     */
    private List<String> tags;

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public BaseAdapter createAdapter(Activity activity, List<Business> businesses) {
        return new BusinessAdapter(activity, businesses, tags, mode);
    }


    @Override
    public void bindListView(View view) {
        ListView listView = view.findViewById(R.id.lv_clip);
        // No divider line is drawn, but a 10-pixel gap is still left between rows.
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener((AdapterView<?> adapterView, View itemView, int i, long l) -> {
            if (itemListener != null) {
                List<Business> filteredItems = getFilteredItems();
                List<Business> numerics = getItems();
                // i is a position in the filtered list, and indexOf turns it into a full-list
                // index. For example, if filtering leaves items 4 and 7, a tap on row 1 reports 7.
                // indexOf uses equals and returns the first match.
                itemListener.onItemSelect(numerics.indexOf(filteredItems.get(i)));
            }
            dismiss();
        });
    }

    static class BusinessAdapter extends BaseAdapter {

        private final Activity activity;
        private final List<Business> businesses;
        private List<String> tags;

        public BusinessAdapter(Activity activity, List<Business> businesses, List<String> tags, int mode) {
            this.activity = activity;
            this.businesses = businesses;
            this.tags = tags;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return businesses == null ? 0 : businesses.size();
        }

        @Override
        public Business getItem(int position) {
            return businesses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return R.layout.item_popup_business;
        }

        private int mode = 0;

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BusinessHolder holder;
            // Views are looked up once for each inflated row and kept in the tag, so recycled rows
            // skip the lookups.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.item_popup_business, parent, false);
                holder = new BusinessHolder();
                holder.orderNoLabel = view.findViewById(R.id.tv_order_no_label);   //仓储单号
                holder.orderNoView = view.findViewById(R.id.tv_order_no);
                holder.externalNoLabel = view.findViewById(R.id.tv_external_order_no_label);   //外部单号
                holder.externalNoView = view.findViewById(R.id.tv_external_order_no);
                holder.senderLabel = view.findViewById(R.id.tv_sender_name_label); //发货人姓名
                holder.senderView = view.findViewById(R.id.tv_sender_name);
                holder.remarkLabel = view.findViewById(R.id.tv_remark_label);   //单据备注
                holder.remarkView = view.findViewById(R.id.tv_remark);
                holder.providerLabel = view.findViewById(R.id.tv_provider_name_label); //供应商
                holder.providerView = view.findViewById(R.id.tv_provider_name);

                holder.tagLayout1 = view.findViewById(R.id.ll_rush);
                holder.tagLayout2 = view.findViewById(R.id.ll_transshipment);
                holder.tagLayout3 = view.findViewById(R.id.ll_virtual);
                holder.tagLayout4 = view.findViewById(R.id.ll_mix);
                holder.tagLayout5 = view.findViewById(R.id.ll_pre_order);

                view.setTag(holder);
            } else {
                holder = (BusinessHolder) view.getTag();
            }

            // Labels are translated again on every bind, and translateLabel appends a full-width
            // colon to each one.
            holder.orderNoLabel.setText(translateLabel("仓储单号"));
            holder.externalNoLabel.setText(translateLabel("外部单号"));
            holder.senderLabel.setText(translateLabel("发货人姓名"));
            holder.remarkLabel.setText(translateLabel("单据备注"));
            holder.providerLabel.setText(translateLabel("供应商"));

            // Visibility depends only on the popup-wide tag list, not on this row's business, so
            // every row shows the same badges.
            holder.tagLayout1.setVisibility(tags.contains("1") ? View.VISIBLE : View.GONE);
            holder.tagLayout2.setVisibility(tags.contains("2") ? View.VISIBLE : View.GONE);
            holder.tagLayout3.setVisibility(tags.contains("3") ? View.VISIBLE : View.GONE);
            holder.tagLayout4.setVisibility(tags.contains("4") ? View.VISIBLE : View.GONE);
            // Badge 5 needs both its tag and mode 1, so tags ["5"] with mode 0 leaves it hidden.
            holder.tagLayout5.setVisibility(tags.contains("5")
                    && mode == 1 ? View.VISIBLE : View.GONE);

            Business business = businesses.get(position);
            holder.orderNoView.setText(business.order_no);
            holder.externalNoView.setText(business.order_external_no);
            holder.senderView.setText(business.sender_name);
            holder.remarkView.setText(business.remark);
            holder.providerView.setText(business.provider_name);
            return view;
        }

        public String translateLabel(String text) {
            return LanguageTranslator.getInstance().translate(text) + "：";
        }

        static class BusinessHolder {
            TextView orderNoView;
            TextView externalNoView;
            TextView senderView;
            TextView remarkView;
            TextView providerView;
            TextView orderNoLabel;
            TextView externalNoLabel;
            TextView senderLabel;
            TextView remarkLabel;
            TextView providerLabel;

            LinearLayout tagLayout1;
            LinearLayout tagLayout2;
            LinearLayout tagLayout3;
            LinearLayout tagLayout4;
            LinearLayout tagLayout5;
        }
    }


}
