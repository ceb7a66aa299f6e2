/*
 * Lists candidate positions in the position-picker dialog, each row showing the position number in
 * blue, its stock, its usable quantity and a defect marker. All binding happens in setView; the
 * holder only looks up the four views.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;

import java.util.List;

/**
 * 选择货位查询适配器
 */
public class PositionSearchDialogAdapter extends BaseGoodsAdapter {

    private ItemViewHolder1 firstHolder = null;

    public PositionSearchDialogAdapter(List data) {
        super(data);
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new ItemViewHolder1(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_position_search_dialog;
    }

    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, final int position) {
        ItemViewHolder1 holder = (ItemViewHolder1) hd;
        Goods good = mData.get(position);

        // The defect marker shows only for defect == 1 and is hidden in every other case, so a
        // reused row never keeps it.
        if (good.defect == 1) {
            holder.defect.setVisibility(View.VISIBLE);
        } else {
            holder.defect.setVisibility(View.GONE);
        }

        holder.tvLabel10.setText(good.position_no);
        holder.tvLabel10.setTextColor(Color.parseColor("#199ED8"));
        holder.tvLabel20.setText("" + FloatToInt.FtoI(good.stock_num));
        // Usable is stock minus reserved, computed before FloatToInt.FtoI: stock 10 with 3
        // reserved passes 7 to FtoI.
        holder.tvLabel30.setText("" + FloatToInt.FtoI(good.stock_num - good.reserve_num));

    }


    public class ItemViewHolder1 extends BaseListViewAdapter<Goods>.Holder {

        public TextView tvLabel10;

        public TextView tvLabel20;

        public TextView tvLabel30;

        public TextView defect;

        public ItemViewHolder1(View view) {
            super(view);
            tvLabel10 = view.findViewById(R.id.position);
            tvLabel20 = view.findViewById(R.id.stcok_num);
            tvLabel30 = view.findViewById(R.id.usable_num);
            defect = view.findViewById(R.id.defect);

        }

        /**
         * Left empty because setView writes every field.
         */
        @Override
        public void bindData(Goods data) {

        }
    }

}
