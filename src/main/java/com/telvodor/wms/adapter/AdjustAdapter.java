/*
 * Shows a goods list for the adjust (移位) workflow in which only the first row can be edited.
 * bindViewHolder gives row 0 a highlighted colour and an EditText preloaded with its adjust_num
 * and wired to a text watcher. Every other row shows adjust_num as read-only text, tinted by
 * check_finshed. Edits in row 0 go out through AdjustListener with the row position and the raw
 * text. setEditMode switches between the input views and the display views.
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

/**
 * 调整法的Adapter
 */
public class AdjustAdapter extends GoodsListAdapter2 {

    /**
     * Holder most recently bound at position 0; it is reassigned on each such bind, so it follows
     * view recycling rather than one fixed view.
     */
    private AdjustHolder focusedHolder = null;
    /**
     * Receives row-0 edits; while it is null, typed text is not reported anywhere.
     */
    private AdjustListener listener;

    public AdjustAdapter(List<Goods> goodsList) {
        super(goodsList);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AdjustHolder(view);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, final int position) {
        final AdjustHolder adjustHolder = (AdjustHolder) holder;
        Goods item = items.get(position);
        GoodsDisplayUtils.bindGoodsFields(holder, tags, item);

        // Row 0 is always the editing row; every other position becomes a display row.
        if (position == 0) {
            focusedHolder = adjustHolder;
            adjustHolder.setRowColor(context.getResources().getColor(R.color.color_title_bg));
            // The watcher is kept in the EditText's tag so a recycled holder reuses one instance
            // instead of stacking a new listener on every bind.
            SimpleTextWatcher watcher = (SimpleTextWatcher) adjustHolder.inputField.getTag();
            if (watcher == null) {
                // Created once per EditText. It keeps the position and holder of the bind that
                // created it, which is position 0 because only this branch creates it.
                watcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (listener != null) {
                            listener.onQuantityChanged(position,
                                    adjustHolder.inputField.getText().toString());
                        }
                    }
                };
            } else {
                // Detached before setEditMode calls setText, so the programmatic fill does not
                // reach the listener as if it were a user edit.
                adjustHolder.inputField.removeTextChangedListener(watcher);
            }
            // The colour is set before this call because the edit branch of setEditMode never
            // touches the row colour.
            setEditMode(adjustHolder, true, formatAdjustNum(position));
            adjustHolder.inputField.setTag(watcher);
            adjustHolder.inputField.addTextChangedListener(watcher);
            // Focus plus select-all means the first keystroke replaces the shown quantity instead
            // of appending to it.
            focusedHolder.inputField.requestFocus();
            focusedHolder.inputField.selectAll();
        } else {
            bindRow(adjustHolder, item, position);
        }
    }

    /**
     * Formats the row's adjust_num with NumberFormatUtil.formatInteger; both the input and the
     * read-only text use this value.
     */
    private String formatAdjustNum(int position) {
        return NumberFormatUtil.formatInteger(items.get(position).adjust_num);
    }

    private void bindRow(AdjustHolder holder, Goods item, int position) {
        // setEditMode(false) first resets the row to white, so the completion colour below must be
        // applied after it.
        setEditMode(holder, false, formatAdjustNum(position));

        // check_finshed == 1 marks a finished row, which is tinted green; any other value stays
        // white.
        if (item.check_finshed == 1)
            holder.setRowColor(Color.parseColor("#C1FA9B"));
        else
            holder.setRowColor(Color.WHITE);
    }

    /**
     * With edit true it fills and shows the input and its caption and hides the read-only caption
     * and value. With edit false it whitens the row, hides the input and shows num in adjustText.
     * Each mode sets every affected visibility, so a recycled holder keeps none of the other
     * mode's views.
     */
    private void setEditMode(AdjustHolder holder, boolean edit, String num) {
        if (edit) {
            holder.inputField.setText(num);
            holder.inputField.setVisibility(View.VISIBLE);
            holder.moveLabel.setVisibility(View.VISIBLE);
            holder.adjustLabel.setVisibility(View.GONE);
            holder.adjustText.setVisibility(View.GONE);
        } else {
            holder.setRowColor(Color.WHITE);
            holder.inputField.setVisibility(View.GONE);
            holder.moveLabel.setVisibility(View.GONE);
            holder.adjustText.setText(num);
            holder.adjustLabel.setVisibility(View.VISIBLE);
            holder.adjustText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_goods_list_regen;
    }

    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }

    /**
     * content is the unparsed field text, so it may be empty or non-numeric.
     */
    public interface AdjustListener {
        void onQuantityChanged(int position, String content);
    }

    /**
     * Looks up the item_goods_list_regen views once. It hides two labels for good and translates
     * the quantity and move captions at construction, so binding only writes per-item values.
     */
    public class AdjustHolder extends BaseViewHolder {
        public TextView nameText2;
        public EditText inputField;
        public TextView positionText;
        public TextView hiddenLabelA;
        public TextView hiddenLabelB;
        public TextView numLabel;
        public TextView numText;
        public TextView leftLabel;
        public TextView rightLabel;
        public TextView adjustLabel;
        public TextView adjustText;
        public TextView moveLabel;
        public TextView remarkText2;

        public AdjustHolder(View convertView) {
            super(convertView, true);
            nameText2 = convertView.findViewById(R.id.tv_name);
            positionText = convertView.findViewById(R.id.tv_position);
            numLabel = convertView.findViewById(R.id.tv_total_num_title);
            numText = convertView.findViewById(R.id.tv_total_num_value);
            leftLabel = convertView.findViewById(R.id.tv_check_adjust_left3);
            rightLabel = convertView.findViewById(R.id.tv_check_adjust_right3);
            adjustLabel = convertView.findViewById(R.id.tv_check_adjust_left);
            adjustText = convertView.findViewById(R.id.tv_check_adjust_value);
            hiddenLabelA = convertView.findViewById(R.id.tv_check_adjust_left2);
            hiddenLabelB = convertView.findViewById(R.id.tv_check_adjust_right2);
            moveLabel = convertView.findViewById(R.id.tv_move_title);
            inputField = convertView.findViewById(R.id.ed_num);
            remarkText2 = convertView.findViewById(R.id.tv_can_scroll);
            hiddenLabelA.setVisibility(View.GONE);
            hiddenLabelB.setVisibility(View.GONE);
            numLabel.setText(translateLabel("剩余数量"));
            moveLabel.setText(translateLabel("移位量"));
            // The input caption and the read-only caption show the same translated move-quantity
            // text.
            adjustLabel.setText(translateLabel("移位量"));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(Goods goods) {
            // Writes position_no in the subtitle colour and num as the value beside the 剩余数量
            // caption.
            positionText.setText(goods.position_no);
            positionText.setTextColor(context.getResources().getColor(R.color.sub_title_color));
            numText.setText(NumberFormatUtil.formatInteger(goods.num));
        }
    }
}
