/*
 * Shows a goods list for quantity adjustment in which only the first row can be edited. Binding
 * row 0 highlights it, switches it into edit mode with the shortage figure and an input box, and
 * reports each text change to an OnAdjustChangeListener. Every other row is read-only and shows
 * adjust_num as text, green when check_finshed is 1 and white otherwise. The input's tag keeps its
 * single TextWatcher so that rebinding can detach it while new text is written.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class GoodsAdjustAdapter extends GoodsListAdapter2 {

    private OnAdjustChangeListener changeListener;

    /**
     * Holder last bound at position 0; its input gets focus and all its text is selected, so
     * typing replaces the old quantity.
     */
    private AdjustHolder focusedHolder = null;

    public GoodsAdjustAdapter(List<Goods> items) {
        super(items);
    }

    /**
     * Shared by both modes so the editable box and the read-only text show the same formatted
     * adjust_num.
     */
    private String formatAdjustNum(int position) {
        return NumberFormatUtil.formatInteger(items.get(position).adjust_num);
    }

    private void bindNormalRow(AdjustHolder vh, Goods item, int position) {
        updateEditMode(vh, false, formatAdjustNum(position));
        if (item.check_finshed == 1) {
            vh.setRowColor(Color.GREEN);
        } else {
            vh.setRowColor(Color.WHITE);
        }
    }

    /**
     * Edit mode shows the shortage label and value, the quantity row and an enabled input, and
     * hides the static quantity label and text; read-only mode does the reverse. Only the widget
     * visible in the chosen mode receives the text.
     */
    private void updateEditMode(AdjustHolder vh, boolean isEdit, String adjustNum) {
        if (isEdit) {
            vh.shortNumLabel.setVisibility(View.VISIBLE);
            vh.shortNumText.setVisibility(View.VISIBLE);
            vh.quantityRow.setVisibility(View.VISIBLE);
            vh.quantityLabel.setVisibility(View.GONE);
            vh.adjustNumText.setVisibility(View.GONE);
            vh.adjustNumInput.setVisibility(View.VISIBLE);
            vh.adjustNumInput.setEnabled(true);
            vh.adjustNumInput.setText(adjustNum);
        } else {
            vh.shortNumLabel.setVisibility(View.GONE);
            vh.shortNumText.setVisibility(View.GONE);
            vh.quantityRow.setVisibility(View.GONE);
            vh.adjustNumInput.setVisibility(View.GONE);
            vh.quantityLabel.setVisibility(View.VISIBLE);
            vh.adjustNumText.setVisibility(View.VISIBLE);
            vh.adjustNumInput.setEnabled(false);
            vh.adjustNumText.setText(adjustNum);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AdjustHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        AdjustHolder vh = (AdjustHolder) holder;
        final Goods item = items.get(position);
        GoodsDisplayUtils.bindGoodsFields(vh, tags, item);
        // 第一个商品 高亮显示
        if (position == 0) {
            focusedHolder = vh;
            vh.setRowColor(context.getResources().getColor(R.color.list_item_normal_color));

            // The tag holds the watcher, so a recycled holder reuses one instance instead of
            // stacking another listener on each bind.
            SimpleTextWatcher textWatcher = (SimpleTextWatcher) vh.adjustNumInput.getTag();
            if (textWatcher == null) {
                textWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (changeListener != null) {
                            // Reads the box's current text rather than the Editable argument; the
                            // value may be empty or non-numeric, and position is the one captured
                            // when the watcher was made, which is always 0.
                            changeListener.onAdjustChanged(position, vh.adjustNumInput.getText().toString());
                        }
                    }
                };
            } else {
                // remove previous watcher
                vh.adjustNumInput.removeTextChangedListener(textWatcher);
            }
            // The watcher is detached here, so writing adjust_num into the box is not reported as
            // a user edit; it is attached again only after the text is set.
            updateEditMode(vh, true, formatAdjustNum(position));
            vh.adjustNumInput.setTag(textWatcher);
            vh.adjustNumInput.addTextChangedListener(textWatcher);
            // Runs on every bind of row 0, so the first row's input takes focus again whenever it
            // is rebound.
            focusedHolder.adjustNumInput.requestFocus();
            focusedHolder.adjustNumInput.selectAll();
        } else {
            bindNormalRow(vh, item, position);
        }
    }

    public void setChangeListener(OnAdjustChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_goods_adjust;
    }

    public class AdjustHolder extends BaseViewHolder {
        public TextView titleText, positionNoText, shortNumLabel, shortNumText, stockLabel,
                stockTitleText, availableLabel, stockNumText, quantityLabel, adjustNumText, quantityRow;
        public EditText adjustNumInput;
        public TextView unitText2;

        public AdjustHolder(View v) {
            super(v, true);
            titleText = v.findViewById(R.id.titleText);
            positionNoText = v.findViewById(R.id.positionNoText);
            shortNumLabel = v.findViewById(R.id.shortNumLabel);
            shortNumText = v.findViewById(R.id.shortNumText);
            stockLabel = v.findViewById(R.id.stockLabel);
            stockTitleText = v.findViewById(R.id.stockTitleText);
            availableLabel = v.findViewById(R.id.availableLabel);
            stockNumText = v.findViewById(R.id.stockNumText);
            quantityLabel = v.findViewById(R.id.quantityLabel);
            adjustNumText = v.findViewById(R.id.adjustNumText);
            quantityRow = v.findViewById(R.id.quantityRow);
            adjustNumInput = v.findViewById(R.id.adjustNumInput);
            unitText2 = v.findViewById(R.id.unitText2);

            // 固定显示的内容
            shortNumLabel.setText(GoodsAdjustAdapter.this.translateLabel("缺货数量"));
            availableLabel.setVisibility(View.VISIBLE);
            availableLabel.setText(GoodsAdjustAdapter.this.translateLabel("可用量"));
            adjustNumInput.setVisibility(View.VISIBLE);
            quantityRow.setVisibility(View.VISIBLE);
            quantityLabel.setText(GoodsAdjustAdapter.this.translateLabel("数量"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods item) {
            positionNoText.setText(item.position_no);
            shortNumText.setText(""+ NumberFormatUtil.formatInteger(item.short_num));
            // Available amount is stock_num minus reserve_num; for example, 10 in stock with 3
            // reserved gives 7.
            stockNumText.setText(NumberFormatUtil.formatInteger(item.stock_num - item.reserve_num));
            adjustNumInput.setText(NumberFormatUtil.formatInteger(item.adjust_num));
            adjustNumText.setText(NumberFormatUtil.formatInteger(item.adjust_num));
        }
    }

    /**
     * Receives the row position and the raw text of the quantity box after each change; turning it
     * into a number is left to the implementer.
     */
    public interface OnAdjustChangeListener {
        void onAdjustChanged(int position, String value);
    }
}
