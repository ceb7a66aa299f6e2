/*
 * Shows a mixed list in which String items are position header rows and Goods items are goods
 * rows. Both kinds share one layout and one holder, told apart by the view type from
 * getItemViewType. setItemVisable picks the visible labels for each kind, and setItemText fills
 * them. mFirstScanGood decides whether goods rows also show their position.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class FastInStorageDetailsAdapter extends BaseRecyclerViewAdapter<Object> {

    private static final int ONLY_SHOW_POSITION = 0;
    private static final int SHOW_GOOD_INFO = 1;
    /**
     * When true, goods rows show the position label and value as well as the quantity.
     */
    private boolean mFirstScanGood = false;

    public void setmFirstScanGood(boolean mFirstScanGood) {
        this.mFirstScanGood = mFirstScanGood;
    }

    public FastInStorageDetailsAdapter(List<Object> list, Context context) {
        super(list, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int viewType) {
        return new ItemGoodsShowHolder(view, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String item is a position header; every other item is treated as Goods and cast as
        // such in setItemText.
        return mData.get(position) instanceof String ? ONLY_SHOW_POSITION : SHOW_GOOD_INFO;
    }

    /**
     * 可见控件设置
     */
    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        // Headers always show the position. Goods rows show it only when mFirstScanGood is set.
        holder.tvLabel2.setVisibility(holder.type == ONLY_SHOW_POSITION ? View.VISIBLE : (mFirstScanGood ? View.VISIBLE : View.GONE));
        holder.tvLabel20.setVisibility(holder.type == ONLY_SHOW_POSITION ? View.VISIBLE : (mFirstScanGood ? View.VISIBLE : View.GONE));
        // The quantity pair is hidden on headers and shown on goods rows. The count, edit field
        // and tvLabel6 are always hidden.
        holder.tvLabel3.setVisibility(holder.type == ONLY_SHOW_POSITION ? View.GONE : View.VISIBLE);
        holder.tvLabel30.setVisibility(holder.type == ONLY_SHOW_POSITION ? View.GONE : View.VISIBLE);
        holder.tvLabel4.setVisibility(View.GONE);
        holder.tvLabel40.setVisibility(View.GONE);
        holder.tvLabel6.setVisibility(View.GONE);
        holder.etGoodNum.setVisibility(View.GONE);
    }

    @Override
    protected void setItemText(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        if (holder.type == ONLY_SHOW_POSITION) {
            // A header's only content is its string, placed in the position value view.
            holder.tvLabel20.setText((String) mData.get(position));
        } else {
            Goods good = (Goods) mData.get(position);
            ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, good);
            holder.tvLabel20.setText(good.position_no);
            // The goods quantity is shown in tvLabel30 after FloatToInt.FtoI.
            holder.tvLabel30.setText(String.valueOf(FloatToInt.FtoI(good.num)));
        }
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder viewHolder) {
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder viewHolder) {
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, final int position) {
    }
}
