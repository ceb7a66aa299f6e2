/*
 * Binds rows of a goods checking list through the hooks of BaseRecyclerAdapter. A status hook
 * picks one label and colour per item. The detail hook fills the position, stock, quantity, batch
 * and picked figures, and the visibility hook shows or hides the optional sections according to
 * three flags. The flags are plain fields read while binding, so a setter only affects rows bound
 * after it is called. Tapping a row's image opens a preview dialog for that item's image URL.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;
import com.telvodor.wms.base.utils.ImageUtils;

import java.util.List;

public class GoodsCheckAdapter extends BaseRecyclerAdapter<Goods> {

    /**
     * Defaults: remaining stock is shown, and the image and batch sections are hidden.
     */
    private boolean showStockRemain = true;// 是否显示 在当前货位商品剩余库存量
    private boolean showImage = false;// 是否显示商品图片
    private boolean showBatch = false;// 是否显示 批次和保质期

    public GoodsCheckAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_goods_check;
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        // Exactly one status applies, checked in this order: the stockout flag, then check_finshed
        // equal to 1, then ishave equal to 1, else not picked. An item flagged as stockout that is
        // also finished therefore shows the abnormal label in red.
        GoodsCheckHolder vh = (GoodsCheckHolder) holder;
        Goods item = items.get(position);
        // The background is set on every bind, so a recycled holder does not keep an earlier
        // colour.
        vh.statusText.setBackgroundColor(Color.WHITE);
        if (item.sign_stockout) {
            vh.statusText.setText(localize("异常"));
            vh.statusText.setTextColor(Color.parseColor("#FF4E51"));
        } else if (item.check_finshed == 1) {
            vh.statusText.setText(localize("已完成"));
            vh.statusText.setTextColor(Color.parseColor("#70D13C"));
        } else if (item.ishave == 1) {
            vh.statusText.setText(localize("拣货中"));
            vh.statusText.setTextColor(Color.parseColor("#3367F1"));
        } else {
            vh.statusText.setText(localize("未拣货"));
            vh.statusText.setTextColor(Color.parseColor("#858E9B"));
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        GoodsCheckHolder vh = (GoodsCheckHolder) holder;
        Goods item = items.get(position);

        // The quantity shown among the goods info is item.num, formatted and then passed with the
        // item through the base class's formatQuantity.
        String quantity = formatQuantity(NumberFormatUtil.formatInteger(item.num), item);
        GoodsDisplayUtils.bindGoodsInfoFull(context, holder, tags, item, false, false, quantity);

        vh.positionLabel.setText(translateLabel("货位"));
        vh.positionNoText.setText(item.position_no);

        // When the flag is off these texts are not written; bindVisibility hides them instead.
        if (showStockRemain) {
            vh.stockRemainLabel.setText(translateLabel("货位剩余库存量"));
            vh.stockRemainValue.setText(NumberFormatUtil.formatInteger(item.stock_num));
        }

        // In image mode the count goes to numValueText; otherwise it goes to numText, which
        // bindVisibility hides in image mode. Each mode writes only the widget it shows.
        if (showImage) {
            new ImageUtils(context, item.img_url, vh.imageView);
            vh.numValueText.setText(NumberFormatUtil.formatInteger(item.num));
        } else {
            vh.numText.setText(NumberFormatUtil.formatInteger(item.num));
        }

        if (showBatch) {
            vh.batchLabel.setText(translateLabel("货品批次"));
            vh.expireDateLabel.setText(translateLabel("有效日期"));
            vh.batchNoText.setText(item.batch_no);
            // Shows the production date and the expiry date, each passed through
            // DateUtil.trimDate, joined by a tilde.
            String date = DateUtil.trimDate(item.production_date) + "~" + DateUtil.trimDate(item.expire_date);
            vh.dateRangeText.setText(date);
        }

        vh.pickedLabel.setText(translateLabel("已拣"));
        vh.pdNumText.setText(NumberFormatUtil.formatInteger(item.pd_num));

    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        GoodsCheckHolder vh = (GoodsCheckHolder) holder;
        // Visibility follows the flags directly; stockRemainRow appears only when showImage is
        // set, whatever showStockRemain is.
        vh.stockRemainLabel.setVisibility(showStockRemain ? View.VISIBLE : View.GONE);
        vh.stockRemainValue.setVisibility(showStockRemain ? View.VISIBLE : View.GONE);
        vh.stockRemainRow.setVisibility(showImage ? View.VISIBLE : View.GONE);
        vh.numText.setVisibility(showImage ? View.GONE : View.VISIBLE);
        vh.batchLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        vh.expireDateLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        vh.batchNoText.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        vh.dateRangeText.setVisibility(showBatch ? View.VISIBLE : View.GONE);

    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        GoodsCheckHolder vh = (GoodsCheckHolder) holder;
        Goods item = items.get(position);
        // Attached whatever showImage is set to; it captures the item bound at this time, so it
        // previews that item's img_url.
        vh.imageView.setOnClickListener(v -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context);
            dialog.setImage(vh.imageView, item.img_url);
            dialog.show();
        });
    }

    public void setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
    }

    public void setShowStockRemain(boolean showStockRemain) {
        this.showStockRemain = showStockRemain;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        // Every holder is created with the active flag set to true.
        return new GoodsCheckHolder(itemView, viewType, true);
    }

    class GoodsCheckHolder extends BaseItemHolder {

        TextView pdNumText, pickedLabel, stockRemainValue, stockRemainLabel, dateRangeText,
            expireDateLabel, batchNoText, batchLabel, numText, statusText, positionNoText, positionLabel;
        LinearLayout stockRemainRow;
        ImageView imageView;
        TextView numValueText;

        public GoodsCheckHolder(View itemView, int viewType, boolean isActive) {
            super(itemView, viewType, isActive);
            pdNumText = itemView.findViewById(R.id.pdNumText);
            pickedLabel = itemView.findViewById(R.id.pickedLabel);
            stockRemainValue = itemView.findViewById(R.id.stockRemainValue);
            stockRemainLabel = itemView.findViewById(R.id.stockRemainLabel);
            dateRangeText = itemView.findViewById(R.id.dateRangeText);
            expireDateLabel = itemView.findViewById(R.id.expireDateLabel);
            batchNoText = itemView.findViewById(R.id.batchNoText);
            batchLabel = itemView.findViewById(R.id.batchLabel);
            numText = itemView.findViewById(R.id.numText);
            statusText = itemView.findViewById(R.id.statusText);
            positionNoText = itemView.findViewById(R.id.positionNoText);
            positionLabel = itemView.findViewById(R.id.positionLabel);
            stockRemainRow = itemView.findViewById(R.id.stockRemainRow);
            imageView = itemView.findViewById(R.id.imageView);
            numValueText = itemView.findViewById(R.id.numValueText);
        }
    }
}
