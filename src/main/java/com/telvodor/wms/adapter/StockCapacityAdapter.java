/*
 * Lists Goods with their stock and maximum capacity in item_checkable rows through
 * CheckableItemHolder. A goods with check_finshed == 1 gets a highlighted background and a ticked
 * checkbox. The checkbox is made non-clickable, and bindListeners then hands over to the base
 * class. The layout visibility is fixed for every row.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.CheckableItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class StockCapacityAdapter extends BaseRecyclerAdapter<Goods> {
    public StockCapacityAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindStatusRow(int pos, BaseItemHolder item) {
        CheckableItemHolder holder = (CheckableItemHolder) item;
        Goods data = items.get(pos);
        // Set on every bind, either the highlight or white, so a recycled row never keeps another
        // row's highlight.
        holder.applyBackgroundColor(data.check_finshed == 1 ? Color.parseColor("#C1FA9B") : Color.WHITE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int pos, BaseItemHolder item) {
        CheckableItemHolder itemHolder = (CheckableItemHolder) item;
        Goods data = items.get(pos);
        GoodsDisplayUtils.bindGoodsInfo(itemHolder, tags, data);
        // Each label and its integer value are concatenated into a single text view.
        itemHolder.checkableText5.setText(translateLabel("库存量") + NumberFormatUtil.formatInteger(data.stock_num));
        itemHolder.checkableText6.setText(translateLabel("最大容量") + NumberFormatUtil.formatInteger(data.max_stock));
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder item) {
        CheckableItemHolder holder = (CheckableItemHolder) item;
        // The same visibility applies to every row: the first layout and the action view are
        // hidden, the second text and the checkbox are shown.
        holder.checkableLayout1.setVisibility(View.GONE);
        holder.checkableText6.setVisibility(View.VISIBLE);
        holder.checkableBox.setVisibility(View.VISIBLE);
        holder.actionView.setVisibility(View.GONE);
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        CheckableItemHolder hd = (CheckableItemHolder) holder;
        Goods data = items.get(position);
        // The box is cleared first and ticked only for finished goods, so a recycled holder does
        // not keep an old tick. Making it non-clickable stops a tap on the box from toggling it.
        hd.checkableBox.setChecked(false);
        hd.checkableBox.setClickable(false);
        if (data.check_finshed == 1) {
            hd.checkableBox.setChecked(true);
        }
        // The base class's listeners are still attached after the checkbox state is set.
        super.bindListeners(position, hd);
    }

    @Override
    protected void bindEditState(int pos, BaseItemHolder holder) {
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int position) {
        return new CheckableItemHolder(view, position);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_checkable;
    }
}
