/*
 * Shows each Goods as one stock-in row: the shared goods info, five labelled quantities, and a
 * status look driven by whether stockin_num has reached order_num. The inherited adapter calls the
 * bind hooks below, and they read members it supplies (items, context, tags, multiSelect,
 * translateLabel, localize). The background in bindStatusRow and the badge in bindVisibility use
 * the same test, so the two always agree for a row.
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
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class GoodsStockInAdapter extends BaseRecyclerAdapter<Goods> {

    public GoodsStockInAdapter(List<Goods> itemList, Context context) {
        super(itemList, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_goods_stock_in;
    }

    @Override
    public BaseItemHolder createViewHolder(View mItemView, int viewType) {
        // Every holder is a RadioItemHolder, and bindDetail and bindVisibility depend on that by
        // casting to it; returning another holder type would make those casts throw
        // ClassCastException.
        return new RadioItemHolder(mItemView, viewType,false);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        Goods goods = items.get(position);
        // A row counts as complete once received stock covers the order. For example, order_num 10
        // with stockin_num 10 turns it green, while 12 with 10 leaves it white. The else branch is
        // needed because RecyclerView reuses holders, and a recycled green row would otherwise
        // keep its colour.
        if (goods.order_num <=goods.stockin_num) {
            holder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
        } else {
            holder.applyBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder  = (RadioItemHolder) holder;
        Goods goods = items.get(position);
        // The common goods fields are bound first; the lines below then fill in only the quantity
        // labels and values specific to stock-in.
        GoodsDisplayUtils.bindGoodsInfoWithContext(context,itemHolder, tags,goods,true);


        itemHolder.radioText4.setText(translateLabel("开单数量"));
        itemHolder.radioText6.setText(translateLabel("已入库数量"));
        itemHolder.radioText9.setText(translateLabel("入库待审核量"));
        itemHolder.radioText10.setText(translateLabel("入库编辑中量"));
        itemHolder.radioText12.setText(translateLabel("待入库量"));

        // Each label pairs with the next view except one: label 4 goes with value 5, 6 with 7, 9
        // with 3, 10 with 11, and 12 with 13. multiSelect is passed straight through to the
        // formatter.
        itemHolder.radioText5.setText(NumberFormatUtil.formatDecimal(goods.order_num,multiSelect));//开单数量
        itemHolder.radioText7.setText(NumberFormatUtil.formatDecimal(goods.stockin_num,multiSelect));//已入库数量
        itemHolder.radioText3.setText(NumberFormatUtil.formatDecimal(goods.check_num,multiSelect));//入库待审核量
        itemHolder.radioText11.setText(NumberFormatUtil.formatDecimal(goods.edit_num,multiSelect));//入库编辑中量
        itemHolder.radioText13.setText(NumberFormatUtil.formatDecimal(goods.num,multiSelect));//待入库量
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        // Visibility is set explicitly on every bind rather than left to the layout, so a reused
        // holder always shows all ten quantity views.
        itemHolder.radioText4.setVisibility(View.VISIBLE);
        itemHolder.radioText5.setVisibility(View.VISIBLE);
        itemHolder.radioText6.setVisibility(View.VISIBLE);
        itemHolder.radioText7.setVisibility(View.VISIBLE);
        itemHolder.radioText9.setVisibility(View.VISIBLE);
        itemHolder.radioText3.setVisibility(View.VISIBLE);
        itemHolder.radioText10.setVisibility(View.VISIBLE);
        itemHolder.radioText11.setVisibility(View.VISIBLE);
        itemHolder.radioText12.setVisibility(View.VISIBLE);
        itemHolder.radioText13.setVisibility(View.VISIBLE);


        Goods goods = items.get(position);
        // GONE rather than INVISIBLE, so an incomplete row takes no space for the badge; text and
        // background are set every time whatever the visibility.
        itemHolder.radioText19.setVisibility(   goods.order_num <= goods.stockin_num ?View.VISIBLE:View.GONE);
        itemHolder.radioText19.setText(localize("已上架"));
        itemHolder.radioText19.setBackgroundResource(R.drawable.bg_color_green4);
    }

}
