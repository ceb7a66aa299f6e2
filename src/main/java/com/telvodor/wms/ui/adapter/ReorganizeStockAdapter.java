/*
 * Fills GoodsAdapter rows for reorganize unshelving. initItemView relabels the fields and hides
 * the second pair and the button. setNormalViewData fills position, stock, available and num, and
 * shows the copy button only in edit mode. showEditView puts the first item's num into the edit
 * field. Button taps go with the row position to the base adapter's mButtonListener.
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

/**
 * <p>重整上架——下架</p>
 * */
public class ReorganizeStockAdapter extends GoodsAdapter {
    public ReorganizeStockAdapter(List<Goods> data) {
        super(data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setNormalViewData(GoodsAdapter.ViewHolder mHolder, int position) {
        final Goods entity = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(mHolder, whichShow, entity);
        mHolder.l3Content.setText(entity.position_no);
        mHolder.l3Content.setTextColor(Color.parseColor("#199ED8"));
        mHolder.l4Content.setText(FloatToInt.FtoI(entity.stock_num) + "");
        // Available is stock_num minus reserve_num, so 30 stock with 4 reserved shows 26.
        mHolder.l5Content.setText(FloatToInt.FtoI(entity.stock_num - entity.reserve_num) + "");
        mHolder.l6Content.setText(FloatToInt.FtoI(entity.num) + "");
        if (isEditMode) {
            mHolder.btnCopyNum.setVisibility(View.VISIBLE);
            // editAction replaces the button label only when non-empty; otherwise the button keeps
            // its existing text.
            if (!TextUtils.empty(editAction)) {
                mHolder.btnCopyNum.setText(editAction);
            }
            // The listener is set on each bind so it carries this row's position.
            mHolder.btnCopyNum.setOnClickListener(v -> {
                if (mButtonListener != null) {
                    mButtonListener.onClick(position, v);
                }
            });
        } else {
            mHolder.btnCopyNum.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showEditView(GoodsAdapter.ViewHolder mHolder) {
        // Reads item 0 rather than a bound position, so the list must be non-empty when this is
        // called.
        Goods goods = mData.get(0);
        mHolder.edContent.setText(FloatToInt.FtoI(goods.num) + "");
    }

    @Override
    public void initItemView(GoodsAdapter.ViewHolder mHolder) {
        mHolder.l2Content.setVisibility(View.GONE);
        mHolder.l2Label.setVisibility(View.GONE);
        mHolder.l3Label.setText("货品货位:");
        mHolder.l4Label.setText("库存量:");
        mHolder.l5Label.setText("可用量:");
        mHolder.l6Label.setText("移位量:");
        mHolder.edLabel.setText("移位量:");
        // Hidden by default; setNormalViewData shows it again in edit mode.
        mHolder.btnCopyNum.setVisibility(View.GONE);
    }
}
