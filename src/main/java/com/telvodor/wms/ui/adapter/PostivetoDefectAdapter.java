/*
 * Displays Goods for a positive-to-defect transfer in two row layouts: a goods-info row when
 * spec_no is non-empty, and a date/batch row when it is empty. getItemViewType picks the type, and
 * getHolder and getLayoutResId turn it into a holder and a layout. Each visibility, text, color
 * and view hook then dispatches on the holder class to a helper for that layout. The three flags
 * are read at bind time, so they take effect only on rows bound after they are set. Quantity edits
 * and delete taps go by position to listeners held in the base adapter.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsDateInfoHolder;
import com.telvodor.wms.ui.holder.ItemStockDetailsGoodInfoHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

/**
 * <p>正品转次品 Adapter</p>
 */
public class PostivetoDefectAdapter extends BaseRecyclerViewAdapter<Goods> {
    /**
     * Read only in setDateInfoVisable, where the date line shows only when this is true and the
     * item's uncheck_expire_date is 0.
     */
    private boolean mCheckExpireDate = false;//是否启用生产/过期日期
    /**
     * Read only in setDateInfoVisable, where the batch line shows only when this is true and the
     * item's is_use_batch is 0.
     */
    private boolean mCheckBatch = false;//是否启用批次号
    /**
     * Read only for goods-info rows; date rows have no delete button toggled here.
     */
    private boolean mShowDelete = false;//是否显示删除按钮

    public PostivetoDefectAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    public void setmShowDelete(boolean b) {
        mShowDelete = b;
    }

    public boolean getShowDelete() {
        return mShowDelete;
    }

    public void setmCheckBatch(boolean b) {
        mCheckBatch = b;
    }

    public void setmCheckExpireDate(boolean b) {
        mCheckExpireDate = b;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty spec_no gives type 2 (date/batch row) and anything else gives type 1. For
        // example, spec_no "" yields 2. getHolder and getLayoutResId test only for 1, so any other
        // value falls to the date layout.
        return TextUtils.empty(mData.get(position).spec_no) ? 2 : 1;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        // The holder class chosen here is what the hooks below test with instanceof, so the view
        // type and holder class always agree.
        return viewType == 1 ? new ItemStockDetailsGoodInfoHolder(v, viewType) : new ItemStockDetailsDateInfoHolder(v, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == 1 ? R.layout.item_stock_details_good_info : R.layout.item_stock_details_date_ifno;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoVisable(position, holder);
        } else {
            setDateInfoVisable(position, holder);
        }
    }

