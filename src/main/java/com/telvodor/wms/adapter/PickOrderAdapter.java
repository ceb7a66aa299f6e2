/*
 * Lists pick orders as one cell each, showing picklist_seq. A cell is green when every goods
 * detail has check_finshed equal to 1 and white otherwise. The view holder only looks up the text
 * view, and bindViewHolder does all the work on each bind.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.network.R;

import java.util.List;

public class PickOrderAdapter extends BaseListAdapter<PickListOrder> {
    int defaultBgColor;

    public PickOrderAdapter(List<PickListOrder> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pick_order_seq;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PickOrderViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        PickOrderViewHolder pickOrderViewHolder = (PickOrderViewHolder) holder;
        PickListOrder pickListOrder = items.get(position);
        // i is declared outside the loop so that its value at exit shows whether the scan stopped
        // early.
        int i = 0;
        // Finds the first detail whose check_finshed is not 1.
        for (; i < pickListOrder.goods_detail.size(); i++) {
            if (pickListOrder.goods_detail.get(i).check_finshed != 1) {
                break;
            }
        }
        // White when any detail has a check_finshed other than 1. Green only when all are 1, which
        // includes an order with no details.
        if (i < pickListOrder.goods_detail.size()) {
            pickOrderViewHolder.seqText.setBackgroundColor(Color.WHITE);
        } else {
            pickOrderViewHolder.seqText.setBackgroundColor(Color.GREEN);
        }
        // The background is set on every bind, so a recycled cell never keeps the previous order's
        // color.
        pickOrderViewHolder.seqText.setText(pickListOrder.picklist_seq + "");
    }

    public class PickOrderViewHolder extends BaseViewHolder {
        TextView seqText;

        public PickOrderViewHolder(View itemView) {
            super(itemView);
            seqText = itemView.findViewById(R.id.text);
            defaultBgColor = seqText.getDrawingCacheBackgroundColor();
        }

        @Override
        public void bindData(PickListOrder pickListOrder) {

        }
    }
}
