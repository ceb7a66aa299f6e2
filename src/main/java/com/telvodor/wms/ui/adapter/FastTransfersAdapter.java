/*
 * Binds goods rows whose columns change with an integer mode set by setMode. Mode 0 shows
 * location, stock and available quantity; any other mode hides those and shows adjust_num instead.
 * Rows use the holder and data of the GoodsAdapter parent, and in edit mode a per-row button hands
 * its position to the parent's button listener.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class FastTransfersAdapter extends GoodsAdapter {
    /**
     * Only 0 is tested, so every other value takes the alternate layout. It is read on each bind,
     * so set it before the list is redrawn.
     */
    private int mode = 0;
    public FastTransfersAdapter(List<Goods> data) {
        super(data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void initItemView(ViewHolder convertView) {

    }

    @SuppressLint("SetTextI18n")
    public void setNormalViewData(final ViewHolder holder, final int position) {
        Goods goods = mData.get(position);
        holder.l2Content.setVisibility(View.GONE);
        holder.l2Label.setVisibility(View.GONE);
        holder.l3Label.setText("货品货位:");
        if(mode==0){
            holder.l3Label.setVisibility(View.VISIBLE);
            holder.l3Content.setVisibility(View.VISIBLE);
            holder.l5Label.setVisibility(View.VISIBLE);
            holder.l5Content.setVisibility(View.VISIBLE);
            holder.l4Label.setText("库存量:");
            holder.l5Label.setText("可用量:");
            holder.l6Label.setText("移位量:");
            holder.edLabel.setText("移位量:");
        }else{
            holder.l4Label.setText("剩余量:");
            holder.l3Label.setVisibility(View.GONE);
            holder.l3Content.setVisibility(View.GONE);
            holder.l5Label.setVisibility(View.GONE);
            holder.l5Content.setVisibility(View.GONE);
            holder.l6Label.setText("数量:");
            holder.edLabel.setText("数量:");
        }

        holder.btnCopyNum.setVisibility(View.GONE);

        ShowGoodInfoUnitls.showGoodInfo(holder, whichShow, goods, true);
        holder.l3Content.setText(goods.position_no);
        holder.l3Content.setTextColor(Color.parseColor("#199ED8"));

        if(mode==0){
            holder.l4Content.setText("" + FloatToInt.FtoI(goods.stock_num));
            // Available quantity is stock minus reserved: stock_num 10 and reserve_num 3 show 7.
            holder.l5Content.setText("" + FloatToInt.FtoI(goods.stock_num - goods.reserve_num));
        }else{
            holder.l4Content.setText("" + FloatToInt.FtoI(goods.adjust_num));
        }
        holder.l6Content.setText("" + FloatToInt.FtoI(goods.num));

        if (isEditMode) {
            holder.btnCopyNum.setVisibility(View.VISIBLE);
            if (!TextUtils.empty(editAction)) {
                holder.btnCopyNum.setText(editAction);
            }
            // The lambda captures this bind's position, so a reused holder's button reports the
            // row it was last bound to.
            holder.btnCopyNum.setOnClickListener(v -> {
                if (mButtonListener != null) {
                    mButtonListener.onClick(position, v);
                }
            });
        } else {
            holder.btnCopyNum.setVisibility(View.GONE);
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void showEditView(ViewHolder holder) {
        // Reads the first item whatever holder is passed, so the list must be non-empty when this
        // runs.
        Goods goods = mData.get(0);
        holder.edContent.setText("" + FloatToInt.FtoI(goods.num));
    }
}
