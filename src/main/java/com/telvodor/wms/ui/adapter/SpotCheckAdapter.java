/*
 * Binds a RecyclerView of Goods for a spot-check screen, using one layout and ItemGoodsShowHolder.
 * Every row shows the goods quantity and the checked quantity. Row 0 is tinted light blue, and
 * while its checked amount differs from its quantity it shows an editable field in place of the
 * read-only checked value. Any row whose adjust_num equals num turns green, and edits to the field
 * are passed to onItemNumChangeListener.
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

public class SpotCheckAdapter extends BaseRecyclerViewAdapter<Goods> {

    public SpotCheckAdapter(List<Goods> data, Context context) {
        super(data, context);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int viewType) {
        return new ItemGoodsShowHolder(v, viewType);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder goodHolder = (ItemGoodsShowHolder) holder;
        // lastPd reads mData.get(0) rather than the item at position, but it can only be true at
        // position 0, where the two are the same item.
        Goods goods = mData.get(0);
        goodHolder.tvLabel2.setVisibility(View.GONE);
        goodHolder.tvLabel20.setVisibility(View.GONE);
        boolean lastPd = false;
        if (position == 0 && goods.adjust_num != goods.num) {
            lastPd = true;
        }
        // When lastPd is true, the read-only checked label and value hide and tvLabel6 with
        // etGoodNum show; every other row shows the read-only pair.
        goodHolder.tvLabel4.setVisibility(lastPd ? View.GONE : View.VISIBLE);
        goodHolder.tvLabel40.setVisibility(lastPd ? View.GONE : View.VISIBLE);
        goodHolder.tvLabel6.setVisibility(lastPd ? View.VISIBLE : View.GONE);
        goodHolder.etGoodNum.setVisibility(lastPd ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder goodHolder = (ItemGoodsShowHolder) holder;
        Goods goods = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(goodHolder, mShowInfo, goods);
        goodHolder.tvLabel3.setText("货品数量:");
        goodHolder.tvLabel30.setText(String.valueOf(FloatToInt.FtoI(goods.num)));
        goodHolder.tvLabel4.setText("已检数量:");
        goodHolder.tvLabel40.setText(String.valueOf(FloatToInt.FtoI(goods.adjust_num)));
        goodHolder.tvLabel6.setText("已检数量:");
    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder goodHolder = (ItemGoodsShowHolder) holder;
        Goods goods = mData.get(position);
        int color = Color.WHITE;
        if (position == 0) {
            color = Color.parseColor("#95C8DD");
        }
        // Green overrides the first-row blue, so a fully checked row 0 shows green.
        if (goods.adjust_num == goods.num) {
            color = Color.parseColor("#C1FA9B");
        }
        goodHolder.setItemViewColor(color);
    }

    @Override
    protected void setFirstItem(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder goodHolder = (ItemGoodsShowHolder) holder;
        Goods good = mData.get(position);
        // The editable field is set up only for goods whose checked count has not yet reached
        // their quantity.
        if (good.adjust_num != good.num) {
            // The watcher is kept in the view tag and reused; detaching it before setText keeps
            // the loading of adjust_num from firing onTextChanged, and attaching it once per bind
            // avoids duplicate callbacks.
            SimpleTextWatcher observer = (SimpleTextWatcher) goodHolder.etGoodNum.getTag();
            if (observer == null) {
                observer = new SimpleTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable text) {
                        if (onItemNumChangeListener != null) {
                            onItemNumChangeListener.onTextChanged(position, goodHolder.etGoodNum.getText().toString(), goodHolder.type);
                        }
                    }
                };
            } else {
                goodHolder.etGoodNum.removeTextChangedListener(observer);
            }
            goodHolder.etGoodNum.setText("" + FloatToInt.FtoI(good.adjust_num));
            goodHolder.etGoodNum.setTag(observer);
            goodHolder.etGoodNum.addTextChangedListener(observer);
            // Focus plus select-all lets the next entry replace the shown count.
            goodHolder.etGoodNum.requestFocus();
            goodHolder.etGoodNum.selectAll();
        }
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, int position) {

    }
}
