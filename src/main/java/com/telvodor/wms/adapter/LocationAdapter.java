/*
 * Binds goods rows into the radio-item layout to show move quantities (移位量). bindDetail fills
 * captions and values. bindVisibility and bindStatusRow give row 0 an input, a bordered background
 * and no read-only move quantity, and bindEditState wires that input to textListener. Every other
 * row shows the move quantity as plain text on a white background, or green when finished.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class LocationAdapter extends BaseRecyclerAdapter<Goods> {

    public LocationAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int type) {
        // Every row uses the same holder type; type is passed through unchanged.
        return new RadioItemHolder(view, type, true);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_radio;
    }

    @Override
    protected void bindEditState(int position, final BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        // One watcher per EditText is kept in its tag and reused across binds. Detaching it before
        // setText stops the loaded value from being reported as an edit.
        SimpleTextWatcher watcher = (SimpleTextWatcher) radioHolder.radioInput.getTag();
        if (watcher == null) {
            watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        // Reports the bound position and the raw text; the third argument is
                        // always 0 in this adapter.
                        textListener.onTextChanged(position, radioHolder.radioInput.getText().toString(), 0);
                    }
                }
            };
        } else {
            radioHolder.radioInput.removeTextChangedListener(watcher);
        }

        // Refilled from adjust_num on every bind, so the field shows the model value and not
        // leftover typing.
        radioHolder.radioInput.setText(NumberFormatUtil.formatInteger(items.get(position).adjust_num));
        radioHolder.radioInput.setTag(watcher);
        radioHolder.radioInput.addTextChangedListener(watcher);
        radioHolder.radioInput.requestFocus();
        radioHolder.radioInput.selectAll();
    }

    @Override
    protected void bindStatusRow(int position, final BaseItemHolder holder) {
        final RadioItemHolder radioHolder = (RadioItemHolder) holder;
        Goods goods = items.get(position);

        // Row 0 gets the input-frame drawable instead of a plain colour.
        if (position == 0) {
            radioHolder.rootView.setBackgroundResource(R.drawable.barcode_input_background);
        } else {
            // White is applied first so a recycled row loses any earlier green; finished rows
            // (check_finshed == 1) are then recoloured.
            radioHolder.applyBackgroundColor(Color.WHITE);
            if (goods.check_finshed == 1) {
                radioHolder.applyBackgroundColor(Color.parseColor("#D6F5DA"));
            }
        }
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        Goods goods = items.get(position);
        // The final false argument is passed unchanged to GoodsDisplayUtils.
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, radioHolder, tags, goods, false);

        radioHolder.radioText4.setText(translateLabel("货位"));
        radioHolder.radioText5.setText(goods.position_no);
        radioHolder.radioText5.setTextColor(context.getResources().getColor(R.color.sub_title_color));
        radioHolder.radioText6.setText(translateLabel("剩余数量"));
        radioHolder.radioText7.setText(NumberFormatUtil.formatInteger(goods.num));
        // Read-only copy of adjust_num, shown on every row except 0, where the input takes its
        // place.
        radioHolder.radioText13.setText(NumberFormatUtil.formatInteger(items.get(position).adjust_num));
        radioHolder.radioText14.setText(translateLabel("移位量"));
        radioHolder.radioText12.setText(translateLabel("移位量"));
    }

    @Override
    protected void bindVisibility(int position, final BaseItemHolder holder) {
        RadioItemHolder radioHolder = (RadioItemHolder) holder;
        radioHolder.radioText4.setVisibility(View.VISIBLE);
        radioHolder.radioText5.setVisibility(View.VISIBLE);
        radioHolder.radioText6.setVisibility(View.VISIBLE);
        radioHolder.radioText7.setVisibility(View.VISIBLE);

        // Row 0 swaps the read-only move caption and value (radioText12/13) for the input and its
        // caption (radioText14); other rows do the opposite, so only one pair is visible.
        radioHolder.radioText12.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        radioHolder.radioText13.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        radioHolder.radioText14.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        radioHolder.radioInput.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }
}
