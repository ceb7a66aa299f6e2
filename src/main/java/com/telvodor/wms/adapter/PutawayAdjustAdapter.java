/*
 * Shows putaway goods in the radio-item layout. bindDetail fills the target-location caption and
 * number, the quantity with its unit breakdown, adjust_num and the remark. bindVisibility makes
 * row 0 the only row with an input, and bindEditState connects that input to textListener. Rows
 * get no completion colour: row 0 takes the input-frame drawable and every other row is white.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.UnitFormatter;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class PutawayAdjustAdapter extends BaseRecyclerAdapter<Goods> {
    public PutawayAdjustAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int type) {
        return new RadioItemHolder(view, type, true);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_radio;
    }

    @Override
    protected void bindEditState(int position, final BaseItemHolder holder) {
        final Goods goods = items.get(position);
        final RadioItemHolder radioHolder = (RadioItemHolder) holder;

        // Reuses the watcher stored in the input's tag, so rebinding never attaches a second
        // listener.
        SimpleTextWatcher watcher = (SimpleTextWatcher) radioHolder.radioInput.getTag();
        if (watcher == null) {
            watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        // Reports the adapter position, the raw text and the holder's own position
                        // field.
                        textListener.onTextChanged(position, radioHolder.radioInput.getText().toString(), radioHolder.position);
                    }
                }
            };
        } else {
            radioHolder.radioInput.removeTextChangedListener(watcher);
        }

        // Filled while the watcher is detached, so loading adjust_num is not reported as input.
        radioHolder.radioInput.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        radioHolder.radioInput.setTag(watcher);
        radioHolder.radioInput.addTextChangedListener(watcher);
        radioHolder.radioInput.requestFocus();
        radioHolder.radioInput.selectAll();
    }

    @Override
    protected void bindStatusRow(int position, final BaseItemHolder holder) {
        final RadioItemHolder radioHolder = (RadioItemHolder) holder;
        // The location number colour is set on every bind, whatever the row.
        radioHolder.radioText5.setTextColor(context.getResources().getColor(R.color.sub_title_color));

        // Row 0 gets the input-frame drawable; every other row is white, whatever its
        // check_finshed value.
        if (position == 0) {
            radioHolder.rootView.setBackgroundResource(R.drawable.barcode_input_background);
        } else {
            radioHolder.applyBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int position, final BaseItemHolder holder) {
        final Goods goods = items.get(position);
        final RadioItemHolder radioHolder = (RadioItemHolder) holder;
        // to_position_type 0 picks the 指定货位 caption; any other value picks 推荐货位.
        radioHolder.radioText4.setText(translateLabel(goods.to_position_type == 0 ? "指定货位" : "推荐货位"));
        radioHolder.radioText2.setText(translateLabel("数量"));
        radioHolder.radioText12.setText(translateLabel("已上架量"));
        radioHolder.radioText14.setText(translateLabel("已上架量"));
        radioHolder.radioText10.setText(translateLabel("备注"));
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, radioHolder, tags, goods, false);

        radioHolder.radioText5.setText(goods.to_position_no);
        // The unit breakdown is wrapped in parentheses only when non-empty; for example, num 12
        // with an empty breakdown shows just "12".
        String numStr = UnitFormatter.formatQuantity(goods.num, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
        if (!numStr.isEmpty()) {
            numStr = "(" + numStr + ")";
        }
        radioHolder.radioText3.setText(NumberFormatUtil.formatInteger(goods.num) + numStr);
        radioHolder.radioText13.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        // A null remark shows as empty text rather than as a recycled row's remark.
        radioHolder.radioText11.setText(goods.remark == null ? "" : goods.remark);
    }

    @Override
    protected void bindVisibility(int position, final BaseItemHolder holder) {
        final RadioItemHolder radioHolder = (RadioItemHolder) holder;
        // Row 0 shows the input and its caption (radioText14); other rows show the read-only
        // caption and adjust_num (radioText12/13) instead.
        radioHolder.radioInput.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        radioHolder.radioText14.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        radioHolder.radioText12.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        radioHolder.radioText13.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // The location, quantity and remark views are made visible on every bind.
        radioHolder.radioText4.setVisibility(View.VISIBLE);
        radioHolder.radioText5.setVisibility(View.VISIBLE);
        radioHolder.radioText2.setVisibility(View.VISIBLE);
        radioHolder.radioText3.setVisibility(View.VISIBLE);
        radioHolder.radioText10.setVisibility(View.VISIBLE);
        radioHolder.radioText11.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for a null list instead of throwing.
     */
    public int getGoodsCount() {
        return items == null ? 0 : items.size();
    }
}
