/*
 * Binds stock detail rows of two kinds chosen per item: a goods row when spec_no is non-empty, and
 * a batch/date row when it is empty. Goods rows show the position, stock and available quantity,
 * and an optional delete action. When the item has no position_details, a goods row also shows
 * either an editable quantity (row 0) or a read-only shift quantity. Batch/date rows carry an
 * editable move quantity, with batch and date lines shown according to flags. Edits go to the
 * inherited onItemNumChangeListener with position, text and holder type, and delete taps go to
 * onItemDeleteListener.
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

public class DefectPositiveAdapter extends BaseRecyclerViewAdapter<Goods> {
    /**
     * These three flags are read only while rows are bound, so a change appears only on rows bound
     * afterwards.
     */
    private boolean mCheckExpireDate = false;
    private boolean mCheckBatch = false;
    private boolean mShowDelete = false;
    public DefectPositiveAdapter(List<Goods> mData, Context mContext) {
        super(mData, mContext);

    }

    public void setmShowDelete(boolean mShowDelete) {
        this.mShowDelete = mShowDelete;
    }

    public  boolean getShowDelete(){
        return mShowDelete;
    }

    public void setmCheckBatch(boolean mCheckBatch) {
        this.mCheckBatch = mCheckBatch;
    }

    public void setmCheckExpireDate(boolean mCheckExpireDate) {
        this.mCheckExpireDate = mCheckExpireDate;
    }

    @Override
    public int getItemViewType(int position){
        // Type 1 selects ItemStockDetailsGoodInfoHolder with item_stock_details_good_info, and
        // type 2 selects the date-info holder and layout; getHolder and getLayoutResId must keep
        // this same mapping. A spec_no accepted by TextUtils.empty gives type 2.
        return TextUtils.empty(mData.get(position).spec_no)?2:1;
    }



    @Override
    public BaseRecycleViewHolder getHolder(View v, int type) {
        return type==1?new ItemStockDetailsGoodInfoHolder(v, type):new ItemStockDetailsDateInfoHolder(v,type);
    }

    @Override
    public int getLayoutResId(int type) {
        return type== 1 ? R.layout.item_stock_details_good_info : R.layout.item_stock_details_date_ifno;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        // Dispatching on the holder class matches the view type, because getHolder builds the
        // goods holder only for type 1.
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            setGoodInfoVisable(position,holder);
        }else {
            setDateInfoVisable(position,holder);
        }
    }

    private void setGoodInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsGoodInfoHolder holder1 = (ItemStockDetailsGoodInfoHolder) holder;
        holder1.tvCanPickNum.setVisibility(View.VISIBLE);
        holder1.tvDelete.setVisibility(mShowDelete?View.VISIBLE:View.GONE);
    }

    private void setDateInfoVisable(int position, BaseRecycleViewHolder holder) {
        ItemStockDetailsDateInfoHolder holder1 = (ItemStockDetailsDateInfoHolder) holder;
        holder1.llBatchNo.setVisibility(View.VISIBLE);
        holder1.tvCanPickNum.setVisibility(View.GONE);
        holder1.etPickNum.setVisibility(View.VISIBLE);
        // This assignment decides the batch line: it shows only when the item's is_use_batch is 0
        // and batch checking is on. The date line below follows the same rule, using
        // uncheck_expire_date and mCheckExpireDate.
        holder1.llBatchNo.setVisibility(mData.get(position).is_use_batch==0&&mCheckBatch?View.VISIBLE:View.GONE);
        holder1.llDate.setVisibility(mData.get(position).uncheck_expire_date==0&&mCheckExpireDate?View.VISIBLE:View.GONE);
    }

    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder){
            setGoodInfoText(position,holder);}else {
            setDateInfoText(position,holder);

        }
    }

    @SuppressLint("SetTextI18n")
    private void setGoodInfoText(int position, BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemStockDetailsGoodInfoHolder holder1 = (ItemStockDetailsGoodInfoHolder) holder;

        ShowGoodInfoUnitls.showGoodInfo(holder1, mShowInfo, good);
        holder1.tvPositionNo.setText(good.position_no);

        holder1.tvStockNum.setText("库存量:" + FloatToInt.FtoI(good.stock_num));
        // Available quantity is stock_num minus reserve_num, taken before FtoI; for example, a
        // stock of 10 with 3 reserved shows "可用量:7".
        holder1.tvCanPickNum.setText("可用量:" + FloatToInt.FtoI(good.stock_num - good.reserve_num));

    }

    @SuppressLint("SetTextI18n")
    private void setDateInfoText(int position, BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemStockDetailsDateInfoHolder holder1 = (ItemStockDetailsDateInfoHolder) holder;
        holder1.tvStockTitle.setText("可用量:");
        holder1.tvPickTitle.setText("移位量:");
        holder1.tvBatchNo.setText(good.batch_no);
        holder1.tvExprieDate.setText(good.expire_date);
        holder1.tvPrductionDate.setText(good.production_date);
        holder1.tvStockNum.setText((FloatToInt.FtoI(good.stock_num -good.reserve_num)+""));
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder) {
            // Items with ishave equal to 1 get the highlight color in both row kinds, and all
            // others are reset to white so a recycled view loses an old highlight.
            holder.setItemViewColor(mData.get(position).ishave==1?Color.parseColor("#95C8DD"):Color.WHITE);
        }else {
            holder.setItemViewColor(mData.get(position).ishave==1?Color.parseColor("#95C8DD"):Color.WHITE);
        }
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
        if (holder instanceof ItemStockDetailsGoodInfoHolder){
            setGoodInfoView(position,holder);
            }else {
            setDateInfoView(position,holder);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setGoodInfoView(int position, BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        ItemStockDetailsGoodInfoHolder holder1 = (ItemStockDetailsGoodInfoHolder) holder;
        // With no position_details, the goods row carries its own quantity: row 0 gets the
        // editable llNoManage field and the other rows get the read-only llShowShift value. With
        // details, both are hidden.
        if (good.position_details==null||good.position_details.size()==0){
            holder1.llShowShift.setVisibility(position!=0?View.VISIBLE:View.GONE);
            holder1.llNoManage.setVisibility(position==0?View.VISIBLE:View.GONE);
            if (position==0){
                SimpleTextWatcher textObserver = (SimpleTextWatcher) holder1.etItemNum.getTag();
                if (textObserver!=null) {
                    // The old watcher is detached before setText so that seeding the field does
                    // not report a change, and a fresh watcher is built so that it captures the
                    // current position.
                    holder1.etItemNum.removeTextChangedListener(textObserver);
                }
                textObserver = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (onItemNumChangeListener != null) {
                            onItemNumChangeListener.onTextChanged(position, s.toString(), holder1.type);
                        }
                    }
                };
                holder1.etItemNum.setText(""+FloatToInt.FtoI(good.num));
                holder1.etItemNum.setTag(textObserver);
                holder1.etItemNum.addTextChangedListener(textObserver);
                holder1.etItemNum.requestFocus();
                holder1.etItemNum.selectAll();
            }else {
                holder1.tvShiftNum.setText(""+ FloatToInt.FtoI(good.num));
            }

        }else {
            holder1.llNoManage.setVisibility(View.GONE);
            holder1.llShowShift.setVisibility(View.GONE);
        }
        // The click listener is replaced on every bind so it reports this bind's position rather
        // than that of the view's earlier item.
        holder1.tvDelete.setOnClickListener(v -> {
            if (onItemDeleteListener!=null)onItemDeleteListener.onDelete(position);
        });
    }
    @SuppressLint("SetTextI18n")
    private void setDateInfoView(int position, BaseRecycleViewHolder holder) {
        Goods good = mData.get(position);
        final ItemStockDetailsDateInfoHolder holder1 = (ItemStockDetailsDateInfoHolder) holder;
        // Same detach-then-reattach order as the goods row: the tag holds the last watcher so it
        // can be removed before setText.
        SimpleTextWatcher textObserver = (SimpleTextWatcher) holder1.etPickNum.getTag();
        if (textObserver!=null) {
            holder1.etPickNum.removeTextChangedListener(textObserver);
        }
        textObserver = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (onItemNumChangeListener != null) {
                    onItemNumChangeListener.onTextChanged(position, holder1.etPickNum.getText().toString(), holder1.type);
                }
            }
        };
        holder1.etPickNum.setText(""+FloatToInt.FtoI(good.num));
        holder1.etPickNum.setTag(textObserver);
        holder1.etPickNum.addTextChangedListener(textObserver);
        // Only the item with ishave equal to 1 takes focus, matching the row that setItemColor
        // highlights.
        if (good.ishave==1){
            holder1.etPickNum.requestFocus();
            holder1.etPickNum.selectAll();
        }
    }

}
