/*
 * Lists stock either by position or by goods, chosen by mode. With mode 0 every row is a Position
 * shown in a PositionHeaderHolder. Otherwise every row is a Goods shown as a checkable or compact
 * row depending on spec_no. The list is raw, so its elements must match the mode or the casts in
 * the bind methods fail. All binding runs through bindExtra, which branches on the holder class,
 * while the chained setters for mode, decimals, production date and batch number are read at bind
 * time.
 */
package com.telvodor.wms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.CheckableItemHolder;
import com.telvodor.wms.ui.holder.CompactItemHolder;

import java.util.List;

public class GoodsListAdapter extends BaseRecyclerAdapter {
    /**
     * 0 makes every row a position header. Any other value switches to goods rows typed by
     * spec_no.
     */
    int mode = 0;

    public GoodsListAdapter(List list, Context context) {
        super(list, context);

    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
        // PositionHeaderHolder is tested first and CheckableItemHolder second, so compact rows are
        // the fallback.
        if (holder instanceof PositionHeaderHolder) {
            bindPositionItem(holder, position);
        } else if (holder instanceof CheckableItemHolder) {
            bindCheckableItem(position, holder);
        } else {
            bindGoodsItem(position, holder);
        }
    }

    /**
     * Fills a compact goods row: optional production/expiry and batch blocks, then stock_num and
     * getCanUseNum as read-only text. The input is hidden and summaryText6 is shown in its place,
     * and useDecimal decides the number format.
     */
    private void bindGoodsItem(int position, BaseItemHolder holder) {
        CompactItemHolder goods = ((CompactItemHolder) holder);
        Goods g = ((Goods) items.get(position));

        // Each block's visibility is set on every bind and its text is filled only when shown, so
        // a recycled holder never shows a block the flags turn off.
        goods.summaryLayout5.setVisibility((showProductionDate) ? View.VISIBLE : View.GONE);

        goods.summaryLayout1.setVisibility((showBatchNo) ? View.VISIBLE : View.GONE);
        if (showProductionDate) {
            ((CompactItemHolder) holder).summaryText1.setText(g.production_date);
            ((CompactItemHolder) holder).summaryText3.setText(g.expire_date);
            ((CompactItemHolder) holder).summaryText2.setText(translateLabel("\u751f\u4ea7\u65e5\u671f"));
            ((CompactItemHolder) holder).summaryText4.setText(translateLabel("\u6709\u6548\u65e5\u671f"));
        }
        if (showBatchNo) {
            ((CompactItemHolder) holder).summaryText10.setText(translateLabel("\u8d27\u54c1\u6279\u6b21"));// 货品批次
            ((CompactItemHolder) holder).summaryText9.setText(g.batch_no);
        }

        ((CompactItemHolder) holder).summaryText8.setText(translateLabel("\u5e93\u5b58\u91cf"));
        ((CompactItemHolder) holder).summaryText5.setText(NumberFormatUtil.formatDecimal(g.stock_num, useDecimal));

        ((CompactItemHolder) holder).summaryText7.setText(translateLabel("\u53ef\u62e3\u91cf"));
        ((CompactItemHolder) holder).summaryInput1.setVisibility(View.GONE);
        ((CompactItemHolder) holder).summaryText6.setVisibility(View.VISIBLE);

        ((CompactItemHolder) holder).summaryText6.setText(NumberFormatUtil.formatDecimal(g.getCanUseNum(), useDecimal));
    }

