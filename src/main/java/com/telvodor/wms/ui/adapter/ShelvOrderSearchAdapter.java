/*
 * Shows each AdjustResponse as a row containing its adjust_no and remark; these are written in
 * setView, while bindData does nothing.
 */
package com.telvodor.wms.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.AdjustResponse;

import java.util.List;

public class ShelvOrderSearchAdapter extends BaseListViewAdapter<AdjustResponse> {

    /**
     * The raw List is taken as it is; setView reads each element as an AdjustResponse.
     */
    public ShelvOrderSearchAdapter(List data) {
        super(data);
    }

    @Override
    public BaseListViewAdapter<AdjustResponse>.Holder getHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_shelv_order_search;
    }

    @Override
    public void setView(BaseListViewAdapter<AdjustResponse>.Holder hd, int position) {
        // The holder is the ItemViewHolder built by getHolder.
        ItemViewHolder holder=(ItemViewHolder)hd;
        AdjustResponse adjustResponse=mData.get(position);
        holder.orderNo.setText(adjustResponse.adjust_no);
        holder.remark.setText(adjustResponse.remark);

    }
    public  class ItemViewHolder extends Holder {
        public TextView orderNo;
        public TextView remark;
        public ItemViewHolder(View view) {
            super(view);
            orderNo = view.findViewById(R.id.order_no);
            remark = view.findViewById(R.id.remark);
        }
        @Override
        public void bindData(AdjustResponse data) {
        }
    }
}
