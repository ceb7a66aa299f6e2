/*
 * Shows pick-list Goods rows in the item_auto_goods_pick layout through PickItemHolder. Three
 * flags switch the batch/date, stock and image groups. bindVisibility shows or hides each group's
 * views, and bindDetail fills only the enabled ones. The status text comes from check_finshed,
 * pick_status and remark, and the first row is shown as in progress while it is unfinished.
 * Tapping the goods image opens an ImagePreviewDialog for that row's img_url.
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

/**
 * 拣货列表适配器
 */
public class PickAdapter extends BaseRecyclerAdapter<Goods> {

    /**
     * Batch number and production~expiry range are filled and shown only when this is true.
     */
    private boolean showBatch = false;
    /**
     * Stock label and stock_num are filled and shown only when this is true.
     */
    private boolean showStock = false;
    /**
     * Selects between the image layout, which carries its own quantity text, and the plain
     * quantity text.
     */
    private boolean showImage = false;

    public PickAdapter(List<Goods> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bindStatusRow(int pos, BaseItemHolder holder) {
        PickItemHolder hd = (PickItemHolder) holder;
        Goods data = items.get(pos);
        // Unfinished rows: pick_status 0 gives "not picked" and 2 gives "skipped"; any other
        // pick_status leaves the text and colour as they were. Finished rows: remark "1" gives
        // "exception", otherwise "completed".
        if (data.check_finshed != 1) {
            if (data.pick_status == 0) {
                hd.statusText.setText(localize("未拣货"));
                hd.statusText.setTextColor(Color.parseColor("#858E9B"));
            } else if (data.pick_status == 2) {
                hd.statusText.setText(localize("跳过"));
                hd.statusText.setTextColor(Color.parseColor("#FF4E51"));
            }
        } else {
            if ("1".equals(data.remark)) {
                hd.statusText.setText(localize("异常"));
                hd.statusText.setTextColor(Color.parseColor("#FF4E51"));
            } else {
                hd.statusText.setText(localize("已完成"));
                hd.statusText.setTextColor(Color.parseColor("#70D13C"));
            }
        }
        // The row at position 0 overrides the status to "picking" unless it is finished; for
        // example pick_status 2 at position 0 shows "拣货中", not "跳过".
        if (pos == 0) {
            if (data.check_finshed != 1) {
                hd.statusText.setText(localize("拣货中"));
                hd.statusText.setTextColor(Color.parseColor("#3367F1"));
            }
        }
    }

    @Override
    protected void bindDetail(int pos, BaseItemHolder holder) {
        PickItemHolder hd = (PickItemHolder) holder;
        Goods data = items.get(pos);
        GoodsDisplayUtils.bindGoodsInfoWithContext(context, holder, tags, data, false);
        hd.tvPosLabel.setText(translateLabel("货位"));
        hd.tvPosNo.setText(data.position_no);
        if (showBatch) {
            hd.tvBatchLabel.setText(translateLabel("货品批次"));
            hd.tvExpireLabel.setText(translateLabel("有效日期"));
            hd.tvBatchNo.setText(data.batch_no);
            // Dates are joined untrimmed with "~"; by Java string concatenation a null date
            // appears as the text null.
            hd.tvDateRange.setText(data.production_date + "~" + data.expire_date);
        }
        if (showStock) {
            hd.tvStockLabel.setText(translateLabel("库存量"));
            hd.tvStockNum.setText(NumberFormatUtil.formatInteger(data.stock_num));
        }
        // Repeats bindStatusRow's decision for the text only, without colours, so both must be
        // changed together to stay consistent.
        if (data.check_finshed != 1) {
            if (data.pick_status == 0) {
                hd.statusText.setText(localize("未拣货"));
            } else if (data.pick_status == 2) {
                hd.statusText.setText(localize("跳过"));
            }
        } else {
            if ("1".equals(data.remark)) {
                hd.statusText.setText(localize("异常"));
            } else {
                hd.statusText.setText(localize("已完成"));
            }
        }

        if (pos == 0) {
            if (data.check_finshed != 1) {
                hd.statusText.setText(localize("拣货中"));
            }
        }

        hd.tvPickedLabel.setText(translateLabel("已拣"));
        // pd_num is shown as the picked count, independent of the display flags.
        hd.tvPickedCount.setText(NumberFormatUtil.formatInteger(data.pd_num));
        // In image mode the quantity goes into tvQtyAlt inside layoutQty, otherwise into tvQty.
        // This matches bindVisibility, which shows exactly one of the two.
        if (showImage) {
            // The ImageUtils instance is built with the context, URL and target view and is not
            // kept.
            new ImageUtils(context, data.img_url, hd.imgGoods);
            hd.tvQtyAlt.setText(NumberFormatUtil.formatInteger(data.num));
        } else {
            hd.tvQty.setText(NumberFormatUtil.formatInteger(data.num));
        }


    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        PickItemHolder hd = (PickItemHolder) holder;
        Goods data = items.get(position);

        // Each group's views are switched on both flag values, so a recycled row never keeps a
        // group from an earlier setting.
        hd.tvBatchLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvExpireLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvBatchNo.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvDateRange.setVisibility(showBatch ? View.VISIBLE : View.GONE);

        hd.tvStockLabel.setVisibility(showStock ? View.VISIBLE : View.GONE);
        hd.tvStockNum.setVisibility(showStock ? View.VISIBLE : View.GONE);

        hd.layoutQty.setVisibility(showImage ? View.VISIBLE : View.GONE);
        hd.tvQty.setVisibility(showImage ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindEditState(int i, BaseItemHolder holder) {
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        PickItemHolder hd = (PickItemHolder) holder;
        Goods data = items.get(position);
        // The lambda captures this binding's Goods, so a rebound holder previews the image of its
        // current row.
        hd.imgGoods.setOnClickListener(view -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context);
            dialog.setImage(hd.imgGoods, data.img_url);
            dialog.show();
        });
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    @Override
    public BaseItemHolder createViewHolder(View view, int position) {
        return new PickItemHolder(view, position, true);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_auto_goods_pick;
    }

    public void setShowBatch(boolean show) {
        this.showBatch = show;
    }

    public void setShowImage(boolean show) {
        this.showImage = show;
    }

    public void setShowStock(boolean show) {
        this.showStock = show;
    }

    /**
     * Holds the row views looked up once at creation; layoutQty and tvQtyAlt form the image-mode
     * quantity block.
     */
    class PickItemHolder extends BaseItemHolder {
        TextView tvPickedCount, tvPickedLabel;
        TextView tvStockNum, tvStockLabel;
        TextView tvDateRange, tvExpireLabel;
        TextView tvBatchNo, tvBatchLabel;
        TextView tvQty;
        TextView statusText;
        TextView tvPosNo, tvPosLabel;
        LinearLayout layoutQty;
        ImageView imgGoods;
        TextView tvQtyAlt;

        public PickItemHolder(View view, int pos, boolean touchable) {
            super(view, pos, touchable);
            tvPickedCount = view.findViewById(R.id.tv_picked_num);
            tvPickedLabel = view.findViewById(R.id.tv_picked_num_label);
            tvStockNum = view.findViewById(R.id.tv_stock_num);
            tvStockLabel = view.findViewById(R.id.tv_stock_num_label);
            tvDateRange = view.findViewById(R.id.tv_date_range);
            tvExpireLabel = view.findViewById(R.id.tv_expire_date_label);
            tvBatchNo = view.findViewById(R.id.tv_batch_no);
            tvBatchLabel = view.findViewById(R.id.tv_batch_no_label);
            tvQty = view.findViewById(R.id.tv_num_value);
            statusText = view.findViewById(R.id.tv_status);
            tvPosNo = view.findViewById(R.id.tv_position_no);
            tvPosLabel = view.findViewById(R.id.tv_position_label);
            layoutQty = view.findViewById(R.id.layout_qty);
            imgGoods = view.findViewById(R.id.img_goods);
            tvQtyAlt = view.findViewById(R.id.tv_qty_alt);
        }
    }

}
