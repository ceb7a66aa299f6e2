/*
 * Binds pick-detail rows for goods. Each row shows goods fields, location, quantity and pending
 * count, plus optional stock and batch/date fields. A status button's text and colours follow
 * check_finshed, pick_status and remark. An unfinished first row is styled as the current row, and
 * its holder is remembered so updateQuantityText can rewrite its pending count directly. showStock
 * and showExtra are read at bind time.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.network.R;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class PickDetailAdapter extends GoodsListAdapter2 {
    private boolean showStock = true;
    private boolean showExtra = false;
    /**
     * Holder of the current row, kept so updateQuantityText can change its pending count without a
     * rebind. It is cleared when that holder is bound to a row that is not the current row.
     */
    private PickDetailViewHolder pContainer = null;

    public PickDetailAdapter(List<Goods> itemList) {
        super(itemList);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PickDetailViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, int position) {
        PickDetailViewHolder holder = (PickDetailViewHolder) baseViewHolder;

        Goods item = items.get(position);

        GoodsDisplayUtils.bindGoodsFields(holder, tags, item);

        holder.locationLabel.setText(translateLabel("货位"));
        holder.expireLabel.setText(translateLabel("批次"));
        holder.expireText.setText(translateLabel("有效日期"));
        holder.batchLabel.setText(translateLabel("已拣"));

        holder.locationText.setText(item.position_no);
        holder.quantityText.setText(NumberFormatUtil.formatInteger(item.num));
        // pd_num goes into pendingCountText, the same view updateQuantityText rewrites for the
        // current row.
        holder.pendingCountText.setText(NumberFormatUtil.formatInteger(item.pd_num));

        // With showStock off, both the stock label and its value are hidden.
        if (showStock) {
            holder.stockText4.setText(NumberFormatUtil.formatInteger(item.stock_num));
        } else {
            holder.stockLabel.setVisibility(View.GONE);
            holder.stockText4.setVisibility(View.GONE);
        }

        holder.extraLayoutA.setVisibility(showExtra ? View.VISIBLE : View.GONE);
        holder.extraLayoutB.setVisibility(showExtra ? View.VISIBLE : View.GONE);
        // A null batch number shows as an empty string.
        holder.batchText4.setText((null == item.batch_no) ? "" : item.batch_no);
        holder.dateText2.setText(item.production_date + "~" + item.expire_date);

        // An unfinished row gets a red pending count and a grey button labelled by pick_status 0
        // or 2; a finished row gets a black count and a red button when remark is "1", green
        // otherwise.
        if (item.check_finshed != 1) {
            holder.pendingCountText.setTextColor(Color.RED);
            if (item.pick_status == 0) {
                holder.statusButton.setText(translate("未拣货"));
            } else if (item.pick_status == 2) {
                holder.statusButton.setText(translate("跳过"));
            }
            holder.statusButton.setBackgroundColor(Color.parseColor("#D7D7D7"));
            holder.statusButton.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.pendingCountText.setTextColor(Color.BLACK);
            if ("1".equals(item.remark)) {
                holder.statusButton.setText(translate("异常"));
                holder.statusButton.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.statusButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.statusButton.setText(translate("已完成"));
                holder.statusButton.setBackgroundColor(Color.parseColor("#00cc00"));
                holder.statusButton.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        // Runs after the status styling so the current-row text and colours replace it; e.g.
        // position 0 with check_finshed 0 and pick_status 2 shows the in-progress label, not the
        // skip label.
        if (position == 0 && item.check_finshed != 1) {//当前商品
            pContainer = holder;
            pContainer.setRowColor(context.getResources().getColor(2131034225));
            pContainer.statusButton.setText(translate("拣货中"));
            pContainer.statusButton.setBackgroundColor(Color.parseColor("#FF9900"));
            pContainer.statusButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.setRowColor(Color.WHITE);
            // A holder that last showed the current row but is now bound to another row is
            // dropped, so updateQuantityText never writes into the wrong row; e.g. the holder of
            // row 0 reused for row 5 clears pContainer.
            if (pContainer == holder) {
                pContainer = null;
            }
        }
    }


    public void updateQuantityText(String text) {
        // Does nothing until an unfinished first row has been bound.
        if (pContainer != null) {
            pContainer.pendingCountText.setText(text);
        }
    }

    /**
     * Neither setter redraws; the new value applies from the next bind.
     */
    public void setShowExtraFields(boolean showExtra) {
        this.showExtra = showExtra;
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pick_detail;
    }

    /**
     * Adds the pick-detail views on top of the base holder's shared fields.
     */
    private class PickDetailViewHolder extends BaseViewHolder {
        TextView locationLabel;
        TextView locationText;
        TextView quantityText;
        TextView batchLabel;
        TextView pendingCountText;

        TextView stockLabel;
        TextView stockText4;
        Button statusButton;
        LinearLayout extraLayoutA;
        LinearLayout extraLayoutB;

        TextView dateText2;
        TextView batchText4;
        TextView expireLabel;
        TextView expireText;
        TextView nameTextView;
        TextView skuTextView;

        public PickDetailViewHolder(View itemView) {
            super(itemView, true);
            nameTextView = itemView.findViewById(R.id.pick_detail_name_text_view);
            skuTextView = itemView.findViewById(R.id.text2);
            locationLabel = itemView.findViewById(R.id.pick_detail_location_label);
            locationText = itemView.findViewById(R.id.pick_detail_location_text);
            quantityText = itemView.findViewById(R.id.pick_detail_quantity_text);
            batchLabel = itemView.findViewById(R.id.pick_detail_batch_label);
            pendingCountText = itemView.findViewById(R.id.pick_detail_pending_count_text);
            stockLabel = itemView.findViewById(R.id.pick_detail_stock_label);
            stockText4 = itemView.findViewById(R.id.pick_detail_stock_text4);
            statusButton = itemView.findViewById(R.id.pick_detail_status_button);
            extraLayoutA = itemView.findViewById(R.id.pick_detail_extra_layout_a);
            extraLayoutB = itemView.findViewById(R.id.stocktake_batch_row);
            dateText2 = itemView.findViewById(R.id.stocktake_expire_date_value);
            batchText4 = itemView.findViewById(R.id.stocktake_batch_value);
            expireLabel = itemView.findViewById(R.id.stocktake_batch_label);
            expireText = itemView.findViewById(R.id.stocktake_expire_date_label);
        }

        @Override
        public void bindData(Goods item) {
            stockLabel.setText(translateLabel("可拣量"));
        }
    }
}
