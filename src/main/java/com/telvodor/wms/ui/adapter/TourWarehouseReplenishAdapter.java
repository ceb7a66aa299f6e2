/*
 * Lists goods for replenishment, showing stock and maximum capacity per row, with the shared goods
 * info filled by ShowGoodInfoUnitls. A row whose check_finshed is 1 is painted green and its
 * checkbox is ticked. The checkbox is display-only, because setListener makes it unclickable
 * before deferring to the base class.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsGoodInfoHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class TourWarehouseReplenishAdapter extends BaseRecyclerViewAdapter<Goods> {
    public TourWarehouseReplenishAdapter(List<Goods> data, Context context) {

        super(data, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int mShowWhich) {
        return new ItemStockDetailsGoodInfoHolder(view, mShowWhich);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_stock_details_good_info;
    }

    /**
     * Hides the position panel and divider, and shows the capacity text and the checkbox on every
     * row.
     */
    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder viewHolder) {

        final ItemStockDetailsGoodInfoHolder holder = (ItemStockDetailsGoodInfoHolder) viewHolder;

        holder.llPositionInfo.setVisibility(View.GONE);
        holder.tvCanPickNum.setVisibility(View.VISIBLE);
        holder.cbSelect.setVisibility(View.VISIBLE);
        holder.viewLine.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder viewHolder) {

        ItemStockDetailsGoodInfoHolder holder = (ItemStockDetailsGoodInfoHolder) viewHolder;

        Goods goods = mData.get(position);

        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, goods);

        // The (int) cast drops any fractional part, so a stock of 12.7 would show as 12. max_stock
        // below is handled the same way.
        holder.tvStockNum.setText("库存量:" + (int) goods.stock_num);

        holder.tvCanPickNum.setText("最大容量:" + (int) goods.max_stock);
    }


    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder vh) {
        ItemStockDetailsGoodInfoHolder viewHolder = (ItemStockDetailsGoodInfoHolder) vh;
        Goods goods = mData.get(position);

        viewHolder.setItemViewColor(goods.check_finshed == 1 ? Color.parseColor("#C1FA9B") : Color.WHITE);
    }

    /**
     * The checkbox is reset on every bind because holders are reused; otherwise a recycled row
     * could keep the tick of a finished row. It is unclickable, so only check_finshed decides its
     * state.
     */
    @Override
    public void setListener(int position, BaseRecycleViewHolder viewHolder) {

        ItemStockDetailsGoodInfoHolder holder = (ItemStockDetailsGoodInfoHolder) viewHolder;
        Goods goods = mData.get(position);
        holder.cbSelect.setChecked(false);
        holder.cbSelect.setClickable(false);
        if (goods.check_finshed == 1) {
            holder.cbSelect.setChecked(true);
        }

        super.setListener(position, holder);
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder viewHolder) {

    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
