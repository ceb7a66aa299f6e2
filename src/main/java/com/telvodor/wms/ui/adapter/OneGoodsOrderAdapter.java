/*
 * Renders order lines from item_left_num_layout with location, goods info, required and counted
 * quantities, an optional available quantity and a colored status button. setView does all of the
 * binding from the Goods fields, and the holder only looks up views. The status follows a fixed
 * precedence, and ishave == 1 also turns the location and the required quantity to #ff0000.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class OneGoodsOrderAdapter extends BaseListViewAdapter<Goods> {

    public OneGoodsOrderAdapter(List<Goods> data) {
        super(data);
    }

    /**
     * 设置列表显示哪个数据
     */
    private int whichShow = 2;

    /**
     * 是否显示可拣数量
     */
    private boolean showCanPickNum = true;

    public void setShowCanPickNum(boolean bl) {
        this.showCanPickNum = bl;
    }

    public void setShowWhich(int which) {
        whichShow = which;
    }

    @Override
    public Holder getHolder(View view) {
        return new OneGoodsOrderHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_left_num_layout;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(Holder hd, final int position) {
        final Goods data = mData.get(position);
        final OneGoodsOrderHolder mHolder = (OneGoodsOrderHolder) hd;

        ShowGoodInfoUnitls.showGoodInfo(mHolder, whichShow, data);
        mHolder.tvPositionNo.setText(data.position_no);

        // Both branches set visibility because a recycled row may still carry the state of an
        // earlier item.
        if (showCanPickNum) {
            // ps:stock_num:可拣数量
            mHolder.llRemainNum.setVisibility(View.VISIBLE);
            mHolder.tvRemainNum.setText("" + FloatToInt.FtoI(data.stock_num));
        } else {
            mHolder.llRemainNum.setVisibility(View.GONE);
        }

        // If num holds a fraction, the cast drops it, e.g. 2.7 becomes 2; the other quantities
        // here go through FloatToInt.FtoI instead.
        int intnum = (int) data.num;//该项的数量显示为整数。
        mHolder.tvGoodNum.setText(String.valueOf(intnum));//商品数量
        mHolder.tvGoodNum.setTextColor(data.ishave == 1 ? Color.parseColor("#ff0000") : Color.parseColor("#666666"));//商品数量
        // The counted column shows pd_num rather than adjust_num.
        mHolder.tvAdjustNum.setText(FloatToInt.FtoI(data.pd_num) + "");
        // The checks run in order and the first match wins: an out-of-stock line with
        // check_finshed 1 still shows 异常, and a finished line with ishave 1 shows 已完成.
        if (data.sign_stockout) {//已缺货
            mHolder.btnStatus.setText("异常");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#ff0000"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else if (data.check_finshed == 1) {//已拣货完成
            mHolder.btnStatus.setText("已完成");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#00cc00"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else if (data.ishave == 1) {//正在拣货
            mHolder.btnStatus.setText("拣货中");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#FF9900"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else {//未拣货
            mHolder.btnStatus.setText("未拣货");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#D7D7D7"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#333333"));

        }
        // Both outcomes set a color, so recycled rows do not keep the red of an earlier item.
        mHolder.tvPositionNo.setTextColor(data.ishave == 1 ? Color.parseColor("#ff0000") : Color.parseColor("#666666"));
        mHolder.tvAdjustNum.setTextColor(Color.parseColor("#666666"));

    }

    public class OneGoodsOrderHolder extends BaseListViewAdapter<Goods>.Holder {
        TextView tvPositionNo, tvGoodNum, tvAdjustNum, tvRemainNum;
        Button btnStatus;
        LinearLayout llRemainNum;

        public OneGoodsOrderHolder(View view) {
            super(view, true);
            tvPositionNo = itemView.findViewById(R.id.tv_positionNo);
            tvGoodNum = (TextView) itemView.findViewById(R.id.tv_goodNum);
            tvAdjustNum = (TextView) itemView.findViewById(R.id.tv_adjustNum);
            btnStatus = itemView.findViewById(R.id.btn_status);

            llRemainNum = itemView.findViewById(R.id.ll_remainNum);
            tvRemainNum = itemView.findViewById(R.id.tv_remainNum);

        }

        /**
         * Left empty; every field is written in setView.
         */
        @Override
        public void bindData(Goods data) {

        }
    }
}
