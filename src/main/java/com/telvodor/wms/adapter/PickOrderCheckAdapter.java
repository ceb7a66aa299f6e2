/*
 * Lists pick orders as cells showing picklist_seq, painted green when every goods detail has
 * pd_num equal to num and white otherwise. Unlike the check_finshed test in PickOrderAdapter, this
 * compares two amounts on each detail. The holder only looks up the text view.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.network.R;

import java.util.List;

public class PickOrderCheckAdapter extends BaseListAdapter<PickListOrder> {
    int defaultBgColor;

    public PickOrderCheckAdapter(List<PickListOrder> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pick_order_seq2;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PickOrderCheckViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        PickOrderCheckViewHolder pickOrderViewHolder = (PickOrderCheckViewHolder) holder;
        PickListOrder pickListOrder = items.get(position);
        // Starts true, so an order with no details counts as completed and shows green. The first
        // detail whose pd_num differs from num ends the scan: details with pd_num/num of 2/2 and
        // 1/3 give white.
        boolean completed = true;
        for (int i = 0; i < pickListOrder.goods_detail.size(); i++) {
            if (pickListOrder.goods_detail.get(i).pd_num != pickListOrder.goods_detail.get(i).num) {
                completed = false;
                break;
            }
        }
        if (!completed) {
            pickOrderViewHolder.seqText.setBackgroundColor(Color.WHITE);
        } else {
            pickOrderViewHolder.seqText.setBackgroundColor(Color.GREEN);
        }
        // Color and text are both set on every bind, so recycled cells carry nothing over.
        pickOrderViewHolder.seqText.setText(pickListOrder.picklist_seq + "");
    }

    public class PickOrderCheckViewHolder extends BaseViewHolder {
        TextView seqText;

        public PickOrderCheckViewHolder(View itemView) {
            super(itemView);
            seqText = itemView.findViewById(R.id.text);
            defaultBgColor = seqText.getDrawingCacheBackgroundColor();
        }

        @Override
        public void bindData(PickListOrder pickListOrder) {

        }
    }
}
