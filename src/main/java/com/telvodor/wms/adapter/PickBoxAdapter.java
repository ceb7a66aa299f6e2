/*
 * Shows a pick list as one goods header followed by boxes packed three per row. Row 0 binds item 0
 * as a Goods in the large goods layout, and each later row draws up to three PickListBox items
 * from consecutive indexes. getItemCount turns the flat item list into that row count, and
 * bindExtra maps a row back to its item range. Each box cell shows picklist_seq and spec_num and
 * is tinted by checkfinsh.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class PickBoxAdapter extends BaseRecyclerAdapter<Object> {
    public PickBoxAdapter(List<Object> list, Context context) {
        super(list, context);
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
        if (holder instanceof PickBoxViewHolder) {
            PickBoxViewHolder pickBoxViewHolder = (PickBoxViewHolder) holder;
            // Every cell is hidden and given its default background before filling, so a recycled
            // row never keeps a box or a status tint from an earlier position.
            pickBoxViewHolder.box1Row.setVisibility(View.INVISIBLE);
            pickBoxViewHolder.box2Row.setVisibility(View.INVISIBLE);
            pickBoxViewHolder.box3Row.setVisibility(View.INVISIBLE);

            pickBoxViewHolder.box1Row.setBackgroundResource(R.drawable.item_pickbox_bg);
            pickBoxViewHolder.box2Row.setBackgroundResource(R.drawable.item_pickbox_bg);
            pickBoxViewHolder.box3Row.setBackgroundResource(R.drawable.item_pickbox_bg);

            pickBoxViewHolder.cell1Bg.setBackgroundColor(Color.parseColor("#f1f1f1"));
            pickBoxViewHolder.cell2Bg.setBackgroundColor(Color.parseColor("#f1f1f1"));
            pickBoxViewHolder.cell3Bg.setBackgroundColor(Color.parseColor("#f1f1f1"));

            // Each row after the first shows up to three boxes
            int start = (position - 1) * 3 + 1;
            // For row p the items run from index 3(p-1)+1 up to, but not including, end. With 8
            // items, row 1 covers 1 to 3 and row 2 covers 4 to 6. Row 3 has 8-6=2 items left, so
            // end falls back to 8 and only index 7 is drawn.
            int end;
            if (items.size() - (start - 1) > 3) {
                end = (position - 1) * 3 + 3 + 1;
            } else {
                end = items.size();
            }

            for (int index = start; index < end; index++) {
                PickListBox pickListBox = (PickListBox) items.get(index);
                // The offset within the row picks the cell: index 7 gives (7-1)%3 = 0, so it fills
                // the first cell.
                int pos = (index - 1) % 3;
                if (pos == 0) {
                    pickBoxViewHolder.box1Row.setVisibility(View.VISIBLE);
                    pickBoxViewHolder.seq1Text.setText("" + pickListBox.picklist_seq);
                    pickBoxViewHolder.qty1Text.setText("" + NumberFormatUtil.formatInteger(pickListBox.spec_num));
                    // checkfinsh 2 uses the complete drawable and 1 uses the checking drawable.
                    // Any other value keeps the defaults set above.
                    int checkfinsh = pickListBox.checkfinsh;
                    if (checkfinsh == 2) {
                        pickBoxViewHolder.box1Row.setBackgroundResource(R.drawable.item_pickbox_complete_bg);
                        pickBoxViewHolder.cell1Bg.setBackgroundColor(Color.parseColor("#C4F0CA"));
                    } else if (checkfinsh == 1) {
                        pickBoxViewHolder.box1Row.setBackgroundResource(R.drawable.item_pickbox_checking_bg);
                        pickBoxViewHolder.cell1Bg.setBackgroundColor(Color.parseColor("#BCD3FE"));
                    }
                } else if (pos == 1) {
                    pickBoxViewHolder.box2Row.setVisibility(View.VISIBLE);
                    pickBoxViewHolder.seq2Text.setText("" + pickListBox.picklist_seq);
                    pickBoxViewHolder.qty2Text.setText("" + NumberFormatUtil.formatInteger(pickListBox.spec_num));
                    int checkfinsh = pickListBox.checkfinsh;
                    if (checkfinsh == 2) {
                        pickBoxViewHolder.box2Row.setBackgroundResource(R.drawable.item_pickbox_complete_bg);
                        pickBoxViewHolder.cell2Bg.setBackgroundColor(Color.parseColor("#C4F0CA"));
                    } else if (checkfinsh == 1) {
                        pickBoxViewHolder.box2Row.setBackgroundResource(R.drawable.item_pickbox_checking_bg);
                        pickBoxViewHolder.cell2Bg.setBackgroundColor(Color.parseColor("#BCD3FE"));
                    }
                } else if (pos == 2) {
                    pickBoxViewHolder.box3Row.setVisibility(View.VISIBLE);
                    pickBoxViewHolder.seq3Text.setText("" + pickListBox.picklist_seq);
                    pickBoxViewHolder.qty3Text.setText("" + NumberFormatUtil.formatInteger(pickListBox.spec_num));
                    int checkfinsh = pickListBox.checkfinsh;
                    if (checkfinsh == 2) {
                        pickBoxViewHolder.box3Row.setBackgroundResource(R.drawable.item_pickbox_complete_bg);
                        pickBoxViewHolder.cell3Bg.setBackgroundColor(Color.parseColor("#C4F0CA"));
                    } else if (checkfinsh == 1) {
                        pickBoxViewHolder.box3Row.setBackgroundResource(R.drawable.item_pickbox_checking_bg);
                        pickBoxViewHolder.cell3Bg.setBackgroundColor(Color.parseColor("#BCD3FE"));
                    }
                }
            }

        } else {
            // Any holder that is not a PickBoxViewHolder binds the item at this position as a
            // Goods.
            GoodsDisplayUtils.bindLargeGoodsInfo(holder, tags, (Goods) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Zero or one item needs no grouping. Otherwise the items after the first are counted in
        // threes, rounded up, plus one for the header: 8 items give 7/3 = 2, the remainder 1 adds
        // 1, so there are 3 box rows and 4 rows in total.
        if (items.size() <= 1) {
            return items.size();
        } else {
            return (items.size() - 1) / 3 + (((items.size() - 1) % 3 == 0) ? 0 : 1) + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item at the same index as the row, not from the grouped range
        // that bindExtra uses. A Goods there gives 0, and anything else gives 1.
        return (items.get(position) instanceof Goods) ? 0 : 1;
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new BaseItemHolder(view, viewType, true);
        }
        return new PickBoxViewHolder(view, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_large_goods2;
        }
        return R.layout.item_pick_box2;
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {

    }

    /**
     * Overridden as empty, so this adapter attaches no listeners to either row type.
     */
    @Override
    public void bindListeners(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {

    }

    /**
     * Holds the three box cells of one row. Each cell has a row container, an inner background, a
     * sequence text and a quantity text, matched by their 1, 2 or 3 suffix.
     */
    static class PickBoxViewHolder extends BaseItemHolder {
        public LinearLayout box1Row;
        public LinearLayout box2Row;
        public LinearLayout box3Row;

        public LinearLayout cell1Bg;
        public LinearLayout cell2Bg;
        public LinearLayout cell3Bg;

        public TextView qty1Text;
        public TextView qty2Text;
        public TextView qty3Text;

        public TextView seq1Text;
        public TextView seq2Text;
        public TextView seq3Text;

        public PickBoxViewHolder(View itemView, int type) {
            super(itemView, type);
            box1Row = itemView.findViewById(R.id.row_picklist_item1);
            box2Row = itemView.findViewById(R.id.row_picklist_item2);
            box3Row = itemView.findViewById(R.id.row_picklist_item3);

            cell1Bg = itemView.findViewById(R.id.cell1_bg);
            cell2Bg = itemView.findViewById(R.id.cell2_bg);
            cell3Bg = itemView.findViewById(R.id.cell3_bg);

            seq1Text = itemView.findViewById(R.id.seq_1);
            seq2Text = itemView.findViewById(R.id.seq_2);
            seq3Text = itemView.findViewById(R.id.seq_3);

            qty1Text = itemView.findViewById(R.id.qty_1);
            qty2Text = itemView.findViewById(R.id.qty_2);
            qty3Text = itemView.findViewById(R.id.qty_3);
        }
    }
}
