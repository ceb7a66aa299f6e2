/*
 * Binds Goods rows for reorganize shelving on the item_goods_show layout, with row 0 as the
 * editable row. Visibility swaps label pairs: row 0 shows etGoodNum and tvLabel6, and other rows
 * show tvLabel4 and tvLabel40, with the tvLabel5 pair hidden. Text shows the position in blue, the
 * remaining num and adjust_num. setFirstItem attaches a tag-stored watcher that sends edits of row
 * 0 to onItemNumChangeListener.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * <p>重整上架——上架</p>
 */
public class ReorganizeShelveAdapter extends BaseRecyclerViewAdapter<Goods> {

    public ReorganizeShelveAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        return new ItemGoodsShowHolder(v, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder mHolder = (ItemGoodsShowHolder) holder;
        // Row 0 edits the shift amount in etGoodNum, and other rows show it read-only in
        // tvLabel40.
        mHolder.etGoodNum.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
        mHolder.tvLabel6.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
        mHolder.tvLabel4.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        mHolder.tvLabel40.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        mHolder.tvLabel5.setVisibility(View.GONE);
        mHolder.tvLabel50.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        Goods entity = mData.get(position);
        ItemGoodsShowHolder mHolder = (ItemGoodsShowHolder) holder;
        // tvLabel6 and tvLabel4 get the same title, so the shift-amount label reads the same
        // whichever of the pair is visible.
        mHolder.tvLabel3.setText("剩余数量:");
        mHolder.tvLabel6.setText("移位量:");
        mHolder.tvLabel4.setText("移位量:");
        ShowGoodInfoUnitls.showGoodInfo(mHolder, mShowInfo, entity);
        mHolder.tvLabel20.setText(entity.position_no);
        mHolder.tvLabel20.setTextColor(Color.parseColor("#199ED8"));
        mHolder.tvLabel30.setText(FloatToInt.FtoI(entity.num) + "");
        mHolder.tvLabel40.setText(FloatToInt.FtoI(entity.adjust_num) + "");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder mHolder = (ItemGoodsShowHolder) holder;
        // Row 0 is blue even when finished; only later rows turn green for check_finshed 1, and
        // the rest are white.
        mHolder.setItemViewColor(position == 0 ? Color.parseColor("#95C8DD") : mData.get(position).check_finshed == 1 ? Color.parseColor("#C1FA9B") : Color.WHITE);
    }

    @Override
    protected void setFirstItem(final int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder mHolder = (ItemGoodsShowHolder) holder;
        Goods entity = mData.get(position);
        // Reuses the watcher kept in the tag, detaching it so the programmatic setText below is
        // not reported as an edit.
        SimpleTextWatcher textObserver = (SimpleTextWatcher) mHolder.etGoodNum.getTag();
        if (textObserver == null) {
            textObserver = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable edit) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, mHolder.etGoodNum.getText().toString(), mHolder.type);
                    }
                }
            };
        } else {
            mHolder.etGoodNum.removeTextChangedListener(textObserver);
        }
        // adjust_num is written first and the watcher is attached after, so only user typing
        // reaches the listener.
        mHolder.etGoodNum.setText(FloatToInt.FtoI(entity.adjust_num) + "");
        mHolder.etGoodNum.setTag(textObserver);
        mHolder.etGoodNum.addTextChangedListener(textObserver);
        mHolder.etGoodNum.requestFocus();
        mHolder.etGoodNum.selectAll();
    }

    /**
     * All binding for this adapter goes through the hook methods above.
     */
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
