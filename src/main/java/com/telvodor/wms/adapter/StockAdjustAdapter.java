/*
 * Binds goods rows of a stock adjustment list in which only the first row is editable.
 * bindViewHolder gives row 0 a highlighted background and a focused input prefilled with
 * adjust_num, whose edits reach the OnAdjustChangeListener; every other row shows adjust_num as
 * plain text and turns green once it equals num. updateAdjustView switches a holder between these
 * two forms, so a recycled holder moving between row 0 and another row swaps its visible views.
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

public class StockAdjustAdapter extends GoodsListAdapter2 {

    /**
     * Receives the row position and the raw input text on every change; the text is not parsed
     * here.
     */
    public interface OnAdjustChangeListener {
        void onAdjust(int position, String num);
    }

    private OnAdjustChangeListener listener;

    public class AdjustViewHolder extends BaseViewHolder {
        public TextView firstLabel;
        public TextView secondLabel;
        public TextView quantityLabel;
        public TextView numText;

        public TextView thirdLabel;
        public TextView fourthLabel;
        public TextView pickedLabel;
        public TextView adjustValueText;
        public TextView fifthLabel;
        public TextView sixthLabel;
        public TextView pickedLabel2;
        public EditText adjustInput;
        public TextView extraText;

        /**
         * Labels that never change per row are set once here, and the first two labels are hidden
         * for every row.
         */
        public AdjustViewHolder(View itemView) {
            super(itemView, true);
            this.firstLabel = itemView.findViewById(R.id.checkable_label1);
            this.secondLabel = itemView.findViewById(R.id.checkable_label2);
            this.quantityLabel = itemView.findViewById(R.id.checkable_label3);
            this.numText = itemView.findViewById(R.id.checkable_text5);

            this.thirdLabel = itemView.findViewById(R.id.checkable_label9);
            this.fourthLabel = itemView.findViewById(R.id.checkable_label10);
            this.pickedLabel = itemView.findViewById(R.id.checkable_text16);
            this.adjustValueText = itemView.findViewById(R.id.checkable_text9);
            this.fifthLabel = itemView.findViewById(R.id.checkable_label40);
            this.sixthLabel = itemView.findViewById(R.id.checkable_label41);
            this.pickedLabel2 = itemView.findViewById(R.id.checkable_text18);
            this.adjustInput = itemView.findViewById(R.id.checkable_input1);

            this.extraText = itemView.findViewById(R.id.checkable_goods_text0);

            pickedLabel.setText(translateLabel("已拣数量"));
            pickedLabel2.setText(translateLabel("已拣数量"));
            firstLabel.setVisibility(View.GONE);
            secondLabel.setVisibility(View.GONE);
            quantityLabel.setText(translateLabel("数量"));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(Goods cur) {

            // Only the quantity is set here; the adjust value and input are bound in the adapter's
            // bindViewHolder.
            numText.setText(NumberFormatUtil.formatInteger(cur.num));
        }
    }

    public StockAdjustAdapter(List<Goods> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkable_goods_list_row_layout;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AdjustViewHolder(view);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, final int position) {
        final AdjustViewHolder holder = (AdjustViewHolder) viewHolder;
        final Goods goods = items.get(position);
        GoodsDisplayUtils.bindGoodsFields(holder, tags, goods);

        if (position == 0) {
            holder.setRowColor(context.getResources().getColor(R.color.order_blue));

            // One watcher per holder, made the first time the holder is bound at position 0 and
            // kept in the input's tag. Since it is only created there, the position it captures is
            // 0, so onAdjust always reports position 0.
            boolean hasWatcher = holder.adjustInput.getTag() != null;
            SimpleTextWatcher tw = hasWatcher
                    ? (SimpleTextWatcher) holder.adjustInput.getTag()
                    : new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (listener != null) {
                        listener.onAdjust(position, holder.adjustInput.getText().toString());
                    }
                }
            };
            // The watcher is detached while updateAdjustView writes adjust_num into the input and
            // attached again after, so prefilling does not fire onAdjust.
            if (hasWatcher) {
                holder.adjustInput.removeTextChangedListener(tw);
            }

            updateAdjustView(holder, true, formatAdjustNum(position));

            holder.adjustInput.setTag(tw);
            holder.adjustInput.addTextChangedListener(tw);
            // The first row always takes focus with its text selected.
            holder.adjustInput.requestFocus();
            holder.adjustInput.selectAll();
        } else {
            bindNormalAdjust(holder, goods, position);
            // bindNormalAdjust sets white first, so green wins only when adjust_num equals num:
            // with num 5, an adjust_num of 5 gives green and 4 stays white.
            if (goods.adjust_num == goods.num) {
                holder.setRowColor(Color.parseColor("#C1FA9B"));
            }
        }


    }

    public void setOnAdjustChangeListener(OnAdjustChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the read-only form and resets the background to white.
     */
    private void bindNormalAdjust(AdjustViewHolder holder, Goods cur, int position) {
        updateAdjustView(holder, false, formatAdjustNum(position));
        holder.setRowColor(Color.WHITE);
    }

    private String formatAdjustNum(int position) {
        Goods cur = items.get(position);
        return NumberFormatUtil.formatInteger(cur.adjust_num);
    }

    /**
     * isInput true shows the editable input with its label and hides the read-only pair; false
     * does the opposite and also resets the background to white.
     */
    private void updateAdjustView(AdjustViewHolder holder, boolean isInput, String text) {
        if (isInput) {
            holder.adjustInput.setVisibility(View.VISIBLE);
            holder.pickedLabel2.setVisibility(View.VISIBLE);
            holder.pickedLabel.setVisibility(View.GONE);
            holder.adjustValueText.setVisibility(View.GONE);
            holder.adjustInput.setText(text);
        } else {
            holder.setRowColor(Color.WHITE);
            holder.adjustInput.setVisibility(View.GONE);
            holder.pickedLabel2.setVisibility(View.GONE);
            holder.pickedLabel.setVisibility(View.VISIBLE);
            holder.adjustValueText.setVisibility(View.VISIBLE);
            holder.adjustValueText.setText(text);
        }
    }

}
