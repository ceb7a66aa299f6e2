/*
 * Shows goods lines in a RecyclerView using item_left_num_layout, with only the required quantity
 * and the goods info visible. The binding is spread over overridden hooks. setItemVisable hides
 * the location, available-quantity and adjusted-quantity sections, and setItemText writes num and
 * the goods details chosen by the inherited mShowInfo. The color, first-item and setView overrides
 * do nothing.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemLeftNumLayoutHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;

import java.util.List;

public class OrderQueryAdapter extends BaseRecyclerViewAdapter<Goods> {

    public OrderQueryAdapter(List<Goods> list, Context context) {
        super(list, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        // viewType is passed through unchanged; getLayoutResId ignores it, so every row uses the
        // same layout.
        return new ItemLeftNumLayoutHolder(v, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_left_num_layout;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder viewHolder) {
        ItemLeftNumLayoutHolder holder = (ItemLeftNumLayoutHolder) viewHolder;

        holder.llPosition.setVisibility(View.GONE);
        holder.llRemainNum.setVisibility(View.GONE);
        holder.llAdjustNum.setVisibility(View.GONE);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder viewHolder) {


        ItemLeftNumLayoutHolder holder = (ItemLeftNumLayoutHolder) viewHolder;

        Goods good = mData.get(position);
        holder.tvGoodNum.setText(String.valueOf(FloatToInt.FtoI(good.num)));

        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, good);

    }

    /**
     * Empty, so this adapter applies no per-row coloring.
     */
    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder viewHolder) {

    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder viewHolder) {

    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
    }
}
