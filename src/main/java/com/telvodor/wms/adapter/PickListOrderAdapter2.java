/*
 * Shows pick-list orders on the radio-row layout as four read-only label/value pairs: source order
 * number, order status text, logistics number and logistics company. Rows whose consign_status has
 * bit 0 set are tinted and tagged; others are white with no tag. Edit state, extras and listeners
 * are left empty, so no select or check listeners are bound.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.utils.StatusTextUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;

import java.util.List;

public class PickListOrderAdapter2 extends BaseRecyclerAdapter<PickListOrder> {

    public PickListOrderAdapter2(List<PickListOrder> itemList, Context context) {
        super(itemList, context);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder itemHolder) {
        RadioItemHolder holder = (RadioItemHolder) itemHolder;

        PickListOrder item = items.get(position);
        // Reset first because a recycled holder may still show the previous row's tag and colour.
        holder.applyBackgroundColor(Color.WHITE);
        holder.radioText19.setVisibility(View.GONE);

        // Tests only the lowest bit: consign_status 1 or 3 tags the row, 0 or 2 does not.
        if ((item.consign_status & 1) > 0) {
            holder.applyBackgroundColor(Color.parseColor(("#D6F5DA")));
            holder.radioText19.setVisibility(View.VISIBLE);
            holder.radioText19.setText(localize("已验货"));
            holder.radioText19.setBackgroundResource(R.drawable.examine_done_tag_bg);
        }

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder itemHolder) {
        RadioItemHolder holder = (RadioItemHolder) itemHolder;

        PickListOrder item = items.get(position);

        holder.radioText4.setText(translateLabel("仓储单号"));
        holder.radioText5.setText(item.src_order_no);

        holder.radioText6.setText(translateLabel("订单状态"));
        holder.radioText7.setText(StatusTextUtil.getOrderStatusText(item.status));

        holder.radioText2.setText(translateLabel("物流单号"));
        holder.radioText3.setText(item.logistics_no);

        holder.radioText10.setText(translateLabel("物流公司"));
        holder.radioText11.setText(item.logistics_name);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder itemHolder) {
        RadioItemHolder holder = (RadioItemHolder) itemHolder;

        // Padding and visibility are set on every bind so each reused holder shows all four pairs
        // the same way.
        holder.radioText4.setPadding(0, 0, 0, 0);
        holder.radioText5.setPadding(0, 0, 0, 0);

        holder.radioText4.setVisibility(View.VISIBLE);
        holder.radioText5.setVisibility(View.VISIBLE);

        holder.radioText6.setVisibility(View.VISIBLE);
        holder.radioText7.setVisibility(View.VISIBLE);

        holder.radioText2.setVisibility(View.VISIBLE);
        holder.radioText3.setVisibility(View.VISIBLE);

        holder.radioText10.setVisibility(View.VISIBLE);
        holder.radioText11.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        return new RadioItemHolder(view, viewType, true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_radio_row;
    }
}