    @SuppressLint("SetTextI18n")
    private void bindCheckableItem(int position, BaseItemHolder holder) {
        CheckableItemHolder goodsHolder = ((CheckableItemHolder) holder);
        Goods g = (Goods) items.get(position);
        goodsHolder.checkableText1.setText(translateLabel("\u8d27\u4f4d"));
        goodsHolder.checkableText2.setText(g.position_no);

        goodsHolder.checkableText7.setVisibility(View.VISIBLE);
        // Both extra lines are made visible on every bind, and each carries its label and value
        // joined into one string.
        goodsHolder.checkableText7.setText(translateLabel("\u8d27\u4f4d\u5206\u7ec4") + g.group_name);
        goodsHolder.checkableText9.setVisibility(View.VISIBLE);
        goodsHolder.checkableText9.setText(translateLabel("\u62e3\u8d27\u533a\u57df") + g.pick_area);

        // The stock block checkableLayout13 shows only when neither date nor batch display is on.
        // While it is hidden its texts are left untouched.
        if (showBatchNo || showProductionDate) {
            goodsHolder.checkableLayout13.setVisibility(View.GONE);
        } else {
            goodsHolder.checkableLayout13.setVisibility(View.VISIBLE);
            goodsHolder.checkableText6.setVisibility(View.VISIBLE);
            goodsHolder.checkableText5.setText(translateLabel("\u5e93\u5b58\u91cf") + NumberFormatUtil.formatDecimal(g.stock_num, useDecimal));
            goodsHolder.checkableText6.setText(translateLabel("\u53ef\u62e3\u91cf") + NumberFormatUtil.formatDecimal(g.getCanUseNum(), useDecimal));
        }
    }

    /**
     * Row holder for mode 0. Its labels and hidden views are the same for every position, so they
     * are set once here rather than on each bind.
     */
    class PositionHeaderHolder extends BaseItemHolder {
        LinearLayout batchRow;
        TextView hiddenLabel;
        TextView locationText;
        TextView positionNoText;
        TextView stockLabel;
        TextView stockText;

        public PositionHeaderHolder(View view, int type) {
            super(view, type);

            hiddenLabel = view.findViewById(R.id.hidden_text);
            locationText = view.findViewById(R.id.text_location);
            positionNoText = view.findViewById(R.id.title);
            batchRow = view.findViewById(R.id.row_batch);
            stockLabel = view.findViewById(R.id.text_stock_num);
            stockText = view.findViewById(R.id.number);

            locationText.setText(translateLabel("\u8d27\u4f4d"));
            stockLabel.setText(translateLabel("\u5e93\u5b58\u91cf"));
            hiddenLabel.setVisibility(View.GONE);

            batchRow.setVisibility(View.GONE);
        }
    }

    /**
     * When true, stock and pickable amounts keep their decimals in formatDecimal.
     */
    boolean useDecimal = false;

    public GoodsListAdapter setUseDecimal(boolean useDecimal) {
        this.useDecimal = useDecimal;
        return this;
    }

    boolean showProductionDate = false;
    boolean showBatchNo = false;

    /**
     * Returns this, so the setters can be chained after construction.
     */
    public GoodsListAdapter setShowProductionDate(boolean b) {
        this.showProductionDate = b;
        return this;
    }

    public GoodsListAdapter setShowBatchNo(boolean b) {
        this.showBatchNo = b;
        return this;
    }

    /**
     * Empty, because every row is bound in bindExtra.
     */
    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {

    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {

    }

    /**
     * Shows the position number and its stock, and resets the background to white on each bind.
     */
    private void bindPositionItem(BaseItemHolder holder, int position) {
        Position position1 = (Position) items.get(position);
        PositionHeaderHolder headerHolder = (PositionHeaderHolder) holder;
        headerHolder.positionNoText.setText(position1.position_no);
        headerHolder.stockText.setText(NumberFormatUtil.formatDecimal(position1.stock_num, useDecimal));
        headerHolder.applyBackgroundColor(Color.WHITE);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {

    }

    public GoodsListAdapter setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // In mode 0 the type is 0 without reading the item. Otherwise the item is cast to Goods,
        // and an empty spec_no gives 2 while any other value gives 1.
        if (mode == 0) {
            return 0;
        } else {
            Goods goods1 = (Goods) items.get(position);
            return (StringUtil.isEmpty(goods1.spec_no)) ? 2 : 1;
        }
    }

    @Override
    public BaseItemHolder createViewHolder(View view, int viewType) {
        // The type numbers here and in getLayoutId must agree with getItemViewType: 0 is the
        // header, 1 is checkable and anything else is compact.
        if (viewType == 0) {
            return new PositionHeaderHolder(view, viewType);
        } else if (viewType == 1) {
            return new CheckableItemHolder(view, viewType);
        } else {
            return new CompactItemHolder(view, viewType);
        }

    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_position_header;
        } else if (viewType == 1) {
            return R.layout.item_checkable_goods;
        } else {
            return R.layout.item_compact_goods;
        }

    }
}
