/*
 * Shows each Goods item in the radio_item layout as a stock-check row that marks whether its check
 * is finished. A row counts as finished only when check_finshed is 1. Finished rows get a gray
 * drawable background and a ticked radio box, and all other rows are white with the box cleared.
 * Each bind method reads the same item at the given position. GoodsDisplayUtils fills the common
 * goods fields, and this adapter adds a stock-quantity pair and a maximum-capacity pair.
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

public class GoodsCheckAdapter5 extends BaseRecyclerAdapter<Goods> {

    public GoodsCheckAdapter5(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        // Any value other than 1, such as 0 or 2, falls through to the plain white background.
        if (items.get(position).check_finshed == 1) {
            radioHolder.rootView.setBackgroundResource(R.drawable.background_gray_low);
        } else {
            radioHolder.applyBackgroundColor(Color.WHITE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        Goods goods = items.get(position);

        GoodsDisplayUtils.bindGoodsInfoWithContext(context, radioHolder, tags, goods, false);

        // 添加一些特别内容
        radioHolder.radioText15.setText(translateLabel("库存量"));
        // The raw numbers go through formatInteger, so both values show as whole numbers next to
        // their translated labels.
        radioHolder.radioText16.setText(NumberFormatUtil.formatInteger(goods.stock_num));
        radioHolder.radioText17.setText(translateLabel("最大容量"));
        radioHolder.radioText18.setText(NumberFormatUtil.formatInteger(goods.max_stock));
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;

        // Both layouts are made visible on every bind, so no row can keep them hidden from an
        // earlier state.
        radioHolder.radioLayout1.setVisibility(View.VISIBLE);
        radioHolder.radioLayout3.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        Goods goods = items.get(position);
        // The box is cleared on every bind and ticked again only for finished items, so its state
        // depends only on the current item and never on what the holder showed before.
        radioHolder.radioBox.setChecked(false);
        // Not clickable, so the box only shows check progress and the user cannot change it from
        // the list.
        radioHolder.radioBox.setClickable(false);
        if (goods.check_finshed == 1) {
            radioHolder.radioBox.setChecked(true);
        }
        // The base listeners are attached only after the box state has been set for this item.
        super.bindListeners(position, radioHolder);
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new RadioItemHolder(view, viewType, true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.radio_item;
    }

    @Override
    public void bindExtra(BaseItemHolder baseItemHolder, int position) {

    }
}
