/*
 * Lists the same goods at several positions, one Goods per row. ShowGoodInfoUnitls fills in the
 * shared goods details using the whichShow mode. The adapter then adds the position number, the
 * quantity, the picked quantity, an optional remaining-stock field and a coloured status button.
 * The first row is highlighted in red.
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

public class SameGoodsAdapter extends BaseListViewAdapter<Goods> {
    public SameGoodsAdapter(List<Goods> data) {
        super(data);
    }

    /**
     * Decides whether the remaining-stock block is shown; it is shown by default.
     */
    private boolean showCanPickNum=true;
    /**
     * Mode handed to ShowGoodInfoUnitls.showGoodInfo; it stays 2 until setShowWhich changes it.
     */
    private int whichShow=2;


    public void setShowCanPickNum(boolean showCanPickNum) {
        this.showCanPickNum = showCanPickNum;
    }

    public void setShowWhich(int which){
        this.whichShow=which;
    }



    public class  SameGoodsHolder extends Holder  {
        TextView tvPositionNo;
        TextView tvGoodNum;
        TextView tvAdjustNum;
        Button btnStatus;
        LinearLayout llRemainNum;
        TextView tvRemainNum;

        public SameGoodsHolder(View view) {
            super(view,true);
            tvPositionNo=itemView.findViewById(R.id.tv_positionNo);
            tvGoodNum=itemView.findViewById(R.id.tv_goodNum);
            tvAdjustNum=itemView.findViewById(R.id.tv_adjustNum);
            btnStatus=itemView.findViewById(R.id.btn_status);
            llRemainNum=itemView.findViewById(R.id.ll_remainNum);
            tvRemainNum=itemView.findViewById(R.id.tv_remainNum);
        }

        @Override
        public void bindData(Goods data) {

        }
    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {

        return new SameGoodsHolder(view);
    }

    @Override
    public int getItemView() {
        return R.layout.item_left_num_layout;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder hd, int position) {
        Goods data=mData.get(position);
        SameGoodsHolder mHolder= (SameGoodsHolder)hd;
        // Shared goods details are written first; the lines below fill the fields specific to this
        // row.
        ShowGoodInfoUnitls.showGoodInfo(mHolder,whichShow,data);

        mHolder.tvPositionNo.setText(data.position_no);
        if(showCanPickNum){
            mHolder.llRemainNum.setVisibility(View.VISIBLE);
            mHolder.tvRemainNum.setText(FloatToInt.FtoI(data.stock_num)+"");
        }else {
            mHolder.llRemainNum.setVisibility(View.GONE);
        }
        // num is truncated with a plain int cast, while pd_num and stock_num go through
        // FloatToInt.FtoI.
        int intnum=(int)data.num;
        mHolder.tvGoodNum.setText(String.valueOf(intnum));//数量
        mHolder.tvAdjustNum.setText((FloatToInt.FtoI(data.pd_num))+"");//拣量
        // The status is chosen in a fixed order: stock-out gives red "异常", otherwise check_finshed
        // == 1 gives green "已完成", otherwise ishave == 1 gives orange "拣货中", and anything else
        // gives grey "未拣货". An item that is both out of stock and finished therefore shows "异常".
        if(data.sign_stockout){//缺货
            mHolder.btnStatus.setText("异常");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#ff0000"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        }else {

            if(data.check_finshed==1){
                mHolder.btnStatus.setText("已完成");
                mHolder.btnStatus.setBackgroundColor(Color.parseColor("#00cc00"));
                mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
            }else{
                if(data.ishave==1){
                    mHolder.btnStatus.setText("拣货中");
                    mHolder.btnStatus.setBackgroundColor(Color.parseColor("#FF9900"));
                    mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    mHolder.btnStatus.setText("未拣货");
                    mHolder.btnStatus.setBackgroundColor(Color.parseColor("#D7D7D7"));
                    mHolder.btnStatus.setTextColor(Color.parseColor("#333333"));
                }
            }
        }

        // Both colours are set on every bind, so only row 0 is red and every other row is grey.
        mHolder.tvPositionNo.setTextColor(position==0?Color.parseColor("#ff0000"):Color.parseColor("#666666"));
        mHolder.tvAdjustNum.setTextColor(position==0?Color.parseColor("#ff0000"):Color.parseColor("#666666"));

    }
}