    private void setGoodInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsGoodInfoHolder mHolder = (ItemStockDetailsGoodInfoHolder) holder;
        mHolder.tvCanPickNum.setVisibility(View.VISIBLE);
        mHolder.tvDelete.setVisibility(!mShowDelete ? View.GONE : View.VISIBLE);
    }

    private void setDateInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsDateInfoHolder mHolder = (ItemStockDetailsDateInfoHolder) holder;
        mHolder.llBatchNo.setVisibility(View.VISIBLE);
        mHolder.tvCanPickNum.setVisibility(View.GONE);
        mHolder.etPickNum.setVisibility(View.VISIBLE);

        // This overrides the VISIBLE set above. For example, mCheckBatch true with is_use_batch 1
        // hides the batch line, and mCheckBatch false hides it for every item.
        mHolder.llBatchNo.setVisibility((mData.get(position).is_use_batch == 0 && mCheckBatch) ? View.VISIBLE : View.GONE);
        // Hidden when the item's flag is nonzero or date checking is off. Shown only for
        // uncheck_expire_date 0 with mCheckExpireDate true.
        mHolder.llDate.setVisibility((mData.get(position).uncheck_expire_date != 0 || !mCheckExpireDate) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoText(position, holder);
        } else {
            setDateInfoText(position, holder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setGoodInfoText(int position, BaseRecycleViewHolder holder) {
        Goods entity = mData.get(position);
        ItemStockDetailsGoodInfoHolder mHolder = (ItemStockDetailsGoodInfoHolder) holder;
        ShowGoodInfoUnitls.showGoodInfo(mHolder, mShowInfo, entity);
        mHolder.tvPositionNo.setText(entity.position_no);
        mHolder.tvStockNum.setText("库存量:" + FloatToInt.FtoI(entity.stock_num));
        // Available stock is stock_num minus reserve_num, so 10 in stock with 3 reserved shows 7.
        mHolder.tvCanPickNum.setText("可用量:" + FloatToInt.FtoI((entity.stock_num - entity.reserve_num)));
    }

    @SuppressLint("SetTextI18n")
    private void setDateInfoText(int position, BaseRecycleViewHolder holder) {
        Goods entity = mData.get(position);
        ItemStockDetailsDateInfoHolder mHolder = (ItemStockDetailsDateInfoHolder) holder;
        // Date rows reuse the stock and pick fields as available quantity and shift quantity. The
        // stock field gets stock minus reserve below.
        mHolder.tvStockTitle.setText("可用量:");
        mHolder.tvPickTitle.setText("移位量:");

        mHolder.tvBatchNo.setText(entity.batch_no);
        mHolder.tvExprieDate.setText(entity.expire_date);
        mHolder.tvPrductionDate.setText(entity.production_date);
        mHolder.tvStockNum.setText(FloatToInt.FtoI(entity.stock_num - entity.reserve_num) + "");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            // Both row kinds use the same rule: ishave 1 tints the row, and any other value sets
            // white so a recycled view does not keep an old tint.
            holder.setItemViewColor(mData.get(position).ishave == 1 ? Color.parseColor("#95C8DD") : Color.WHITE);
        } else {
            holder.setItemViewColor(mData.get(position).ishave == 1 ? Color.parseColor("#95C8DD") : Color.WHITE);
        }
    }

    /**
     * First-row focus and editing are handled in setGoodInfoView and setDateInfoView instead of
     * here.
     */
    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoView(position, holder);
        } else {
            setDateInfoView(position, holder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setGoodInfoView(int position, BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemStockDetailsGoodInfoHolder mHolder = (ItemStockDetailsGoodInfoHolder) holder;
        // With no position_details, row 0 shows the editable quantity block and later rows show
        // num read-only. With details present, both blocks are hidden.
        if (good.position_details == null || good.position_details.size() == 0) {
            mHolder.llNoManage.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            mHolder.llShowShift.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
            if (position == 0) {
                // The watcher lives in the EditText tag so a recycled view can detach the one from
                // its previous bind. Without this, watchers would pile up and one edit would
                // report several stale positions.
                SimpleTextWatcher textObserver = (SimpleTextWatcher) mHolder.etItemNum.getTag();
                if (textObserver != null) {
                    mHolder.etItemNum.removeTextChangedListener(textObserver);
                }
                textObserver = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (onItemNumChangeListener != null) {
                            // Reports the position captured at this bind together with the
                            // holder's type.
                            onItemNumChangeListener.onTextChanged(position, s.toString(), mHolder.type);
                        }
                    }
                };
                // The text is set while no watcher is attached, so filling the field does not
                // itself fire onTextChanged.
                mHolder.etItemNum.setText(FloatToInt.FtoI(good.num) + "");
                mHolder.etItemNum.setTag(textObserver);
                mHolder.etItemNum.addTextChangedListener(textObserver);
                mHolder.etItemNum.requestFocus();
                mHolder.etItemNum.selectAll();
            } else {
                mHolder.tvShiftNum.setText(FloatToInt.FtoI(good.num) + "");
            }
        } else {
            mHolder.llNoManage.setVisibility(View.GONE);
            mHolder.llShowShift.setVisibility(View.GONE);
        }
        // A fresh click listener is attached on every bind so it carries the current position;
        // whether it can be tapped depends on the visibility set from mShowDelete.
        mHolder.tvDelete.setOnClickListener(v -> {
            if (onItemDeleteListener != null) {
                onItemDeleteListener.onDelete(position);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setDateInfoView(int position, BaseRecycleViewHolder holder) {
        Goods entity = mData.get(position);
        ItemStockDetailsDateInfoHolder mHolder = (ItemStockDetailsDateInfoHolder) holder;
        // Same tag pattern as goods rows: drop the old watcher, set the text, then attach a new
        // one bound to this position.
        SimpleTextWatcher textObserver = (SimpleTextWatcher) mHolder.etPickNum.getTag();
        if (textObserver != null) {
            mHolder.etPickNum.removeTextChangedListener(textObserver);
        }
        textObserver = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, mHolder.etPickNum.getText().toString(), mHolder.type);
                }
            }
        };
        mHolder.etPickNum.setText(FloatToInt.FtoI(entity.num) + "");
        mHolder.etPickNum.setTag(textObserver);
        mHolder.etPickNum.addTextChangedListener(textObserver);
        // Only items with ishave 1 take focus with the text selected, so typed digits replace the
        // shown quantity.
        if (entity.ishave == 1) {
            mHolder.etPickNum.requestFocus();
            mHolder.etPickNum.selectAll();
        }
    }
}
