/*
 * Shows pick-list Goods rows from item_goods_row. Each row has a colored status text, shared goods
 * info from GoodsDisplayUtils, position, stock, quantity and picked quantity, plus an optional
 * batch number and date range. Its image opens a preview dialog on tap. Three flags shape each
 * row: showStock, showImage and showBatch. bindDetail fills only the views a flag enables, and
 * bindVisibility shows or hides those same views, so both must read the flags consistently at bind
 * time. Quantities pass through NumberFormatUtil.formatInteger before display.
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
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class GoodsAdapter extends BaseRecyclerAdapter<Goods> {
    /**
     * Stock is shown by default; image and batch stay off until enabled.
     */
    private boolean showStock = true;
    private boolean showImage = false;
    private boolean showBatch = false;

    /**
     * Holder built once per inflated row; it passes allowEdit through to the base holder.
     */
    class GoodsViewHolder extends BaseItemHolder {
        TextView pdNumText;
        TextView pickedLabel;
        TextView stockNumText;
        TextView stockLabel;
        TextView dateRangeText;
        TextView expireLabel;
        TextView batchNoText;
        TextView batchLabel;
        TextView numText;
        TextView statusText;
        TextView positionNoText;
        TextView positionLabel;
        LinearLayout stockLayout;
        ImageView goodsImage;
        TextView pdLabel;

        public GoodsViewHolder(View view, int index, boolean allowEdit) {
            super(view, index, allowEdit);
            pdNumText = view.findViewById(R.id.tv_pd_num);
            pickedLabel = view.findViewById(R.id.tv_pick);
            stockNumText = view.findViewById(R.id.tv_stock_num);
            stockLabel = view.findViewById(R.id.tv_stock);
            dateRangeText = view.findViewById(R.id.tv_batch_time);
            expireLabel = view.findViewById(R.id.tv_expire_time);
            batchNoText = view.findViewById(R.id.tv_batch_no);
            batchLabel = view.findViewById(R.id.tv_batch);
            numText = view.findViewById(R.id.tv_num);
            statusText = view.findViewById(R.id.tv_item_status);
            positionNoText = view.findViewById(R.id.tv_position_no);
            positionLabel = view.findViewById(R.id.position_label);
            stockLayout = view.findViewById(R.id.ll_stock_num);
            goodsImage = view.findViewById(R.id.header_icon);
            pdLabel = view.findViewById(R.id.tv_pd_level1);
        }
    }

    public GoodsAdapter(List<Goods> goodsList, Context context) {
        super(goodsList, context);
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        GoodsViewHolder itemHolder = (GoodsViewHolder) holder;
        Goods check = items.get(position);
        // Status is chosen in priority order: stockout beats completion, and completion beats
        // ishave. For example, sign_stockout true with check_finshed 1 still shows the red
        // abnormal text.
        itemHolder.statusText.setBackgroundColor(Color.WHITE);
        if (check.sign_stockout) {
            itemHolder.statusText.setText(localize("异常"));
            itemHolder.statusText.setTextColor(Color.parseColor("#FF4E51"));
        } else if (check.check_finshed == 1) {
            itemHolder.statusText.setText(localize("已完成"));
            itemHolder.statusText.setTextColor(Color.parseColor("#70D13C"));
        } else if (check.ishave == 1) {
            itemHolder.statusText.setText(localize("拣货中"));
            itemHolder.statusText.setTextColor(Color.parseColor("#3367F1"));
        } else {
            itemHolder.statusText.setText(localize("未拣货"));
            itemHolder.statusText.setTextColor(Color.parseColor("#858E9B"));
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        GoodsViewHolder itemHolder = (GoodsViewHolder) holder;
        Goods product = items.get(position);

        // The quantity string handed to the helper is num formatted as an integer, then passed
        // through formatQuantity together with the product.
        GoodsDisplayUtils.bindGoodsInfoFull(context, holder, tags, product, false, false,formatQuantity(NumberFormatUtil.formatInteger(product.num),product));

        itemHolder.positionLabel.setText(translateLabel("货位"));
        itemHolder.positionNoText.setText(product.position_no);
        // With showStock false, the stock views keep whatever text they last had, but
        // bindVisibility hides them.
        if (showStock) {
            itemHolder.stockLabel.setText(translateLabel("货位剩余库存量"));
            itemHolder.stockNumText.setText(NumberFormatUtil.formatInteger(product.stock_num));
        }
        // In image mode the picture is loaded through ImageUtils and the quantity goes to pdLabel;
        // otherwise the quantity goes to numText. bindVisibility shows stockLayout or numText to
        // match.
        if (showImage) {
            new ImageUtils(context, product.img_url, itemHolder.goodsImage);
            itemHolder.pdLabel.setText(NumberFormatUtil.formatInteger(product.num));
        } else {
            itemHolder.numText.setText(NumberFormatUtil.formatInteger(product.num));
        }
        // The batch number and the joined production~expiry date string, each date passed through
        // DateUtil.trimDate, are written only in batch mode, matching the four views
        // bindVisibility shows.
        if (showBatch) {
            itemHolder.batchLabel.setText(translateLabel("货品批次"));
            itemHolder.expireLabel.setText(translateLabel("有效日期"));
            itemHolder.batchNoText.setText(product.batch_no);
            itemHolder.dateRangeText.setText(DateUtil.trimDate(product.production_date) + "~" + DateUtil.trimDate(product.expire_date));
        }
        // The picked quantity is filled on every bind, whatever the flags.
        itemHolder.pickedLabel.setText(translateLabel("已拣"));
        itemHolder.pdNumText.setText(NumberFormatUtil.formatInteger(product.pd_num));
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        GoodsViewHolder itemHolder = (GoodsViewHolder) holder;
        itemHolder.stockLabel.setVisibility(showStock ? View.VISIBLE : View.GONE);
        itemHolder.stockNumText.setVisibility(showStock ? View.VISIBLE : View.GONE);

        itemHolder.stockLayout.setVisibility(showImage ? View.VISIBLE : View.GONE);
        itemHolder.numText.setVisibility(showImage ? View.GONE : View.VISIBLE);

        itemHolder.batchLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        itemHolder.expireLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        itemHolder.batchNoText.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        itemHolder.dateRangeText.setVisibility(showBatch ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {
    }


    @Override
    public void bindListeners(final int position, BaseItemHolder holder) {
        final GoodsViewHolder itemHolder = (GoodsViewHolder) holder;
        final Goods goods = items.get(position);
        // A new preview dialog is built on each tap. It gets the row's ImageView and the URL of
        // the goods captured when the listener was bound.
        itemHolder.goodsImage.setOnClickListener(v -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context);
            dialog.setImage(itemHolder.goodsImage, goods.img_url);
            dialog.show();
        });
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }


    /**
     * The setters only store a flag. Rows already bound change only when they are rebound.
     */
    public void setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
    }

    public void setShowStock(boolean showStock) {
        this.showStock = showStock;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        // allowEdit is passed as true for every holder.
        return new GoodsViewHolder(itemView, viewType, true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_goods_row;
    }
}
