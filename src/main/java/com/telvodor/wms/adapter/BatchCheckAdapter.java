/*
 * Lists DaoGoods rows in the shared radio-row layout for a batch check screen. Each row shows
 * goods info plus production date, expiry date and batch number, and its background and radio
 * button follow is_check. Taps go to one listener. The base adapter calls the bind hooks below for
 * each row. bindDetail fills the date and batch fields whether or not they are shown, and
 * bindVisibility decides from the two show flags and per-item fields which of them appear. The
 * flags are read at bind time, so a change only affects rows bound afterwards.
 */
package com.telvodor.wms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.ui.holder.BaseItemHolder;
import com.telvodor.wms.ui.holder.RadioItemHolder;
import com.telvodor.wms.utils.GoodsDisplayUtils;

import java.util.List;

public class BatchCheckAdapter extends BaseRecyclerAdapter<DaoGoods> {

    private OnItemClickListener clickListener;
    private boolean showExpire = false;
    private boolean showBatch = false;

    public BatchCheckAdapter(List<DaoGoods> goodsList, Context context) {
        super(goodsList, context);
    }

    @Override
    protected void bindStatusRow(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        DaoGoods check = items.get(position);
        // Checked rows (is_check == 1) get a light green background, and any other value gives
        // white, so a recycled row never keeps an old tint.
        int bgColor = check.is_check == 1 ? Color.parseColor("#D6F5DA") : Color.WHITE;
        itemHolder.applyBackgroundColor(bgColor);
    }

    @Override
    protected void bindDetail(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        DaoGoods product = items.get(position);

        // The shared helper fills the common goods fields first; the date and batch labels and
        // values below are written after it.
        GoodsDisplayUtils.bindDaoGoodsInfo(context, itemHolder, tags, product, false);

        itemHolder.radioText20.setText(translateLabel("生产日期"));
        itemHolder.radioText22.setText(translateLabel("有效日期"));
        itemHolder.radioText24.setText(translateLabel("货品批次"));
        itemHolder.radioText21.setText(product.production_date);
        itemHolder.radioText23.setText(product.expire_date);
        itemHolder.radioText25.setText(product.batch_no);
        // The radio state uses the same is_check test as the background color, so the tint and the
        // check mark always agree.
        itemHolder.radioButton.setChecked(product.is_check == 1);
    }

    @Override
    protected void bindVisibility(int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        itemHolder.radioLayout1.setVisibility(View.VISIBLE);

        DaoGoods product = items.get(position);
        // Both conditions must hold. For example, showBatch true but is_use_batch 1 hides the
        // batch label and value; is_use_batch 0 with showBatch false hides them too.
        boolean isUseBatch = product.is_use_batch == 0 && showBatch;
        boolean isUseExpire = product.uncheck_expire_date == 0 && showExpire;

        // Expiry uses four views (two labels, two values) and batch uses two. All six are set on
        // every bind, so a recycled row never keeps an earlier visibility.
        itemHolder.radioText20.setVisibility(isUseExpire ? View.VISIBLE : View.GONE);
        itemHolder.radioText21.setVisibility(isUseExpire ? View.VISIBLE : View.GONE);
        itemHolder.radioText22.setVisibility(isUseExpire ? View.VISIBLE : View.GONE);
        itemHolder.radioText23.setVisibility(isUseExpire ? View.VISIBLE : View.GONE);

        itemHolder.radioText24.setVisibility(isUseBatch ? View.VISIBLE : View.GONE);
        itemHolder.radioText25.setVisibility(isUseBatch ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void bindEditState(int position, BaseItemHolder holder) {

    }

    @Override
    public void bindListeners(final int position, BaseItemHolder holder) {
        RadioItemHolder itemHolder = (RadioItemHolder) holder;
        // 商品点击事件
        itemHolder.radioLayout1.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
        // 状态点击事件
        itemHolder.radioButton.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public void bindExtra(BaseItemHolder holder, int position) {
    }

    /**
     * The setters only store a value. Rows already on screen keep their old layout until they are
     * bound again.
     */
    public void setShowBatch(boolean showBatch) {
        this.showBatch = showBatch;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setShowExpire(boolean showExpire) {
        this.showExpire = showExpire;
    }

    @Override
    public BaseItemHolder createViewHolder(View itemView, int viewType) {
        // Passes true as the holder's third argument, as the other radio-row adapters do.
        return new RadioItemHolder(itemView, viewType,true);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_radio_row;
    }


    // 点击事件接口
    public interface OnItemClickListener {
        // 点击事件
        void onItemClick(int position);
    }

}
