/*
 * Binds Goods into item_goods_show rows for a RecyclerView through the base adapter's per-item
 * hooks for visibility, text, colour and first-item setup, leaving setView empty. Position 0 shows
 * an editable field prefilled from adjust_num and a highlight colour. The other rows show
 * adjust_num read-only and take a second colour when check_finshed is 1. Edits are reported
 * through the inherited onItemNumChangeListener together with the holder's type.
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
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class ReverseSowingShelveAdapter extends BaseRecyclerViewAdapter<Goods> {

    public ReverseSowingShelveAdapter(List<Goods> list, Context context) {
        super(list, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int type) {
        // The view type from the base adapter is stored in the holder and later passed back in the
        // edit callback as holder.type.
        return new ItemGoodsShowHolder(view, type);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        // Position 0 swaps the read-only amount in tvLabel4/tvLabel40 for the edit field and
        // tvLabel6, and every other row does the opposite. tvLabel5/tvLabel50 stay hidden and
        // tvLabel7/tvLabel70 stay shown on all rows.
        holder.tvLabel4.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.tvLabel40.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.etGoodNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        holder.tvLabel6.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.tvLabel5.setVisibility(View.GONE);
        holder.tvLabel50.setVisibility(View.GONE);
        holder.tvLabel7.setVisibility(View.VISIBLE);
        holder.tvLabel70.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void setItemText(int position, BaseRecycleViewHolder viewHolder) {
        Goods good = mData.get(position);
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, good);

        // This adapter puts to_position_no into tvLabel20, not position_no.
        holder.tvLabel20.setText(good.to_position_no);
        holder.tvLabel70.setText(FloatToInt.FtoI(good.num) + "");
        // tvLabel40 shows adjust_num, the same value setFirstItem writes into the edit field.
        holder.tvLabel40.setText(FloatToInt.FtoI(good.adjust_num) + "");

        holder.tvLabel30.setText(good.pick_seq);
        holder.tvLabel3.setText("筐号:");
        holder.tvLabel7.setText("数量:");
        holder.tvLabel4.setText("已上架量:");
        holder.tvLabel6.setText("已上架量:");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        holder.tvLabel20.setTextColor(Color.parseColor("#199ED8"));

        int bkColor;
        // Position 0 always gets the highlight, even when check_finshed is 1. Other rows set white
        // explicitly, so a recycled view loses an earlier colour.
        if (position == 0) {
            bkColor = Color.parseColor("#95C8DD");
        } else {
            bkColor = mData.get(position).check_finshed == 1 ? Color.parseColor("#C1FA9B") : Color.WHITE;
        }
        holder.setItemViewColor(bkColor);

    }

    /**
     * Intentionally empty, because binding is done in the setItem hooks above.
     */
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;

        // One watcher is cached in the EditText's tag. Removing it before setText keeps the refill
        // from reporting a change, and it is reattached afterwards.
        SimpleTextWatcher observer = (SimpleTextWatcher) holder.etGoodNum.getTag();
        if (observer == null) {
            observer = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        // position and holder are captured when this watcher is first created, and
                        // the cached watcher keeps those values on later binds of the same view.
                        onItemNumChangeListener.onTextChanged(position, holder.etGoodNum.getText().toString(), holder.type);
                    }
                }
            };
        } else {
            holder.etGoodNum.removeTextChangedListener(observer);
        }

        // The value FtoI returns for adjust_num is cast to int before formatting.
        int inum = (int) FloatToInt.FtoI(mData.get(position).adjust_num);
        String strNum = String.valueOf(inum);
        holder.etGoodNum.setText(strNum);
        holder.etGoodNum.setTag(observer);
        holder.etGoodNum.addTextChangedListener(observer);
        // Focus and full selection let typing replace the prefilled amount at once.
        holder.etGoodNum.requestFocus();
        holder.etGoodNum.selectAll();
    }

}
