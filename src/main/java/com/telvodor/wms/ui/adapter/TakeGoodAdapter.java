/*
 * Lists the goods in a box for a take-out or put-in action, through the base recycler adapter's
 * hooks for visibility, text, color and the first item. The first row gets an editable, focused
 * count field with a tag-stored text watcher that reports edits to onItemNumChangeListener, and is
 * highlighted blue. Other rows show the count read-only on a white background. function_type only
 * chooses the caption text.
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

public class TakeGoodAdapter extends BaseRecyclerViewAdapter<Goods> {

    /**
     * 1为取出, 其他为装入
     */
    private int function_type = 0;

    public TakeGoodAdapter(List<Goods> data, Context context) {
        super(data, context);

    }

    public void setFunctionType(int function_type) {
        this.function_type = function_type;
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int mShowWhich) {
        return new ItemGoodsShowHolder(view, mShowWhich);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    /**
     * Position 0 shows the edit field with tvLabel6, and every other position shows the read-only
     * pair tvLabel4/tvLabel40. These are exact opposites, so exactly one count display is visible
     * per row.
     */
    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder viewHolder) {
        final ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        holder.tvLabel2.setVisibility(View.GONE);
        holder.tvLabel20.setVisibility(View.GONE);

        holder.tvLabel4.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.tvLabel40.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.tvLabel6.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.etGoodNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo, goods);

        holder.tvLabel3.setText("箱内数:");
        // tvLabel30 holds the quantity in the box (goods_num), and tvLabel40 below holds the
        // quantity to move (num), both passed through FtoI.
        holder.tvLabel30.setText(FloatToInt.FtoI(goods.goods_num) + "");


        // Both captions get the same text because only one of them is visible, depending on the
        // row.
        holder.tvLabel4.setText(function_type == 1 ? "取出:" : "装入:");
        holder.tvLabel6.setText(function_type == 1 ? "取出:" : "装入:");

        holder.tvLabel40.setText(FloatToInt.FtoI(goods.num) + "");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder vh) {
        ItemGoodsShowHolder viewHolder = (ItemGoodsShowHolder) vh;
        if (position == 0) {
            viewHolder.setItemViewColor(Color.parseColor("#95C8DD"));
        } else {
            viewHolder.setItemViewColor(Color.WHITE);
        }
    }

    /**
     * Reuses the watcher stored in the EditText tag and detaches it before setText, so loading the
     * current num is not reported as a user edit. The callback receives the captured position, the
     * current text and holder.type.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder viewHolder) {

        ItemGoodsShowHolder holder = (ItemGoodsShowHolder) viewHolder;
        Goods good = mData.get(position);

        SimpleTextWatcher observer = (SimpleTextWatcher) holder.etGoodNum.getTag();
        if (observer == null) {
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

        holder.etGoodNum.setText("" + FloatToInt.FtoI(good.num));
        holder.etGoodNum.setTag(observer);
        holder.etGoodNum.addTextChangedListener(observer);
        // Focus and select the whole value so the first keystroke replaces the prefilled count.
        holder.etGoodNum.requestFocus();
        holder.etGoodNum.selectAll();

    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
