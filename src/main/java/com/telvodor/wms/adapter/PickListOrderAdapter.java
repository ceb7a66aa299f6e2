/*
 * Shows PickListOrder rows in the shared radio-row layout. Each row has a status tag whose text
 * and background follow is_finish, a sequence-and-logistics line, and the cancel message. All
 * three text views are made visible on every bind.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;

import java.util.List;

public class PickListOrderAdapter extends BaseRecyclerAdapter<PickListOrder> {

    public PickListOrderAdapter(List<PickListOrder> businessList, Context context) {
        super(businessList, context);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        PickListOrder check = items.get(position);
        // is_finish == 1 picks the done background, and any other value picks the unconfirmed one.
        // bindDetail uses the same test for the tag text, so the color and the wording stay in
        // step.
        itemHolder.radioText1.setBackgroundResource(check.is_finish == 1 ? R.drawable.examine_done_tag_bg : R.drawable.bg_order_unconfirmed);
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        PickListOrder product = items.get(position);
        itemHolder.radioText1.setText(localize(product.is_finish == 1 ? "已确认" : "待确认"));
        // Shows the sequence in 【】 brackets followed by the logistics number. For example,
        // sequence 3 and logistics number X give "【3】X".
        itemHolder.radioText2.setText("【"+product.picklist_seq + "】" + product.logistics_no);
        itemHolder.radioText3.setText(product.cancel_message);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        itemHolder.radioText1.setVisibility(View.VISIBLE);
        itemHolder.radioText2.setVisibility(View.VISIBLE);
        itemHolder.radioText3.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int position) {
        return new RadioItemHolder(view, position,true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_radio_row;
    }
}
