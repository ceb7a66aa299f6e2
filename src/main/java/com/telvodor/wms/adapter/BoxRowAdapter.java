/*
 * Shows a flat list of boxes as rows of three slots. The row count is the list size divided by
 * three, rounded up. Binding a row hides all three slots, then fills and shows only those that
 * have a box. Each shown slot gets the box's sequence with a translated suffix, its formatted
 * count, and a checked or normal style from its finished flag.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import java.util.List;

public class BoxRowAdapter extends BaseListAdapter<PickListBox> {

    public BoxRowAdapter(List<PickListBox> items) {
        super(items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_box_list;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new BoxRowViewHolder(view);
    }

    // Each row shows up to three boxes.
    @Override
    public int getCount() {
        // Rounds up, e.g. 7 boxes give 7 / 3 = 2 plus 1 for the remainder, so 3 rows; an empty
        // list gives 0 rows.
        int baseCount = items.size() / 3;
        if (items.size() % 3 != 0) {
            baseCount++;
        }
        return baseCount;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        BoxRowViewHolder rowHolder = (BoxRowViewHolder) holder;
        // INVISIBLE rather than GONE, so a short last row keeps its slots in place, and slots a
        // recycled view left visible are hidden again.
        rowHolder.rowBox1Layout.setVisibility(View.INVISIBLE);
        rowHolder.rowBox2Layout.setVisibility(View.INVISIBLE);
        rowHolder.rowBox3Layout.setVisibility(View.INVISIBLE);

        int startIndex = position * 3;
        int endIndex;
        // Caps the end at three items past the start, or at the list end for the last row; e.g. 7
        // boxes at row 2: 7 - 6 = 1 is not over 3, so end is 7 and only index 6 is drawn.
        if (items.size() - position * 3 > 3) {
            endIndex = startIndex + 3;
        } else {
            endIndex = items.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            // Since startIndex is a multiple of three, i % 3 is the slot within the row, so 0, 1
            // and 2 map to the first, second and third slot.
            int row = i % 3;
            if (row == 0) {
                // A finished box gets the checked background with white text; any other value gets
                // the normal background with black text, so a recycled slot never keeps the old
                // style.
                if (items.get(i).checkfinsh == 1) {
                    rowHolder.rowBox1Seq.setBackgroundResource(R.drawable.bg_box_checked);
                    rowHolder.rowBox1Seq.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    rowHolder.rowBox1Seq.setBackgroundResource(R.drawable.bg_box_normal);
                    rowHolder.rowBox1Seq.setTextColor(Color.parseColor("#000000"));
                }
                rowHolder.rowBox1Layout.setVisibility(View.VISIBLE);
                rowHolder.rowBox1Seq.setText(items.get(i).box_seq + translateWithSpace("号"));
                rowHolder.rowBox1Num.setText(NumberFormatUtil.formatInteger(items.get(i).box_num));
            } else if (row == 1) {
                if (items.get(i).checkfinsh == 1) {
                    rowHolder.rowBox2Seq.setBackgroundResource(R.drawable.bg_box_checked);
                    rowHolder.rowBox2Seq.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    rowHolder.rowBox2Seq.setBackgroundResource(R.drawable.bg_box_normal);
                    rowHolder.rowBox2Seq.setTextColor(Color.parseColor("#000000"));
                }
                rowHolder.rowBox2Layout.setVisibility(View.VISIBLE);
                rowHolder.rowBox2Seq.setText(items.get(i).box_seq + translateWithSpace("号"));
                rowHolder.rowBox2Num.setText(NumberFormatUtil.formatInteger(items.get(i).box_num));
            } else if (row == 2) {
                if (items.get(i).checkfinsh == 1) {
                    rowHolder.rowBox3Seq.setBackgroundResource(R.drawable.bg_box_checked);
                    rowHolder.rowBox3Seq.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    rowHolder.rowBox3Seq.setBackgroundResource(R.drawable.bg_box_normal);
                    rowHolder.rowBox3Seq.setTextColor(Color.parseColor("#000000"));
                }
                rowHolder.rowBox3Layout.setVisibility(View.VISIBLE);
                rowHolder.rowBox3Seq.setText(items.get(i).box_seq + translateWithSpace("号"));
                rowHolder.rowBox3Num.setText(NumberFormatUtil.formatInteger(items.get(i).box_num));
            }
        }
    }

    class BoxRowViewHolder extends BaseViewHolder {

        RelativeLayout rowBox1Layout;
        RelativeLayout rowBox2Layout;
        RelativeLayout rowBox3Layout;

        TextView rowBox1Seq;
        TextView rowBox2Seq;
        TextView rowBox3Seq;

        TextView rowBox1Num;
        TextView rowBox2Num;
        TextView rowBox3Num;

        public BoxRowViewHolder(View view) {
            super(view);
            rowBox1Layout = view.findViewById(R.id.row_box_1_layout);
            rowBox2Layout = view.findViewById(R.id.row_box_2_layout);
            rowBox3Layout = view.findViewById(R.id.row_box_3_layout);
            rowBox1Seq = view.findViewById(R.id.row_box_1_seq);
            rowBox2Seq = view.findViewById(R.id.row_box_2_seq);
            rowBox3Seq = view.findViewById(R.id.row_box_3_seq);
            rowBox1Num = view.findViewById(R.id.row_box_1_num);
            rowBox2Num = view.findViewById(R.id.row_box_2_num);
            rowBox3Num = view.findViewById(R.id.row_box_3_num);
        }

        /**
         * Left empty because one row draws three boxes; all filling happens in bindViewHolder by
         * row position.
         */
        @Override
        public void bindData(PickListBox box) {
        }

    }

}
