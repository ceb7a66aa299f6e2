/*
 * Lists goods for shelving from a container, treating the first row as the row being worked on.
 * That row is highlighted and its shelving quantity is editable, while later rows show the
 * quantity as plain text. Each row shows the container position followed by the available quantity
 * in colored spans, plus the suggested target position. Edits to row 0's field go to the inherited
 * onItemNumChangeListener with the position, text and holder type.
 */
package com.telvodor.wms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.ui.holder.BaseRecycleViewHolder;
import com.telvodor.wms.ui.holder.ItemGoodsShowHolder;
import com.telvodor.wms.utils.ShowGoodInfoUnitls;
import com.telvodor.wms.utils.SimpleTextWatcher;

import java.util.List;

public class ContainerShelvesAdapter extends BaseRecyclerViewAdapter<Goods> {

    public ContainerShelvesAdapter(List<Goods> mData, Context mContext) {
        super(mData, mContext);
    }

    @Override
    public BaseRecycleViewHolder getHolder(View v, int type) {
        return new ItemGoodsShowHolder(v, type);
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_goods_show;
    }

    @Override
    protected void setItemVisable(int position, BaseRecycleViewHolder holder) {
        final ItemGoodsShowHolder holder1 = (ItemGoodsShowHolder) holder;
        // Row 0 swaps the read-only quantity pair (tvLabel8/tvLabel80) for the tvLabel6 caption
        // and the etGoodNum input, and every other row does the reverse, so each row shows exactly
        // one form of the quantity.
        holder1.tvLabel6.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder1.etGoodNum.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder1.tvLabel8.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder1.tvLabel80.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder1.tvLabel1.setVisibility(View.VISIBLE);
        holder1.tvLabel10.setVisibility(View.VISIBLE);

        holder1.tvLabel3.setVisibility(View.GONE);
        holder1.tvLabel30.setVisibility(View.GONE);

        holder1.tvLabel4.setVisibility(View.GONE);
        holder1.tvLabel40.setVisibility(View.GONE);

    }

    @Override
    protected void setItemColor(int position, BaseRecycleViewHolder holder) {
        ItemGoodsShowHolder itemHolder = (ItemGoodsShowHolder) holder;
        // Row 0 gets the highlight color and all others white; the white branch is needed because
        // a recycled view could still carry the highlight from an earlier bind.
        itemHolder.setItemViewColor(position == 0 ? Color.parseColor("#95C8DD") : Color.WHITE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setItemText(int position, BaseRecycleViewHolder holder) {
        final ItemGoodsShowHolder holder1 = (ItemGoodsShowHolder) holder;
        final Goods good = mData.get(position);
        ShowGoodInfoUnitls.showGoodInfo(holder1, mShowInfo, good);

        holder1.tvLabel6.setText("上架数量:");
        holder1.tvLabel8.setText("上架数量:");

        holder1.tvLabel2.setText("推荐货位:");
        holder1.tvLabel1.setText("容器货位:");

        holder1.tvLabel20.setText(good.to_position_no);
        holder1.tvLabel80.setText(FloatToInt.FtoI(good.adjust_num) + "");

        //货位名(商品可用量单位)
        int positionLength = good.from_position_no.length();
        // Precondition: from_position_no and getbaseunit() must be non-null, since their lengths
        // and the concatenation below are computed without checks.
        int numLength = (FloatToInt.FtoI(good.num) + "").length();
        int getUnitLength = good.getbaseunit().length();

        String positionNo = good.from_position_no;
        String quantity = "(" + FloatToInt.FtoI(good.num) + good.getbaseunit() + ")";
        SpannableString spannableString = new SpannableString(positionNo + quantity);
        // Span offsets follow positionNo + quantity. For example, position "A-01" (4), num 12 (2) and unit
        // "pcs" (3) give "A-01(12pcs)": orange 0-4, black "(" at 4-5, orange 5-10, black ")" at
        // 10-11. The lengths must come from the same FtoI and getbaseunit output as quantity, or the
        // spans drift.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), 0, positionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), positionLength, positionLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), positionLength + 1, positionLength + numLength + getUnitLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), positionLength + numLength + getUnitLength + 1, positionLength + numLength + getUnitLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder1.tvLabel10.setText(spannableString);
    }

    @Override
    public void setView(BaseRecycleViewHolder holder, final int position) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setFirstItem(final int position, BaseRecycleViewHolder holder) {
        final Goods good = mData.get(position);
        final ItemGoodsShowHolder holder1 = (ItemGoodsShowHolder) holder;
        // The watcher is kept in the EditText's tag so that a recycled view can find and detach
        // the listener from its earlier bind instead of stacking a second one.
        SimpleTextWatcher tap = (SimpleTextWatcher) holder1.etGoodNum.getTag();
        if (tap == null) {
            tap = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (onItemNumChangeListener != null) {
                        onItemNumChangeListener.onTextChanged(position, holder1.etGoodNum.getText().toString(), holder1.type);
                    }
                }
            };
        } else {
            // Detaching before setText keeps the programmatic text change below from reaching
            // onTextChanged as if the user had typed it.
            holder1.etGoodNum.removeTextChangedListener(tap);
        }
        // Seeds the field with the same adjust_num value that the other rows show in tvLabel80.
        holder1.etGoodNum.setText(FloatToInt.FtoI(good.adjust_num) + "");
        holder1.etGoodNum.setTag(tap);
        holder1.etGoodNum.addTextChangedListener(tap);
        // Focus plus select-all lets the user replace the suggested quantity by typing straight
        // away.
        holder1.etGoodNum.requestFocus();
        holder1.etGoodNum.selectAll();
    }
}
