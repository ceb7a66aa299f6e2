/*
 * Shows goods rows for a stock move screen in a RecyclerView by filling the per-item hooks of
 * BaseRecyclerViewAdapter: setItemVisable picks which labels appear, setItemText fills them,
 * setItemColor colours rows and setFirstItem sets up the editable quantity. Row 0 alone shows the
 * editable move-quantity field; other rows show the quantity as read-only text. isEditMode only
 * toggles each row's delete button, and quantity edits and deletions are reported through
 * listeners held by the base class.
 */
package com.telvodor.wms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class StockinExchangeAdapter extends BaseRecyclerViewAdapter<Goods> {
    /**
     * Read at bind time, so changing it needs a rebind to show or hide the delete buttons.
     */
    private boolean isEditMode = false;

    public StockinExchangeAdapter(List<Goods> data, Context mContext) {
        super(data, mContext);
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder1) {
        final ItemGoodsShowHolder holder = (ItemGoodsShowHolder) holder1;

        // Defaults are set on every bind so a recycled holder drops visibilities from its previous
        // position; the branch below then overrides some of them.
        holder.tvLabel7.setVisibility(View.VISIBLE);
        holder.tvLabel70.setVisibility(View.VISIBLE);
        holder.tvLabel3.setVisibility(View.GONE);
        holder.tvLabel30.setVisibility(View.GONE);
        holder.tvLabel4.setVisibility(View.GONE);
        holder.tvLabel40.setVisibility(View.GONE);
        holder.tvLabel5.setVisibility(View.VISIBLE);
        holder.tvLabel50.setVisibility(View.VISIBLE);
        holder.tvLabel6.setVisibility(View.GONE);

        holder.etGoodNum.setVisibility(View.GONE);
        if (isEditMode) {
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelete.setVisibility(View.GONE);
        }
        // Row 0 swaps the read-only move quantity (tvLabel3 and tvLabel30) for the editable field
        // and its caption tvLabel6.
        if (position == 0) {
            holder.etGoodNum.setVisibility(View.VISIBLE);
            holder.tvLabel6.setVisibility(View.VISIBLE);
            holder.tvLabel3.setVisibility(View.GONE);
            holder.tvLabel30.setVisibility(View.GONE);
        } else {
            // Other rows show the move quantity as text and get a white background.
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.etGoodNum.setVisibility(View.GONE);
            holder.tvLabel6.setVisibility(View.GONE);
            holder.tvLabel3.setVisibility(View.VISIBLE);
            holder.tvLabel30.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder1) {
        final ItemGoodsShowHolder holder = (ItemGoodsShowHolder) holder1;
        Goods data = mData.get(position);

        // tvLabel3 and tvLabel6 share the move-quantity caption because only one of them is
        // visible in any row.
        holder.tvLabel3.setText("移位量:");
        holder.tvLabel6.setText("移位量:");
        holder.tvLabel7.setText("库存量:");

        holder.tvLabel5.setText("可用量:");

        holder.tvLabel70.setText(String.valueOf(FloatToInt.FtoI(data.stock_num)));
        // Available is stock_num minus reserve_num, e.g. 20 in stock and 8 reserved gives FtoI of
        // 12.
        holder.tvLabel50.setText(String.valueOf(FloatToInt.FtoI(data.stock_num - data.reserve_num)));

        holder.tvLabel20.setText(data.position_no);
        holder.tvLabel30.setText(String.valueOf(FloatToInt.FtoI(mData.get(position).num)));

        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, data);
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder1) {
        final ItemGoodsShowHolder holder = (ItemGoodsShowHolder) holder1;
        Goods data = mData.get(position);
        // Rows whose check_finshed equals 1 get the highlight colour; any other value resets to
        // white, which clears colour left on a recycled holder.
        if (data.check_finshed == 1) {
            holder.setItemViewColor(Color.parseColor("#C1FA9B"));
        } else {
            holder.setItemViewColor(Color.WHITE);
        }
    }

    /**
     * Highlights row 0 and connects its quantity field to onItemNumChangeListener.
     */
    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder1) {
        final ItemGoodsShowHolder holder = (ItemGoodsShowHolder) holder1;
        holder.setItemViewColor(Color.parseColor("#95C8DD"));
        // The watcher lives in the field's tag so each EditText carries one; once created it is
        // reused as is, keeping the position and holder it captured.
        SimpleTextWatcher observer = (SimpleTextWatcher) holder.etGoodNum.getTag();
        if (null == observer) {
            observer = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, holder.etGoodNum.getText().toString(), holder.type);
                    }
                }
            };
        } else {
            holder.etGoodNum.removeTextChangedListener(observer);
        }
        // The watcher is off the field at this point, so this programmatic setText is not reported
        // as an edit.
        holder.etGoodNum.setText(String.valueOf(FloatToInt.FtoI(mData.get(position).num)));
        holder.etGoodNum.setTag(observer);
        holder.etGoodNum.addTextChangedListener(observer);

        // Focusing and selecting the whole number lets typing replace it directly.
        holder.etGoodNum.requestFocus();
        holder.etGoodNum.selectAll();
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }

    @Override
    public void setListener(int position, BaseRecycleViewHolder holder) {
        // The base listeners are kept; the delete button then reports this position to
        // onItemDeleteListener when one is set.
        super.setListener(position, holder);
        ItemGoodsShowHolder holder1 = (ItemGoodsShowHolder) holder;
        holder1.tvDelete.setOnClickListener(v -> {
            if (onItemDeleteListener != null) {
                onItemDeleteListener.onDelete(position);
            }
        });
    }

    /**
     * Every view type uses the same holder class, which receives the type and exposes it as
     * holder.type, read by the quantity watcher.
     */
    @Override
    public BaseRecycleViewHolder getHolder(View view, int type) {
        return new ItemGoodsShowHolder(view, type);
    }
}
