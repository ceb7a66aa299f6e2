/*
 * Shows each PickListOrder as its picklist_seq number.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

/**
 * 拣货单找货listview
 */
public class LookBasketFindGoodsAdapter extends
        BaseListViewAdapter<PickListOrder> {

    public LookBasketFindGoodsAdapter(List<PickListOrder> data) {
        super(data);
    }

    @Override
    public Holder getHolder(View view) {
        return new DetailHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_find_goods_textview;
    }

    int backGround = 0;

    @Override
    public void setView(Holder hd,
                        int position) {
        DetailHolder holder = (DetailHolder) hd;
        PickListOrder item = mData.get(position);

        // found stops at the first goods_detail whose check_finshed is 0. With flags 1, 0, 1 it
        // stops at 1, which is less than 3, so the row is white. With 1, 1, 1 it reaches 3, so the
        // row is green. An empty goods_detail list also ends at 0 == size, which gives green.
        int found;
        // 找货完成，则该订单全是非0
        for (found = 0; found < item.goods_detail.size(); found++) {
            if (item.goods_detail.get(found).check_finshed == 0) {
                break;
            }
        }

        if (found < item.goods_detail.size()) {// 说明该订单还没有全部找到
            holder.textView.setBackgroundColor(Color.WHITE);
        } else {
            holder.textView.setBackgroundColor(Color.GREEN);

        }
        holder.textView.setText(item.picklist_seq + "");
    }

    public class DetailHolder extends
            Holder {
        TextView textView;

        public DetailHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);

            backGround = textView.getDrawingCacheBackgroundColor();

        }

        /**
         * Left empty because setView does all of the binding.
         */
        @Override
        public void bindData(PickListOrder data) {
        }
    }


}
