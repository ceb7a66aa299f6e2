/*
 * Shows goods rows for a shortage list with location, shortage quantity and available stock, plus
 * one input per row for the adjustment quantity. Typed values are reported through the inherited
 * textListener, together with the row position and the holder's position field.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsShortageAdapter extends BaseRecyclerAdapter<Goods> {

    public GoodsShortageAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public void bindExtra(BaseItemHolder baseItemHolder, int position) {

    }

    @Override
    protected void bindEditState(int position, BaseItemHolder baseItemHolder) {
        // Binds the quantity input. The watcher lives in the input's tag, so each rebind detaches
        // it before setText, which keeps the bound adjust_num from being reported as typed input,
        // and attaches it again afterwards.
        RadioItemHolder holder = (RadioItemHolder) baseItemHolder;

        Goods goods = items.get(position);

        SimpleTextWatcher textWatcher = (SimpleTextWatcher) holder.radioInput.getTag();

        if (textWatcher == null) {
            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        textListener.onTextChanged(position, holder.radioInput.getText().toString(), holder.position);
                    }
                }
            };
        } else {
            holder.radioInput.removeTextChangedListener(textWatcher);
        }

        holder.radioInput.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        holder.radioInput.setTag(textWatcher);
        holder.radioInput.addTextChangedListener(textWatcher);
        // Focus and select-all run on every bind, not just for one row, so each newly bound row
        // asks for focus in turn.
        holder.radioInput.requestFocus();
        holder.radioInput.selectAll();
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder baseItemHolder) {

        RadioItemHolder holder = (RadioItemHolder) baseItemHolder;

        holder.rootView.setBackgroundResource(R.drawable.shape_list_bg2);

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder baseItemHolder) {

        RadioItemHolder holder = (RadioItemHolder) baseItemHolder;

        Goods goods = items.get(position);

        GoodsDisplayUtils.bindGoodsInfoWithContext(context, holder, tags, goods, false);

        holder.radioText4.setText(translateLabel("货位"));
        holder.radioText5.setText(goods.position_no);

        holder.radioText15.setText(translateLabel("缺货量"));
        holder.radioText16.setText(NumberFormatUtil.formatInteger(goods.short_num));

        holder.radioText17.setText(translateLabel("可用量"));
        // Available is stock minus reserved: stock_num 30 and reserve_num 12 give 18. No unit
        // breakdown is added here.
        holder.radioText18.setText(NumberFormatUtil.formatInteger(goods.stock_num - goods.reserve_num));

        holder.radioText14.setText(translateLabel("数量"));

    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder baseItemHolder) {

        // Forces the location pair, the first radio layout and the quantity label and input to be
        // visible on every bind.
        RadioItemHolder holder = (RadioItemHolder) baseItemHolder;

        holder.radioText4.setVisibility(View.VISIBLE);
        holder.radioText5.setVisibility(View.VISIBLE);

        holder.radioLayout1.setVisibility(View.VISIBLE);

        holder.radioText14.setVisibility(View.VISIBLE);
        holder.radioInput.setVisibility(View.VISIBLE);

    }

    @Override
    public void bindListeners(int position, BaseItemHolder baseItemHolder) {

    }

    @Override
    public BaseItemHolder createViewHolder(View v, int viewType) {
        return new RadioItemHolder(v, viewType, true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.view_goods_item_shortage;
    }
}
