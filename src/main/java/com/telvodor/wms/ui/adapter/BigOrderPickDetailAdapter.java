/*
 * List adapter for the goods to pick in a large order, showing each row's total quantity, picked
 * quantity and position. The holder sets fixed labels and hides unused fields once, when it is
 * created. bindData fills the quantities and the position and colors the picked quantity by
 * completion. setView then calls ShowGoodInfoUnitls.showGoodInfo with showWhich to fill the shared
 * goods-info views.
 */
package com.telvodor.wms.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

/**
 * 大单拣货 具体详情
 */

public class BigOrderPickDetailAdapter extends BaseListViewAdapter<Goods> {

    /**
     * Passed to showGoodInfo on every setView, with 2 as the default. Changing it does not redraw
     * rows already shown until the ListView asks for their views again.
     */
    private int showWhich = 2;

    public void setShowWhich(int showWhich) {
        this.showWhich = showWhich;
    }

    public BigOrderPickDetailAdapter(List<Goods> data) {
        super(data);
    }


    @Override
    public Holder getHolder(View view) {
        return new GoodsItemHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_goods_adapter;
    }

    @Override
    public void setView(Holder holder, int position) {
        Goods goods = mData.get(position);
        // Runs after the holder's bindData, following the order in the base getView.
        ShowGoodInfoUnitls.showGoodInfo(holder, showWhich, goods);
    }


    class GoodsItemHolder extends Holder {
        public TextView tvGno, tvPos, tvLabel11, tvLabel12, tvLabel21, tvLabel22, tvLabel3, tvBox;
        public RelativeLayout rlBox;

        /**
         * @param itemView itemView
         */
        public GoodsItemHolder(View itemView) {
            super(itemView, true);
            tvGno = itemView.findViewById(R.id.tv_gno2_goods_adapter);
            tvPos = (TextView) itemView.findViewById(R.id.tv_pos2_goods_adapter);
            tvLabel11 = (TextView) itemView.findViewById(R.id.tv_label11_goods_adapter);
            tvLabel12 = (TextView) itemView.findViewById(R.id.tv_label12_goods_adapter);
            tvLabel21 = (TextView) itemView.findViewById(R.id.tv_label21_goods_adapter);
            tvLabel22 = (TextView) itemView.findViewById(R.id.tv_label22_goods_adapter);
            tvLabel3 = (TextView) itemView.findViewById(R.id.tv_gno1_goods_adapter);
            tvBox = (TextView) itemView.findViewById(R.id.tv_box2_goods_adapter);
            rlBox = itemView.findViewById(R.id.rl_box_goods_adapter);

            // Set once here because every row uses the same labels and visibility, and recycled
            // rows keep them.
            tvLabel11.setText("总数量:");
            tvLabel21.setText("已拣量:");

            tvBox.setVisibility(View.GONE);//箱号
            tvGno.setVisibility(View.GONE);//编号
            tvLabel3.setVisibility(View.GONE);
            rlBox.setVisibility(View.VISIBLE);

        }

        @Override
        public void bindData(Goods data) {
            // Both colors are set explicitly because text color survives recycling: a finished row
            // reused for an unfinished item would otherwise stay green.
            if (data.check_finshed == 1)
                tvLabel22.setTextColor(Color.GREEN);
            else
                tvLabel22.setTextColor(Color.BLACK);
            // String.valueOf makes setText take text rather than an int, which it would treat as a
            // resource id.
            tvLabel22.setText(String.valueOf(FloatToInt.FtoI(data.adjust_num)));
            tvPos.setText(data.position_no);
            tvLabel12.setText(String.valueOf(FloatToInt.FtoI(data.num)));
        }
    }
}
