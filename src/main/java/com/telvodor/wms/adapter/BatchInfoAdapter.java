/*
 * Shows a list of Goods as rows of the item_goods_info_batch layout, built on BaseListAdapter.
 * createViewHolder supplies a BatchInfoHolder, whose constructor looks up every view once, sets
 * the translated labels and hides the title and flag views. bindViewHolder fills the shared goods
 * fields through GoodsDisplayUtils and, when batch display is on, the batch number and trimmed
 * dates. The holder's bindData writes the quantities and the position. Both flags are plain
 * settings read during binding, so a change shows on rows bound after it.
 */
package com.telvodor.wms.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class BatchInfoAdapter extends BaseListAdapter<Goods> {

    /**
     * When true, bindViewHolder makes the batch block visible and fills it; when false it skips
     * the batch block entirely.
     */
    private boolean showBatchInfo = false;
    /**
     * Passed to NumberFormatUtil.formatDecimal for both quantities in BatchInfoHolder.bindData;
     * the holder is an inner class, so it reads this adapter's current value at bind time.
     */
    private boolean decimalMode = false;

    public BatchInfoAdapter(List<Goods> items) {
        super(items);
    }

    @Override
    public BaseListAdapter<Goods>.BaseViewHolder createViewHolder(View view) {
        return new BatchInfoHolder(view);
    }

    @Override
    public void bindViewHolder(BaseListAdapter<Goods>.BaseViewHolder holder, int pos) {
        Goods data = items.get(pos);
        // The shared goods fields are filled first, using the adapter's tags; data and
        // items.get(pos) are the same element.
        GoodsDisplayUtils.bindGoodsFields(holder, tags, items.get(pos));
        if (showBatchInfo) {
            // The cast holds because createViewHolder always returns a BatchInfoHolder.
            BatchInfoHolder bHolder = (BatchInfoHolder) holder;
            bHolder.layoutBatch.setVisibility(View.VISIBLE);
            bHolder.tvBatchNo.setText(data.batch_no);
            // Both dates go through DateUtil.trimDate before display.
            bHolder.tvProdDate.setText(DateUtil.trimDate(data.production_date));
            bHolder.tvExpireDate.setText(DateUtil.trimDate(data.expire_date));
        }
    }

    public void setShowBatch(boolean visibility) {
        this.showBatchInfo = visibility;
    }

    public void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_goods_info_batch;
    }

    /**
     * Holder for one batch row; it keeps references to the row's views so binding does not search
     * the view tree again.
     */
    class BatchInfoHolder extends BaseListAdapter<Goods>.BaseViewHolder {
        public TextView tvTitle;
        public TextView tvPosition;
        public TextView tvTotalLabel;
        public TextView tvTotalNum;
        public TextView tvPickedLabel;
        public TextView tvPickedNum;
        public TextView tvFlagLeft;
        public TextView tvFlagRight;
        public RelativeLayout layoutInfo;
        public LinearLayout layoutBatch;
        public TextView tvBatchNo;
        public TextView tvBatchLabel;
        public TextView tvProdDate;
        public TextView tvProdDateLabel;
        public TextView tvExpireDate;
        public TextView tvExpireLabel;
        public TextView tvPosLabel;
        public TextView tvDistLabel;

        public BatchInfoHolder(View itemView) {
            super(itemView, true);
            tvTitle = itemView.findViewById(R.id.item_goods_info_title);
            tvPosition = itemView.findViewById(R.id.tv_goods_position_no);
            tvTotalLabel = itemView.findViewById(R.id.tv_total_num);
            tvTotalNum = itemView.findViewById(R.id.tv_total_num_value);
            tvPickedLabel = itemView.findViewById(R.id.tv_picked_num_text);
            tvPickedNum = itemView.findViewById(R.id.tv_picked_num_value);
            tvFlagLeft = itemView.findViewById(R.id.item_goods_info_flag);
            tvFlagRight = itemView.findViewById(R.id.item_goods_info_title_icon);
            layoutInfo = itemView.findViewById(R.id.layout_info);
            layoutBatch = itemView.findViewById(R.id.layout_batch);
            tvBatchNo = itemView.findViewById(R.id.tv_batch_value);
            tvBatchLabel = itemView.findViewById(R.id.tv_batch_title);
            tvProdDate = itemView.findViewById(R.id.tv_prod_date);
            tvProdDateLabel = itemView.findViewById(R.id.tv_prod_date_label);
            tvExpireDate = itemView.findViewById(R.id.tv_expire_date);
            tvExpireLabel = itemView.findViewById(R.id.tv_expire_date_title);
            tvPosLabel = itemView.findViewById(R.id.tv_goods_position_label);
            tvDistLabel = itemView.findViewById(R.id.tv_dist_title);

            // Labels do not depend on the row, so they are set once per holder rather than on
            // every bind.
            tvPosLabel.setText(translateLabel("货位信息"));
            tvDistLabel.setText(translateLabel("分货信息"));
            tvTotalLabel.setText(translateLabel("总数量"));
            tvPickedLabel.setText(translateLabel("已拣量"));
            tvBatchLabel.setText(translateLabel("批次"));
            tvProdDateLabel.setText(translateLabel("生产日期"));
            tvExpireLabel.setText(translateLabel("有效日期"));

            // Fixed visibility for this layout: the icon, title and left flag are hidden and the
            // info block is forced visible, once per holder.
            tvFlagRight.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvFlagLeft.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindData(Goods data) {
            // Both branches set a colour, so a recycled view never keeps the previous row's green;
            // only check_finshed == 1 counts as finished.
            if (data.check_finshed == 1) {
                tvPickedNum.setTextColor(Color.GREEN);
            } else {
                tvPickedNum.setTextColor(Color.BLACK);
            }
            // adjust_num is shown as the picked amount and num as the total, both formatted with
            // the adapter's decimalMode.
            tvPickedNum.setText(NumberFormatUtil.formatDecimal(data.adjust_num, decimalMode));
            tvPosition.setText(data.position_no);
            tvTotalNum.setText(NumberFormatUtil.formatDecimal(data.num, decimalMode));
        }
    }

}
