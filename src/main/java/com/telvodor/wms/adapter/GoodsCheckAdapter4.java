/*
 * Binds Goods rows for a checking list into the item_auto_radio layout through RadioItemHolder, by
 * filling BaseRecyclerAdapter's hooks. bindStatusRow picks the row background and an optional
 * badge. bindDetail fills the labels, the position, the outbound quantity and the unscanned
 * amount. bindVisibility hides the unscanned pair once a row is fully counted. The edit-state,
 * listener and extra hooks are empty.
 */
package com.telvodor.wms.adapter;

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

public class GoodsCheckAdapter4 extends BaseRecyclerAdapter<Goods> {
    public GoodsCheckAdapter4(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    protected void bindStatusRow(int pos, BaseItemHolder item) {
        // The cast holds because createViewHolder always returns a RadioItemHolder.
        RadioItemHolder holder = (RadioItemHolder) item;
        Goods data = items.get(pos);
        // Reset to a white background with the badge hidden before the checks, so a recycled
        // holder does not keep the previous row's highlight.
        holder.applyBackgroundColor(Color.WHITE);
        holder.radioText19.setVisibility(View.GONE);
        // is_not_need_examine == 1 is checked first. Both branches give the same highlight and
        // badge and differ only in the badge text. Example: num 5 and adjust_num 5 gives the
        // examined badge; num 5 and adjust_num 3 stays white with no badge.
        if (data.is_not_need_examine == 1) {
            holder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
            holder.radioText19.setVisibility(View.VISIBLE);
            holder.radioText19.setText(translate("无需验货"));
            holder.radioText19.setBackgroundResource(R.drawable.ic_orange_radius);
        } else if (data.num == data.adjust_num) {
            holder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
            holder.radioText19.setVisibility(View.VISIBLE);
            holder.radioText19.setText(translate("已验货"));
            holder.radioText19.setBackgroundResource(R.drawable.ic_orange_radius);
        }
        // For ishave == 1 the root view gets the bordered drawable, applied after the colour step.
        if (data.ishave == 1) {
            holder.rootView.setBackgroundResource(R.drawable.list_item_border_blue);
        }
    }

    @Override
    protected void bindDetail(int pos, BaseItemHolder item) {
        RadioItemHolder holder = (RadioItemHolder) item;
        Goods data = items.get(pos);
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, holder, tags, data, false);
        holder.radioText4.setText(translateLabel("拣货货位"));
        holder.radioText6.setText(translateLabel("出库数量"));
        holder.radioText10.setText(translateLabel("未扫描量"));
        holder.radioText5.setSingleLine(false);
        holder.radioText5.setText(data.position_no);
        holder.radioText7.setText(NumberFormatUtil.formatInteger(data.num));
        // Unscanned amount is num minus adjust_num; for example num 10 and adjust_num 4 shows 6.
        holder.radioText11.setText(NumberFormatUtil.formatInteger(data.num - data.adjust_num));
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder item) {
        RadioItemHolder holder = (RadioItemHolder) item;
        Goods data = items.get(position);
        holder.radioText4.setVisibility(View.VISIBLE);
        holder.radioText5.setVisibility(View.VISIBLE);
        holder.radioText6.setVisibility(View.VISIBLE);
        holder.radioText7.setVisibility(View.VISIBLE);
        // When adjust_num equals num the unscanned label and value are both hidden, so a remaining
        // amount of zero is never shown.
        holder.radioText10.setVisibility(data.adjust_num == data.num ? View.GONE : View.VISIBLE);
        holder.radioText11.setVisibility(data.adjust_num == data.num ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindEditState(int pos, BaseItemHolder holder) {
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
    }


    @Override
    public BaseItemHolder createViewHolder(View view, int position) {
        return new RadioItemHolder(view, position, true);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_auto_radio;
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }
}
