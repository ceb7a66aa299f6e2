/*
 * Binds pick-detail Goods rows in the item_auto_goods_pick_detail layout through PickDetailHolder.
 * Each row also gets a nested GridView that lists the goods' picklist_seq_list entries through
 * SeqGridAdapter. The status comes from sign_stockout, check_finshed and ishave, in that order of
 * priority. The grid shows three entries or all of them, depending on the row state, totalCount
 * and the goods' scanned flag, which a tap on the distribution text flips before the grid adapter
 * is rebuilt. The display flags are read at bind time; decimalMode is also read by SeqGridAdapter
 * because it is an inner class.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

public class PickDetailAdapter2 extends BaseRecyclerAdapter<Goods> {

    /**
     * Compared with the row position in bindDetail to decide whether a row shows its whole
     * distribution list; it stays 0 until setTotalCount is called.
     */
    private int totalCount = 0;

    /**
     * The only display flag that starts as true.
     */
    private boolean showRemainStock = true;
    private boolean showImage = false;
    private boolean showBatch = false;
    private boolean decimalMode = false;

    public PickDetailAdapter2(List<Goods> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bindStatusRow(int pos, BaseItemHolder holder) {
        PickDetailHolder hd = (PickDetailHolder) holder;
        Goods data = items.get(pos);
        // The background is reset to white on every bind, so a recycled row does not carry an old
        // background.
        hd.statusText.setBackgroundColor(Color.WHITE);
        // First match wins: a goods with sign_stockout set and check_finshed 1 shows "exception",
        // not "completed".
        if (data.sign_stockout) {// 异常
            hd.statusText.setText(localize("异常"));
            hd.statusText.setTextColor(Color.parseColor("#FF4E51"));
        } else if (data.check_finshed == 1)  {//已完成
            hd.statusText.setText(localize("已完成"));
            hd.statusText.setTextColor(Color.parseColor("#70D13C"));
        } else if(data.ishave == 1) {//拣货中
            hd.statusText.setText(localize("拣货中"));
            hd.statusText.setTextColor(Color.parseColor("#3367F1"));
        } else { //未拣货
            hd.statusText.setText(localize("未拣货"));
            hd.statusText.setTextColor(Color.parseColor("#858E9B"));
        }
    }

    @Override
    protected void bindDetail(int pos, BaseItemHolder holder) {
        PickDetailHolder hd = (PickDetailHolder) holder;
        Goods data = items.get(pos);
        // The quantity is formatted as an integer, passed with the goods through the inherited
        // formatQuantity, and the result goes to bindGoodsInfoFull. The quantity fields below use
        // decimalMode instead.
        String qty = formatQuantity(NumberFormatUtil.formatInteger(data.num), data);
        GoodsDisplayUtils.bindGoodsInfoFull(context, holder, tags, data, false, false, qty);
        hd.tvPosLabel.setText(translateLabel("货位"));
        hd.tvPosNo.setText(data.position_no);
        if (showRemainStock) {
            hd.tvRemainLabel.setText(translateLabel("货位剩余库存量"));
            hd.tvRemainStock.setText(NumberFormatUtil.formatDecimal(data.stock_num, decimalMode));
        }
        if (showImage) {
            new ImageUtils(context, data.img_url, hd.imgGoods);
            hd.tvQtyAlt.setText(NumberFormatUtil.formatDecimal(data.num, decimalMode));
        } else {
            hd.tvQty.setText(NumberFormatUtil.formatDecimal(data.num, decimalMode));
        }
        if (showBatch) {
            hd.tvBatchLabel.setText(translateLabel("货品批次"));
            hd.tvExpireLabel.setText(translateLabel("有效日期"));
            hd.tvBatchNo.setText(data.batch_no);
            // Both dates are trimmed and then joined with "~".
            hd.tvDateRange.setText(DateUtil.trimDate(data.production_date) + "~" + DateUtil.trimDate(data.expire_date));
        }

        // The distribution label is reset to visible on every bind; the branches below may hide it
        // again.
        hd.tvDistribution.setText(localize("全部分布"));
        hd.tvDistribution.setVisibility(View.VISIBLE);

        // Starts at three grid entries with the expand label hidden; the picked/finished branch
        // below adjusts both.
        int visibleSeq = 3;
        boolean flagVisible = false;
        // Picked or finished rows: the label appears only when there are more than three entries.
        // A finished row at position totalCount - 1, or any row at position totalCount, shows
        // everything with no label. Example: with totalCount 10, a finished row at position 9
        // lists all entries, while a row at position 4 with five entries lists three and shows the
        // label.
        if (data.ishave == 1 || data.check_finshed == 1) {
            if (data.picklist_seq_list.size() > 3) {
                flagVisible = true;
            }
            if ((data.check_finshed == 1 && pos == totalCount - 1) || totalCount == pos) {//如果是最后一条显示全部分布
                flagVisible = false;
                visibleSeq = data.picklist_seq_list.size();
            }
            // Clamps the count so the grid never asks for more entries than exist; with two
            // entries, visibleSeq becomes 2.
            if (visibleSeq > data.picklist_seq_list.size()) {
                visibleSeq = data.picklist_seq_list.size();
            }
            SeqGridAdapter seqAdapter;
            seqAdapter = new SeqGridAdapter(visibleSeq, data);
            hd.gridPicklist.setAdapter(seqAdapter);

            hd.tvDistribution.setVisibility(flagVisible ? View.VISIBLE : View.GONE);

        } else {//待拣状态
            // Pending rows with more than three entries show three or all of them according to the
            // goods' scanned flag, with an up arrow when expanded and a down arrow when collapsed.
            // Rows with three or fewer show all entries and hide the label.
            if (data.picklist_seq_list.size() > 3) {
                SeqGridAdapter seqAdapter = new SeqGridAdapter(data.scanned ? data.picklist_seq_list.size() : 3, data);
                hd.gridPicklist.setAdapter(seqAdapter);
                hd.tvDistribution.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(data.scanned ? R.drawable.arrow_up : R.drawable.arrow_down), null);
            } else {
                SeqGridAdapter seqAdapter = new SeqGridAdapter(data.picklist_seq_list.size(), data);
                hd.gridPicklist.setAdapter(seqAdapter);
                hd.tvDistribution.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindVisibility(int pos, BaseItemHolder holder) {
        PickDetailHolder hd = (PickDetailHolder) holder;

        hd.tvRemainLabel.setVisibility(showRemainStock ? View.VISIBLE : View.GONE);
        hd.tvRemainStock.setVisibility(showRemainStock ? View.VISIBLE : View.GONE);

        hd.layoutImage.setVisibility(showImage ? View.VISIBLE : View.GONE);
        hd.tvQty.setVisibility(showImage ? View.GONE : View.VISIBLE);

        hd.tvBatchLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvExpireLabel.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvBatchNo.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvDateRange.setVisibility(showBatch ? View.VISIBLE : View.GONE);
        hd.tvPickedLabel.setVisibility(View.GONE);
        hd.tvPickedCount.setVisibility(View.GONE);
    }

    @Override
    protected void bindEditState(int i, BaseItemHolder holder) {
    }

    @Override
    public void bindListeners(int position, BaseItemHolder holder) {
        PickDetailHolder hd = (PickDetailHolder) holder;
        Goods data = items.get(position);
        hd.imgGoods.setOnClickListener(view -> {
            ImagePreviewDialog dialog = new ImagePreviewDialog(context);
            dialog.setImage(hd.imgGoods, data.img_url);
            dialog.show();
        });
        // The scanned flag lives on the Goods object, so the expanded state survives a rebind of
        // the same row. Each tap builds a new grid adapter with either all entries or three, and
        // swaps the arrow to match.
        hd.tvDistribution.setOnClickListener(view -> {
            data.scanned = !data.scanned;
            hd.gridPicklist.setAdapter(new SeqGridAdapter(data.scanned ? data.picklist_seq_list.size() : 3, data));
            hd.tvDistribution.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(data.scanned ? R.drawable.arrow_up : R.drawable.arrow_down), null);

        });

    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {

    }

    /**
     * Sets the row count that bindDetail compares with each position; the new value applies to
     * rows bound afterwards.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }



    public void setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
    }

    public void setShowRemainStock(boolean showRemainStock) {
        this.showRemainStock = showRemainStock;
    }

    public void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }


    @Override
    public BaseItemHolder createViewHolder(View view, int position) {
        return new PickDetailHolder(view, position, true);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_auto_goods_pick_detail;
    }


    class PickDetailHolder extends BaseItemHolder {
        TextView tvPickedCount, tvPickedLabel;
        TextView tvRemainStock, tvRemainLabel;
        TextView tvDateRange, tvExpireLabel;
        TextView tvBatchNo, tvBatchLabel;
        TextView tvQty;
        TextView statusText;
        TextView tvPosNo, tvPosLabel;
        LinearLayout layoutImage;
        ImageView imgGoods;
        TextView tvQtyAlt;
        TextView tvDistribution;
        GridView gridPicklist;

        public PickDetailHolder(View view, int pos, boolean touchable) {
            super(view, pos, touchable);
            tvPickedCount = view.findViewById(R.id.tv_picked_num);
            tvPickedLabel = view.findViewById(R.id.tv_picked_num_label);
            tvRemainStock = view.findViewById(R.id.tv_stock_num);
            tvRemainLabel = view.findViewById(R.id.tv_stock_num_label);
            tvDateRange = view.findViewById(R.id.tv_date_range);
            tvExpireLabel = view.findViewById(R.id.tv_expire_date_label);
            tvBatchNo = view.findViewById(R.id.tv_batch_no);
            tvBatchLabel = view.findViewById(R.id.tv_batch_no_label);
            tvQty = view.findViewById(R.id.tv_num_value);
            statusText = view.findViewById(R.id.tv_status);
            tvPosNo = view.findViewById(R.id.tv_position_no);
            tvPosLabel = view.findViewById(R.id.tv_position_label);
            layoutImage = view.findViewById(R.id.layout_qty);
            imgGoods = view.findViewById(R.id.img_goods);
            tvQtyAlt = view.findViewById(R.id.tv_qty_alt);
            tvDistribution = view.findViewById(R.id.tv_distribution);
            gridPicklist = view.findViewById(R.id.grid_seq);
        }
    }

    /**
     * 分布的gridview的adapter
     */
    public class SeqGridAdapter extends BaseAdapter {

        private int count = 0;
        private Goods goods;

        public SeqGridAdapter(int count, Goods g) {
            super();
            this.count = count;
            this.goods = g;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int position) {
            return goods.picklist_seq_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"SetTextI18n", "ResourceType"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view reuse: a new cell is inflated and its views are stored in the tag; a
            // recycled cell reads them back from the tag.
            SeqViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater factory = LayoutInflater.from(parent.getContext());
                convertView = factory.inflate(R.layout.item_seq_sub, null);
                viewHolder = new SeqViewHolder();
                viewHolder.tvSeq = convertView.findViewById(R.id.tv_picklist_seq);
                viewHolder.tvSpec = convertView.findViewById(R.id.tv_picking_spec);
                viewHolder.layoutSeq = convertView.findViewById(R.id.layout_seq);
                viewHolder.layoutSpecBg = convertView.findViewById(R.id.tv_picking_spec_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SeqViewHolder) convertView.getTag();
            }
            // picklist_seq is turned into text by concatenation with an empty string.
            viewHolder.tvSeq.setText(goods.picklist_seq_list.get(position).picklist_seq + "");
            viewHolder.tvSpec.setText(NumberFormatUtil.formatDecimal(goods.picklist_seq_list.get(position).spec_num, decimalMode));
            // The cell style depends only on the goods' ishave, so every cell in one grid looks
            // the same.
            viewHolder.layoutSeq.setBackgroundResource(goods.ishave == 1 ? R.drawable.radio_disable : R.drawable.radio_enable);
            viewHolder.layoutSpecBg.setBackgroundColor(Color.parseColor(goods.ishave == 1 ? "#C4F0CA" : "#BCD3FE"));
            return convertView;
        }
    }

    /**
     * Caches the four views of one grid cell; it is stored as the cell view's tag.
     */
    public class SeqViewHolder {
        public TextView tvSeq;
        public TextView tvSpec;
        public LinearLayout layoutSeq;
        public LinearLayout layoutSpecBg;
    }
}
