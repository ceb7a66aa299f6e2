/*
 * Binds putaway goods rows into the editable list layout through the bind hooks of
 * BaseRecyclerAdapter. bindDetail writes the target location, the quantity with its unit
 * breakdown, the shelved amount and the remark, and bindStatusRow colours rows by completion.
 * bindVisibility and bindEditState make row 0 the entry row, whose input reports changes to
 * textListener. getGoodsCount gives an item count that tolerates a null list.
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
import com.telvodor.wms.ui.holder.EditableItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class PutawayAdapter extends BaseRecyclerAdapter<Goods> {
    public PutawayAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int type) {
        return new EditableItemHolder(view, type);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_goods_list_regen;
    }

    @Override
    protected void bindEditState(int position, final BaseItemHolder holder) {
        final Goods goods = items.get(position);
        final EditableItemHolder editableHolder = (EditableItemHolder) holder;

        // The watcher lives in the input's tag so each EditText carries at most one, however often
        // the holder is rebound.
        SimpleTextWatcher watcher = (SimpleTextWatcher) editableHolder.inputField1.getTag();
        if (watcher == null) {
            watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        // Passes the adapter position, the raw text and the holder's own position
                        // field.
                        textListener.onTextChanged(position, editableHolder.inputField1.getText().toString(), editableHolder.position);
                    }
                }
            };
        } else {
            editableHolder.inputField1.removeTextChangedListener(watcher);
        }

        // setText runs while the watcher is detached, so loading adjust_num is not reported as
        // input.
        editableHolder.inputField1.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        editableHolder.inputField1.setTag(watcher);
        editableHolder.inputField1.addTextChangedListener(watcher);
        // Focus plus select-all lets new typing overwrite the loaded quantity.
        editableHolder.inputField1.requestFocus();
        editableHolder.inputField1.selectAll();
    }

    @Override
    protected void bindStatusRow(int position, final BaseItemHolder holder) {
        final Goods goods = items.get(position);

        final EditableItemHolder editableHolder = (EditableItemHolder) holder;
        editableHolder.itemText5.setTextColor(context.getResources().getColor(R.color.sub_title_color));

        // Finished rows (check_finshed == 1) are light green and the others white; each path sets
        // a colour, so recycled rows never keep the previous one.
        if (goods.check_finshed == 1) {
            editableHolder.applyBackgroundColor(Color.parseColor("#C1FA9B"));
        } else {
            editableHolder.applyBackgroundColor(Color.WHITE);
        }

        // Applied after the completion colour, so row 0 always shows the title colour, even when
        // it is finished.
        if (position == 0) {
            editableHolder.applyBackgroundColor(context.getResources().getColor(R.color.color_title_bg));
        }
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindDetail(int position, final BaseItemHolder holder) {
        final Goods goods = items.get(position);
        final EditableItemHolder editableHolder = (EditableItemHolder) holder;
        // to_position_type 0 picks the 指定货位 caption; any other value picks 推荐货位.
        editableHolder.itemText4.setText(translateLabel(goods.to_position_type == 0 ? "指定货位" : "推荐货位"));
        editableHolder.itemText6.setText(translateLabel("数量"));
        editableHolder.itemText16.setText(translateLabel("已上架量"));
        editableHolder.itemText22.setText(translateLabel("已上架量"));
        editableHolder.itemText20.setText(translateLabel("备注"));
        GoodsDisplayUtils.bindGoodsInfo(editableHolder, tags, goods);

        editableHolder.itemText5.setText(goods.to_position_no);
        // UnitFormatter builds a unit breakdown of num from the unit ratios. Parentheses are added
        // only when the result is non-empty, so num 12 with an empty breakdown shows just "12".
        String numStr = UnitFormatter.formatQuantity(goods.num, goods.aux_unit_ratio, goods.aux_unit, goods.unit_ratio, goods.getbaseunit());
        if (!numStr.isEmpty()) {
            numStr = "(" + numStr + ")";
        }
        editableHolder.itemText15.setText(NumberFormatUtil.formatInteger(goods.num) +  numStr);
        editableHolder.itemText17.setText(NumberFormatUtil.formatInteger(goods.adjust_num));
        // A null remark shows as empty text rather than as the previous row's text.
        editableHolder.itemText21.setText(goods.remark == null ? "" : goods.remark);
    }

    @Override
    protected void bindVisibility(int position, final BaseItemHolder holder) {
        final EditableItemHolder editableHolder = (EditableItemHolder) holder;
        // Row 0 shows the input and its 已上架量 caption (itemText22); other rows show the read-only
        // caption and adjust_num (itemText16/17) instead.
        editableHolder.inputField1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        editableHolder.itemText22.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        editableHolder.itemText16.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        editableHolder.itemText17.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        editableHolder.itemText21.setVisibility(View.VISIBLE);
        editableHolder.itemText20.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for a null list instead of throwing.
     */
    public int getGoodsCount() {
        return items == null ? 0 : items.size();
    }
}
