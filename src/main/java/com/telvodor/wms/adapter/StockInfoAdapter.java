/*
 * Binds read-only rows of current stock per position: position, stock, available amount, and
 * optionally batch and dates. The batch, expiry and decimal flags are fixed by the constructor,
 * and each row also needs its own goods fields to allow the batch and date parts. All binding
 * happens in bindViewHolder, while the holder only looks up its views.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DecimalUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.List;

public class StockInfoAdapter extends GoodsListAdapter2 {

    public class StockInfoViewHolder extends BaseViewHolder {
        public TextView positionLabel;
        public TextView positionText;
        public TextView stockLabel;
        public TextView stockText3;
        public TextView availableLabel;
        public TextView availableText;

        public TextView batchLabel;
        public TextView batchText3;
        public TextView productionLabel;
        public TextView productionText;
        public TextView expireLabel;
        public TextView expireText;

        public LinearLayout batchLayout;
        public LinearLayout expireLayout;
        public LinearLayout expireAltLayout;

        public TextView defectLabel;

        /**
         * Each view is looked up once, when the holder is created.
         */
        public StockInfoViewHolder(View itemView) {
            super(itemView);
            this.positionLabel = itemView.findViewById(R.id.label_stock_position);
            this.positionText = itemView.findViewById(R.id.text_stock_position);
            this.stockLabel = itemView.findViewById(R.id.stock_label_stock);
            this.stockText3 = itemView.findViewById(R.id.text_stock_stock);
            this.availableLabel = itemView.findViewById(R.id.stock_label_available);
            this.availableText = itemView.findViewById(R.id.text_stock_available);

            this.batchLabel = itemView.findViewById(R.id.stock_label_batch);
            this.batchText3 = itemView.findViewById(R.id.text_stock_batch);
            this.productionLabel = itemView.findViewById(R.id.stock_label_production);
            this.productionText = itemView.findViewById(R.id.text_stock_production);
            this.expireLabel = itemView.findViewById(R.id.stock_label_expire);
            this.expireText = itemView.findViewById(R.id.text_stock_expire);

            this.batchLayout = itemView.findViewById(R.id.layout_stock_batch);
            this.expireLayout = itemView.findViewById(R.id.layout_stock_expire);
            this.expireAltLayout = itemView.findViewById(R.id.layout_stock_expire_alt);
            this.defectLabel = itemView.findViewById(R.id.label_defect);
        }

        /**
         * Nothing is bound here; bindViewHolder fills every view.
         */
        @Override
        public void bindData(Goods goods) {

        }
    }

    /**
     * expireEnabled and batchEnabled are adapter-wide switches; a row's own fields can still hide
     * the parts they allow.
     */
    private boolean expireEnabled;
    private boolean batchEnabled;
    private boolean useDecimal = false;

    /**
     * The flags cannot change later, since the adapter has no setters for them.
     */
    public StockInfoAdapter(List<Goods> items, boolean batchEnabled, boolean expireEnabled, boolean useDecimal) {
        super(items);
        this.batchEnabled = batchEnabled;
        this.expireEnabled = expireEnabled;
        this.useDecimal = useDecimal;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_cur_stock_row_layout;
    }

    /**
     * Empty dates show the all-zero placeholder; longer values keep the first 10 characters, so a
     * date with a time part loses the time.
     */
    private String formatDate(String date) {
        if (StringUtil.isEmpty(date)) {
            date = "0000-00-00";
        } else if (date.length() > 10) {
            date = date.substring(0, 10);
        }
        return date;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new StockInfoViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        final StockInfoViewHolder holder = (StockInfoViewHolder) viewHolder;
        final Goods cur = items.get(position);

        // The defect mark shows only for defect 1; its text is set on every binding anyway.
        holder.defectLabel.setVisibility(cur.defect == 1 ? View.VISIBLE : View.GONE);
        holder.defectLabel.setText(translate("残"));
        // Batch needs both batchEnabled and is_use_batch 0; either one failing hides it.
        holder.batchLayout.setVisibility((batchEnabled && cur.is_use_batch == 0) ? View.VISIBLE : View.GONE);
        // Both expiry layouts follow the same test, expireEnabled with uncheck_expire_date 0, so
        // they appear and hide together.
        holder.expireLayout.setVisibility((expireEnabled && cur.uncheck_expire_date == 0) ? View.VISIBLE : View.GONE);
        holder.expireAltLayout.setVisibility((expireEnabled && cur.uncheck_expire_date == 0) ? View.VISIBLE : View.GONE);

        // Batch and date texts are written even when their layouts are hidden.
        holder.batchLabel.setText(translateLabel("批次"));
        holder.batchText3.setText(cur.batch_no);
        holder.productionLabel.setText(translateLabel("生产日期"));
        holder.productionText.setText(formatDate(cur.production_date));
        holder.expireLabel.setText(translateLabel("有效日期"));
        holder.expireText.setText(formatDate(cur.expire_date));

        holder.positionLabel.setText(translateLabel("货位"));
        holder.positionText.setText(cur.position_no);
        // The position colour is set on every binding.
        holder.positionText.setTextColor(context.getResources().getColor(R.color.stock_position_text));
        holder.stockLabel.setText(translateLabel("库存量"));
        // useDecimal picks the number format for both the stock and the available figures, so the
        // two columns always match.
        holder.stockText3.setText(NumberFormatUtil.formatDecimal(cur.stock_num, useDecimal));
        holder.availableLabel.setText(translateLabel("可用量"));
        // The available figure is not a field of its own. It is stock_num minus reserve_num,
        // formatted with the same useDecimal flag.
        holder.availableText.setText(NumberFormatUtil.formatDecimal(DecimalUtil.subtract(cur.stock_num, cur.reserve_num), useDecimal));

    }
}
