/*
 * Lists the goods of one picking order. Each row shows position, total quantity, picked quantity,
 * optionally the quantity available to pick, and a status button. Status text and colours follow
 * check_finshed, pick_status and remark. While the first row is unfinished, it is highlighted as
 * the item being picked now. Its holder is remembered so that refreshNum can update the picked
 * count directly, without rebinding the list.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class PickingOneOrderAdapter extends BaseGoodsAdapter {

    private boolean showCanPickNum = true;
    /**
     * Null whenever no bound row is the unfinished first item.
     */
    private PickOneHolder mHolder = null;

    public void setShowCanPickNum(boolean flag) {
        showCanPickNum = flag;
    }

    public PickingOneOrderAdapter(List<Goods> data) {
        super(data);

    }

    @Override
    public BaseListViewAdapter<Goods>.Holder getHolder(View view) {
        return new PickOneHolder(view);
    }


    @Override
    public int getItemView() {
        return R.layout.item_picking_one_order;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(BaseListViewAdapter<Goods>.Holder holder, int position) {

        PickOneHolder viewHolder = (PickOneHolder) holder;

        Goods data = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(viewHolder, whichShow, data);
        viewHolder.goodsPosition.setText(data.position_no);
        // A plain cast truncates toward zero, so num 3.9 shows as 3; pd_num is handled the same
        // way.
        int intnum = (int) data.num;
        viewHolder.allGoodsNum.setText("" + intnum);
        viewHolder.goodsNum.setText("" + (int) data.pd_num);

        if (showCanPickNum) {
            viewHolder.tvStcokNumName.setVisibility(View.VISIBLE);
            viewHolder.tvStockNum.setVisibility(View.VISIBLE);
            // Only this figure goes through FloatToInt.FtoI; the other two numbers use a plain
            // cast.
            viewHolder.tvStockNum.setText(FloatToInt.FtoI(data.stock_num) + "");
        } else {
            viewHolder.tvStcokNumName.setVisibility(View.GONE);
            viewHolder.tvStockNum.setVisibility(View.GONE);
        }

        // Unfinished lines show the picked count in red, and only pick_status 0 and 2 set their
        // own labels here.
        if (data.check_finshed != 1) {
            viewHolder.goodsNum.setTextColor(Color.RED);
            if (data.pick_status == 0) {
                viewHolder.btnStatus.setText("未拣货");
            } else if (data.pick_status == 2) {
                viewHolder.btnStatus.setText("跳过");
            }
            viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#D7D7D7"));
            viewHolder.btnStatus.setTextColor(Color.parseColor("#333333"));

        } else {
            viewHolder.goodsNum.setTextColor(Color.BLACK);

            // A remark equal to the string "1" marks a finished line as abnormal (red). Any other
            // value, including null, counts as done (green).
            if ("1".equals(data.remark)) {
                viewHolder.btnStatus.setText("异常");
                viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#ff0000"));
                viewHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.btnStatus.setText("已完成");
                viewHolder.btnStatus.setBackgroundColor(Color.parseColor("#00cc00"));
                viewHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // This check runs after the status block, so for the active row it replaces the button
        // text and colours chosen above with the in-progress look.
        if (position != 0 || data.check_finshed == 1) {
            viewHolder.setItemViewColor(Color.WHITE);
            // When the remembered holder is rebound to another row, clearing the reference stops
            // refreshNum from writing into a row that now shows different goods.
            if (viewHolder == mHolder) {
                mHolder = null;
            }
        } else {
            mHolder = viewHolder;
            mHolder.setItemViewColor(Color.parseColor("#95C8DD"));
            mHolder.btnStatus.setText("拣货中");
            mHolder.btnStatus.setBackgroundColor(Color.parseColor("#FF9900"));
            mHolder.btnStatus.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Only the displayed text changes; the Goods data is untouched, so a later rebind shows pd_num
     * again.
     */
    public void refreshNum(String newNum) {
        if (mHolder != null) {
            mHolder.goodsNum.setText(newNum);
        }
    }


    private class PickOneHolder extends BaseListViewAdapter<Goods>.Holder {

        TextView goodsPosition;
        TextView allGoodsNum;
        TextView goodsNum;
        TextView tvStockNum;
        TextView text1;
        TextView text2;
        TextView tvStcokNumName;
        Button btnStatus;

        public PickOneHolder(View itemView) {
            super(itemView, true);

            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            goodsPosition = itemView.findViewById(R.id.goods_position);
            allGoodsNum = itemView.findViewById(R.id.tv_allGoodNum);
            goodsNum = itemView.findViewById(R.id.goods_num);
            tvStcokNumName = itemView.findViewById(R.id.tv_stockNum_name);
            tvStockNum = itemView.findViewById(R.id.tv_stockNum);
            btnStatus = itemView.findViewById(R.id.btn_status);
        }

        @Override
        public void bindData(Goods data) {
            // The caption is set on every bind, even when the stock figure is hidden.
            tvStcokNumName.setText("可拣量:");
        }
    }
}
