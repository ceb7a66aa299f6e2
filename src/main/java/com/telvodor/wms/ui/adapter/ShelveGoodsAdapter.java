/*
 * A RecyclerView adapter for goods being shelved, which fills the hooks of BaseRecyclerViewAdapter
 * for visibility, text, colour and the first item. Row 0 shows an editable quantity field, while
 * every other row shows the shelved quantity as read-only text. Row 0 is tinted blue, finished
 * rows green and the rest white. setFirstItem loads the quantity field and wires a single text
 * watcher, kept in the field's tag, which reports edits to onItemNumChangeListener. setView is
 * left empty.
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

/**
 * 上架商品显示的适配器
 */

public class ShelveGoodsAdapter extends BaseRecyclerViewAdapter<Goods> {
    public ShelveGoodsAdapter(List<Goods> list, Context context) {
        super(list, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View view, int type) {
        return new ItemGoodsShowHolder(view,type);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder viewHolder) {
        ItemGoodsShowHolder holder=(ItemGoodsShowHolder)viewHolder;
        // Row 0 swaps the read-only label4/label40 pair for the editable field and label6; every
        // other row does the reverse.
        holder.etGoodNum.setVisibility(position==0?View.VISIBLE:View.GONE);
        holder.tvLabel6.setVisibility(position==0?View.VISIBLE:View.GONE);
        holder.tvLabel4.setVisibility(position==0?View.GONE:View.VISIBLE);
        holder.tvLabel40.setVisibility(position==0?View.GONE:View.VISIBLE);

        // The label5 pair is hidden on every row.
        holder.tvLabel5.setVisibility(View.GONE);
        holder.tvLabel50.setVisibility(View.GONE);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder viewHolder) {

        Goods good=mData.get(position);
        ItemGoodsShowHolder holder=(ItemGoodsShowHolder)viewHolder;
        // The shared goods details come from the base class's mShowInfo mode; the lines below
        // override the target position and quantities.
        ShowGoodInfoUnitls.showGoodInfo(holder, mShowInfo,good);

        holder.tvLabel20.setTextColor(Color.parseColor("#199ED8"));
        holder.tvLabel20.setText(good.to_position_no);
        holder.tvLabel30.setText(FloatToInt.FtoI(good.num) + "");
        holder.tvLabel40.setText(FloatToInt.FtoI(good.adjust_num) + "");

        holder.tvLabel4.setText("已上架量:");
        holder.tvLabel6.setText("已上架量:");

    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder viewHolder) {
        Goods good=mData.get(position);
        ItemGoodsShowHolder holder=(ItemGoodsShowHolder)viewHolder;
        // Row 0 takes precedence, so even a finished first row is blue, not green.
        holder.setItemViewColor(position == 0 ? Color.parseColor("#95C8DD") :
                good.check_finshed == 1 ? Color.parseColor("#C1FA9B") : Color.WHITE);
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder viewHolder) {
        Goods good=mData.get(position);
        ItemGoodsShowHolder holder=(ItemGoodsShowHolder)viewHolder;

        // The tag holds the watcher added on an earlier call, so each field carries at most one
        // watcher.
        SimpleTextWatcher textWatcher = (SimpleTextWatcher) holder.etGoodNum.getTag();

        if (textWatcher == null) {
            // The watcher is created only once per field, so it reports the position and holder
            // from that first call every time.
            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, holder.etGoodNum.getText().toString(), holder.type);
                    }
                }
            };
        } else {
            // The watcher is taken off before setText, so loading adjust_num is not reported as a
            // user edit; it is added back afterwards.
            holder.etGoodNum.removeTextChangedListener(textWatcher);
        }
        holder.etGoodNum.setText(String.valueOf(FloatToInt.FtoI(good.adjust_num)));

        holder.etGoodNum.setTag(textWatcher);
        holder.etGoodNum.addTextChangedListener(textWatcher);
        // Focusing and selecting all of the text lets the next typed number replace the loaded
        // quantity.
        holder.etGoodNum.requestFocus();
        holder.etGoodNum.selectAll();
    }

    /**
     * Left empty; this adapter draws its rows through the hook methods above.
     */
    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
