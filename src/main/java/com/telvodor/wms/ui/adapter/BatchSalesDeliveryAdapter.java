/*
 * List adapter for the packing boxes of a batch sales delivery. The holder's bindData writes each
 * box's sequence, customer mark number, packing list number and item count into labelled fields.
 * setView then colors the row by whether the box has finished checking. The layout's input label
 * and edit field are hidden once, when the holder is created.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PackageBean;
import com.telvodor.wms.base.utils.FloatToInt;

import java.util.List;

/**
 * 批量销售出库的装箱列表adapter
 */

public class BatchSalesDeliveryAdapter extends BaseListViewAdapter<PackageBean> {

    /**
     * As an ARGB int, 0 is fully transparent, so unfinished rows get no background color of their
     * own.
     */
    private int normalBackground = 0;

    public BatchSalesDeliveryAdapter(List list) {
        super(list);
    }

    @Override
    public Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_show;
    }

    @Override
    public void setView(Holder holder, int position) {

        ItemViewHolder1 viewHolder = (ItemViewHolder1) holder;
        PackageBean packageBean = mData.get(position);
        // Both branches set a color because a recycled row would otherwise keep the finished color
        // from its previous box.
        if (packageBean.check_finshed) {
            viewHolder.setItemViewColor(Color.parseColor("#C1FA9B"));
        } else {
            viewHolder.setItemViewColor(this.normalBackground);
        }

    }


    public class ItemViewHolder1 extends Holder {
        public TextView tvLabel2, tvLabel3, tvLabel4, tvLabel6;

        public TextView tvLabel20, tvLabel30, tvLabel40;
        public EditText etNum;


        public ItemViewHolder1(View itemView) {
            super(itemView, true);
            tvLabel2 = itemView.findViewById(R.id.item_tv_goods_label2);
            tvLabel20 = itemView.findViewById(R.id.item_tv_goods_label20);
            tvLabel3 = (TextView) itemView.findViewById(R.id.item_tv_goods_label3);
            tvLabel30 = (TextView) itemView.findViewById(R.id.item_tv_goods_label30);
            tvLabel4 = (TextView) itemView.findViewById(R.id.item_tv_goods_label4);
            tvLabel40 = (TextView) itemView.findViewById(R.id.item_tv_goods_label40);
            tvLabel6 = (TextView) itemView.findViewById(R.id.item_tv_goods_label6);
            etNum = itemView.findViewById(R.id.item_et_goods);
            // Hidden only here, and nothing shows them again, so they stay hidden through
            // recycling.
            tvLabel6.setVisibility(View.GONE);
            etNum.setVisibility(View.GONE);

        }


        @Override
        public void bindData(PackageBean data) {
            // The labels and visibility are set on every bind, so these fields show no matter what
            // the layout or a previous bind left behind.
            tvSpecNoTitle.setText("序号:");
            tvSpecNo.setText(data.pack_seq_no);
            tvSpecNoTitle.setVisibility(View.VISIBLE);
            tvSpecNo.setVisibility(View.VISIBLE);

            tvLabel2.setText("箱唛号:");
            tvLabel20.setText(data.pack_custom_no);
            tvLabel3.setText("装箱单号:");
            tvLabel30.setText(data.pack_no);
            tvLabel4.setText("箱内数量:");
            // Appending "" makes the argument a String. TextView.setText given a bare int would
            // look it up as a string resource id.
            tvLabel40.setText(FloatToInt.FtoI(data.goods_count) + "");
        }
    }
}
