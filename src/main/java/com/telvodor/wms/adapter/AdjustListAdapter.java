/*
 * Shows a list of AdjustResponse records, one item_adjust row each, with the adjust_no and remark
 * values beside two translated labels. BaseListAdapter takes the layout id and the holder from the
 * overrides here. All per-row work happens in bindViewHolder, while the holder only looks up its
 * four views.
 */
package com.telvodor.wms.adapter;

import android.view.View;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.AdjustResponse;

import java.util.List;

public class AdjustListAdapter extends BaseListAdapter<AdjustResponse> {

    @Override
    public int getLayoutId() {
        return R.layout.item_adjust;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AdjustViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because createViewHolder only returns AdjustViewHolder. Labels are set on
        // every bind, so a recycled row always carries them.
        AdjustViewHolder viewHolder = (AdjustViewHolder) holder;
        AdjustResponse adjustResponse = items.get(position);
        viewHolder.adjustNoText.setText(adjustResponse.adjust_no);
        viewHolder.remarkText3.setText(adjustResponse.remark);
        viewHolder.adjustNoLabel.setText(translateLabel("\u79fb\u4f4d\u5355\u53f7"));
        viewHolder.remarkLabel.setText(translateLabel("\u5907\u6ce8"));
    }

    public AdjustListAdapter(List<AdjustResponse> items) {
        super(items);
    }

    public class AdjustViewHolder extends BaseViewHolder {
        public TextView adjustNoLabel;
        public TextView adjustNoText;
        public TextView remarkLabel;
        public TextView remarkText3;

        public AdjustViewHolder(View itemView) {
            super(itemView);
            adjustNoText = itemView.findViewById(R.id.text_adjust_no);
            remarkText3 = itemView.findViewById(R.id.text_remark3);
            adjustNoLabel = itemView.findViewById(R.id.text_adjust_no_label);
            remarkLabel = itemView.findViewById(R.id.text_remark_label);
        }

        /**
         * Left empty, because the views are filled in bindViewHolder instead.
         */
        @Override
        public void bindData(AdjustResponse adjustResponse) {

        }
    }
}
