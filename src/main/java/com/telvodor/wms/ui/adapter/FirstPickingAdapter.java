/*
 * Shows a picking list of goods, each row with its location, quantities and a colored status
 * button. BaseListViewAdapter gets the layout from getItemView and a holder from getHolder, and
 * setView fills that holder from mData. The holder's bindData is empty, so all binding happens in
 * setView. setShowWhich and setShowCanPickNum change what later binds display.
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

public class FirstPickingAdapter extends BaseListViewAdapter<Goods> {
    /**
     * Passed to ShowGoodInfoUnitls.showGoodInfo to choose which goods details it fills in.
     */
    private int whichShow = 2;
    private boolean showCanPickNum = true;//是否显示可拣量

    public FirstPickingAdapter(List<Goods> list) {
        super(list);
    }

    public void setShowCanPickNum(boolean show) {
        showCanPickNum = show;
    }


    public void setShowWhich(int which) {
        this.whichShow = which;
    }

    @Override
    public Holder getHolder(View view) {
        return new FristPickingHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_left_num_layout;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(Holder hd, int position) {
        Goods data = mData.get(position);
        FristPickingHolder mHolder = (FristPickingHolder) hd;
        ShowGoodInfoUnitls.showGoodInfo(mHolder, whichShow, data);
        mHolder.tvPositionNo.setText(data.position_no);
        // When the flag is off, the stock row is hidden whole, label and value, through its
        // container.
        if (showCanPickNum) {
            mHolder.llRemainNum.setVisibility(View.VISIBLE);
            mHolder.tvRemainNum.setText("" + FloatToInt.FtoI(data.stock_num));
        } else {
            mHolder.llRemainNum.setVisibility(View.GONE);
        }

        // A plain cast drops the fraction, so num 3.7 shows as 3, while the other quantities go
        // through FloatToInt.FtoI.
        int intnum = (int)data.num;
        mHolder.tvGoodNum.setText(String.valueOf(intnum));
        mHolder.tvAdjustNum.setText("" + FloatToInt.FtoI(data.pd_num));

        // Status checks run in priority order: the stock-out flag wins over check_finshed, which
        // wins over ishave. An item that is both flagged and finished therefore shows the error
        // state.
        if (data.sign_stockout) {
            mHolder.btnStatus.setText("异常");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#ff0000"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else if (data.check_finshed == 1) {
            mHolder.btnStatus.setText("已完成");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#00cc00"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        } else {
            if (data.ishave == 1) {
                mHolder.btnStatus.setText("拣货中");
                mHolder.btnStatus.setBackgroundColor(Color.parseColor("#FF9900"));
                mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
            } else {
                mHolder.btnStatus.setText("未拣货");
                mHolder.btnStatus.setBackgroundColor(Color.parseColor("#D7D7D7"));
                mHolder.btnStatus.setTextColor(Color.parseColor("#333333"));
            }
        }

        // Only the first row gets the highlight color on location and pd_num. Every other row is
        // reset to grey, which reused views need.
        mHolder.tvPositionNo.setTextColor(position==0? Color.parseColor("#ff0000"):Color.parseColor("#666666"));
        mHolder.tvAdjustNum.setTextColor(position==0? Color.parseColor("#ff0000"):Color.parseColor("#666666"));
    }

    public class FristPickingHolder extends BaseListViewAdapter<Goods>.Holder {
        /**
         * These initializers run only after super(view, true) returns, so they rely on the parent
         * constructor having set itemView.
         */
        TextView tvPositionNo = itemView.findViewById(R.id.tv_positionNo);
        TextView tvGoodNum = itemView.findViewById(R.id.tv_goodNum);
        TextView tvAdjustNum = itemView.findViewById(R.id.tv_adjustNum);
        Button btnStatus = itemView.findViewById(R.id.btn_status);
        LinearLayout llRemainNum = itemView.findViewById(R.id.ll_remainNum);
        TextView tvRemainNum = itemView.findViewById(R.id.tv_remainNum);

        public FristPickingHolder(View view) {
            super(view, true);
        }

        @Override
        public void bindData(Goods data) {

        }
    }
}
