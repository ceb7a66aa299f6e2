/*
 * Binds goods rows of a picking list, one PickingViewHolder per row, all built from a single row
 * layout. Each binding hook casts the holder it receives to PickingViewHolder, so every holder it
 * handles must come from createViewHolder here. bindStatusRow picks the status text and colour,
 * bindDetail fills labels and numbers, bindVisibility shows or hides the stock-remain and image
 * parts, and bindListeners wires the image preview. The flags showStockRemain and showImage are
 * read at each binding, so a change through their setters shows on rows bound after it.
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
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.dialog.ImagePreviewDialog;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.base.utils.ImageUtils;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class PickingAdapter extends BaseRecyclerAdapter<Goods> {

    /**
     * 每个ItemView的视图引用的封装类
     */
    class PickingViewHolder extends BaseItemHolder {
        /**
         * 已拣Text
         */
        TextView pickedNumText;
        /**
         * 已拣Label
         */
        TextView pickedLabel;
        /**
         * 货位剩余库存Text
         */
        TextView stockRemainText;
        /**
         * 货位剩余库存Label
         */
        TextView stockRemainLabel;

        /**
         * 额外Text1
         */
        TextView extraText1;
        /**
         * 额外Text2
         */
        TextView extraText2;
        /**
         * 额外Text3
         */
        TextView extraText3;
        /**
         * 额外Text4
         */
        TextView extraText4;

        /**
         * 数量Text
         */
        TextView numText;
        /**
         * 大图模式，数量Text
         */
        TextView imageNumText;

        /**
         * 状态Text
         */
        TextView statusText;
        /**
         * 货位TEXT
         */
        TextView positionNoText;
        /**
         * 货位Label
         */
        TextView positionLabel;

        /**
         * 大图区域
         */
        LinearLayout imageLayout;
        /**
         * 大图
         */
        ImageView productImage;

        /**
         * Looks up every view once, when the holder is created; the checkable flag handed to the
         * base holder comes from createViewHolder, which always passes true.
         */
        public PickingViewHolder(View itemView, int viewType, boolean checkable) {
            super(itemView, viewType, checkable);
            this.pickedNumText = itemView.findViewById(R.id.checkable_text1);
            this.pickedLabel = itemView.findViewById(R.id.picking_label_picked);
            this.stockRemainText = itemView.findViewById(R.id.picking_text_stock_remain);
            this.stockRemainLabel = itemView.findViewById(R.id.checkable_label5);

            this.extraText1 = itemView.findViewById(R.id.checkable_text13);
            this.extraText2 = itemView.findViewById(R.id.checkable_text14);
            this.extraText3 = itemView.findViewById(R.id.checkable_text11);
            this.extraText4 = itemView.findViewById(R.id.checkable_text12);

            // numText is the quantity view of the normal mode; imageNumText below carries the same
            // number when the image area is shown instead.
            this.numText = (TextView) itemView.findViewById(R.id.checkable_text2);
            this.statusText = itemView.findViewById(R.id.checkable_text7);
            this.positionNoText = itemView.findViewById(R.id.checkable_text3);
            this.positionLabel = itemView.findViewById(R.id.picking_label_position);

            this.imageLayout = itemView.findViewById(R.id.layout_picking_image);
            this.productImage = itemView.findViewById(R.id.product_image);
            this.imageNumText = itemView.findViewById(R.id.checkable_label42);
        }
    }

    /**
     * 是否显示货位剩余库存量
     */
    private boolean showStockRemain = true;
    /**
     * 是否显示商品大图
     */
    private boolean showImage = false;

    public PickingAdapter(List<Goods> items, Context context) {
        super(items, context);
    }

    /**
     * Rows of this list have no edit state, so nothing is bound here.
     */
    @Override
    protected void bindEditState(int position, BaseItemHolder baseHolder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder baseHolder) {
        PickingViewHolder holder = (PickingViewHolder) baseHolder;
        final Goods goods = items.get(position);
        // The background is set to white on every binding, whatever the status turns out to be.
        holder.statusText.setBackgroundColor(Color.WHITE);
        // A stockout mark wins over every other state: a row with sign_stockout true and
        // check_finshed 1 still shows the red exception text. Otherwise check_finshed 1 beats
        // ishave 1, and a row with neither shows as not yet picked.
        if (goods.sign_stockout) {
            holder.statusText.setText(localize("异常"));
            holder.statusText.setTextColor(Color.parseColor("#FF4E51"));
        } else {
            if (goods.check_finshed == 1) {
                holder.statusText.setText(localize("已完成"));
                holder.statusText.setTextColor(Color.parseColor("#70D13C"));
            } else if (goods.ishave == 1) {
                holder.statusText.setText(localize("拣货中"));
                holder.statusText.setTextColor(Color.parseColor("#3367F1"));
            } else {
                holder.statusText.setText(localize("未拣货"));
                holder.statusText.setTextColor(Color.parseColor("#858E9B"));
            }
        }
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder baseHolder) {
        PickingViewHolder holder = (PickingViewHolder) baseHolder;
        final Goods goods = items.get(position);

        // The formatted quantity is passed to the shared goods-info binder together with the row's
        // tags.
        String numText = formatQuantity(NumberFormatUtil.formatInteger(goods.num), goods);
        GoodsDisplayUtils.bindGoodsInfoFull(context, baseHolder, tags, goods, false, false, numText);

        holder.positionLabel.setText(translateLabel("货位"));
        holder.positionNoText.setText(goods.position_no);

        // When the flag is off, the stock-remain views are not rewritten and may keep text from an
        // earlier row; bindVisibility hides them.
        if (showStockRemain) {
            holder.stockRemainLabel.setText(translateLabel("货位剩余库存量"));
            holder.stockRemainText.setText(NumberFormatUtil.formatInteger(goods.stock_num));
        }
        if (showImage) {
            // The ImageUtils instance is not kept; constructing it with the URL and the target
            // view is the whole call.
            new ImageUtils(context, goods.img_url, holder.productImage);
            // The quantity goes to the image-mode view or to the normal view, matching the one
            // bindVisibility leaves visible.
            holder.imageNumText.setText(NumberFormatUtil.formatInteger(goods.num));
        } else {
            holder.numText.setText(NumberFormatUtil.formatInteger(goods.num));
        }
        holder.pickedLabel.setText(translateLabel("已拣"));
        // pd_num is shown beside the picked label, apart from the num quantity written above.
        holder.pickedNumText.setText(NumberFormatUtil.formatInteger(goods.pd_num));
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder baseHolder) {
        PickingViewHolder holder = (PickingViewHolder) baseHolder;
        // Stock remain and image mode are switched independently; numText is hidden exactly when
        // the image area is shown.
        holder.stockRemainLabel.setVisibility(showStockRemain ? View.VISIBLE : View.GONE);
        holder.stockRemainText.setVisibility(showStockRemain ? View.VISIBLE : View.GONE);
        holder.imageLayout.setVisibility(showImage ? View.VISIBLE : View.GONE);
        holder.numText.setVisibility(showImage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindListeners(int position, BaseItemHolder baseHolder) {
        PickingViewHolder holder = (PickingViewHolder) baseHolder;
        final Goods goods = items.get(position);
        // The listener is set on every binding, even when the image area is hidden, and captures
        // this row's goods, so a recycled holder opens the image of the row it was last bound to.
        holder.productImage.setOnClickListener(v -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context);
            dialog.setImage(holder.productImage, goods.img_url);
            dialog.show();
        });
    }

    public void setShowStockRemain(boolean showStockRemain) {
        this.showStockRemain = showStockRemain;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /**
     * Picking rows need no extra binding.
     */
    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        // Every row is created checkable and keeps the viewType it was given.
        BaseItemHolder holder = new PickingViewHolder(view, viewType, true);
        return holder;
    }

    @Override
    public int getLayoutId(int viewType) {
        // All rows share one layout, whatever the view type.
        return R.layout.list_picking_goods_row_layout2;
    }
}
